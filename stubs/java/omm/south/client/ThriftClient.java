// Stand-in for the OM platform's plain Thrift client.
package omm.south.client;

import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.layered.TFramedTransport;

public class ThriftClient extends AbstractClient {

    public ThriftClient(String ip, int port, Class<?> clientClass) {
        super(ip, port, clientClass);
    }

    @Override
    protected TTransport createTransport() throws TTransportException {
        return new TFramedTransport(new TSocket(ip, port));
    }
}
