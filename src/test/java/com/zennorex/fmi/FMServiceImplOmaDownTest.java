package com.zennorex.fmi;

import static com.zennorex.fmi.RecordingFms.waitFor;

import com.zennorex.fmi.lib.FMServiceImpl;
import com.zennorex.fmi.service.bean.AlarmInfo;

import org.junit.jupiter.api.Test;

class FMServiceImplOmaDownTest {

    @Test
    void refusesWhileTheStatusCheckFails() throws Exception {
        FMServiceImpl service = new FMServiceImpl();
        waitFor(() -> 1 == service.sendAlarm(new AlarmInfo()));
    }
}
