/*
 * Runs an endless loop: each report period, it takes the current batch from AlarmDataBuffer and
 * sends it to the FMS over Thrift. Each batch opens a new client to the configured FMS address and
 * port, plain or SSL as chosen by the ISTHRIFTSSL property, and closes it afterwards. Sending does
 * not remove alarms from the buffer; they stay until removeAlarmFromCache is called.
 */
package com.zennorex.fmi.service.thread;

import com.zennorex.fmi.service.AlarmManagerMod;
import com.zennorex.fmi.service.buffer.AlarmDataBuffer;

import java.util.List;

import omm.fm.Alarm;
import omm.fm.AlarmsMsg;
import omm.fm.FmsService;
import omm.fm.Response;
import omm.south.client.AbstractClient;
import omm.south.client.ThriftClient;
import omm.south.client.ThriftSSLClient;

import org.wcc.framework.AppProperties;
import org.wcc.framework.log.AppLogger;

public class AlarmSndThread extends Thread
{
    private static final AppLogger LOGGER = AppLogger.getInstance(AlarmSndThread.class);

    public AlarmSndThread()
    {
        setName("fmi-HandleAlarmMsgThread");
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean checkIsEmpty(String value)
    {
        if (null != value && !value.trim().isEmpty())
        {
            return false;
        }
        return true;
    }

    @SuppressWarnings("fmI-140")
    private void sendAlarmMsgToFms(List<Alarm> alarmList)
    {
        LOGGER.debug("[fmi]: sendAlarmMsgToFms enter.");
        if (null == alarmList || alarmList.isEmpty())
        {
            LOGGER.debug("[fmi]: alarmList {}.", alarmList);
            return;
        }
        @SuppressWarnings("fmI-138")
        AbstractClient sockClient = null;
        String isThriftSSL = AppProperties.get("ISTHRIFTSSL");
        // Plain Thrift is used unless ISTHRIFTSSL is set and parses as true (case-insensitive), so
        // an absent or misspelled value falls back to the non-SSL client.
        if (checkIsEmpty(isThriftSSL) || !Boolean.parseBoolean(isThriftSSL.trim()))
        {
            sockClient = new ThriftClient(AlarmManagerMod.getInstance().getModPara().getFmsIp(),
                    AlarmManagerMod.getInstance().getModPara().getFmsPort(), FmsService.Client.class);
        }
        else
        {
            sockClient = new ThriftSSLClient(AlarmManagerMod.getInstance().getModPara().getFmsIp(),
                    AlarmManagerMod.getInstance().getModPara().getFmsPort(), FmsService.Client.class);
        }
        try
        {
            @SuppressWarnings("fmI-116")
            FmsService.Client fc = (FmsService.Client) sockClient.open();
            // The message pairs the batch with this node's local IP and port.
            AlarmsMsg alarmMsg = new AlarmsMsg(AlarmManagerMod.getInstance().getModPara().getLocalIp(),
                    AlarmManagerMod.getInstance().getModPara().getLocalPort(), alarmList);
            Response rp = fc.sendAlarmtoFMS(alarmMsg);
            LOGGER.error("[fmi]: Response={}.", rp);
        }
        catch (Exception e)
        {
            LOGGER.error("[fmi]: Exception.", e);
        }
        finally
        {
            // Runs whether opening the client or the send failed.
            sockClient.close();
        }
        LOGGER.debug("[fmi]: sendAlarmMsgToFms leave.");
    }

    @Override
    @SuppressWarnings({"fmI-111", "fmI-110", "fmI-105", "fmI-121"})
    public void run()
    {
        // An exception from a round is logged, and the loop goes on with the next round.
        while (true)
        {
            try
            {
                LOGGER.debug("[fmi]: enter HandleAlarmMsgThread...");
                sendAlarmMsgToFms(AlarmDataBuffer.getInstance().takeAlarmList());
                // The report period is passed to Thread.sleep, so it is in milliseconds.
                Thread.sleep(AlarmManagerMod.getInstance().getModPara().getReportPeriod());
            }
            catch (Exception e)
            {
                LOGGER.error("[fmi]: HandleAlarmMsgThread error:", e);
            }
        }
    }
}
