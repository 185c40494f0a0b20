/*
 * Holds the alarm module's configuration: the local address for the Thrift ack server, the FMS
 * address, server tuning values, report period, maximum count and an optional case name for
 * persistence. The two address constructors fill in defaults through initPara. The copy
 * constructor takes every field, and AlarmManagerMod keeps such a copy. Every field also has a
 * setter.
 */
package com.zennorex.fmi.service.bean;

import java.io.Serializable;

public class AlarmModPara implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Passed to the Thrift server as its client timeout.
	 */
	private static final int DEF_TIME_OUT = 10000;
	private static final int DEF_WORKTHREAD_AMOUNT = 10;
	private static final int DEF_MAX_NUM = 30;
	/**
	 * 6 × 1024 × 1024 = 6291456 bytes, used as the server's maximum read buffer.
	 */
	private static final int DEF_MAX_READBUFFER = 6 * 1024 * 1024;
	/**
	 * 15000 is the default report period; the comment in initPara gives it as 15 seconds.
	 */
	private static final int DEF_REPORT_PERIOD = 15000;

	// thrift service port
	private int localPort = 0;
	// thrift service ip
	private String localIp = "";
	// fms port
	private int fmsPort = 0;
	// fms ip
	private String fmsIp = "";
	// time out
	private int timeOut = 0;
	// 一次性传入的缓冲区最大字节数
	private int maxReadBufferBytes = 0;
	// 工作线程的个数
	private int workThreadAmount = 0;
	// 上报周期
	private int reportPeriod = 0;
	// 最大数量
	private int maxNum = 0;
	// 持久化配置名
	private String caseName = null;

	/**
	 * Without a case name, isNeedPersist returns false.
	 */
	public AlarmModPara(String strLocalIp, int iLocalPort, String strFmsIp,
			int iFmsPort) {
		initPara(strLocalIp, iLocalPort, strFmsIp, iFmsPort, null);
	}

	/**
	 * 
	 * @param strLocalIp
	 * @param iLocalPort
	 * @param strFmsIp
	 * @param iFmsPort
	 * @param strCaseName
	 *            持久化配置
	 */
	public AlarmModPara(String strLocalIp, int iLocalPort, String strFmsIp,
			int iFmsPort, String strCaseName) {
		initPara(strLocalIp, iLocalPort, strFmsIp, iFmsPort, strCaseName);
	}

	/**
	 * A null source keeps the field initializers: ports, timeout and counts stay 0, the IPs stay
	 * "", and caseName stays null. None of initPara's defaults are applied in that case.
	 */
	public AlarmModPara(AlarmModPara para) {
		if (null == para) {
			return;
		}

		this.fmsIp = para.getFmsIp();
		this.localIp = para.getLocalIp();
		this.localPort = para.getLocalPort();
		this.fmsPort = para.getFmsPort();
		this.maxReadBufferBytes = para.getMaxReadBufferBytes();
		this.timeOut = para.getTimeOut();
		this.workThreadAmount = para.getWorkThreadAmount();
		this.maxNum = para.getMaxNum();
		this.reportPeriod = para.getReportPeriod();

		this.caseName = para.getCaseName();
	}

	public int getLocalPort() {
		return localPort;
	}

	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}

	public int getFmsPort() {
		return fmsPort;
	}

	public void setFmsPort(int fmsPort) {
		this.fmsPort = fmsPort;
	}

	public String getFmsIp() {
		return fmsIp;
	}

	public void setFmsIp(String fmsIp) {
		this.fmsIp = fmsIp;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getMaxReadBufferBytes() {
		return maxReadBufferBytes;
	}

	public void setMaxReadBufferBytes(int maxReadBufferBytes) {
		this.maxReadBufferBytes = maxReadBufferBytes;
	}

	public int getWorkThreadAmount() {
		return workThreadAmount;
	}

	public void setWorkThreadAmount(int workThreadAmount) {
		this.workThreadAmount = workThreadAmount;
	}

	public int getReportPeriod() {
		return reportPeriod;
	}

	public void setReportPeriod(int reportPeriod) {
		this.reportPeriod = reportPeriod;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public String getLocalIp() {
		return localIp;
	}

	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	public String getCaseName() {
		return caseName;
	}

	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}

	/**
	 * 是否需要持久化
	 * 
	 * @return 配置了持久化配置名时为true
	 */
	public boolean isNeedPersist() {
		// Only null counts as unset, so an empty case name "" still reports true.
		if (null == this.caseName) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Lists every field, including caseName, for the debug log in setModPara.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("AlarmModPara [localIp=").append(localIp)
				.append(", localPort=").append(localPort).append(", fmsIp=")
				.append(fmsIp).append(", fmsPort=").append(fmsPort)
				.append(", reportPeriod=").append(reportPeriod)
				.append(", maxNum=").append(maxNum)
				.append(", workThreadAmount=").append(workThreadAmount)
				.append(", maxReadBufferBytes=").append(maxReadBufferBytes)
				.append(", timeOut=").append(timeOut)
				.append(", caseName=").append(caseName)
				.append(" ]");
		return sb.toString();
	}

	/**
	 * 设置参数及默认值
	 * 
	 * @param strLocalIp
	 * @param iLocalPort
	 * @param strFmsIp
	 * @param iFmsPort
	 * @param strCaseName
	 */
	private void initPara(String strLocalIp, int iLocalPort, String strFmsIp,
			int iFmsPort, String strCaseName) {
		// The values are stored unchecked, so a null IP or an out-of-range port passes through
		// until the server is built.
		this.localIp = strLocalIp;
		this.localPort = iLocalPort;
		this.fmsIp = strFmsIp;
		this.fmsPort = iFmsPort;
		// 通信层超时时间
		this.timeOut = DEF_TIME_OUT;
		// Thrift服务缓冲区总数 6M
		this.maxReadBufferBytes = DEF_MAX_READBUFFER;
		// Thrift服务工作线程总数
		this.workThreadAmount = DEF_WORKTHREAD_AMOUNT;
		// 默认上报周期(15秒)
		this.reportPeriod = DEF_REPORT_PERIOD;
		// 默认最大数量
		this.maxNum = DEF_MAX_NUM;
		this.caseName = strCaseName;
	}

}
