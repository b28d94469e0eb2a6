/*
 * Stand-in for ServiceSerializeJni's natives. The JS engine's serializer and the native leak
 * monitor are not rebuilt here: the code cache and the snapshot are written as a copy of the
 * bundle's bytes, under the names that SerializeMetaInfo reads, and the leak monitor does nothing.
 */
#include <jni.h>
#include <stdio.h>

static jobject newHybridData(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "com/facebook/jni/HybridData");
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

/* Copies source to <writeDir>/<currentVersion><suffix>. Nothing is written when source can't be read. */
static void writeOutput(JNIEnv *env, jstring source, jstring writeDir, jstring currentVersion,
        const char *suffix) {
    const char *src = (*env)->GetStringUTFChars(env, source, NULL);
    const char *dir = (*env)->GetStringUTFChars(env, writeDir, NULL);
    const char *version = (*env)->GetStringUTFChars(env, currentVersion, NULL);
    char path[4096];
    snprintf(path, sizeof(path), "%s/%s%s", dir, version, suffix);
    FILE *in = fopen(src, "rb");
    FILE *out = in ? fopen(path, "wb") : NULL;
    if (out) {
        char buf[8192];
        size_t n;
        while ((n = fread(buf, 1, sizeof(buf), in)) > 0) {
            fwrite(buf, 1, n, out);
        }
        fclose(out);
    }
    if (in) {
        fclose(in);
    }
    (*env)->ReleaseStringUTFChars(env, source, src);
    (*env)->ReleaseStringUTFChars(env, writeDir, dir);
    (*env)->ReleaseStringUTFChars(env, currentVersion, version);
}

JNIEXPORT jobject JNICALL Java_com_facebook_rpc_ServiceSerializeJni_initHybrid(JNIEnv *env, jclass cls) {
    return newHybridData(env);
}

JNIEXPORT void JNICALL Java_com_facebook_rpc_ServiceSerializeJni_startMonitoringAllThreads(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_facebook_rpc_ServiceSerializeJni_stopAllMonitoring(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_facebook_rpc_ServiceSerializeJni_writeLeaksResultToFile(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_facebook_rpc_ServiceSerializeJni_doCodeCache(JNIEnv *env, jobject thiz,
        jstring source, jstring writeDir, jstring currentVersion) {
    writeOutput(env, source, writeDir, currentVersion, "_cc");
}

/* The descriptor stays with the Java side, which closes it. */
JNIEXPORT void JNICALL Java_com_facebook_rpc_ServiceSerializeJni_doSnapshot(JNIEnv *env, jobject thiz,
        jstring source, jstring writeDir, jint fd, jstring currentVersion) {
    writeOutput(env, source, writeDir, currentVersion, "_ss");
}
