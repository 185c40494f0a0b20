// Stand-in for the OM platform's plain Thrift server: framed binary protocol on a selector server.
package omm.south.server;

import java.net.InetSocketAddress;

import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadedSelectorServer;
import org.apache.thrift.transport.TNonblockingServerSocket;
import org.apache.thrift.transport.TTransportException;

public class ThriftServerImp extends AbstractServer {

    public ThriftServerImp(InetSocketAddress bindAddr, int clientTimeout) {
        super(bindAddr, clientTimeout);
    }

    @Override
    protected TServer createServer(int workerThreads) throws TTransportException {
        TThreadedSelectorServer.Args args = new TThreadedSelectorServer.Args(
                new TNonblockingServerSocket(bindAddr, clientTimeout));
        args.selectorThreads(selectorThreads).workerThreads(workerThreads).processor(processor);
        args.maxReadBufferBytes = maxReadBufferBytes;
        return new TThreadedSelectorServer(args);
    }
}
