/*
 * Stand-in for the workload manager (a host that commands other machines; it is not rebuilt here).
 * liblibpasswd.so (PasswdUtil loads "libpasswd"): com.platform.pws.util.PasswdUtil.setPasswdC sets
 * a user's password in the stand-in's users file (users.c).
 */
#include "standin.h"
#include "users.h"
#include <stdio.h>

JNIEXPORT jobject JNICALL Java_com_platform_pws_util_PasswdUtil_setPasswdC(JNIEnv *env, jobject self, jstring u, jstring p) {
    const char *cu, *cp;
    char msg[512];
    int rc;
    jobject st = new_obj(env, "com/platform/pws/model/ReturnStatus", "()V");
    if (!st || !u || !p) return st;
    cu = (*env)->GetStringUTFChars(env, u, NULL);
    cp = (*env)->GetStringUTFChars(env, p, NULL);
    rc = users_set(cu, cp);
    snprintf(msg, sizeof msg, rc == 0 ? "The password of %s is set." : "Cannot set the password of %s.", cu);
    (*env)->ReleaseStringUTFChars(env, u, cu);
    (*env)->ReleaseStringUTFChars(env, p, cp);
    set_int(env, st, "setStatusCode", rc == 0 ? 0 : 1);
    set_str(env, st, "setMessage", msg);
    return st;
}
