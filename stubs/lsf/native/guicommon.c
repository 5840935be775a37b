/*
 * Stand-in for the workload manager (a host that commands other machines; it is not rebuilt here).
 * libguicommon.so: the native methods of com.platform.gui.common.jni.GuiCommonJniLoader (the
 * resource layer's user check and the OS accounts) and com.platform.gui.common.jni.LsfCommonApiImpl
 * (the cluster administrators). Users and passwords come from the stand-in's users file (users.c);
 * the administrators are the "Administrators" of the ClusterAdmins section of
 * $LSF_ENVDIR/lsf.cluster.<cluster>. A user is role "1" (administrator) when a cluster
 * administrator, else "3" (user).
 */
#include "standin.h"
#include "users.h"
#include <pwd.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define LOADER(name) Java_com_platform_gui_common_jni_GuiCommonJniLoader_##name
#define LSFAPI(name) Java_com_platform_gui_common_jni_LsfCommonApiImpl_##name

/* the administrators' names, blank-separated, into out; their number */
static int admins(char *out, int n, const char **names, int max) {
    char c[256], path[4096], line[LINE];
    int na = 0;
    FILE *fp;
    out[0] = 0;
    if (!cluster_name(c, sizeof c)) return 0;
    snprintf(path, sizeof path, "%s/lsf.cluster.%s", envdir(), c);
    if (!(fp = fopen(path, "r"))) return 0;
    while (fgets(line, sizeof line, fp)) {
        char *e = strchr(line, '=');
        if (line[0] != '#' && strstr(line, "Administrators") && e) { snprintf(out, n, "%s", e + 1); break; }
    }
    fclose(fp);
    for (char *save = NULL, *w = strtok_r(out, " \t\r\n()", &save); w && na < max; w = strtok_r(NULL, " \t\r\n()", &save))
        names[na++] = w;
    return na;
}

static int is_admin(const char *user) {
    char buf[2048];
    const char *names[64];
    int n = admins(buf, sizeof buf, names, 64);
    for (int i = 0; i < n; i++)
        if (!strcmp(names[i], user)) return 1;
    return 0;
}

/* A SessionUserInfo of the user; the role is set only when the name and password are right. */
JNIEXPORT jobject JNICALL LOADER(authVemUser)(JNIEnv *env, jobject self, jstring u, jstring p) {
    const char *cu, *cp;
    jobject info;
    int ok;
    if (!u || !p) return new_obj(env, "com/platform/gui/common/model/SessionUserInfo", "(Ljava/lang/String;Ljava/lang/String;)V", u, p);
    cu = (*env)->GetStringUTFChars(env, u, NULL);
    cp = (*env)->GetStringUTFChars(env, p, NULL);
    ok = users_check(cu, cp) == 1;
    info = new_obj(env, "com/platform/gui/common/model/SessionUserInfo", "(Ljava/lang/String;Ljava/lang/String;)V", u, p);
    if (info && ok) set_str(env, info, "setUserRole", is_admin(cu) ? "1" : "3");
    (*env)->ReleaseStringUTFChars(env, u, cu);
    (*env)->ReleaseStringUTFChars(env, p, cp);
    return info;
}

JNIEXPORT jobjectArray JNICALL LOADER(getOSaccounts)(JNIEnv *env, jobject self) {
    const char *names[4096];
    char *store[4096];
    int n = 0;
    struct passwd *pw;
    jobjectArray a;
    setpwent();
    while ((pw = getpwent()) && n < 4096) {
        store[n] = strdup(pw->pw_name);
        names[n] = store[n];
        n++;
    }
    endpwent();
    a = str_array(env, names, n);
    for (int i = 0; i < n; i++) free(store[i]);
    return a;
}

JNIEXPORT jobjectArray JNICALL LSFAPI(getLsfAdminList)(JNIEnv *env, jobject self) {
    char buf[2048];
    const char *names[64];
    int n = admins(buf, sizeof buf, names, 64);
    return str_array(env, names, n);
}

JNIEXPORT jboolean JNICALL LSFAPI(authLsfAdmin)(JNIEnv *env, jobject self, jstring u) {
    const char *cu;
    int r;
    if (!u) return JNI_FALSE;
    cu = (*env)->GetStringUTFChars(env, u, NULL);
    r = is_admin(cu);
    (*env)->ReleaseStringUTFChars(env, u, cu);
    return r ? JNI_TRUE : JNI_FALSE;
}
