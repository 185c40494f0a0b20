package com.zennorex.fmi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zennorex.fmi.lib.FMServiceImpl;
import com.zennorex.fmi.service.bean.AlarmInfo;

import org.junit.jupiter.api.Test;

class FMServiceImplTest {

    @Test
    void sendsThroughTheOmAgentLibrary() {
        FMServiceImpl service = new FMServiceImpl();
        assertEquals(0, service.sendAlarm(new AlarmInfo()));
        assertEquals(0, service.getECount());
    }
}
