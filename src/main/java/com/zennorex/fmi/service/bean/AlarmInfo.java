/*
 * Serializable bean describing one alarm, handed to AlarmManagerMod.sendAlarm for buffering. Its
 * String fields start as empty strings and its numeric fields as 0, except the level, which starts
 * at -1. A field therefore becomes null only if a setter is given null.
 */
package com.zennorex.fmi.service.bean;

import java.io.Serializable;

public class AlarmInfo implements Serializable{
	/**
	 * Kept fixed so that serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	// 序列号
	private int sequenceNo;
	// id,告警的标识
	private long alarmId = 0;
	// alarmType,告警类型
	private int alarmType = 0;
	// alarmLevel,告警级别
	private int alarmLevel = -1;
	// alarmCause,具体告警原因值
	private int alarmCause = 0;
	// alarmTime,告警上报时间
	private long alarmTime = 0;
	// mocName,String,告警点的mocName
	private String mocName = "";
	// resourceID,String ,位置ID信息
	private String resourceID = "";
	// locationInfo,String,位置信息
	private String locationInfo = "";
	// additionalInfo,String,附加信息
	private String additionalInfo = "";

	/**
	 * sequenceNo has no initializer, so it starts at 0.
	 */
	public int getSequenceNo() {
		return sequenceNo;
	}

	public void setSequenceNo(int sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	public long getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(long alarmId) {
		this.alarmId = alarmId;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	/**
	 * Starts at -1, so an untouched level can be told apart from level 0.
	 */
	public int getAlarmLevel() {
		return alarmLevel;
	}

	public void setAlarmLevel(int alarmLevel) {
		this.alarmLevel = alarmLevel;
	}

	public int getAlarmCause() {
		return alarmCause;
	}

	public void setAlarmCause(int alarmCause) {
		this.alarmCause = alarmCause;
	}

	public long getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(long alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getMocName() {
		return mocName;
	}

	public void setMocName(String mocName) {
		this.mocName = mocName;
	}

	public String getResourceID() {
		return resourceID;
	}

	public void setResourceID(String resourceID) {
		this.resourceID = resourceID;
	}

	public String getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(String locationInfo) {
		this.locationInfo = locationInfo;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}
	
	
	/**
	 * Leaves out sequenceNo; an alarm with id 5 whose other fields are untouched prints
	 * alarmLevel=-1 and empty text fields.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("AlarmInfo [alarmId=").append(alarmId)
				.append(", alarmType=").append(alarmType)
				.append(", alarmLevel=").append(alarmLevel)
				.append(", alarmCause=").append(alarmCause)
				.append(", alarmTime=").append(alarmTime)
				.append(", mocName=").append(mocName)
				.append(", resourceID=").append(resourceID)
				.append(", locationInfo=").append(locationInfo)
				.append(", additionalInfo=").append(additionalInfo)
				.append(" ]");
		return sb.toString();
	}

}
