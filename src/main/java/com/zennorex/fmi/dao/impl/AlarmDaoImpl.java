/*
 * Persists alarm records in a per-case database table named by a fixed prefix plus the case name
 * from the alarm manager module's parameters. The constructor creates that table from a partition
 * template when it does not yet exist, then binds a table operator to its upper-cased name.
 * Inserts and the full query go through that operator, while deletion builds a parameterized SQL
 * statement against the same table name. Every method catches database and other exceptions and
 * only logs them, so the only failure a caller sees is a null query result.
 */
package com.zennorex.fmi.dao.impl;

import com.zennorex.fmi.dao.iface.IAlarmDao;
import com.zennorex.fmi.service.AlarmManagerMod;
import com.zennorex.fmi.service.bean.AlarmInfo;
import com.zennorex.fmi.util.Constances;
import com.zennorex.fmi.util.FmiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.wcc.framework.log.AppLogger;
import org.wcc.framework.persistence.access.operator.DBOperatorException;
import org.wcc.framework.persistence.access.operator.TableOperator;

/**
 * AlarmDaoImpl class
 */
public class AlarmDaoImpl implements IAlarmDao {

    private static final AppLogger LOGGER = AppLogger.getInstance(AlarmDaoImpl.class);

    private TableOperator<AlarmInfo> alarmTblOperator = null;

    /**
     * AlarmDaoImpl 构造方法
     */
    public AlarmDaoImpl() {
        // With no case name, construction stops here: no table is created and the table operator
        // stays null.
        String caseName = AlarmManagerMod.getInstance().getModPara().getCaseName();
        if (null == caseName) {
            return;
        }
        String tblName = Constances.TBL_PREFIX + caseName;
        // A count of zero means the table does not exist yet. The creation SQL is the partition
        // template with its placeholder replaced by the prefixed table name.
        if (0 == FmiUtil.getTableCount(tblName)) {
            String strCreateTblSql = Constances.SQL_CREATE_PARTITION.replaceAll(Constances.SQL_PARTITION_NAME, tblName);
            FmiUtil.executeSql(strCreateTblSql);
        }
        // The name is trimmed and upper-cased under the US locale, so the result does not depend
        // on the platform's default locale.
        alarmTblOperator = new TableOperator<AlarmInfo>(true,
                Constances.SYSDATASOURCE_DEFAULT, tblName.trim().toUpperCase(Locale.US), AlarmInfo.class);
    }

    @Override
    public void insertAlarm(AlarmInfo alarm) {
        LOGGER.debug("[fmi] enter insertAlarm.");
        if (null == alarm) {
            LOGGER.error("[fmi] alarm is null.");
            return;
        }
        // ret stays 0 when the insert throws, so the exit log shows 0 in that case.
        int ret = 0;
        try {
            ret = alarmTblOperator.insert(alarm);
        } catch (DBOperatorException e) {
            LOGGER.error("[fmi] DBOperatorException: {}", e);
        } catch (Exception e) {
            LOGGER.error("[fmi] exception: {}", e);
        }
        LOGGER.debug("[fmi] leave insertAlarm {}.", ret);
    }

    @Override
    public void deleteAlarm(int seq) {
        LOGGER.debug("[fmi] enter deleteAlarm.");

        // The table name is rebuilt on each call from the current case name, without the trimming
        // and upper-casing the constructor applies.
        String tblName = Constances.TBL_PREFIX + AlarmManagerMod.getInstance().getModPara().getCaseName();
        StringBuilder sql = new StringBuilder();
        sql.append("delete from ");
        sql.append(tblName);
        sql.append(" where sequenceNo = ?");
        List<Object> delParmslist = new ArrayList<Object>();
        // The sequence number is bound to the single placeholder rather than concatenated into the
        // SQL text.
        delParmslist.add(seq);
        try {
            FmiUtil.updateOperate(sql.toString(), delParmslist, Constances.SYSDATASOURCE_DEFAULT);
        } catch (DBOperatorException e) {
            LOGGER.error("[fmi] DBOperatorException: {}", e);
        } catch (Exception e) {
            LOGGER.error("[fmi] exception: {}", e);
        }
    }

    @Override
    public List<AlarmInfo> queryAlarm() {
        LOGGER.debug("[fmi] enter queryAlarm.");
        try {
            return alarmTblOperator.selectByWhereCondition(Constances.SQL_QUERY_ALL_ALARM, new Object[0]);
        } catch (DBOperatorException e) {
            LOGGER.error("[fmi] querySyncAlarm occur DBOperatorException {}.", e);
            // Failure yields null, not an empty list, so callers must check for null before
            // iterating.
            return null;
        } catch (Exception e) {
            LOGGER.error("[fmi] querySyncAlarm occur Exception {}.", e);
            return null;
        }
    }
}
