// Stand-in for the Fault Management Server: prints every alarm it receives and acknowledges its
// sequence number at the ip:port that the AlarmsMsg carries. Usage: FmsServer <port>, on loopback;
// SSL when ISTHRIFTSSL is true.
package omm.fms;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import omm.ack.AckDataMsg;
import omm.ack.AckService;
import omm.fm.Alarm;
import omm.fm.AlarmsMsg;
import omm.fm.FmsService;
import omm.fm.Response;
import omm.south.client.AbstractClient;
import omm.south.client.ThriftClient;
import omm.south.client.ThriftSSLClient;
import omm.south.server.AbstractServer;
import omm.south.server.ThriftSSLServer;
import omm.south.server.ThriftServerException;
import omm.south.server.ThriftServerImp;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.wcc.framework.AppProperties;

public class FmsServer implements FmsService.Iface {

    private static final int CLIENT_TIMEOUT = 10000;

    private static final int WORKER_THREADS = 2;

    public static void main(String[] args) throws ThriftServerException {
        start(Integer.parseInt(args[0]), new FmsServer());
        System.out.println("FMS stand-in listening on port " + args[0]);
    }

    public static void start(int port, FmsService.Iface handler) throws ThriftServerException {
        InetSocketAddress bindAddr = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        AbstractServer server = isSsl() ? new ThriftSSLServer(bindAddr, CLIENT_TIMEOUT)
                : new ThriftServerImp(bindAddr, CLIENT_TIMEOUT);
        server.registerProcessor(new FmsService.Processor<FmsService.Iface>(handler));
        server.start(WORKER_THREADS);
    }

    @Override
    public Response sendAlarmtoFMS(AlarmsMsg alarmsMsg) throws TException {
        List<Integer> ackList = new ArrayList<Integer>();
        for (Alarm alarm : alarmsMsg.getAlarmList()) {
            System.out.println("FMS received " + alarm);
            ackList.add(alarm.getSequenceNo());
        }
        AbstractClient client = isSsl()
                ? new ThriftSSLClient(alarmsMsg.getIp(), alarmsMsg.getPort(), AckService.Client.class)
                : new ThriftClient(alarmsMsg.getIp(), alarmsMsg.getPort(), AckService.Client.class);
        try {
            ((AckService.Client) client.open()).ReceiveFMAck(new AckDataMsg(ackList));
        } finally {
            client.close();
        }
        return new Response(0);
    }

    private static boolean isSsl() {
        return Boolean.parseBoolean(StringUtils.trim(AppProperties.get("ISTHRIFTSSL")));
    }
}
