// Stand-in for the OM platform's acknowledgement IDL: what AckServiceImp implements and the FMS calls.
namespace java omm.ack

struct AckDataMsg {
    1: list<i32> ackList
}

service AckService {
    i32 OMA_SetLogLevel(1: i32 tidval, 2: string loglevel)
    i32 ReceiveFMAck(1: AckDataMsg stAck)
    i32 modifyMetricPeriod(1: list<string> metricNameList, 2: i32 period)
    i32 modifyAlarmThreshold(1: string metricName, 2: map<string, string> thrMap, 3: i32 compareType)
    i32 switchRealTimeMonitor(1: i32 monitorSwitch, 2: list<string> metricNameList)
}
