/*
 * Runs the alarm-reporting module as a single shared instance. init stores a copy of the
 * parameters and starts a Thrift server on the configured local address to receive
 * acknowledgements through AckServiceImp. Only if that server starts does it launch the send
 * thread. Callers hand alarms to sendAlarm, which queues them in AlarmDataBuffer; acknowledgements
 * remove the matching entries from that buffer's cache. getModPara stays null until init has been
 * given a non-null parameter object.
 */
package com.zennorex.fmi.service;

import com.zennorex.fmi.service.ack.AckServiceImp;
import com.zennorex.fmi.service.bean.AlarmInfo;
import com.zennorex.fmi.service.bean.AlarmModPara;
import com.zennorex.fmi.service.buffer.AlarmDataBuffer;
import com.zennorex.fmi.service.thread.AlarmSndThread;

import java.net.InetSocketAddress;

import omm.ack.AckService;
import omm.south.server.AbstractServer;
import omm.south.server.ThriftSSLServer;
import omm.south.server.ThriftServerException;
import omm.south.server.ThriftServerImp;

import org.wcc.framework.AppProperties;
import org.wcc.framework.log.AppLogger;

/*
 * 告警上报模块
 */

public class AlarmManagerMod{
	private static final AppLogger LOGGER = AppLogger
            .getInstance(AlarmManagerMod.class);
	private static final int TRY_TIME = 1;

	private static final int DEAD_SOCKET_TIMEOUT = 120000;
	private static final int SELECTOR_THREADS_NUM = 1;
	
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static AlarmManagerMod instance = new AlarmManagerMod();
	/**
	 * Holds the module's own copy, which the Thrift server and any getModPara caller read.
	 */
	private AlarmModPara alarmModPara = null;
	
	private AlarmManagerMod(){
	}

	public static AlarmManagerMod getInstance(){
		return instance;
	}

	/**
	 * The copy constructor takes every field, so later setter calls on the caller's object do not
	 * change the running configuration.
	 */
	private void setModPara(AlarmModPara para){
		LOGGER.debug("[fmi]: SetModPara enter:{}.", para);
		//clone para
		this.alarmModPara = new AlarmModPara(para);
		LOGGER.debug("[fmi]: SetModPara leave {}.");
	}

	public AlarmModPara getModPara(){
		return this.alarmModPara;
	}

	/**
	 * Plain, non-SSL server that only forwards the bind address and client timeout to
	 * ThriftServerImp.
	 */
	private class AckServer extends ThriftServerImp {

		public AckServer(InetSocketAddress bindAddr,int clientTimeout) {
			super(bindAddr, clientTimeout);
		}
	}
	
	/**
	 * Reads tuning values from AppProperties, falling back to 1 selector thread, a 120000
	 * dead-socket timeout and 1 try. Any exception, including a NullPointerException when the
	 * parameters are unset, is logged and returns false.
	 */
	private boolean startThriftService(){
		try {
			int iSelectorThreads = AppProperties.getAsInt(
					"thrift_selectorThreads", SELECTOR_THREADS_NUM);
			int iDeadSocketTimeout = AppProperties.getAsInt(
					"thrift_deadSocketTimeout", DEAD_SOCKET_TIMEOUT);
			int iThriftTryTimes = AppProperties.getAsInt("thrift_tryTimes",
					TRY_TIME);
			AbstractServer ackServer=null;
			String isThriftSSL = AppProperties.get("ISTHRIFTSSL");
			// SSL is chosen only when ISTHRIFTSSL is non-blank and parses as true, ignoring case,
			// so "TRUE " selects SSL while "yes", a missing value or a blank value falls back to
			// AckServer.
			if (!checkIsEmpty(isThriftSSL)){
				if(Boolean.parseBoolean(isThriftSSL.trim())){
					ackServer = new ThriftSSLServer(new InetSocketAddress(
							this.alarmModPara.getLocalIp(),this.alarmModPara.getLocalPort()),
							this.alarmModPara.getTimeOut());
				}
				else{
					ackServer = new AckServer(new InetSocketAddress(
							this.alarmModPara.getLocalIp(),this.alarmModPara.getLocalPort()),
							this.alarmModPara.getTimeOut());
				}
			}
			else{
				ackServer = new AckServer(new InetSocketAddress(
						this.alarmModPara.getLocalIp(),this.alarmModPara.getLocalPort()),
						this.alarmModPara.getTimeOut());
			}
			// The processor must be registered before start so that incoming ack calls reach
			// AckServiceImp.
			ackServer.registerProcessor(new AckService.Processor<AckServiceImp>(
					new AckServiceImp()));
			ackServer.setMaxReadBufferBytes(this.alarmModPara.getMaxReadBufferBytes());
			ackServer.setSelectorThreads(iSelectorThreads);
			ackServer.setDeadSocketTimeout(iDeadSocketTimeout);
			ackServer.setTryTimes(iThriftTryTimes);
			// The worker-thread count comes from the parameters, which default to 10 via initPara.
			ackServer.start(this.alarmModPara.getWorkThreadAmount());
		} 
		catch (ThriftServerException e) {
			LOGGER.error("[fmi]: start thrift failed:ThriftServerException {}.",e);
			return false;
		}
		catch (Exception e){
			LOGGER.error("[fmi]: start thrift failed:Exception {}.",e);
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true for null and for whitespace-only text, so "  " counts as empty.
	 */
	public static boolean checkIsEmpty(String string) {
		return null == string || string.trim().isEmpty();
	}
	

	/**
	 * Each call creates and starts a new AlarmSndThread.
	 */
	private void startAlarmServ(){
		//init and start alarm snd thread
		AlarmSndThread alarmSndThread = new AlarmSndThread();
		alarmSndThread.start();
	}
	
	/**
	 * init alarm module
	 * @return true if the module was started
	 */
	public boolean init(AlarmModPara para){
		if(null == para){
			LOGGER.error("[fmi]: para is null.");
			return false;
		}
		//set para
		setModPara(para);
		//start thrift service
		if(startThriftService() == false){
			return false;
		}
		//start alarm service
		startAlarmServ();
		return true;
	}

	/*
	 * 发送告警
	 */
	public static void sendAlarm(AlarmInfo alarm){
		// Only enqueues the alarm and returns; this class sends nothing itself.
		AlarmDataBuffer.getInstance().offerAlarm(alarm);
	}
}
