package com.zennorex.fmi.dao.iface;

import com.zennorex.fmi.service.bean.AlarmInfo;

import java.util.List;

/**
 * Storage for cached alarms; single rows are removed by sequence number.
 */
public interface IAlarmDao {

    /**
     * insert Alarm into table
     * 
     * @param alarm alarm
     */
    void insertAlarm(AlarmInfo alarm);

    /**
     * delete sync alarm
     * 
     * @param seq sequence No
     */
    void deleteAlarm(int seq);

    /**
     * query alarm
     * 
     * @return list
     */
    List<AlarmInfo> queryAlarm();
}
