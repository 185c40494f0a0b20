// Stand-in for the application framework's database access: one statement over JDBC, values bound in order.
package org.wcc.framework.persistence.access.operator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.wcc.framework.persistence.access.DBConfig;

public abstract class SqlOperator {

    private String dataSourceName;

    private String sql;

    private final List<Object> parameters = new ArrayList<Object>();

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void addParameter(Object parameter) {
        parameters.add(parameter);
    }

    /**
     * Runs the statement on a connection of its own.
     *
     * @return the rows changed or read
     */
    public int access() {
        try (Connection connection = DBConfig.getConnection(dataSourceName);
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.size(); i++) {
                statement.setObject(i + 1, parameters.get(i));
            }
            return run(statement);
        } catch (SQLException e) {
            throw new DBOperatorException(e);
        }
    }

    protected abstract int run(PreparedStatement statement) throws SQLException;
}
