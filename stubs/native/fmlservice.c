/* Stand-in for the OM agent's native library libfmlservice*.so: prints each alarm that
 * FMServiceImpl.oMSendAlarm hands it as one line on stdout and reports success. */
#include <jni.h>
#include <stdio.h>

static jint callInt(JNIEnv *env, jobject alarm, jclass cls, const char *name)
{
    return (*env)->CallIntMethod(env, alarm, (*env)->GetMethodID(env, cls, name, "()I"));
}

static jlong callLong(JNIEnv *env, jobject alarm, jclass cls, const char *name)
{
    return (*env)->CallLongMethod(env, alarm, (*env)->GetMethodID(env, cls, name, "()J"));
}

static void printString(JNIEnv *env, jobject alarm, jclass cls, const char *name)
{
    jstring value = (jstring) (*env)->CallObjectMethod(env, alarm,
            (*env)->GetMethodID(env, cls, name, "()Ljava/lang/String;"));
    const char *text = (NULL == value) ? NULL : (*env)->GetStringUTFChars(env, value, NULL);
    printf(", %s=%s", name + 3, (NULL == text) ? "" : text);
    if (NULL != text) {
        (*env)->ReleaseStringUTFChars(env, value, text);
    }
}

JNIEXPORT jint JNICALL Java_com_zennorex_fmi_lib_FMServiceImpl_oMSendAlarm(JNIEnv *env, jclass self, jobject alarm)
{
    jclass cls = (*env)->GetObjectClass(env, alarm);
    printf("OM agent sends alarm: SequenceNo=%d, AlarmId=%lld, AlarmType=%d, AlarmLevel=%d, AlarmCause=%d, AlarmTime=%lld",
            callInt(env, alarm, cls, "getSequenceNo"), (long long) callLong(env, alarm, cls, "getAlarmId"),
            callInt(env, alarm, cls, "getAlarmType"), callInt(env, alarm, cls, "getAlarmLevel"),
            callInt(env, alarm, cls, "getAlarmCause"), (long long) callLong(env, alarm, cls, "getAlarmTime"));
    printString(env, alarm, cls, "getMocName");
    printString(env, alarm, cls, "getResourceID");
    printString(env, alarm, cls, "getLocationInfo");
    printString(env, alarm, cls, "getAdditionalInfo");
    printf("\n");
    fflush(stdout);
    return 0;
}
