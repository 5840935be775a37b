/*
 * Stand-in for the workload manager (a host that commands other machines; it is not rebuilt here).
 * liblsfservice.so: the native methods of com.platform.gui.pac.batchservice.LSFService, answered
 * from the stand-in's job table and the one-host cluster configuration under LSF_ENVDIR.
 */
#include "standin.h"
#include <fnmatch.h>
#include <grp.h>
#include <pwd.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define FN(name) Java_com_platform_gui_pac_batchservice_LSFService_##name
#define NO_JOB "No matching job found"
#define ALL_JOB 0x0001
#define DONE_JOB 0x0002
#define PEND_JOB 0x0004
#define SUSP_JOB 0x0008
#define CUR_JOB 0x0010
#define RUN_JOB 0x0040
#define ARRAY_JOB 0x1000
#define MAXH 64
#define MAXQ 64
#define MAXG 128

static jstring jstr(JNIEnv *env, const char *s) { return s ? (*env)->NewStringUTF(env, s) : NULL; }

static jobject jdate(JNIEnv *env, long secs) {
    return secs > 0 ? new_obj(env, "java/util/Date", "(J)V", (jlong)secs * 1000) : NULL;
}

static void set_date(JNIEnv *env, jobject o, const char *setter, long secs) {
    jobject d = jdate(env, secs);
    call(env, o, setter, "(Ljava/util/Date;)V", d);
    if (d) (*env)->DeleteLocalRef(env, d);
}

static void set_long(JNIEnv *env, jobject o, const char *setter, long v) {
    call(env, o, setter, "(J)V", (jlong)v);
}

static const char *cstr(JNIEnv *env, jstring s, char *buf, int n) {
    const char *c;
    if (!s) return NULL;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, n, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return buf;
}

static const char *me(void) {
    struct passwd *pw = getpwuid(getuid());
    return pw ? pw->pw_name : "root";
}

static const char *pend_reason(struct job *j) {
    char st[64];
    if (!strcmp(j->stat, "PSUSP")) return "The job was suspended by the user while pending";
    snprintf(st, sizeof st, "inact %s", j->queue);
    if (in_list_file("queues.state", st)) return "The queue is inactivated by the administrator";
    if (j->dep) return "Job dependency condition not satisfied";
    return "Job slot limit reached";
}

static jobject make_job(JNIEnv *env, struct job *j) {
    char id[32], home[4096] = "";
    jobject o = new_obj(env, "com/platform/gui/pac/batchservice/Job", "()V");
    jobject jid;
    jstring s;
    struct passwd *pw = getpwnam(j->user);
    if (!o) return NULL;
    snprintf(id, sizeof id, "%d", j->id);
    s = jstr(env, id);
    jid = new_obj(env, "com/platform/gui/pac/batchservice/JobId", "(Ljava/lang/String;)V", s);
    call(env, o, "setJobId", "(Lcom/platform/gui/pac/batchservice/JobId;)V", jid);
    set_int(env, o, "setId", j->id);
    set_str(env, o, "setIndexId", "0");
    set_str(env, o, "setJobType", "JOB");
    set_int(env, o, "setType", 1);
    set_str(env, o, "setUser", j->user);
    set_str(env, o, "setExecUserName", j->user);
    if (pw) snprintf(home, sizeof home, "%s", pw->pw_dir);
    set_str(env, o, "setExecHome", home);
    set_int(env, o, "setStatus", stat_bits(j->stat));
    set_str(env, o, "setQueue", j->queue);
    set_str(env, o, "setFromHost", j->from);
    set_str(env, o, "setJobName", j->name);
    set_str(env, o, "setCommand", j->cmd);
    set_str(env, o, "setCwd", j->cwd);
    set_str(env, o, "setExecCwd", j->exec ? j->cwd : NULL);
    set_str(env, o, "setOutfile", j->out);
    set_str(env, o, "setProjectName", j->project);
    set_str(env, o, "setApp", j->app);
    set_str(env, o, "setJobGroup", j->group);
    set_int(env, o, "setNumProcessors", j->slots);
    set_int(env, o, "setSlotsNum", j->slots);
    set_int(env, o, "setPriority", j->prio);
    set_int(env, o, "setExitStatus", j->exitc);
    set_date(env, o, "setSubmitTime", j->submit);
    set_date(env, o, "setStartTime", j->start);
    set_date(env, o, "setEndTime", j->end);
    set_long(env, o, "setSubmitTimeGMT", j->submit);
    set_long(env, o, "setStartTimeGMT", j->start);
    set_long(env, o, "setEndTimeGMT", j->end);
    set_date(env, o, "setCurrentTime", time(NULL));
    set_long(env, o, "setCurrentTimeGMT", time(NULL));
    if (j->start > 0) set_long(env, o, "setRunTime", (j->end > 0 ? j->end : time(NULL)) - j->start);
    if (j->exec) {
        const char *h[1] = { j->exec };
        jobjectArray a = str_array(env, h, 1);
        call(env, o, "setExHosts", "([Ljava/lang/String;)V", a);
        set_str(env, o, "setExHostsStr", j->exec);
    }
    if (j->pid > 0 && j->start > 0) {
        jintArray p = (*env)->NewIntArray(env, 1);
        jint v = j->pid;
        (*env)->SetIntArrayRegion(env, p, 0, 1, &v);
        call(env, o, "setPid", "([I)V", p);
        call(env, o, "setPgid", "([I)V", p);
    }
    if (!strcmp(j->stat, "PEND") || !strcmp(j->stat, "PSUSP")) set_str(env, o, "setPendReason", pend_reason(j));
    return o;
}

/* the jobs the query options select; options 0 means the unfinished ones */
static int wanted(struct job *j, int options) {
    int b = stat_bits(j->stat), fin = b & (0x20 | 0x40);
    if (options & ARRAY_JOB) return 0; /* the stand-in keeps no job arrays */
    if (!(options & (ALL_JOB | DONE_JOB | PEND_JOB | SUSP_JOB | CUR_JOB | RUN_JOB))) options |= CUR_JOB;
    if (options & ALL_JOB) return 1;
    if ((options & CUR_JOB) && !fin) return 1;
    if ((options & DONE_JOB) && fin) return 1;
    if ((options & PEND_JOB) && (b & 0x03)) return 1;
    if ((options & SUSP_JOB) && (b & 0x1a)) return 1;
    if ((options & RUN_JOB) && (b & 0x04)) return 1;
    return 0;
}

struct filter { int id; const char *name, *user, *queue, *host, *group; int options; };

static int matches(struct job *j, struct filter *f) {
    if (f->id > 0 && j->id != f->id) return 0;
    if (f->name && *f->name && fnmatch(f->name, j->name, 0)) return 0;
    if (f->id <= 0 && strcasecmp(f->user ? f->user : me(), "all") && strcmp(f->user ? f->user : me(), j->user)) return 0;
    if (f->queue && *f->queue && strcmp(f->queue, j->queue)) return 0;
    if (f->host && *f->host && (!j->exec || strcmp(f->host, j->exec))) return 0;
    if (f->group && (!j->group || strncmp(f->group, j->group, strlen(f->group)))) return 0;
    return f->id > 0 || wanted(j, f->options);
}

/* the selected jobs as Job objects in a new ArrayList, at most cap (0 = no cap) */
static jobject select_jobs(JNIEnv *env, struct filter *f, int cap, int *count) {
    struct job *jobs;
    int n = load_jobs(&jobs), k = 0;
    jobject list = new_list(env);
    for (int i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
        if (!matches(&jobs[i], f)) continue;
        if (cap > 0 && k >= cap) break;
        jobject o = make_job(env, &jobs[i]);
        list_add(env, list, o);
        (*env)->DeleteLocalRef(env, o);
        k++;
    }
    free_jobs(jobs, n);
    *count = k;
    return list;
}

static jobjectArray to_job_array(JNIEnv *env, jobject list, int n) {
    jclass jc = (*env)->FindClass(env, "com/platform/gui/pac/batchservice/Job");
    jclass lc = (*env)->GetObjectClass(env, list);
    jmethodID get = (*env)->GetMethodID(env, lc, "get", "(I)Ljava/lang/Object;");
    jobjectArray a = (*env)->NewObjectArray(env, n, jc, NULL);
    for (int i = 0; i < n; i++) {
        jobject o = (*env)->CallObjectMethod(env, list, get, i);
        (*env)->ExceptionCheck(env);
        (*env)->SetObjectArrayElement(env, a, i, o);
        (*env)->DeleteLocalRef(env, o);
    }
    return a;
}

JNIEXPORT jint JNICALL FN(LSF_1init)(JNIEnv *env, jobject self) {
    char c[256], path[4096];
    struct host h[1];
    if (!cluster_name(c, sizeof c)) return -1;
    if (load_hosts(h, 1) < 1) return -2;
    lsb_path(path, sizeof path, "lsb.queues");
    if (access(path, R_OK)) return -3;
    return 0;
}

JNIEXPORT jstring JNICALL FN(getMasterName)(JNIEnv *env, jobject self) {
    char m[256];
    if (!master_name(m, sizeof m)) { throw_ex(env, "Cannot find the master host"); return NULL; }
    return jstr(env, m);
}

JNIEXPORT jstring JNICALL FN(getClusterName)(JNIEnv *env, jobject self) {
    char c[256];
    if (!cluster_name(c, sizeof c)) { throw_ex(env, "Cannot find the cluster name"); return NULL; }
    return jstr(env, c);
}

JNIEXPORT jobjectArray JNICALL FN(getQueueList)(JNIEnv *env, jobject self) {
    struct queue q[MAXQ];
    const char *names[MAXQ];
    int n = load_queues(q, MAXQ);
    for (int i = 0; i < n; i++) names[i] = q[i].name;
    return str_array(env, names, n);
}

static void count_jobs(const char *queue, const char *host, int *pend, int *run, int *ssusp, int *ususp) {
    struct job *jobs;
    int n = load_jobs(&jobs);
    *pend = *run = *ssusp = *ususp = 0;
    for (int i = 0; i < n; i++) {
        struct job *j = &jobs[i];
        if (queue && strcmp(queue, j->queue)) continue;
        if (host && (!j->exec || strcmp(host, j->exec))) continue;
        switch (stat_bits(j->stat)) {
        case 0x01: case 0x02: *pend += j->slots; break;
        case 0x04: *run += j->slots; break;
        case 0x08: *ssusp += j->slots; break;
        case 0x10: *ususp += j->slots; break;
        }
    }
    free_jobs(jobs, n);
}

JNIEXPORT jobject JNICALL FN(getQueueListC)(JNIEnv *env, jobject self, jobjectArray names, jint numNames,
                                             jstring fields, jstring values, jint jobCap) {
    struct queue q[MAXQ];
    char params[4096], v[256] = "", want[256], st[300];
    int n = load_queues(q, MAXQ), nn = names ? (*env)->GetArrayLength(env, names) : 0;
    jobject list = new_list(env);
    lsb_path(params, sizeof params, "lsb.params");
    conf_value(params, "JOB_ACCEPT_INTERVAL", v, sizeof v);
    for (int i = 0; i < n; i++) {
        int pick = nn == 0, pend, run, ssusp, ususp;
        for (int k = 0; k < nn && !pick; k++) {
            jstring s = (*env)->GetObjectArrayElement(env, names, k);
            pick = cstr(env, s, want, sizeof want) && !strcmp(want, q[i].name);
        }
        if (!pick) continue;
        jobject o = new_obj(env, "com/platform/pws/model/queue/LSFQueue", "()V");
        count_jobs(q[i].name, NULL, &pend, &run, &ssusp, &ususp);
        set_str(env, o, "setQueueName", q[i].name);
        set_str(env, o, "setQueueDescription", q[i].desc);
        set_int(env, o, "setPriority", q[i].prio);
        set_int(env, o, "setNumJob", pend + run + ssusp + ususp);
        set_int(env, o, "setNumPend", pend);
        set_int(env, o, "setNumRun", run);
        set_int(env, o, "setNumSsusp", ssusp);
        set_int(env, o, "setNumUsusp", ususp);
        set_int(env, o, "setAcceptInterval", atoi(v));
        set_str(env, o, "setUsers", q[i].users[0] ? q[i].users : "all");
        set_str(env, o, "setHosts", q[i].hosts[0] ? q[i].hosts : "all");
        /* badmin qclose/qinact keep "closed Q" / "inact Q" lines in the work directory */
        snprintf(st, sizeof st, "closed %s", q[i].name);
        int closed = in_list_file("queues.state", st);
        snprintf(st, sizeof st, "inact %s", q[i].name);
        snprintf(want, sizeof want, "%s%s", closed ? "Closed" : "Open", in_list_file("queues.state", st) ? "Inactive" : "Active");
        set_str(env, o, "setStatus", want);
        list_add(env, list, o);
        (*env)->DeleteLocalRef(env, o);
    }
    return list;
}

JNIEXPORT jobjectArray JNICALL FN(getJobListC)(JNIEnv *env, jobject self, jobject jobId, jstring jobName,
                                                jstring userName, jstring queueName, jstring hostName,
                                                jint options, jint jobCap) {
    char name[1024], user[256], queue[256], host[256];
    struct filter f = { 0 };
    int n;
    jobject list;
    if (jobId) {
        jclass c = (*env)->GetObjectClass(env, jobId);
        jfieldID fid = (*env)->GetFieldID(env, c, "jobArrayId", "I");
        if (!fid) return NULL;
        f.id = (*env)->GetIntField(env, jobId, fid);
    }
    f.name = cstr(env, jobName, name, sizeof name);
    f.user = cstr(env, userName, user, sizeof user);
    f.queue = cstr(env, queueName, queue, sizeof queue);
    f.host = cstr(env, hostName, host, sizeof host);
    f.options = options;
    if (f.id > 0 && (options & ARRAY_JOB)) { throw_ex(env, NO_JOB); return NULL; }
    list = select_jobs(env, &f, jobCap, &n);
    if ((*env)->ExceptionCheck(env)) return NULL;
    if (n == 0) { throw_ex(env, NO_JOB); return NULL; }
    return to_job_array(env, list, n);
}

JNIEXPORT jobject JNICALL FN(getJobGroupElements)(JNIEnv *env, jobject self, jstring groupName, jstring userName, jint jobCap) {
    char group[1024], user[256];
    struct filter f = { 0 };
    int n;
    f.group = cstr(env, groupName, group, sizeof group);
    f.user = cstr(env, userName, user, sizeof user);
    f.options = ALL_JOB;
    if (!f.group) f.group = "/";
    return select_jobs(env, &f, jobCap, &n);
}

JNIEXPORT jobject JNICALL FN(getJobBy)(JNIEnv *env, jobject self, jint jobId, jboolean includeArray) {
    struct filter f = { 0 };
    int n;
    jobject list, o;
    f.id = jobId;
    list = select_jobs(env, &f, 1, &n);
    if (n == 0) { throw_ex(env, NO_JOB); return NULL; }
    jclass lc = (*env)->GetObjectClass(env, list);
    o = (*env)->CallObjectMethod(env, list, (*env)->GetMethodID(env, lc, "get", "(I)Ljava/lang/Object;"), 0);
    (*env)->ExceptionCheck(env);
    return o;
}

/* The callers pass (..., options, start, pageSize): start is the 1-based position of the first
 * job of the page, and a pageSize of 0 asks for every job from start on; total counts all matches. */
JNIEXPORT jobject JNICALL FN(getPagedJobListC)(JNIEnv *env, jobject self, jstring jobName, jstring userName,
                                                jstring queueName, jstring hostName, jint options, jint start, jint pageSize) {
    char name[1024], user[256], queue[256], host[256];
    struct filter f = { 0 };
    struct job *jobs;
    int n = load_jobs(&jobs), total = 0, k = 0;
    jobject paged = new_obj(env, "com/platform/pws/model/job/PagedJobs", "()V");
    jobject list = new_list(env);
    f.name = cstr(env, jobName, name, sizeof name);
    f.user = cstr(env, userName, user, sizeof user);
    f.queue = cstr(env, queueName, queue, sizeof queue);
    f.host = cstr(env, hostName, host, sizeof host);
    f.options = options;
    if (start < 1) start = 1;
    for (int i = 0; i < n; i++) {
        if (!matches(&jobs[i], &f)) continue;
        total++;
        if (total >= start && (pageSize <= 0 || total < (long)start + pageSize)) {
            jobject o = make_job(env, &jobs[i]);
            list_add(env, list, o);
            (*env)->DeleteLocalRef(env, o);
            k++;
        }
    }
    free_jobs(jobs, n);
    set_int(env, paged, "setTotal", total);
    call(env, paged, "setJobs", "([Lcom/platform/gui/pac/batchservice/Job;)V", to_job_array(env, list, k));
    return paged;
}

/* --- hosts --- */
struct load { double r15s, r1m, r15m, ut, pg, io, ls, it, tmp, swp, mem; int maxmem, maxswp, maxtmp; };

/* the jiffies of all CPUs since boot, and those of them idle */
static void cpu_times(long *total, long *idle) {
    FILE *fp = fopen("/proc/stat", "r");
    char line[512];
    *total = *idle = 0;
    if (!fp) return;
    if (fgets(line, sizeof line, fp)) {
        char *p = line + 3;
        for (int i = 0; i < 8; i++) {
            long v = strtol(p, &p, 10);
            *total += v;
            if (i == 3 || i == 4) *idle += v;
        }
    }
    fclose(fp);
}

static void read_load(struct load *l) {
    FILE *fp;
    char line[512];
    long memt = 0, mema = 0, swt = 0, swf = 0;
    memset(l, 0, sizeof *l);
    if ((fp = fopen("/proc/loadavg", "r"))) {
        double a1, a5, a15;
        if (fscanf(fp, "%lf %lf %lf", &a1, &a5, &a15) == 3) { l->r15s = a1; l->r1m = a1; l->r15m = a15; }
        fclose(fp);
    }
    {
        long t1, i1, t2, i2;
        cpu_times(&t1, &i1);
        usleep(100000);
        cpu_times(&t2, &i2);
        l->ut = t2 > t1 ? (double)((t2 - t1) - (i2 - i1)) / (t2 - t1) : 0;
    }
    if ((fp = fopen("/proc/meminfo", "r"))) {
        while (fgets(line, sizeof line, fp)) {
            sscanf(line, "MemTotal: %ld", &memt);
            sscanf(line, "MemAvailable: %ld", &mema);
            sscanf(line, "SwapTotal: %ld", &swt);
            sscanf(line, "SwapFree: %ld", &swf);
        }
        fclose(fp);
    }
    l->maxmem = (int)(memt / 1024); l->mem = mema / 1024.0;
    l->maxswp = (int)(swt / 1024); l->swp = swf / 1024.0;
}

static int host_open(const char *name) { return !in_list_file("hosts.closed", name); }

/* the host's value v of the resource key (type, hname) matches the "key==v" of the requirement */
static int type_ok(const char *resreq, const char *key, const char *v) {
    const char *t;
    char want[256] = "";
    if (!resreq || !(t = strstr(resreq, key))) return 1;
    t += strlen(key);
    while (*t == '=' || *t == ' ' || *t == '\'') t++;
    sscanf(t, "%255[A-Za-z0-9_.-]", want);
    return !strcmp(want, "any") || !strcmp(want, v);
}

JNIEXPORT jobjectArray JNICALL FN(getHostList_1)(JNIEnv *env, jobject self, jstring resreq) {
    struct host h[MAXH];
    struct load l;
    char rr[1024];
    const char *r = cstr(env, resreq, rr, sizeof rr);
    int n = load_hosts(h, MAXH), k = 0;
    jobject list = new_list(env);
    jclass hc;
    jobjectArray a;
    read_load(&l);
    for (int i = 0; i < n; i++) {
        int pend, run, ssusp, ususp, slots = host_slots(h[i].name), ncpu = (int)sysconf(_SC_NPROCESSORS_ONLN);
        if (!type_ok(r, "type", h[i].type) || !type_ok(r, "hname", h[i].name)) continue;
        count_jobs(NULL, h[i].name, &pend, &run, &ssusp, &ususp);
        const char *st = !host_open(h[i].name) ? "closed_Adm" : run + ssusp + ususp >= slots ? "closed_Full" : "ok";
        jobject o = new_obj(env, "com/platform/gui/pac/batchservice/Host",
            "(Ljava/lang/String;DDDDDDDDDDDLjava/lang/String;Ljava/lang/String;IFIIIILjava/lang/String;Ljava/lang/String;IILjava/lang/String;IIIII)V",
            jstr(env, h[i].name), l.r15s, l.r1m, l.r15m, l.ut, l.io, l.pg, l.ls, l.it, l.tmp, l.swp, l.mem,
            jstr(env, h[i].type), jstr(env, h[i].model), ncpu, (jfloat)60.0, l.maxmem, l.maxswp, l.maxtmp, 1,
            jstr(env, "OK"), jstr(env, st), run + ssusp + ususp, slots, jstr(env, h[i].res), ncpu, run, ssusp, ususp, 0);
        if (!o) return NULL;
        list_add(env, list, o);
        k++;
    }
    hc = (*env)->FindClass(env, "com/platform/gui/pac/batchservice/Host");
    a = (*env)->NewObjectArray(env, k, hc, NULL);
    jclass lc = (*env)->GetObjectClass(env, list);
    jmethodID get = (*env)->GetMethodID(env, lc, "get", "(I)Ljava/lang/Object;");
    for (int i = 0; i < k; i++) {
        jobject o = (*env)->CallObjectMethod(env, list, get, i);
        (*env)->ExceptionCheck(env);
        (*env)->SetObjectArrayElement(env, a, i, o);
    }
    return a;
}

static void load_value(JNIEnv *env, jobject o, const char *name, double v) {
    char s[64];
    jstring n, vs;
    snprintf(s, sizeof s, "%.2f", v);
    n = jstr(env, name); vs = jstr(env, s);
    call(env, o, "setRealloadList", "(Ljava/lang/String;Ljava/lang/String;I)V", n, vs, (jint)1);
}

static void static_value(JNIEnv *env, jobject o, const char *name, const char *type, const char *v) {
    call(env, o, "staticResourcesSetter", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V",
         jstr(env, name), jstr(env, type), jstr(env, v), (jint)1);
}

JNIEXPORT jobject JNICALL FN(getHostListC)(JNIEnv *env, jobject self, jobjectArray names, jint numNames,
                                            jstring fields, jint jobCap, jint maxHosts) {
    struct host h[MAXH];
    struct load l;
    char want[256], num[64];
    int n = load_hosts(h, MAXH), nn = names ? (*env)->GetArrayLength(env, names) : 0, k = 0;
    jobject list = new_list(env);
    read_load(&l);
    for (int i = 0; i < n; i++) {
        int pick = nn == 0, pend, run, ssusp, ususp;
        for (int x = 0; x < nn && !pick; x++) {
            jstring s = (*env)->GetObjectArrayElement(env, names, x);
            pick = cstr(env, s, want, sizeof want) && !strcmp(want, h[i].name);
        }
        if (!pick || (maxHosts > 0 && k >= maxHosts)) continue;
        jobject o = new_obj(env, "com/platform/pws/model/host/LSFHost", "()V");
        count_jobs(NULL, h[i].name, &pend, &run, &ssusp, &ususp);
        set_str(env, o, "setHostName", h[i].name);
        set_int(env, o, "setServerType", h[i].server);
        set_str(env, o, "setBaseStatus", "ok");
        set_str(env, o, "setBatchStatus", host_open(h[i].name) ? "ok" : "closed");
        if (!host_open(h[i].name)) set_str(env, o, "setHostClosedReason", "Closed by the administrator");
        call(env, o, "numSlots", "(I)V", (jint)host_slots(h[i].name));
        call(env, o, "numJobs", "(I)V", (jint)(run + ssusp + ususp));
        call(env, o, "numRun", "(I)V", (jint)run);
        call(env, o, "numSsusp", "(I)V", (jint)ssusp);
        call(env, o, "numUsusp", "(I)V", (jint)ususp);
        call(env, o, "numReserved", "(I)V", (jint)0);
        static_value(env, o, "type", "String", h[i].type);
        static_value(env, o, "model", "String", h[i].model);
        snprintf(num, sizeof num, "%ld", sysconf(_SC_NPROCESSORS_ONLN));
        static_value(env, o, "ncpus", "Numeric", num);
        snprintf(num, sizeof num, "%dM", l.maxmem);
        static_value(env, o, "maxmem", "Numeric", num);
        snprintf(num, sizeof num, "%dM", l.maxswp);
        static_value(env, o, "maxswp", "Numeric", num);
        for (char *save = NULL, *w = strtok_r(h[i].res, " ", &save); w; w = strtok_r(NULL, " ", &save))
            call(env, o, "staticResourcesSetter", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V",
                 jstr(env, w), jstr(env, "Boolean"), jstr(env, "yes"), (jint)0);
        load_value(env, o, "r15s", l.r15s); load_value(env, o, "r1m", l.r1m); load_value(env, o, "r15m", l.r15m);
        load_value(env, o, "ut", l.ut); load_value(env, o, "mem", l.mem); load_value(env, o, "swp", l.swp);
        list_add(env, list, o);
        (*env)->DeleteLocalRef(env, o);
        k++;
    }
    return list;
}

JNIEXPORT jobjectArray JNICALL FN(getHostGroupList)(JNIEnv *env, jobject self, jstring groupName) {
    struct cgroup g[MAXG];
    char want[256];
    const char *w = cstr(env, groupName, want, sizeof want);
    int n = load_groups("lsb.hosts", "HostGroup", g, MAXG), k = 0;
    jclass hc = (*env)->FindClass(env, "com/platform/gui/pac/batchservice/HostGroup");
    jobjectArray a;
    for (int i = 0; i < n; i++) if (!w || !strcmp(w, g[i].name)) k++;
    a = (*env)->NewObjectArray(env, k, hc, NULL);
    k = 0;
    for (int i = 0; i < n; i++) {
        if (w && strcmp(w, g[i].name)) continue;
        jobject o = new_obj(env, "com/platform/gui/pac/batchservice/HostGroup", "(Ljava/lang/String;Ljava/lang/String;)V",
                            jstr(env, g[i].name), jstr(env, g[i].members));
        (*env)->SetObjectArrayElement(env, a, k++, o);
    }
    return a;
}

/* words of a configuration section's first column (host types, models, resources) */
static int section_words(const char *section, const char **out, char store[][128], int max) {
    char path[4096], line[LINE];
    FILE *fp;
    int in = 0, header = 0, n = 0;
    snprintf(path, sizeof path, "%s/lsf.shared", envdir());
    if (!(fp = fopen(path, "r"))) return 0;
    while (fgets(line, sizeof line, fp) && n < max) {
        char *h = strchr(line, '#'), w[128];
        if (h) *h = 0;
        if (sscanf(line, "%127s", w) != 1) continue;
        if (!strcmp(w, "Begin")) { in = strstr(line, section) != NULL; header = 0; continue; }
        if (!strcmp(w, "End")) { in = 0; continue; }
        if (!in) continue;
        if (!header) { header = 1; continue; }
        snprintf(store[n], 128, "%s", w);
        out[n] = store[n];
        n++;
    }
    fclose(fp);
    return n;
}

static jobject cluster_info(JNIEnv *env) {
    char c[256], m[256], admins[1024] = "", path[4096], line[LINE], res[32][128], types[32][128], models[32][128];
    const char *r[32], *t[32], *mo[32], *ad[32];
    struct host h[MAXH];
    int n = load_hosts(h, MAXH), servers = 0, na = 0, nr, nt, nm;
    FILE *fp;
    cluster_name(c, sizeof c);
    master_name(m, sizeof m);
    for (int i = 0; i < n; i++) servers += h[i].server != 0;
    snprintf(path, sizeof path, "%s/lsf.cluster.%s", envdir(), c);
    if ((fp = fopen(path, "r"))) {
        while (fgets(line, sizeof line, fp)) {
            char *e = strchr(line, '=');
            if (strstr(line, "Administrators") && e) { snprintf(admins, sizeof admins, "%s", e + 1); break; }
        }
        fclose(fp);
    }
    for (char *save = NULL, *w = strtok_r(admins, " \t\n()", &save); w && na < 32; w = strtok_r(NULL, " \t\n()", &save)) ad[na++] = w;
    nr = section_words("Resource", r, res, 32);
    nt = section_words("HostType", t, types, 32);
    nm = section_words("HostModel", mo, models, 32);
    return new_obj(env, "com/platform/gui/pac/batchservice/ClusterInfo",
                   "(Ljava/lang/String;ILjava/lang/String;II[Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;)V",
                   jstr(env, c), (jint)1 /* status 1: ok */, jstr(env, m), (jint)servers, (jint)(n - servers),
                   str_array(env, r, nr), str_array(env, t, nt), str_array(env, mo, nm), str_array(env, ad, na));
}

JNIEXPORT jobject JNICALL FN(getClusterInfo)(JNIEnv *env, jobject self) { return cluster_info(env); }

JNIEXPORT jobject JNICALL FN(getClusterInfoes)(JNIEnv *env, jobject self) {
    jobject list = new_list(env);
    list_add(env, list, cluster_info(env));
    return list;
}

static jobjectArray user_groups(JNIEnv *env, struct cgroup *g, int n, int lsf) {
    jclass uc = (*env)->FindClass(env, "com/platform/gui/pac/batchservice/UserGroup");
    jobjectArray a = (*env)->NewObjectArray(env, n, uc, NULL);
    for (int i = 0; i < n; i++) {
        jobject o = new_obj(env, "com/platform/gui/pac/batchservice/UserGroup", "()V");
        set_str(env, o, "setName", g[i].name);
        call(env, o, "setLSFGroup", "(Z)V", (jboolean)(lsf ? JNI_TRUE : JNI_FALSE));
        call(env, o, "setMemberList", "(Ljava/util/List;)V", split_list(env, g[i].members));
        call(env, o, "setAdminMemberList", "(Ljava/util/List;)V", split_list(env, g[i].admins));
        (*env)->SetObjectArrayElement(env, a, i, o);
        (*env)->DeleteLocalRef(env, o);
    }
    return a;
}

JNIEXPORT jobjectArray JNICALL FN(getUserGroupList_1)(JNIEnv *env, jobject self) {
    struct cgroup g[MAXG];
    return user_groups(env, g, load_groups("lsb.users", "UserGroup", g, MAXG), 1);
}

JNIEXPORT jobjectArray JNICALL FN(getOSUserGroupList_1)(JNIEnv *env, jobject self) {
    static struct cgroup g[512];
    struct group *gr;
    int n = 0;
    setgrent();
    while ((gr = getgrent()) && n < 512) {
        memset(&g[n], 0, sizeof g[n]);
        snprintf(g[n].name, sizeof g[n].name, "%s", gr->gr_name);
        for (char **m = gr->gr_mem; *m; m++) {
            if (strlen(g[n].members) + strlen(*m) + 2 >= sizeof g[n].members) break;
            if (g[n].members[0]) strcat(g[n].members, " ");
            strcat(g[n].members, *m);
        }
        n++;
    }
    endgrent();
    return user_groups(env, g, n, 0);
}

static void add_unique(JNIEnv *env, jobject list, char seen[][64], int *n, const char *u) {
    if (!u || !*u || !strcmp(u, "all") || !strcmp(u, "default") || *n >= 256) return;
    for (int i = 0; i < *n; i++) if (!strcmp(seen[i], u)) return;
    snprintf(seen[(*n)++], 64, "%s", u);
    list_add(env, list, jstr(env, u));
}

JNIEXPORT jobject JNICALL FN(getLSFUsers)(JNIEnv *env, jobject self) {
    static char seen[256][64];
    struct cgroup g[MAXG], u[MAXG];
    struct job *jobs;
    jobject list = new_list(env);
    int n = 0, ng = load_groups("lsb.users", "UserGroup", g, MAXG), nu = load_groups("lsb.users", "User", u, MAXG), nj;
    for (int i = 0; i < nu; i++) add_unique(env, list, seen, &n, u[i].name);
    for (int i = 0; i < ng; i++) {
        char *save = NULL, *copy = strdup(g[i].members);
        for (char *w = strtok_r(copy, " ", &save); w; w = strtok_r(NULL, " ", &save)) add_unique(env, list, seen, &n, w);
        free(copy);
    }
    nj = load_jobs(&jobs);
    for (int i = 0; i < nj; i++) add_unique(env, list, seen, &n, jobs[i].user);
    free_jobs(jobs, nj);
    return list;
}

static jobject hash_map(JNIEnv *env) { return new_obj(env, "java/util/HashMap", "()V"); }

static void map_put(JNIEnv *env, jobject map, jobject k, jobject v) {
    jclass c = (*env)->GetObjectClass(env, map);
    jmethodID put = (*env)->GetMethodID(env, c, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    (*env)->CallObjectMethod(env, map, put, k, v);
    (*env)->ExceptionCheck(env);
}

static void put_double(JNIEnv *env, jobject map, const char *k, double v) {
    map_put(env, map, jstr(env, k), new_obj(env, "java/lang/Double", "(D)V", v));
}

JNIEXPORT jobject JNICALL FN(getLoadInfoEx)(JNIEnv *env, jobject self, jstring resreq, jobjectArray hostNames) {
    struct host h[MAXH];
    struct load l;
    char rr[1024], want[256];
    const char *r = cstr(env, resreq, rr, sizeof rr);
    int n = load_hosts(h, MAXH), nn = hostNames ? (*env)->GetArrayLength(env, hostNames) : 0;
    jobject map = hash_map(env);
    read_load(&l);
    for (int i = 0; i < n; i++) {
        int pick = nn == 0;
        for (int x = 0; x < nn && !pick; x++)
            pick = cstr(env, (*env)->GetObjectArrayElement(env, hostNames, x), want, sizeof want) && !strcmp(want, h[i].name);
        if (!pick || !type_ok(r, "type", h[i].type)) continue;
        jobject m = hash_map(env);
        put_double(env, m, "r15s", l.r15s); put_double(env, m, "r1m", l.r1m); put_double(env, m, "r15m", l.r15m);
        put_double(env, m, "ut", l.ut); put_double(env, m, "pg", l.pg); put_double(env, m, "io", l.io);
        put_double(env, m, "ls", l.ls); put_double(env, m, "it", l.it); put_double(env, m, "tmp", l.tmp);
        put_double(env, m, "swp", l.swp); put_double(env, m, "mem", l.mem);
        map_put(env, map, jstr(env, h[i].name), m);
    }
    return map;
}

/* Shared resources are those of lsf.shared's Resource section that a ResourceMap section maps to
 * hosts; the stand-in's configuration maps none unless one is added there. */
JNIEXPORT jobject JNICALL FN(getSharedResourceInfoEx)(JNIEnv *env, jobject self, jobjectArray names, jstring resReq) {
    char path[4096], c[256] = "", line[LINE];
    FILE *fp;
    int in = 0, header = 0;
    jobject map = hash_map(env);
    cluster_name(c, sizeof c);
    snprintf(path, sizeof path, "%s/lsf.cluster.%s", envdir(), c);
    if (!(fp = fopen(path, "r"))) return map;
    while (fgets(line, sizeof line, fp)) {
        char name[128], loc[1024] = "";
        if (strstr(line, "Begin") && strstr(line, "ResourceMap")) { in = 1; header = 0; continue; }
        if (strstr(line, "End")) { in = 0; continue; }
        if (!in || line[0] == '#' || sscanf(line, "%127s %1023[^\n]", name, loc) < 1) continue;
        if (!header) { header = 1; continue; }
        jobject m = hash_map(env);
        map_put(env, m, jstr(env, "location"), jstr(env, loc));
        map_put(env, map, jstr(env, name), m);
    }
    fclose(fp);
    return map;
}

JNIEXPORT jobject JNICALL FN(getDashboardInfo)(JNIEnv *env, jobject self) {
    struct host h[MAXH];
    struct load l;
    char c[256] = "", cpu[32], slot[32];
    int n = load_hosts(h, MAXH), up = 0, down = 0;
    long total = 0, used = 0, run = 0, other = 0, cores = 0;
    cluster_name(c, sizeof c);
    read_load(&l);
    for (int i = 0; i < n; i++) {
        int pend, r, ss, us;
        if (host_open(h[i].name)) up++; else down++;
        total += host_slots(h[i].name);
        cores += sysconf(_SC_NPROCESSORS_ONLN);
        count_jobs(NULL, h[i].name, &pend, &r, &ss, &us);
        run += r; other += ss + us; used += r + ss + us;
    }
    snprintf(cpu, sizeof cpu, "%d%%", (int)(l.ut * 100 + 0.5));
    snprintf(slot, sizeof slot, "%d%%", total > 0 ? (int)(used * 100 / total) : 0);
    return new_obj(env, "com/platform/gui/pac/batchservice/DashboardInfo",
                   "(Ljava/lang/String;IILjava/lang/Double;JLjava/lang/String;Ljava/lang/String;JJJJ)V",
                   jstr(env, c), (jint)up, (jint)down,
                   new_obj(env, "java/lang/Double", "(D)V", total > 0 ? (double)used * 100 / total : 0.0),
                   (jlong)cores, jstr(env, cpu), jstr(env, slot), (jlong)used, (jlong)total, (jlong)run, (jlong)other);
}

/* High-availability applications are services of the cluster's resource layer; the stand-in's
 * one-host cluster defines none, so the lists are empty and actions on them fail. */
JNIEXPORT jobject JNICALL FN(getHAAppListC)(JNIEnv *env, jobject self, jstring appName) {
    jobject o = new_obj(env, "com/platform/pws/model/ha/HAApplicationList", "()V");
    set_int(env, o, "setTotal", 0);
    call(env, o, "setHAApplicationList", "(Ljava/util/List;)V", new_list(env));
    return o;
}

JNIEXPORT jstring JNICALL FN(actionHAApplicationC)(JNIEnv *env, jobject self, jstring appName, jstring action,
                                                    jstring hostName, jstring userName) {
    char a[256], msg[512];
    snprintf(msg, sizeof msg, "%s: No such high-availability application", cstr(env, appName, a, sizeof a) ? a : "");
    throw_ex(env, msg);
    return NULL;
}

JNIEXPORT jobject JNICALL FN(getHaDefinitionSetC)(JNIEnv *env, jobject self, jstring appName) {
    return new_obj(env, "java/util/HashSet", "()V");
}

JNIEXPORT jstring JNICALL FN(applyHaDefinitionListC)(JNIEnv *env, jobject self, jobject addList, jobject removeList,
                                                      jstring resReq, jstring description) {
    throw_ex(env, "The cluster has no resource layer to keep high-availability definitions");
    return NULL;
}
