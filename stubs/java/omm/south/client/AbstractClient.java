// Stand-in for the OM platform's Thrift client wrapper: builds the given client class on a framed
// binary protocol.
package omm.south.client;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public abstract class AbstractClient {

    protected final String ip;

    protected final int port;

    private final Class<?> clientClass;

    private TTransport transport;

    protected AbstractClient(String ip, int port, Class<?> clientClass) {
        this.ip = ip;
        this.port = port;
        this.clientClass = clientClass;
    }

    /**
     * @return an instance of the client class on a transport opened here
     */
    public Object open() throws TException {
        transport = createTransport();
        if (!transport.isOpen()) {
            transport.open();
        }
        try {
            return clientClass.getConstructor(TProtocol.class).newInstance(new TBinaryProtocol(transport));
        } catch (ReflectiveOperationException e) {
            throw new TException(e);
        }
    }

    public void close() {
        if (null != transport) {
            transport.close();
        }
    }

    protected abstract TTransport createTransport() throws TTransportException;
}
