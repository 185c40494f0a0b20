// Stand-in for the application framework's database error: unchecked, wraps the JDBC error.
package org.wcc.framework.persistence.access.operator;

public class DBOperatorException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DBOperatorException(Exception cause) {
        super(cause);
    }
}
