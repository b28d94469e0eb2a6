/*
 * SymlinkManager's native peer. The peer is the base folder that relative paths resolve under.
 */
#include <jni.h>
#include <dirent.h>
#include <limits.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

/* Resolves path under the peer's base unless it is absolute. */
static void resolve(JNIEnv *env, jobject thiz, jstring path, char *out) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jobject hybridData = (*env)->GetObjectField(env, thiz,
            (*env)->GetFieldID(env, cls, "mHybridData", "Lcom/facebook/jni/HybridData;"));
    jclass hybridCls = (*env)->GetObjectClass(env, hybridData);
    const char *base = (const char *) (intptr_t) (*env)->GetLongField(env, hybridData,
            (*env)->GetFieldID(env, hybridCls, "mNativePointer", "J"));
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    if (p[0] == '/') {
        snprintf(out, PATH_MAX, "%s", p);
    } else {
        snprintf(out, PATH_MAX, "%s/%s", base, p);
    }
    (*env)->ReleaseStringUTFChars(env, path, p);
}

JNIEXPORT jobject JNICALL Java_com_facebook_react_split_SymlinkManager_initHybrid(JNIEnv *env, jclass cls,
        jstring base) {
    jclass hybridCls = (*env)->FindClass(env, "com/facebook/jni/HybridData");
    jobject hybridData = (*env)->NewObject(env, hybridCls,
            (*env)->GetMethodID(env, hybridCls, "<init>", "()V"));
    const char *b = (*env)->GetStringUTFChars(env, base, NULL);
    (*env)->SetLongField(env, hybridData, (*env)->GetFieldID(env, hybridCls, "mNativePointer", "J"),
            (jlong) (intptr_t) strdup(b));
    (*env)->ReleaseStringUTFChars(env, base, b);
    return hybridData;
}

JNIEXPORT jint JNICALL Java_com_facebook_react_split_SymlinkManager_createSymlink(JNIEnv *env, jobject thiz,
        jstring from, jstring to) {
    char target[PATH_MAX], link[PATH_MAX];
    resolve(env, thiz, from, target);
    resolve(env, thiz, to, link);
    return symlink(target, link);
}

/* Runs action on each entry inside folder until one fails; -1 when folder can't be read. */
static int forEachEntry(const char *folder, int (*action)(const char *, const char *, const char *),
        const char *arg) {
    DIR *dir = opendir(folder);
    if (dir == NULL) {
        return -1;
    }
    int result = 0;
    struct dirent *entry;
    char path[PATH_MAX];
    while (result == 0 && (entry = readdir(dir)) != NULL) {
        snprintf(path, PATH_MAX, "%s/%s", folder, entry->d_name);
        result = action(path, entry->d_name, arg);
    }
    closedir(dir);
    return result;
}

static int linkFile(const char *path, const char *name, const char *dest) {
    struct stat st;
    char link[PATH_MAX];
    if (stat(path, &st) != 0 || !S_ISREG(st.st_mode)) {
        return 0;
    }
    snprintf(link, PATH_MAX, "%s/%s", dest, name);
    return symlink(path, link);
}

/* Folders are left. */
static int unlinkFile(const char *path, const char *name, const char *unused) {
    struct stat st;
    return lstat(path, &st) == 0 && !S_ISDIR(st.st_mode) ? unlink(path) : 0;
}

/* Links, in dest, each file inside source under its own name. */
JNIEXPORT jint JNICALL Java_com_facebook_react_split_SymlinkManager_symlinkFilesInsideDir(JNIEnv *env,
        jobject thiz, jstring source, jstring dest) {
    char src[PATH_MAX], dst[PATH_MAX];
    resolve(env, thiz, source, src);
    resolve(env, thiz, dest, dst);
    return forEachEntry(src, linkFile, dst);
}

JNIEXPORT jint JNICALL Java_com_facebook_react_split_SymlinkManager_unlinkFiles(JNIEnv *env, jobject thiz,
        jstring path) {
    char folder[PATH_MAX];
    resolve(env, thiz, path, folder);
    return forEachEntry(folder, unlinkFile, NULL);
}
