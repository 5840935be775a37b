/*
 * Stand-in for the workload manager (a host that commands other machines; it is not rebuilt here).
 * libpmcuserauth.so: the native methods of
 * com.platform.gui.framework.security.authentication.jni.OSAuth. Users are checked against the
 * stand-in's users file (users.c). A token is the user name, a double quote and 48 random hex
 * digits (the Java side reads the user before the quote and a session id after it); tokens are
 * kept, with their user and expiry, in the file "tokens" of the stand-in's work directory.
 */
#include "standin.h"
#include "users.h"
#include <pwd.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define FN(name) Java_com_platform_gui_framework_security_authentication_jni_OSAuth_##name
#define TOKEN_LIFE (8 * 3600)

static void throw_cls(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (!c) { (*env)->ExceptionClear(env); c = (*env)->FindClass(env, "java/lang/Exception"); }
    (*env)->ThrowNew(env, c, msg);
}

/* 1 right, 0 wrong; throws for an unknown user */
static int check(JNIEnv *env, jstring u, jstring p, char *user, int n) {
    const char *cu, *cp;
    int rc;
    if (!u || !p) { throw_cls(env, "com/platform/gui/framework/security/AuthenticationException", "Empty user name or password"); return 0; }
    cu = (*env)->GetStringUTFChars(env, u, NULL);
    cp = (*env)->GetStringUTFChars(env, p, NULL);
    snprintf(user, n, "%s", cu);
    rc = users_check(cu, cp);
    (*env)->ReleaseStringUTFChars(env, u, cu);
    (*env)->ReleaseStringUTFChars(env, p, cp);
    if (rc < 0) {
        char msg[512];
        snprintf(msg, sizeof msg, "%s: no such user in %s", user, users_file());
        throw_cls(env, "com/platform/gui/framework/security/UserNotFoundException", msg);
        return 0;
    }
    return rc;
}

JNIEXPORT jboolean JNICALL FN(authUser)(JNIEnv *env, jobject self, jstring u, jstring p) {
    char user[256];
    return check(env, u, p, user, sizeof user) ? JNI_TRUE : JNI_FALSE;
}

static void token_path(char *out, int n) { snprintf(out, n, "%s/tokens", workdir()); }

JNIEXPORT jstring JNICALL FN(authUserToken)(JNIEnv *env, jobject self, jstring u, jstring p) {
    char user[256], path[4096], token[320], *hex;
    unsigned char rnd[24];
    FILE *r, *fp;
    if (!check(env, u, p, user, sizeof user)) {
        if (!(*env)->ExceptionCheck(env))
            throw_cls(env, "com/platform/gui/framework/security/AuthenticationException", "Wrong user name or password");
        return NULL;
    }
    if (!(r = fopen("/dev/urandom", "r")) || fread(rnd, 1, sizeof rnd, r) != sizeof rnd) {
        if (r) fclose(r);
        throw_ex(env, "Cannot make a token");
        return NULL;
    }
    fclose(r);
    snprintf(token, sizeof token, "%s\"", user);
    hex = token + strlen(token);
    for (int i = 0; i < 24; i++) sprintf(hex + 2 * i, "%02x", rnd[i]);
    token_path(path, sizeof path);
    mkdir(workdir(), 0700);
    if (!(fp = fopen(path, "a"))) { throw_ex(env, "Cannot keep the token"); return NULL; }
    chmod(path, 0600);
    fprintf(fp, "%s %s %ld\n", token, user, (long)time(NULL) + TOKEN_LIFE);
    fclose(fp);
    return (*env)->NewStringUTF(env, token);
}

JNIEXPORT jboolean JNICALL FN(validUserToken)(JNIEnv *env, jobject self, jstring t) {
    char path[4096], line[1024], tok[320], user[256];
    long exp;
    const char *ct;
    int ok = 0;
    FILE *fp;
    if (!t) return JNI_FALSE;
    token_path(path, sizeof path);
    if (!(fp = fopen(path, "r"))) return JNI_FALSE;
    ct = (*env)->GetStringUTFChars(env, t, NULL);
    while (fgets(line, sizeof line, fp))
        if (sscanf(line, "%319s %255s %ld", tok, user, &exp) == 3 && !strcmp(tok, ct) && exp > time(NULL)) ok = 1;
    (*env)->ReleaseStringUTFChars(env, t, ct);
    fclose(fp);
    return ok ? JNI_TRUE : JNI_FALSE;
}

static jobjectArray accounts(JNIEnv *env, int login_only) {
    const char *names[4096];
    char *store[4096];
    int n = 0;
    struct passwd *pw;
    jobjectArray a;
    setpwent();
    while ((pw = getpwent()) && n < 4096) {
        if (login_only && (strstr(pw->pw_shell, "nologin") || strstr(pw->pw_shell, "false"))) continue;
        store[n] = strdup(pw->pw_name);
        names[n] = store[n];
        n++;
    }
    endpwent();
    a = str_array(env, names, n);
    for (int i = 0; i < n; i++) free(store[i]);
    return a;
}

JNIEXPORT jobjectArray JNICALL FN(getAvaiableOSAccountList)(JNIEnv *env, jobject self) { return accounts(env, 1); }

JNIEXPORT jobjectArray JNICALL FN(getOSUserList)(JNIEnv *env, jobject self) { return accounts(env, 0); }
