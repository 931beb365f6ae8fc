/*
 * Stand-in for libfortress, the anti-tamper library that NativeDetect loads. It is not the real
 * library: a() does nothing, and b() marks every CheckResult flag safe only when
 * /proc/self/status shows that no tracer is attached to this process.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <stdlib.h>

static int tracer_pid(void) {
    FILE *f = fopen("/proc/self/status", "r");
    char line[256];
    int pid = -1;
    if (f == NULL) {
        return -1;
    }
    while (fgets(line, sizeof(line), f) != NULL) {
        if (strncmp(line, "TracerPid:", 10) == 0) {
            pid = atoi(line + 10);
            break;
        }
    }
    fclose(f);
    return pid;
}

JNIEXPORT void JNICALL Java_com_obtavel_fortress_NativeDetect_a(JNIEnv *env, jclass cls, jobject activity) {
}

JNIEXPORT void JNICALL Java_com_obtavel_fortress_NativeDetect_b(JNIEnv *env, jclass cls, jobject activity, jobject result) {
    static const char *flags[] = {"debugProcess", "debuggerConnected", "parentProcess", "hookFrameworkCheck",
                                  "tracePidResult", "ptraceSelf", "port"};
    jclass type = (*env)->GetObjectClass(env, result);
    jboolean safe = tracer_pid() == 0 ? JNI_TRUE : JNI_FALSE;
    size_t i;
    for (i = 0; i < sizeof(flags) / sizeof(flags[0]); i++) {
        jfieldID field = (*env)->GetFieldID(env, type, flags[i], "Z");
        (*env)->SetBooleanField(env, result, field, safe);
    }
}
