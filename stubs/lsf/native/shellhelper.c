/*
 * Stand-in for the workload manager (a host that commands other machines; it is not rebuilt here).
 * libshellhelper.so: com.platform.gui.common.util.shell.ShellHelper.executeLSFCommandAsUserWindows
 * runs a command of the stand-in (as the user when changeUser is set and the user is another
 * one), with the given environment and timeout in seconds, and hands its output to setStdout and
 * setStderr; it returns the exit code (-1 when it could not run or ran out of time).
 */
#include "standin.h"
#include <pwd.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <time.h>
#include <unistd.h>

static char *slurp(FILE *fp) {
    size_t cap = 4096, n = 0, r;
    char *b = malloc(cap);
    while ((r = fread(b + n, 1, cap - n - 1, fp)) > 0) {
        n += r;
        if (cap - n < 2) b = realloc(b, cap *= 2);
    }
    b[n] = 0;
    return b;
}

JNIEXPORT jint JNICALL Java_com_platform_gui_common_util_shell_ShellHelper_executeLSFCommandAsUserWindows(
    JNIEnv *env, jobject self, jstring cmd, jstring userName, jint timeout, jobjectArray envp, jboolean changeUser) {
    char out[] = "/tmp/shellhelper-out-XXXXXX", err[] = "/tmp/shellhelper-err-XXXXXX";
    int fo = mkstemp(out), fe = mkstemp(err), status = 0, n = envp ? (*env)->GetArrayLength(env, envp) : 0;
    const char *c = (*env)->GetStringUTFChars(env, cmd, NULL);
    const char *u = userName ? (*env)->GetStringUTFChars(env, userName, NULL) : NULL;
    struct passwd *pw = getpwuid(getuid());
    int other = changeUser && u && pw && strcmp(u, pw->pw_name) && strcmp(u, "root");
    char **extra = calloc(n + 1, sizeof *extra);
    pid_t pid;
    for (int i = 0; i < n; i++) {
        jstring s = (*env)->GetObjectArrayElement(env, envp, i);
        const char *v = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
        extra[i] = strdup(v ? v : "");
        if (v) (*env)->ReleaseStringUTFChars(env, s, v);
    }
    pid = fork();
    if (pid == 0) {
        dup2(fo, 1);
        dup2(fe, 2);
        setpgid(0, 0);
        for (int i = 0; i < n; i++) if (strchr(extra[i], '=')) putenv(extra[i]);
        if (other) execl("/bin/su", "su", u, "-s", "/bin/sh", "-c", c, (char *)NULL);
        else execl("/bin/sh", "sh", "-c", c, (char *)NULL);
        _exit(127);
    }
    if (pid > 0) {
        time_t end = timeout > 0 ? time(NULL) + timeout : 0;
        while (waitpid(pid, &status, WNOHANG) == 0) {
            if (end && time(NULL) > end) { kill(-pid, SIGKILL); waitpid(pid, &status, 0); status = -1; break; }
            usleep(20000);
        }
    }
    (*env)->ReleaseStringUTFChars(env, cmd, c);
    if (u) (*env)->ReleaseStringUTFChars(env, userName, u);
    for (int i = 0; i < n; i++) free(extra[i]);
    free(extra);
    {
        FILE *a = fdopen(fo, "r"), *b = fdopen(fe, "r");
        char *so, *se;
        rewind(a); rewind(b);
        so = slurp(a); se = slurp(b);
        set_str(env, self, "setStdout", so);
        set_str(env, self, "setStderr", se);
        free(so); free(se);
        fclose(a); fclose(b);
        unlink(out); unlink(err);
    }
    if (pid < 0 || status == -1) return -1;
    return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}
