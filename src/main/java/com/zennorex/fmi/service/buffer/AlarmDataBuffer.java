/*
 * Holds the one process-wide buffer of pending alarms. offerAlarm gives each incoming alarm a
 * sequence number and appends it. takeAlarmList gives the sender thread a bounded batch from the
 * front, and removeAlarmFromCache drops an alarm by its number. alarmKeyList keeps the numbers in
 * arrival order, and alarmBufferMap maps the same string keys to the alarms; after construction,
 * both lists and sequenceNo change only while lock is held. When persistence is on, each add and
 * remove is mirrored to a table named from the case name, and the constructor reloads that table
 * at startup.
 */
package com.zennorex.fmi.service.buffer;

import com.zennorex.fmi.dao.impl.AlarmDaoImpl;
import com.zennorex.fmi.service.AlarmManagerMod;
import com.zennorex.fmi.service.bean.AlarmInfo;
import com.zennorex.fmi.util.Constances;
import com.zennorex.fmi.util.FmiUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import omm.fm.Alarm;

import org.wcc.framework.log.AppLogger;

public class AlarmDataBuffer implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final AppLogger LOGGER = AppLogger.getInstance(AlarmDataBuffer.class);

    private static final int CVT_TO_SEC = 1000;

    private static final int INIT_TIME = 0;

    private static final int SLIDE_WINDOW_MULTIPLE = 2;

    /**
     * Restart value for sequenceNo once the increment in offerAlarm overflows past
     * Integer.MAX_VALUE.
     */
    private static final int MIN_ACKNO = 2;

    /**
     * Created eagerly when the class loads, so the constructor's table check and restore run at
     * that moment, reading AlarmManagerMod's parameters.
     */
    private static AlarmDataBuffer instance = new AlarmDataBuffer();

    private final ReentrantLock lock = new ReentrantLock();// 互斥锁

    private Map<String, Alarm> alarmBufferMap;

    /**
     * Sequence numbers as strings, in the order they were added; the first entry is the oldest
     * alarm still buffered and anchors the batch window in takeAlarmList.
     */
    private List<String> alarmKeyList;

    /**
     * Transient, so it is left out of the serialized form.
     */
    private transient AlarmDaoImpl alarmDao;

    private int sequenceNo;

    @SuppressWarnings({"fmI-116", "fmI-100"})
    private AlarmDataBuffer()
    {
        alarmDao = new AlarmDaoImpl();
        alarmBufferMap = new HashMap<String, Alarm>();
        alarmKeyList = new ArrayList<String>();
        sequenceNo = 1;
        // With no case name there is no table name, so table creation and restore are both skipped
        // and the buffer starts empty.
        String caseName = AlarmManagerMod.getInstance().getModPara().getCaseName();
        if (null == caseName)
        {
            return;
        }
        String tblName = Constances.TBL_PREFIX + caseName;
        // getTableCount returns 0 when the table is absent, which leads to creating it; any other
        // result, including -1 on a query failure, takes the restore path.
        if (Constances.RET_TABLE_NOT_EXIST == FmiUtil.getTableCount(tblName))
        {
            String strCreateTblSql = Constances.SQL_CREATE_PARTITION.replaceAll(Constances.SQL_PARTITION_NAME, tblName);
            FmiUtil.executeSql(strCreateTblSql);
        }
        else
        {
            restoreCacheAlarm();
        }
    }

    private void saveAlarmToDB(AlarmInfo alarmInfo)
    {
        LOGGER.debug("[fmi]: saveAlarmToDB enter.");
        // When persistence is off, the buffer is memory-only and this returns at once;
        // deleteAlarmFromDB and restoreCacheAlarm use the same gate.
        if (!AlarmManagerMod.getInstance().getModPara().isNeedPersist())
        {
            return;
        }
        alarmDao.insertAlarm(alarmInfo);
        LOGGER.debug("[fmi]: saveAlarmToDB:{}", alarmInfo);
        LOGGER.debug("[fmi]: saveAlarmToDB leave.");
    }

    private void deleteAlarmFromDB(int seq)
    {
        if (!AlarmManagerMod.getInstance().getModPara().isNeedPersist())
        {
            return;
        }
        alarmDao.deleteAlarm(seq);
    }

    @SuppressWarnings("fmI-131")
    private void restoreCacheAlarm()
    {
        if (!AlarmManagerMod.getInstance().getModPara().isNeedPersist())
        {
            return;
        }
        List<AlarmInfo> alarmList = alarmDao.queryAlarm();
        if (null == alarmList || alarmList.isEmpty())
        {
            LOGGER.debug("[fmi]: alarmList is null.");
            return;
        }
        try
        {
            lock.lock();
            for (AlarmInfo alarmInfo : alarmList)
            {
                Alarm alarm = convertToAlarm(alarmInfo);
                // Restored alarms are appended in the order queryAlarm returns them, which becomes
                // their send order.
                alarmKeyList.add(String.valueOf(alarm.sequenceNo));
                alarmBufferMap.put(String.valueOf(alarm.sequenceNo), alarm);
                LOGGER.debug("[fmi]: restoreCacheAlarm:{}", alarmInfo);
            }
            // Numbering continues from the last row, so rows are expected in ascending sequence
            // order. With a last row of 7, sequenceNo becomes 8 and the next offered alarm gets 9.
            sequenceNo = alarmList.get(alarmList.size() - 1).getSequenceNo() + 1;
            LOGGER.debug("[fmi]: cur sequenceNo:{}", sequenceNo);
        }
        catch (Exception e)
        {
            LOGGER.error("[fmi]: offerAlarm failed:{}.", e);
        }
        finally
        {
            lock.unlock();
        }
    }

    @SuppressWarnings({"fmI-116", "fmI-100"})
    private Alarm convertToAlarm(AlarmInfo alarmInfo)
    {
        Alarm alarm = new Alarm();
        alarm.additionalInfo = alarmInfo.getAdditionalInfo();
        alarm.alarmCategory = alarmInfo.getAlarmType();
        alarm.alarmCause = alarmInfo.getAlarmCause();
        alarm.alarmID = alarmInfo.getAlarmId();
        alarm.sequenceNo = alarmInfo.getSequenceNo();
        alarm.alarmSeverity = alarmInfo.getAlarmLevel();
        alarm.locationInfo = alarmInfo.getLocationInfo();
        alarm.mocName = alarmInfo.getMocName();
        alarm.resourceID = alarmInfo.getResourceID();
        alarm.occurTime = alarmInfo.getAlarmTime();
        return alarm;
    }

    @SuppressWarnings("fmI-128")
    public static AlarmDataBuffer getInstance()
    {
        return instance;
    }

    @SuppressWarnings({"fmI-149", "fmI-151", "fmI-145"})
    public void offerAlarm(AlarmInfo alarminfo)
    {
        LOGGER.debug("[fmi]: offerAlarm enter.");
        if (null == alarminfo)
        {
            LOGGER.debug("[fmi]: alarminfo is null.");
            return;
        }
        Alarm alarm = new Alarm();
        try
        {
            lock.lock();
            // Because of the pre-increment, a fresh buffer (sequenceNo 1) numbers its first alarm
            // 2. At Integer.MAX_VALUE the increment wraps to a negative value, and numbering
            // restarts at MIN_ACKNO.
            sequenceNo++;
            if (sequenceNo < 0)
            {
                sequenceNo = MIN_ACKNO;
            }
            // The number is written back into alarminfo, so the row saved by saveAlarmToDB carries
            // the same key that removeAlarmFromCache later deletes by.
            alarminfo.setSequenceNo(sequenceNo);
            alarm.setSequenceNo(sequenceNo);
            alarm.setAlarmID(alarminfo.getAlarmId());
            alarm.setAdditionalInfo(alarminfo.getAdditionalInfo());
            alarm.setLocationInfo(alarminfo.getLocationInfo());
            alarm.setAlarmCategory(alarminfo.getAlarmType());
            alarm.setAlarmCause(alarminfo.getAlarmCause());
            alarm.setAlarmSeverity(alarminfo.getAlarmLevel());
            alarm.setMocName(alarminfo.getMocName());
            alarm.setResourceID(alarminfo.getResourceID());
            // A zero time means none was supplied, so the current epoch time in seconds is set on
            // both the alarm and the info that gets persisted.
            if (INIT_TIME == alarminfo.getAlarmTime())
            {
                alarm.setOccurTime((int) (new Date().getTime() / CVT_TO_SEC));
                alarminfo.setAlarmTime((int) (new Date().getTime() / CVT_TO_SEC));
            }
            else
            {
                alarm.setOccurTime(alarminfo.getAlarmTime());
            }
            alarmKeyList.add(String.valueOf(sequenceNo));
            alarmBufferMap.put(String.valueOf(sequenceNo), alarm);
            // The insert runs while the lock is held, so no remove for this number can run between
            // the cache add and the database insert.
            saveAlarmToDB(alarminfo);
        }
        catch (Exception e)
        {
            LOGGER.error("[fmi]: offerAlarm failed:{}.", e);
        }
        finally
        {
            lock.unlock();
        }
        LOGGER.debug("[fmi]: offerAlarm leave:{}.", alarm);
    }

    @SuppressWarnings({"fmI-149", "fmI-153"})
    public List<Alarm> takeAlarmList()
    {
        LOGGER.debug("[fmi]: takeAlarmList enter.");
        // Returns null rather than an empty list when nothing is buffered; sendAlarmMsgToFms
        // handles both the same way.
        if (null == alarmKeyList || alarmKeyList.isEmpty())
        {
            LOGGER.debug("[fmi]: alarmIndex is empty.");
            return null;
        }
        List<Alarm> alarmList = null;
        try
        {
            lock.lock();
            alarmList = new ArrayList<Alarm>();
            int iCount = 0;
            int alarmMaxNum = AlarmManagerMod.getInstance().getModPara().getMaxNum();
            // Entries are only read here, never removed, so the same alarms come back on each call
            // until removeAlarmFromCache drops them.
            for (String key : alarmKeyList)
            {
                if (iCount < alarmMaxNum)
                {
                    // A key may lie at most 2*maxNum-2 above the oldest buffered key. With maxNum
                    // 10 and oldest key 5, keys 5 to 23 can be sent; key 24 (24-5=19) ends the
                    // batch. This keeps gaps from removed alarms from letting a batch run far
                    // ahead of the oldest one.
                    if (Integer.parseInt(key) - Integer.parseInt(alarmKeyList.get(0)) >= alarmMaxNum * SLIDE_WINDOW_MULTIPLE - 1)
                    {
                        LOGGER.debug("[fmi]: expand the window, the new AckNo is:{}", Integer.parseInt(key));
                        break;
                    }
                    iCount = iCount + 1;
                    Alarm curAlarm = alarmBufferMap.get(key);
                    alarmList.add(curAlarm);
                }
                else
                {
                    LOGGER.debug("[fmi]: iCount is: {}", iCount);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            LOGGER.error("[fmi]: takeAlarmList failed,Exception:{}.", e);
        }
        finally
        {
            lock.unlock();
        }
        LOGGER.debug("[fmi]: takeAlarmList leave:{}.", alarmList);
        return alarmList;
    }

    @SuppressWarnings("fmI-151")
    public void removeAlarmFromCache(int rmvSeqNo)
    {
        LOGGER.debug("[fmi]: rmvSeqNo:{}.", rmvSeqNo);
        try
        {
            lock.lock();
            // Removal is by string key; a number that is not buffered leaves the cache unchanged,
            // but deleteAlarmFromDB is still called with it.
            alarmKeyList.remove(String.valueOf(rmvSeqNo));
            alarmBufferMap.remove(String.valueOf(rmvSeqNo));
            deleteAlarmFromDB(rmvSeqNo);
        }
        catch (Exception e)
        {
            LOGGER.error("[fmi]: removeAlarm failed,Exception.", e);
        }
        finally
        {
            lock.unlock();
        }
        LOGGER.debug("[fmi]: alarmKeyList:{}.", alarmKeyList);
    }
}
