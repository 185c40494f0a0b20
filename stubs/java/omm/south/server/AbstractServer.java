// Stand-in for the OM platform's Thrift server wrapper: binds, then serves on a thread of its own.
package omm.south.server;

import java.net.InetSocketAddress;

import org.apache.thrift.TConfiguration;
import org.apache.thrift.TProcessor;
import org.apache.thrift.server.TServer;
import org.apache.thrift.transport.TTransportException;

public abstract class AbstractServer {

    protected final InetSocketAddress bindAddr;

    protected final int clientTimeout;

    protected TProcessor processor;

    protected int maxReadBufferBytes = TConfiguration.DEFAULT_MAX_FRAME_SIZE;

    protected int selectorThreads = 2;

    private int tryTimes = 1;

    protected AbstractServer(InetSocketAddress bindAddr, int clientTimeout) {
        this.bindAddr = bindAddr;
        this.clientTimeout = clientTimeout;
    }

    public void registerProcessor(TProcessor processor) {
        this.processor = processor;
    }

    public void setMaxReadBufferBytes(int maxReadBufferBytes) {
        this.maxReadBufferBytes = maxReadBufferBytes;
    }

    public void setSelectorThreads(int selectorThreads) {
        this.selectorThreads = selectorThreads;
    }

    /**
     * libthrift's servers have no such setting: idle clients end by the client timeout.
     */
    public void setDeadSocketTimeout(int deadSocketTimeout) {
    }

    public void setTryTimes(int tryTimes) {
        this.tryTimes = tryTimes;
    }

    /**
     * Binds, trying up to tryTimes times, then serves on a thread of its own.
     */
    public void start(int workerThreads) throws ThriftServerException {
        TTransportException bindError = null;
        for (int i = 0; i < tryTimes; i++) {
            try {
                TServer server = createServer(workerThreads);
                new Thread(server::serve, "thrift-server").start();
                return;
            } catch (TTransportException e) {
                bindError = e;
            }
        }
        throw new ThriftServerException(bindError);
    }

    protected abstract TServer createServer(int workerThreads) throws TTransportException;
}
