/*
 * Shared constants for the FMI code: status and return codes, the data source name, and the SQL
 * text that names and creates the alarm cache table for each case.
 */
package com.zennorex.fmi.util;

/**
 * <dl>
 * <dt>功能说明：</dt>
 * <dd>该类负责FMI系统的常量设置</dd>
 * </dl>
 */
public class Constances
{
    public static final String SYSDATASOURCE_DEFAULT = "SYSDATASOURCE_DEFAULT"; // 当前CPP DAAS数据源名
    
    /*-----------------------------定义操作状态-----------------------------*/
    public static final int OPERATION_SUCCESS = 0; // 操作成功

    public static final int OPERATION_FAILED = -1; // 操作失败

    public static final int PARAMETER_ERR = -1; // 参数错误

    public static final int RET_ERRORNO = -1;

    public static final int RET_INVALID_PARAM = -2;

    /**
     * Result of getTableCount when pg_tables has no matching table; AlarmDataBuffer creates the
     * table on this value.
     */
    public static final int RET_TABLE_NOT_EXIST = 0;

    public static final int DEFAULT_FILE = 0;

    /** 告警表前缀 */
    public static final String TBL_PREFIX = "TBL_CACHE_ALARM_";

    public static final String SQL_QUERY_ALL_ALARM = "WHERE 1=1 ORDER BY sequenceNo ASC";

    /**
     * Placeholder in SQL_CREATE_PARTITION that AlarmDataBuffer replaces with TBL_PREFIX plus the
     * case name.
     */
    public static final String SQL_PARTITION_NAME = "#partitionName#";

    /**
     * The columns match the ten AlarmInfo fields that AlarmDataBuffer restores; alarmTime holds
     * epoch seconds as an INTEGER.
     */
    public static final String SQL_CREATE_PARTITION = new StringBuilder("CREATE TABLE if not exists ")
            .append(SQL_PARTITION_NAME).append("(sequenceNo INTEGER, alarmId BIGINT, ")
            .append("alarmType INTEGER, alarmLevel INTEGER, ").append("alarmCause INTEGER, alarmTime INTEGER, ")
            .append("mocName character varying(30), resourceID character varying(512), ")
            .append("locationInfo character varying(1024), additionalInfo character varying(1024));").toString();
}
