package com.zennorex.fmi.lib;

import com.zennorex.fmi.service.bean.AlarmInfo;

/**
 * IFMService interface
 */
public interface IFMService {

    /**
     * 发送告警
     * 
     * @param alarm 告警对象
     * @return 当前为接口调用返回值
     */
    int sendAlarm(AlarmInfo alarm);
}
