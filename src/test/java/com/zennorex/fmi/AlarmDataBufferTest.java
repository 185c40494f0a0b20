package com.zennorex.fmi;

import static com.zennorex.fmi.RecordingFms.numbers;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennorex.fmi.service.AlarmManagerMod;
import com.zennorex.fmi.service.ack.AckServiceImp;
import com.zennorex.fmi.service.bean.AlarmInfo;
import com.zennorex.fmi.service.bean.AlarmModPara;
import com.zennorex.fmi.service.buffer.AlarmDataBuffer;

import java.util.List;

import omm.ack.AckDataMsg;

import org.junit.jupiter.api.Test;

class AlarmDataBufferTest {

    @Test
    void takesAtMostMaxNumAlarmsWithinTheWindow() throws Exception {
        // no FMS listens: every send fails and the buffer keeps its alarms
        AlarmModPara para = new AlarmModPara("127.0.0.1", 19092, "127.0.0.1", 19093);
        para.setMaxNum(3);
        para.setReportPeriod(600000);
        assertTrue(AlarmManagerMod.getInstance().init(para));
        AlarmDataBuffer buffer = AlarmDataBuffer.getInstance();
        for (int i = 0; i < 7; i++) {
            buffer.offerAlarm(new AlarmInfo());
        }
        AckServiceImp ackService = new AckServiceImp();
        assertEquals(0, ackService.ReceiveFMAck(null));
        ackService.ReceiveFMAck(new AckDataMsg(List.of(3, 4, 5)));
        // 7 is 5 (2 * maxNum - 1) past the oldest key 2
        assertEquals(List.of(2, 6), numbers(buffer.takeAlarmList()));
        ackService.ReceiveFMAck(new AckDataMsg(List.of(2)));
        buffer.offerAlarm(new AlarmInfo());
        assertEquals(List.of(6, 7, 8), numbers(buffer.takeAlarmList()));
    }
}
