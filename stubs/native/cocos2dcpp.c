/*
 * Stand-in for libcocos2dcpp, the Cocos2d-x engine's native library (not available): the natives
 * of com.bp.coc.extra.ResLoader. Nothing is drawn. Loading a scene dir that holds lwp.xml
 * answers the listener with onReplaceStart(), onReplaceEnd(dir), onReplaceEnd(); a dir without
 * it answers nothing. A command answers its listener with onCommandStart(), onCommandEnd(). Sprite
 * and scene loads and commands with their params are written to the log (tag "cocos2d-x"), as the
 * engine traces them; the rest return at once.
 * Built by the pom with gcc into target/native.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void trace(JNIEnv *env, const char *what, jstring a, jstring b) {
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    char msg[4096];
    snprintf(msg, sizeof msg, "%s %s%s%s", what, sa ? sa : "null", b ? " " : "", sb ? sb : "");
    if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) return;
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    if (i == NULL) return;
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2d-x"),
                                (*env)->NewStringUTF(env, msg));
}

static void call(JNIEnv *env, jobject listener, const char *name, const char *sig, jstring arg) {
    if ((*env)->ExceptionCheck(env)) return;
    jclass c = (*env)->GetObjectClass(env, listener);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    if (m == NULL) return;
    if (arg) (*env)->CallVoidMethod(env, listener, m, arg);
    else (*env)->CallVoidMethod(env, listener, m);
}

JNIEXPORT void JNICALL Java_com_bp_coc_extra_ResLoader_nativeLoadResDirAsyc(
        JNIEnv *env, jobject self, jstring dir, jstring isRelease, jobject listener) {
    trace(env, "loadResDir", dir, isRelease);
    if (dir == NULL || (*env)->ExceptionCheck(env)) return;
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    size_t n = strlen(d);
    char *xml = malloc(n + sizeof "/lwp.xml");
    strcpy(xml, d);
    strcat(xml, (n > 0 && d[n - 1] == '/') ? "lwp.xml" : "/lwp.xml");
    (*env)->ReleaseStringUTFChars(env, dir, d);
    FILE *f = fopen(xml, "r");
    free(xml);
    if (f == NULL) return;
    fclose(f);
    if (listener == NULL) return;
    call(env, listener, "onReplaceStart", "()V", NULL);
    call(env, listener, "onReplaceEnd", "(Ljava/lang/String;)V", dir);
    call(env, listener, "onReplaceEnd", "()V", NULL);
}

JNIEXPORT void JNICALL Java_com_bp_coc_extra_ResLoader_nativeAddSpritesByResZip(
        JNIEnv *env, jobject self, jstring plist, jstring zip) {
    trace(env, "addSprites", plist, zip);
}

JNIEXPORT void JNICALL Java_com_bp_coc_extra_ResLoader_nativeAddSpritesByResDir(
        JNIEnv *env, jobject self, jstring plist, jstring dir) {
    trace(env, "addSprites", plist, dir);
}

JNIEXPORT void JNICALL Java_com_bp_coc_extra_ResLoader_nativeRemoveSprites(
        JNIEnv *env, jobject self, jstring plist) {
    trace(env, "removeSprites", plist, NULL);
}

JNIEXPORT void JNICALL Java_com_bp_coc_extra_ResLoader_nativeOnExit(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_bp_coc_extra_ResLoader_nativeScreenShoot(
        JNIEnv *env, jobject self, jobjectArray paths, jobject listener) {
}

JNIEXPORT void JNICALL Java_com_bp_coc_extra_ResLoader_nativeLoadResDirAsycToUnLock(
        JNIEnv *env, jobject self, jstring dir, jstring isRelease, jint count) {
}

JNIEXPORT void JNICALL Java_com_bp_coc_extra_ResLoader_nativeLoadResZipAsyc(
        JNIEnv *env, jobject self, jstring path) {
}

JNIEXPORT void JNICALL Java_com_bp_coc_extra_ResLoader_nativeCommandEvent(
        JNIEnv *env, jobject self, jstring code, jobjectArray params, jobject listener) {
    char joined[2048] = "";
    jsize n = params ? (*env)->GetArrayLength(env, params) : 0;
    for (jsize k = 0; k < n; k++) {
        jstring p = (*env)->GetObjectArrayElement(env, params, k);
        const char *s = p ? (*env)->GetStringUTFChars(env, p, NULL) : NULL;
        size_t len = strlen(joined);
        snprintf(joined + len, sizeof joined - len, "%s%s", k ? " " : "", s ? s : "null");
        if (s) (*env)->ReleaseStringUTFChars(env, p, s);
    }
    trace(env, "command", code, n ? (*env)->NewStringUTF(env, joined) : NULL);
    if (listener == NULL) return;
    call(env, listener, "onCommandStart", "()V", NULL);
    call(env, listener, "onCommandEnd", "()V", NULL);
}

JNIEXPORT void JNICALL Java_com_bp_coc_extra_ResLoader_nativeChangeFontInfo(
        JNIEnv *env, jobject self, jstring src, jstring dst, jstring guid, jstring type,
        jstring shadow, jstring zip, jstring file, jobject listener) {
}
