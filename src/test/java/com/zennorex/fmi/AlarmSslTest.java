package com.zennorex.fmi;

import static com.zennorex.fmi.RecordingFms.numbers;
import static com.zennorex.fmi.RecordingFms.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennorex.fmi.service.AlarmManagerMod;
import com.zennorex.fmi.service.bean.AlarmInfo;
import com.zennorex.fmi.service.bean.AlarmModPara;
import com.zennorex.fmi.service.buffer.AlarmDataBuffer;

import java.io.File;
import java.util.List;

import omm.fms.FmsServer;

import org.junit.jupiter.api.Test;

class AlarmSslTest {

    @Test
    void reportsAndAcknowledgesOverSsl() throws Exception {
        File keyStore = new File("target/fmi-test.p12");
        keyStore.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "fmi", "-keyalg", "RSA", "-dname", "CN=localhost", "-storepass", "changeit",
                "-keystore", keyStore.getPath()).inheritIO().start();
        assertEquals(0, keytool.waitFor());
        for (String store : new String[] {"keyStore", "trustStore"}) {
            System.setProperty("javax.net.ssl." + store, keyStore.getPath());
            System.setProperty("javax.net.ssl." + store + "Password", "changeit");
        }
        System.setProperty("ISTHRIFTSSL", " TRUE ");
        RecordingFms fms = new RecordingFms();
        FmsServer.start(19095, fms);
        AlarmModPara para = new AlarmModPara("127.0.0.1", 19094, "127.0.0.1", 19095);
        para.setReportPeriod(200);
        assertTrue(AlarmManagerMod.getInstance().init(para));
        AlarmManagerMod.sendAlarm(new AlarmInfo());
        waitFor(() -> null == AlarmDataBuffer.getInstance().takeAlarmList());
        assertEquals(List.of(2), numbers(fms.received));
    }
}
