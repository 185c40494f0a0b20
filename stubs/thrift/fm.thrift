// Stand-in for the Fault Management Server's IDL: the alarms that AlarmSndThread reports.
namespace java omm.fm

struct Alarm {
    1: i32 sequenceNo
    2: i64 alarmID
    3: i32 alarmCategory
    4: i32 alarmSeverity
    5: i32 alarmCause
    6: i64 occurTime
    7: string mocName
    8: string resourceID
    9: string locationInfo
    10: string additionalInfo
}

struct AlarmsMsg {
    1: string ip
    2: i32 port
    3: list<Alarm> alarmList
}

struct Response {
    1: i32 retCode
}

service FmsService {
    Response sendAlarmtoFMS(1: AlarmsMsg alarmsMsg)
}
