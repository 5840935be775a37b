/*
 * Stand-in for the workload manager (a host that commands other machines; it is not rebuilt here).
 * What the JNI libraries of the stand-in share: the one-host cluster's configuration under
 * LSF_ENVDIR and the job table the command scripts in stubs/lsf/bin keep under
 * LSF_STANDIN_WORKDIR (see stubs/lsf/libexec/common.sh for its fields).
 */
#ifndef STANDIN_H
#define STANDIN_H

#include <jni.h>

#define MAXF 64
#define LINE 8192

struct job {
    int id, pid, exitc, slots, prio;
    long submit, start, end;
    char *user, *stat, *queue, *from, *exec, *name, *cwd, *out, *err, *project, *app, *group, *dep, *cmd;
    char *buf;
};

struct host { char name[256], model[64], type[64], res[256]; int server; };
struct queue { char name[128], desc[512], users[512], hosts[512]; int prio, runlimit; };
struct cgroup { char name[256], members[2048], admins[1024]; };

const char *envdir(void);
const char *workdir(void);
int cluster_name(char *out, int n);
int master_name(char *out, int n);
int load_jobs(struct job **jobs);
void free_jobs(struct job *jobs, int n);
int load_hosts(struct host *h, int max);
int load_queues(struct queue *q, int max);
int load_groups(const char *file, const char *section, struct cgroup *g, int max);
int conf_value(const char *file, const char *key, char *out, int n);
int in_list_file(const char *name, const char *line);
int host_slots(const char *host);
int stat_bits(const char *stat);
void lsb_path(char *out, int n, const char *file);

/* JNI helpers */
void throw_ex(JNIEnv *env, const char *msg);
jobject new_list(JNIEnv *env);
void list_add(JNIEnv *env, jobject list, jobject o);
jobjectArray str_array(JNIEnv *env, const char **items, int n);
jobject split_list(JNIEnv *env, const char *words);
void set_str(JNIEnv *env, jobject o, const char *setter, const char *v);
void set_int(JNIEnv *env, jobject o, const char *setter, int v);
void call(JNIEnv *env, jobject o, const char *name, const char *sig, ...);
jobject new_obj(JNIEnv *env, const char *cls, const char *sig, ...);

#endif
