package com.zennorex.fmi.example;

import com.zennorex.fmi.lib.FMServiceImpl;
import com.zennorex.fmi.service.AlarmManagerMod;
import com.zennorex.fmi.service.bean.AlarmInfo;
import com.zennorex.fmi.service.bean.AlarmModPara;
import com.zennorex.fmi.service.buffer.AlarmDataBuffer;

import java.util.List;

import omm.fm.Alarm;

/**
 * Does the embedding service's part: starts the module, reports alarms to the FMS and one through
 * the OM agent, and waits until the FMS has acknowledged them or the time limit passes.
 * Usage: AlarmExample localIp localPort fmsIp fmsPort [caseName]
 */
public final class AlarmExample {

    private static final int ALARM_COUNT = 3;

    private static final int REPORT_PERIOD = 1000;

    private static final int WAIT_LIMIT = 10000;

    private AlarmExample() {
    }

    public static void main(String[] args) throws InterruptedException {
        AlarmModPara para = new AlarmModPara(args[0], Integer.parseInt(args[1]), args[2],
                Integer.parseInt(args[3]), args.length > 4 ? args[4] : null);
        para.setReportPeriod(REPORT_PERIOD);
        if (!AlarmManagerMod.getInstance().init(para)) {
            System.out.println("The alarm module did not start.");
            System.exit(1);
        }
        for (int i = 1; i <= ALARM_COUNT; i++) {
            AlarmInfo alarm = newAlarm(i);
            AlarmManagerMod.sendAlarm(alarm);
            System.out.println("Reported alarm " + alarm.getSequenceNo() + ": " + alarm);
        }
        System.out.println("OM agent send returned " + new FMServiceImpl().sendAlarm(newAlarm(ALARM_COUNT + 1)));
        long deadline = System.currentTimeMillis() + WAIT_LIMIT;
        List<Alarm> pending = AlarmDataBuffer.getInstance().takeAlarmList();
        while (null != pending && System.currentTimeMillis() < deadline) {
            Thread.sleep(REPORT_PERIOD);
            pending = AlarmDataBuffer.getInstance().takeAlarmList();
        }
        if (null == pending) {
            System.out.println("The FMS acknowledged every alarm.");
        } else {
            System.out.println(pending.size() + " alarms wait for acknowledgement"
                    + (para.isNeedPersist() ? " in TBL_CACHE_ALARM_" + para.getCaseName() : "") + ".");
        }
        System.exit(0);
    }

    private static AlarmInfo newAlarm(int index) {
        AlarmInfo alarm = new AlarmInfo();
        alarm.setAlarmId(1000 + index);
        alarm.setAlarmType(1);
        alarm.setAlarmLevel(2);
        alarm.setAlarmCause(index);
        alarm.setMocName("example");
        alarm.setResourceID("resource-" + index);
        alarm.setLocationInfo("host=localhost");
        alarm.setAdditionalInfo("example alarm " + index);
        return alarm;
    }
}
