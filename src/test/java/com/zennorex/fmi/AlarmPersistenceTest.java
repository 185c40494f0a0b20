package com.zennorex.fmi;

import static com.zennorex.fmi.RecordingFms.numbers;
import static com.zennorex.fmi.RecordingFms.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennorex.fmi.service.AlarmManagerMod;
import com.zennorex.fmi.service.bean.AlarmInfo;
import com.zennorex.fmi.service.bean.AlarmModPara;
import com.zennorex.fmi.util.Constances;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import omm.fms.FmsServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.wcc.framework.persistence.access.DBConfig;

class AlarmPersistenceTest {

    private static final String TABLE = Constances.TBL_PREFIX + "TEST";

    private static final RecordingFms FMS = new RecordingFms();

    @BeforeAll
    static void start() throws Exception {
        // rows left by an earlier start, out of order
        try (Connection connection = DBConfig.getConnection(Constances.SYSDATASOURCE_DEFAULT)) {
            connection.createStatement().execute("DROP TABLE IF EXISTS " + TABLE);
            connection.createStatement().execute(
                    Constances.SQL_CREATE_PARTITION.replace(Constances.SQL_PARTITION_NAME, TABLE));
            for (int sequenceNo : new int[] {41, 40}) {
                PreparedStatement insert = connection.prepareStatement(
                        "INSERT INTO " + TABLE + " (sequenceNo, alarmId) VALUES (?, ?)");
                insert.setInt(1, sequenceNo);
                insert.setLong(2, sequenceNo * 10L);
                insert.executeUpdate();
            }
        }
        FMS.ack = false;
        FmsServer.start(19097, FMS);
        AlarmModPara para = new AlarmModPara("127.0.0.1", 19096, "127.0.0.1", 19097, "TEST");
        para.setReportPeriod(200);
        assertTrue(AlarmManagerMod.getInstance().init(para));
    }

    @Test
    void restoresUnacknowledgedAlarmsAtStart() throws Exception {
        waitFor(() -> FMS.received.size() >= 2);
        assertEquals(List.of(40, 41), numbers(FMS.received.subList(0, 2)));
        assertEquals(410L, FMS.received.get(1).alarmID);
        AlarmInfo alarm = new AlarmInfo();
        AlarmManagerMod.sendAlarm(alarm);
        assertTrue(alarm.getSequenceNo() > 41);
    }

    @Test
    void storesAlarmsUntilAcknowledged() throws Exception {
        AlarmInfo alarm = new AlarmInfo();
        alarm.setAlarmId(99);
        AlarmManagerMod.sendAlarm(alarm);
        assertEquals(99L, storedAlarmId(alarm.getSequenceNo()));
        FMS.ack = true;
        waitFor(() -> null == storedAlarmId(alarm.getSequenceNo()));
    }

    private static Long storedAlarmId(int sequenceNo) {
        try (Connection connection = DBConfig.getConnection(Constances.SYSDATASOURCE_DEFAULT); PreparedStatement query = connection.prepareStatement(
                "SELECT alarmId FROM " + TABLE + " WHERE sequenceNo = ?")) {
            query.setInt(1, sequenceNo);
            ResultSet resultSet = query.executeQuery();
            return resultSet.next() ? resultSet.getLong(1) : null;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
