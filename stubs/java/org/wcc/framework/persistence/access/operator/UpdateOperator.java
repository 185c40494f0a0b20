// Stand-in for the application framework's update statement.
package org.wcc.framework.persistence.access.operator;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UpdateOperator extends SqlOperator {

    /**
     * Every statement here commits on a connection of its own, so the flag changes nothing.
     */
    public void setUseOnlyConnectionFlag(boolean useOnlyConnection) {
    }

    @Override
    protected int run(PreparedStatement statement) throws SQLException {
        return statement.executeUpdate();
    }
}
