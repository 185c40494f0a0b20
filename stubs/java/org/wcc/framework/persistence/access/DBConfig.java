// Stand-in for the application framework's data source settings: "<dataSource>.<item>" system properties.
package org.wcc.framework.persistence.access;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.wcc.framework.AppProperties;

public final class DBConfig {

    private DBConfig() {
    }

    public static String getFrameworkDS(String dataSource, String item) {
        return AppProperties.get(dataSource + "." + item);
    }

    /**
     * Opens a JDBC connection with the data source's url, user and password.
     */
    public static Connection getConnection(String dataSource) throws SQLException {
        return DriverManager.getConnection(getFrameworkDS(dataSource, "url"),
                getFrameworkDS(dataSource, "user"), getFrameworkDS(dataSource, "password"));
    }
}
