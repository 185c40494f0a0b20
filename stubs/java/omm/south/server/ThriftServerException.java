// Stand-in for the OM platform's Thrift server error.
package omm.south.server;

public class ThriftServerException extends Exception {

    private static final long serialVersionUID = 1L;

    public ThriftServerException(Throwable cause) {
        super(cause);
    }
}
