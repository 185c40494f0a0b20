/*
 * Handles calls from the Thrift ack service. ReceiveFMAck walks the acknowledged numbers in the
 * message and removes each one from AlarmDataBuffer's unacknowledged cache. The log-level,
 * metric-period, threshold and real-time-monitor operations do nothing and return success.
 */
package com.zennorex.fmi.service.ack;

import com.zennorex.fmi.service.buffer.AlarmDataBuffer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import omm.ack.AckDataMsg;
import omm.ack.AckService;

import org.apache.thrift.TException;
import org.wcc.framework.log.AppLogger;

/*
 * 告警确认接口实现
 */

public class AckServiceImp implements AckService.Iface {
	private static final AppLogger logger = AppLogger.getInstance(AckServiceImp.class);
	
	/**
	 * Zero is the status returned to the Thrift caller for success.
	 */
	private static final int OPERATION_SUCCESS = 0;
	
	/***************** thrift interface ************************/
	public int OMA_SetLogLevel(int tidval, String loglevel)
			throws TException {
		return OPERATION_SUCCESS;
	}
	
	public int ReceiveFMAck(AckDataMsg stAck) throws TException {
		logger.debug("[fmi]: ReceiveFMAck enter.");

		// A null message also returns 0, so the caller sees the same result as a successful
		// acknowledgement.
		if (null == stAck) {
			logger.error("[AlarmMod]: stAck is null.");

			return 0;
		}

		logger.debug("[fmi]: stAck List:{}", stAck);

		Iterator<Integer> it = stAck.getAckListIterator();
		Integer ackNo = null;
		// A null iterator is treated as an empty acknowledgement list.
		while (null != it && it.hasNext()) {
			ackNo = it.next();
			/**
			 * 从未确认的告警缓存中删除
			 */
			AlarmDataBuffer.getInstance().removeAlarmFromCache(
					ackNo);
		}
		logger.debug("[fmi]: ReceiveFMAck leave.");

		return OPERATION_SUCCESS;
	}
	
	public int modifyMetricPeriod(List<String> metricNameList,int period) throws TException {
		return OPERATION_SUCCESS;
	}

	public int modifyAlarmThreshold(String metricName,Map<String, String> thrMap,int compareType) throws TException{
		return OPERATION_SUCCESS;
	}

	public int switchRealTimeMonitor(int monitorSwitch,List<String> metricNameList) throws TException{
		return OPERATION_SUCCESS;
	}
}
