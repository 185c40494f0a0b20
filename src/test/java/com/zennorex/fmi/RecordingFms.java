package com.zennorex.fmi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import omm.fm.Alarm;
import omm.fm.AlarmsMsg;
import omm.fm.Response;
import omm.fms.FmsServer;

import org.apache.thrift.TException;

/**
 * The FMS stand-in, keeping what it receives; it acknowledges only while ack is set.
 */
public class RecordingFms extends FmsServer {

    public final List<Alarm> received = new CopyOnWriteArrayList<Alarm>();

    public volatile boolean ack = true;

    @Override
    public Response sendAlarmtoFMS(AlarmsMsg alarmsMsg) throws TException {
        received.addAll(alarmsMsg.getAlarmList());
        return ack ? super.sendAlarmtoFMS(alarmsMsg) : new Response(0);
    }

    public static List<Integer> numbers(List<Alarm> alarms) {
        return alarms.stream().map(Alarm::getSequenceNo).collect(Collectors.toList());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(100);
        }
    }
}
