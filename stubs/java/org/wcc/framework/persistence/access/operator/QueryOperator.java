// Stand-in for the application framework's query: keeps the rows read, column label to value.
package org.wcc.framework.persistence.access.operator;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QueryOperator extends SqlOperator {

    private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

    @Override
    protected int run(PreparedStatement statement) throws SQLException {
        try (ResultSet resultSet = statement.executeQuery()) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            while (resultSet.next()) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                for (int column = 1; column <= metaData.getColumnCount(); column++) {
                    row.put(metaData.getColumnLabel(column).toLowerCase(Locale.US), resultSet.getObject(column));
                }
                rows.add(row);
            }
        }
        return rows.size();
    }

    /**
     * @return the rows, each with its columns in select order under lower-case labels
     */
    public List<Map<String, Object>> getSqlResultSet() {
        return rows;
    }
}
