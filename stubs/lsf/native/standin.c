/*
 * Stand-in for the workload manager (a host that commands other machines; it is not rebuilt here).
 * Reads the one-host cluster's configuration (LSF_ENVDIR) and the job table of the command
 * scripts (LSF_STANDIN_WORKDIR), and small helpers to build Java objects from them.
 */
#include "standin.h"
#include <ctype.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

const char *envdir(void) {
    const char *e = getenv("LSF_ENVDIR");
    return e ? e : ".";
}

const char *workdir(void) {
    static char buf[4096];
    const char *w = getenv("LSF_STANDIN_WORKDIR");
    if (w && *w) return w;
    w = getenv("GUI_WORKDIR");
    snprintf(buf, sizeof buf, "%s/lsf-standin", w && *w ? w : "/tmp");
    return buf;
}

static char *trim(char *s) {
    char *e;
    while (isspace((unsigned char)*s)) s++;
    e = s + strlen(s);
    while (e > s && isspace((unsigned char)e[-1])) *--e = 0;
    return s;
}

static void strip_comment(char *s) {
    char *h = strchr(s, '#');
    if (h) *h = 0;
}

/* Splits a row into fields; "(a b)" is one field "a b", and quotes are dropped. */
static int tokens(char *s, char **f, int max) {
    int n = 0;
    while (*s && n < max) {
        while (isspace((unsigned char)*s)) s++;
        if (!*s) break;
        if (*s == '(' || *s == '"') {
            char close = *s == '(' ? ')' : '"';
            char *e = strchr(s + 1, close);
            f[n++] = s + 1;
            if (!e) break;
            *e = 0;
            s = e + 1;
        } else {
            f[n++] = s;
            while (*s && !isspace((unsigned char)*s)) s++;
            if (*s) *s++ = 0;
        }
    }
    return n;
}

int conf_value(const char *file, const char *key, char *out, int n) {
    FILE *fp = fopen(file, "r");
    char line[LINE];
    int found = 0;
    size_t kl = strlen(key);
    if (!fp) return 0;
    while (fgets(line, sizeof line, fp)) {
        char *s;
        strip_comment(line);
        s = trim(line);
        if (strncmp(s, key, kl) == 0) {
            char *r = trim(s + kl);
            if (*r == '=') {
                char *v = trim(r + 1), *q;
                while ((q = strchr(v, '"'))) memmove(q, q + 1, strlen(q));
                snprintf(out, n, "%s", v);
                found = 1;
            }
        }
    }
    fclose(fp);
    return found;
}

int cluster_name(char *out, int n) {
    char path[4096], line[LINE];
    int in = 0, header = 0;
    FILE *fp;
    snprintf(path, sizeof path, "%s/lsf.shared", envdir());
    if (!(fp = fopen(path, "r"))) return 0;
    while (fgets(line, sizeof line, fp)) {
        char *s;
        strip_comment(line);
        s = trim(line);
        if (!*s) continue;
        if (strncmp(s, "Begin", 5) == 0 && strstr(s, "Cluster")) { in = 1; header = 0; continue; }
        if (strncmp(s, "End", 3) == 0) { in = 0; continue; }
        if (in) {
            if (!header) { header = 1; continue; }
            char *f[MAXF];
            if (tokens(s, f, MAXF) > 0) { snprintf(out, n, "%s", f[0]); fclose(fp); return 1; }
        }
    }
    fclose(fp);
    return 0;
}

void lsb_path(char *out, int n, const char *file) {
    char c[256] = "";
    cluster_name(c, sizeof c);
    snprintf(out, n, "%s/lsbatch/%s/configdir/%s", envdir(), c, file);
}

/* Calls row(fields, count, columns-of-header, arg) for each row of "Begin SECTION" ... "End". */
static int rows(const char *file, const char *section, void (*row)(char **, int, char **, int, void *), void *arg) {
    FILE *fp = fopen(file, "r");
    char line[LINE], head[LINE];
    char *hf[MAXF];
    int in = 0, nh = 0;
    if (!fp) return 0;
    while (fgets(line, sizeof line, fp)) {
        char *s, *f[MAXF];
        int nf;
        strip_comment(line);
        s = trim(line);
        if (!*s) continue;
        if (strncmp(s, "Begin", 5) == 0) { in = strcmp(trim(s + 5), section) == 0; nh = 0; continue; }
        if (strncmp(s, "End", 3) == 0) { in = 0; continue; }
        if (!in) continue;
        if (!nh) { strcpy(head, s); nh = tokens(head, hf, MAXF); continue; }
        nf = tokens(s, f, MAXF);
        row(f, nf, hf, nh, arg);
    }
    fclose(fp);
    return 1;
}

static int col(char **hf, int nh, const char *name) {
    for (int i = 0; i < nh; i++) if (strcasecmp(hf[i], name) == 0) return i;
    return -1;
}

struct hosts_arg { struct host *h; int n, max; };
static void host_row(char **f, int nf, char **hf, int nh, void *a) {
    struct hosts_arg *ha = a;
    int c;
    struct host *h;
    if (ha->n >= ha->max || (c = col(hf, nh, "HOSTNAME")) < 0 || c >= nf) return;
    h = &ha->h[ha->n++];
    memset(h, 0, sizeof *h);
    snprintf(h->name, sizeof h->name, "%s", f[c]);
    c = col(hf, nh, "model"); snprintf(h->model, sizeof h->model, "%s", c >= 0 && c < nf ? f[c] : "");
    c = col(hf, nh, "type"); snprintf(h->type, sizeof h->type, "%s", c >= 0 && c < nf ? f[c] : "");
    c = col(hf, nh, "RESOURCES"); snprintf(h->res, sizeof h->res, "%s", c >= 0 && c < nf ? f[c] : "");
    c = col(hf, nh, "server"); h->server = c >= 0 && c < nf ? atoi(f[c]) : 1;
}

int load_hosts(struct host *h, int max) {
    char path[4096], c[256] = "";
    struct hosts_arg a = { h, 0, max };
    cluster_name(c, sizeof c);
    snprintf(path, sizeof path, "%s/lsf.cluster.%s", envdir(), c);
    rows(path, "Host", host_row, &a);
    return a.n;
}

int master_name(char *out, int n) {
    char path[4096], v[1024];
    struct host h[1];
    snprintf(path, sizeof path, "%s/lsf.conf", envdir());
    if (conf_value(path, "LSF_MASTER_LIST", v, sizeof v) && *v) {
        char *sp = strchr(v, ' ');
        if (sp) *sp = 0;
        snprintf(out, n, "%s", v);
        return 1;
    }
    if (load_hosts(h, 1) == 1) { snprintf(out, n, "%s", h[0].name); return 1; }
    return 0;
}

int load_queues(struct queue *q, int max) {
    char path[4096], line[LINE];
    FILE *fp;
    int n = 0, in = 0;
    lsb_path(path, sizeof path, "lsb.queues");
    if (!(fp = fopen(path, "r"))) return 0;
    while (fgets(line, sizeof line, fp)) {
        char *s, *eq;
        strip_comment(line);
        s = trim(line);
        if (strncmp(s, "Begin", 5) == 0 && strstr(s, "Queue") && n < max) {
            in = 1;
            memset(&q[n], 0, sizeof q[n]);
            continue;
        }
        if (strncmp(s, "End", 3) == 0 && in) { in = 0; if (q[n].name[0]) n++; continue; }
        if (!in || !(eq = strchr(s, '='))) continue;
        *eq = 0;
        char *k = trim(s), *v = trim(eq + 1);
        if (!strcmp(k, "QUEUE_NAME")) snprintf(q[n].name, sizeof q[n].name, "%s", v);
        else if (!strcmp(k, "PRIORITY")) q[n].prio = atoi(v);
        else if (!strcmp(k, "DESCRIPTION")) snprintf(q[n].desc, sizeof q[n].desc, "%s", v);
        else if (!strcmp(k, "USERS")) snprintf(q[n].users, sizeof q[n].users, "%s", v);
        else if (!strcmp(k, "HOSTS")) snprintf(q[n].hosts, sizeof q[n].hosts, "%s", v);
        else if (!strcmp(k, "RUNLIMIT")) q[n].runlimit = atoi(v);
    }
    fclose(fp);
    return n;
}

struct groups_arg { struct cgroup *g; int n, max; };
static void group_row(char **f, int nf, char **hf, int nh, void *a) {
    struct groups_arg *ga = a;
    struct cgroup *g;
    int c;
    if (ga->n >= ga->max || nf < 2) return;
    g = &ga->g[ga->n++];
    memset(g, 0, sizeof *g);
    snprintf(g->name, sizeof g->name, "%s", f[0]);
    snprintf(g->members, sizeof g->members, "%s", f[1]);
    c = col(hf, nh, "GROUP_ADMIN");
    if (c >= 0 && c < nf) snprintf(g->admins, sizeof g->admins, "%s", f[c]);
}

int load_groups(const char *file, const char *section, struct cgroup *g, int max) {
    char path[4096];
    struct groups_arg a = { g, 0, max };
    lsb_path(path, sizeof path, file);
    rows(path, section, group_row, &a);
    return a.n;
}

struct mxj_arg { const char *host; int v, d; };
static void mxj_row(char **f, int nf, char **hf, int nh, void *a) {
    struct mxj_arg *m = a;
    int c = col(hf, nh, "MXJ");
    if (c < 0 || c >= nf || !isdigit((unsigned char)f[c][0])) return;
    if (!strcmp(f[0], m->host)) m->v = atoi(f[c]);
    else if (!strcmp(f[0], "default")) m->d = atoi(f[c]);
}

int host_slots(const char *host) {
    char path[4096];
    struct mxj_arg m = { host, -1, -1 };
    lsb_path(path, sizeof path, "lsb.hosts");
    rows(path, "Host", mxj_row, &m);
    if (m.v >= 0) return m.v;
    if (m.d >= 0) return m.d;
    return (int)sysconf(_SC_NPROCESSORS_ONLN);
}

/* 1 if the file NAME of the work directory holds LINE */
int in_list_file(const char *name, const char *want) {
    char path[4096], line[LINE];
    FILE *fp;
    int found = 0;
    snprintf(path, sizeof path, "%s/%s", workdir(), name);
    if (!(fp = fopen(path, "r"))) return 0;
    while (fgets(line, sizeof line, fp)) if (!strcmp(trim(line), want)) found = 1;
    fclose(fp);
    return found;
}

/* the workload manager's job state bits the Java side reads */
int stat_bits(const char *s) {
    if (!strcmp(s, "PEND")) return 0x01;
    if (!strcmp(s, "PSUSP")) return 0x02;
    if (!strcmp(s, "RUN")) return 0x04;
    if (!strcmp(s, "SSUSP")) return 0x08;
    if (!strcmp(s, "USUSP")) return 0x10;
    if (!strcmp(s, "EXIT")) return 0x20;
    if (!strcmp(s, "DONE")) return 0x40;
    return 0;
}

static char *dash(char *s) { return strcmp(s, "-") ? s : NULL; }

int load_jobs(struct job **jobs) {
    char path[4096], line[LINE];
    FILE *fp;
    int n = 0, cap = 16;
    struct job *j = calloc(cap, sizeof *j);
    snprintf(path, sizeof path, "%s/jobs", workdir());
    if ((fp = fopen(path, "r"))) {
        while (fgets(line, sizeof line, fp)) {
            char *f[24], *p;
            int nf = 0;
            line[strcspn(line, "\n")] = 0;
            if (n == cap) j = realloc(j, (cap *= 2) * sizeof *j);
            struct job *x = &j[n];
            memset(x, 0, sizeof *x);
            x->buf = strdup(line);
            for (p = x->buf, f[nf++] = p; *p && nf < 22; p++) if (*p == '\t') { *p = 0; f[nf++] = p + 1; }
            if (nf < 22) { free(x->buf); continue; }
            x->id = atoi(f[0]); x->user = f[1]; x->stat = f[2]; x->queue = f[3]; x->from = f[4];
            x->exec = dash(f[5]); x->name = f[6]; x->submit = atol(f[7]); x->start = atol(f[8]);
            x->end = atol(f[9]); x->pid = atoi(f[10]); x->exitc = atoi(f[11]); x->cwd = f[12];
            x->out = dash(f[13]); x->err = dash(f[14]); x->project = f[15]; x->app = dash(f[16]);
            x->group = dash(f[17]); x->slots = atoi(f[18]); x->dep = dash(f[19]); x->prio = atoi(f[20]);
            x->cmd = f[21];
            n++;
        }
        fclose(fp);
    }
    *jobs = j;
    return n;
}

void free_jobs(struct job *jobs, int n) {
    for (int i = 0; i < n; i++) free(jobs[i].buf);
    free(jobs);
}

/* --- JNI helpers --- */
void throw_ex(JNIEnv *env, const char *msg) {
    jclass c = (*env)->FindClass(env, "com/platform/gui/pac/exception/LSFException");
    if (!c) { (*env)->ExceptionClear(env); c = (*env)->FindClass(env, "java/lang/Exception"); }
    if (c) (*env)->ThrowNew(env, c, msg);
}

jobject new_obj(JNIEnv *env, const char *cls, const char *sig, ...) {
    jclass c = (*env)->FindClass(env, cls);
    jmethodID m;
    jobject o;
    va_list ap;
    if (!c) return NULL;
    if (!(m = (*env)->GetMethodID(env, c, "<init>", sig))) return NULL;
    va_start(ap, sig);
    o = (*env)->NewObjectV(env, c, m, ap);
    va_end(ap);
    (*env)->ExceptionCheck(env);
    (*env)->DeleteLocalRef(env, c);
    return o;
}

void call(JNIEnv *env, jobject o, const char *name, const char *sig, ...) {
    jclass c;
    jmethodID m;
    va_list ap;
    if (!o || (*env)->ExceptionCheck(env)) return;
    c = (*env)->GetObjectClass(env, o);
    m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    if (!m) return;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, o, m, ap);
    va_end(ap);
    (*env)->ExceptionCheck(env);
}

void set_str(JNIEnv *env, jobject o, const char *setter, const char *v) {
    jstring s = v ? (*env)->NewStringUTF(env, v) : NULL;
    call(env, o, setter, "(Ljava/lang/String;)V", s);
    if (s) (*env)->DeleteLocalRef(env, s);
}

void set_int(JNIEnv *env, jobject o, const char *setter, int v) {
    call(env, o, setter, "(I)V", (jint)v);
}

jobject new_list(JNIEnv *env) { return new_obj(env, "java/util/ArrayList", "()V"); }

void list_add(JNIEnv *env, jobject list, jobject o) {
    jclass c = (*env)->GetObjectClass(env, list);
    jmethodID m = (*env)->GetMethodID(env, c, "add", "(Ljava/lang/Object;)Z");
    (*env)->CallBooleanMethod(env, list, m, o);
    (*env)->ExceptionCheck(env);
    (*env)->DeleteLocalRef(env, c);
}

jobjectArray str_array(JNIEnv *env, const char **items, int n) {
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    jobjectArray a = (*env)->NewObjectArray(env, n, sc, NULL);
    for (int i = 0; i < n; i++) {
        jstring s = (*env)->NewStringUTF(env, items[i]);
        (*env)->SetObjectArrayElement(env, a, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return a;
}

/* a java.util.ArrayList of the space-separated words */
jobject split_list(JNIEnv *env, const char *words) {
    jobject l = new_list(env);
    char *copy = strdup(words ? words : ""), *save = NULL, *w;
    for (w = strtok_r(copy, " \t", &save); w; w = strtok_r(NULL, " \t", &save)) {
        jstring s = (*env)->NewStringUTF(env, w);
        list_add(env, l, s);
        (*env)->DeleteLocalRef(env, s);
    }
    free(copy);
    return l;
}
