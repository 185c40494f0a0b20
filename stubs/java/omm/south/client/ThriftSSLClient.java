// Stand-in for the OM platform's SSL Thrift client: trusts what the JVM's javax.net.ssl trust store holds.
package omm.south.client;

import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.layered.TFramedTransport;

public class ThriftSSLClient extends AbstractClient {

    public ThriftSSLClient(String ip, int port, Class<?> clientClass) {
        super(ip, port, clientClass);
    }

    @Override
    protected TTransport createTransport() throws TTransportException {
        return new TFramedTransport(TSSLTransportFactory.getClientSocket(ip, port));
    }
}
