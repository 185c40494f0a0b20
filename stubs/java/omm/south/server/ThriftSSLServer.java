// Stand-in for the OM platform's SSL Thrift server: framed binary protocol over the JVM's
// javax.net.ssl key store.
package omm.south.server;

import java.net.InetSocketAddress;

import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.layered.TFramedTransport;

public class ThriftSSLServer extends AbstractServer {

    public ThriftSSLServer(InetSocketAddress bindAddr, int clientTimeout) {
        super(bindAddr, clientTimeout);
    }

    @Override
    protected TServer createServer(int workerThreads) throws TTransportException {
        TThreadPoolServer.Args args = new TThreadPoolServer.Args(TSSLTransportFactory.getServerSocket(
                bindAddr.getPort(), clientTimeout, false, bindAddr.getAddress()));
        args.minWorkerThreads(workerThreads).maxWorkerThreads(workerThreads).processor(processor)
                .transportFactory(new TFramedTransport.Factory(maxReadBufferBytes));
        return new TThreadPoolServer(args);
    }
}
