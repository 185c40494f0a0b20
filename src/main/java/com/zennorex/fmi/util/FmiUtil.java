/*
 * Static helpers that run SQL through the framework's QueryOperator and UpdateOperator against the
 * default data source. getTableCount builds a pg_tables count query with getTblCountSql, runs it
 * through queryResultInRsDataSet and createQueryOperator, and reads the first field. executeSql
 * runs one complete statement, such as a CREATE TABLE. Most helpers report failure through their
 * return value (null, -1 or false) and the log, but updateOperate lets database errors from access
 * reach its caller.
 */
package com.zennorex.fmi.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.wcc.framework.log.AppLogger;
import org.wcc.framework.persistence.access.DBConfig;
import org.wcc.framework.persistence.access.operator.DBOperatorException;
import org.wcc.framework.persistence.access.operator.QueryOperator;
import org.wcc.framework.persistence.access.operator.RsDataSet;
import org.wcc.framework.persistence.access.operator.UpdateOperator;

/**
 * <dl>
 * <dt>功能说明：</dt>
 * <dd>该类提供FMI访问数据库的工具方法</dd>
 * </dl>
 */
public final class FmiUtil
{
    private static final AppLogger LOGGER = AppLogger.getInstance(FmiUtil.class);

    private static final String SYSDATASOURCE_DEFAULT = Constances.SYSDATASOURCE_DEFAULT;
    
    /**
     * Schema name, read once when the class loads from the default data source's framework
     * configuration; getTblCountSql lower-cases it.
     */
    private static final String DB_SCHEMA = DBConfig.getFrameworkDS(SYSDATASOURCE_DEFAULT,
        "schema");
    
    private FmiUtil()
    {

    }

    /**
     * @param strSql
     * @param paramsList
     * @param strDbSource
     * @return UpdateOperator
     */
    @SuppressWarnings("fmI-150")
    public static UpdateOperator updateOperate(String strSql, List<Object> paramsList, String strDbSource)
    {
        // A null or empty SQL string or data source name is logged and returns null without
        // touching the database; a null paramsList only means no bind parameters.
        if ((null == strSql) || strSql.isEmpty() || (null == strDbSource) || strDbSource.isEmpty())
        {
            StringBuilder builder = new StringBuilder();
            builder.append("[fmi] updateOperate params is null. strSql:");
            builder.append(strSql);
            builder.append(", strDbSource:");
            builder.append(strDbSource);
            LOGGER.error(builder.toString());
            return null;
        }
        UpdateOperator updateOperatorSql = new UpdateOperator();
        updateOperatorSql.setDataSourceName(strDbSource);
        updateOperatorSql.setUseOnlyConnectionFlag(false);
        updateOperatorSql.setSql(strSql);
        if (null != paramsList)
        {
            for (Object obj : paramsList)
            {
                updateOperatorSql.addParameter(obj);
            }
        }
        // access is not wrapped in a try, so database errors propagate; on success the executed
        // operator is returned.
        updateOperatorSql.access();
        return updateOperatorSql;
    }

    /**
     * 获取在pg_tables中查询指定表数量的SQL语句 <br>
     * 
     * @param tblName 表名称
     * @return 返回拼接好SQL语句
     */
    @SuppressWarnings({"fmI-116", "fmI-101","fmI-100"})
    public static String getTblCountSql(String tblName)
    {
        // A null, empty or whitespace-only name gives null, which getTableCount treats as a
        // failure.
        if (checkIsEmpty(tblName))
        {
            LOGGER.error("[fmi] The tblName is empty.");
            return null;
        }
        // Names are lower-cased with Locale.US, as PostgreSQL stores unquoted names, so the result
        // does not depend on the default locale. For example, schema "FM" and table "TBL_X" give
        // schemaname='fm' and tablename='tbl_x'.
        return new StringBuilder("SELECT COUNT(1) FROM pg_tables WHERE schemaname='")
                .append(DB_SCHEMA.toLowerCase(Locale.US)).append("' AND ").append("tablename = '")
                .append(tblName.toLowerCase(Locale.US)).append("' ").toString();
    }

    /**
     * 执行查询sql
     * 
     * @param strQuerySql 执行的sql语句
     * @param sqlParameterList 条件参数
     * @return RsDataSet 返回查询结果结果集,如果有异常或者参数无效则返回空
     */
    @SuppressWarnings({"fmI-150", "fmI-151"})
    public static RsDataSet queryResultInRsDataSet(String strQuerySql, List<Object> sqlParameterList)
    {

        if (checkIsEmpty(strQuerySql))
        {
            LOGGER.error("[fmi] Parameter querySql is invalid,querySql={}.", strQuerySql);
            return null;
        }
        // An empty list is accepted and means no bind parameters; only null is rejected.
        if (null == sqlParameterList)
        {
            LOGGER.error("[fmi] Parameter sqlParameters is invalid,sqlParameters=null.");
            return null;
        }
        QueryOperator queryOperator = createQueryOperator(strQuerySql, sqlParameterList);
        try
        {
            queryOperator.access();
            // Any failure in access or in wrapping the result set falls through to the null return
            // below.
            return new RsDataSet(queryOperator.getSqlResultSet());
        }
        catch (DBOperatorException e)
        {
            LOGGER.error("[fmi] DBOperatorException: failed to run sql=" + strQuerySql, e);
        }
        catch (Exception e)
        {
            LOGGER.error("[fmi] Exception: failed to run sql=" + strQuerySql, e);
        }
        return null;
    }

    /**
     * 构建query operator对象
     * 
     * @param strQuerySql 执行的sql语句
     * @param sqlParameterList 条件参数
     * @return QueryOperator 返回一个查询对象
     */
    @SuppressWarnings("fmI-116")
    private static QueryOperator createQueryOperator(String strQuerySql, List<Object> sqlParameterList)
    {
        QueryOperator queryOperator = new QueryOperator();
        queryOperator.setDataSourceName(SYSDATASOURCE_DEFAULT);
        queryOperator.setSql(strQuerySql);
        // Parameters are bound in list order.
        for (Object paramValue : sqlParameterList)
        {
            queryOperator.addParameter(paramValue);
        }
        return queryOperator;

    }

    /**
     * 查询pg_tables中与指定分区表名匹配的表数量
     * 
     * @param strPartitionTableName 分区名称
     * @return 如果函数执行成功,返回匹配的表数量,如果函数执行失败,返回-1
     */
    @SuppressWarnings("fmI-102")
    public static int getTableCount(String strPartitionTableName)
    {
        if (checkIsEmpty(strPartitionTableName))
        {
            LOGGER.error("[fmi] Parameter partitionTableName is invalid, partitionTableName={}.",
                    strPartitionTableName);
            return Constances.RET_ERRORNO;
        }
        String sqlString = getTblCountSql(strPartitionTableName);
        if (checkIsEmpty(sqlString))
        {
            LOGGER.error("[fmi] getTableCount() getSql failed.tableType={},sql={}.", strPartitionTableName, sqlString);
            return Constances.RET_ERRORNO;
        }
        LOGGER.info("[pms] TblCountSql={}", sqlString);
        // The count starts at -1, so a failed query, no rows or a null first field all return -1,
        // never 0. Only a real count can be 0, which means the table does not exist.
        int iCountNum = Constances.RET_ERRORNO;
        @SuppressWarnings("fmI-116")
        RsDataSet rs = queryResultInRsDataSet(sqlString, new ArrayList<Object>());
        if (rs != null)
        {
            // The single COUNT column is read as a Long; for example, one matching table gives 1.
            if ((rs.rowCount > 0) && rs.getFieldValueAsLong(0) != null)
            {
                iCountNum = rs.getFieldValueAsLong(0).intValue();
                // The data set is cleared once the count has been copied out.
                rs.clearAll();
                return iCountNum;
            }
        }
        return iCountNum;
    }

    /**
     * 执行SQL <br>
     * 
     * @param strSql 创建表的SQL语句
     * @return 是否成功标签
     */

    @SuppressWarnings({"fmI-101", "fmI-152", "fmI-151"})
    public static boolean executeSql(String strSql)
    {
        // Blank SQL returns false without running anything.
        if (checkIsEmpty(strSql))
        {
            LOGGER.error("[fmi] Parameter strSql is invalid,strSql={}.", strSql);
            return false;
        }
        // No parameters are bound, so the statement must be complete text, like the CREATE TABLE
        // built from SQL_CREATE_PARTITION.
        UpdateOperator updateOperator = new UpdateOperator();
        updateOperator.setDataSourceName(SYSDATASOURCE_DEFAULT);
        updateOperator.setSql(strSql);
        try
        {
            updateOperator.access();
            return true;
        }
        catch (DBOperatorException e)
        {
            LOGGER.error("[fmi] DBOperatorException: failed to run sql=" + strSql, e);
        }
        catch (Exception e)
        {
            LOGGER.error("[fmi] Exception: failed to run sql=" + strSql, e);
        }
        return false;
    }

    /**
     * Null, empty and whitespace-only strings all count as empty.
     */
    public static boolean checkIsEmpty(String value)
    {
        if (null != value && !value.trim().isEmpty())
        {
            return false;
        }
        return true;
    }
}
