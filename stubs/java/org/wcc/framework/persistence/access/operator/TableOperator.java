// Stand-in for the application framework's table access: bean properties map onto columns of the same names.
package org.wcc.framework.persistence.access.operator;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

public class TableOperator<T> {

    private final String dataSource;

    private final String tableName;

    private final Class<T> beanClass;

    /**
     * The first argument has no counterpart here.
     */
    public TableOperator(boolean flag, String dataSource, String tableName, Class<T> beanClass) {
        this.dataSource = dataSource;
        this.tableName = tableName;
        this.beanClass = beanClass;
    }

    /**
     * Writes one row from the bean's properties.
     *
     * @return the rows inserted
     */
    public int insert(T bean) {
        UpdateOperator operator = new UpdateOperator();
        operator.setDataSourceName(dataSource);
        StringJoiner columns = new StringJoiner(", ");
        StringJoiner values = new StringJoiner(", ");
        try {
            for (PropertyDescriptor property : getProperties()) {
                columns.add(property.getName());
                values.add("?");
                operator.addParameter(property.getReadMethod().invoke(bean));
            }
        } catch (ReflectiveOperationException e) {
            throw new DBOperatorException(e);
        }
        operator.setSql("INSERT INTO " + tableName + " (" + columns + ") VALUES (" + values + ")");
        return operator.access();
    }

    /**
     * Runs "SELECT * FROM table condition" and maps each row onto a new bean by column name,
     * ignoring case.
     */
    public List<T> selectByWhereCondition(String condition, Object[] params) {
        QueryOperator operator = new QueryOperator();
        operator.setDataSourceName(dataSource);
        operator.setSql("SELECT * FROM " + tableName + " " + condition);
        for (Object param : params) {
            operator.addParameter(param);
        }
        operator.access();
        List<T> beans = new ArrayList<T>();
        try {
            for (Map<String, Object> row : operator.getSqlResultSet()) {
                T bean = beanClass.getDeclaredConstructor().newInstance();
                for (PropertyDescriptor property : getProperties()) {
                    Object value = row.get(property.getName().toLowerCase(Locale.US));
                    if (null == value) {
                        continue;
                    }
                    // An INTEGER column may fill a long property.
                    if (long.class == property.getPropertyType()) {
                        value = ((Number) value).longValue();
                    }
                    property.getWriteMethod().invoke(bean, value);
                }
                beans.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new DBOperatorException(e);
        }
        return beans;
    }

    private PropertyDescriptor[] getProperties() {
        try {
            return Introspector.getBeanInfo(beanClass, Object.class).getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw new DBOperatorException(e);
        }
    }
}
