// Stand-in for the application framework's result set.
package org.wcc.framework.persistence.access.operator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RsDataSet {

    public int rowCount;

    private final List<Map<String, Object>> rows;

    public RsDataSet(List<Map<String, Object>> rows) {
        this.rows = rows;
        this.rowCount = rows.size();
    }

    /**
     * @return the first row's value in the given column, null when it is null
     */
    public Long getFieldValueAsLong(int column) {
        Object value = new ArrayList<Object>(rows.get(0).values()).get(column);
        return null == value ? null : ((Number) value).longValue();
    }

    public void clearAll() {
        rows.clear();
        rowCount = 0;
    }
}
