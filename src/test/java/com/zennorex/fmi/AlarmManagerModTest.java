package com.zennorex.fmi;

import static com.zennorex.fmi.RecordingFms.numbers;
import static com.zennorex.fmi.RecordingFms.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennorex.fmi.service.AlarmManagerMod;
import com.zennorex.fmi.service.bean.AlarmInfo;
import com.zennorex.fmi.service.bean.AlarmModPara;
import com.zennorex.fmi.service.buffer.AlarmDataBuffer;

import java.util.Collections;
import java.util.List;

import omm.fm.Alarm;
import omm.fms.FmsServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AlarmManagerModTest {

    private static final RecordingFms FMS = new RecordingFms();

    private static final AlarmModPara PARA = new AlarmModPara("127.0.0.1", 19090, "127.0.0.1", 19091);

    @BeforeAll
    static void start() throws Exception {
        FmsServer.start(19091, FMS);
        PARA.setReportPeriod(200);
        assertTrue(AlarmManagerMod.getInstance().init(PARA));
    }

    @Test
    void reportsAlarmsUntilAcknowledged() throws Exception {
        AlarmInfo alarm = new AlarmInfo();
        alarm.setAlarmId(7);
        alarm.setAlarmType(1);
        alarm.setAlarmLevel(2);
        alarm.setAlarmCause(3);
        alarm.setAlarmTime(1700000000L);
        alarm.setMocName("moc");
        alarm.setResourceID("res");
        alarm.setLocationInfo("loc");
        alarm.setAdditionalInfo("add");
        long now = System.currentTimeMillis() / 1000;
        AlarmManagerMod.sendAlarm(alarm);
        AlarmManagerMod.sendAlarm(new AlarmInfo());
        waitFor(() -> null == AlarmDataBuffer.getInstance().takeAlarmList());
        Thread.sleep(600);
        assertEquals(List.of(2, 3), numbers(FMS.received));
        Alarm first = FMS.received.get(0);
        assertEquals(List.of(7L, 1, 2, 3, 1700000000L, "moc", "res", "loc", "add"),
                List.of(first.alarmID, first.alarmCategory, first.alarmSeverity, first.alarmCause,
                        first.occurTime, first.mocName, first.resourceID, first.locationInfo, first.additionalInfo));
        // an unset time is sent as the current epoch seconds
        assertTrue(Math.abs(FMS.received.get(1).occurTime - now) < 5);

        FMS.ack = false;
        AlarmManagerMod.sendAlarm(new AlarmInfo());
        waitFor(() -> Collections.frequency(numbers(FMS.received), 4) > 1);
        FMS.ack = true;
        waitFor(() -> null == AlarmDataBuffer.getInstance().takeAlarmList());
    }

    @Test
    void initFailsWithoutParametersOrOnATakenPort() {
        assertFalse(AlarmManagerMod.getInstance().init(null));
        assertFalse(AlarmManagerMod.getInstance().init(PARA));
    }
}
