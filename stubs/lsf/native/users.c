/*
 * Stand-in for the workload manager (a host that commands other machines; it is not rebuilt here).
 * The stand-in's users file: "name:crypt-hash" lines (SHA-512 crypt with a random salt, made by
 * stubs/lsf/bin/standin-passwd or by PasswdUtil's native), at $LSF_STANDIN_USERS or
 * $LSF_ENVDIR/standin.users.
 */
#include "users.h"
#include <crypt.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

const char *users_file(void) {
    static char buf[4096];
    const char *f = getenv("LSF_STANDIN_USERS");
    if (f && *f) return f;
    f = getenv("LSF_ENVDIR");
    snprintf(buf, sizeof buf, "%s/standin.users", f ? f : ".");
    return buf;
}

/* 1 password right, 0 wrong, -1 no such user */
int users_check(const char *user, const char *password) {
    FILE *fp = fopen(users_file(), "r");
    char line[1024];
    size_t ul = strlen(user);
    int rc = -1;
    if (!fp) return -1;
    while (fgets(line, sizeof line, fp)) {
        line[strcspn(line, "\r\n")] = 0;
        if (line[0] == '#' || strncmp(line, user, ul) || line[ul] != ':') continue;
        const char *hash = line + ul + 1;
        struct crypt_data cd;
        memset(&cd, 0, sizeof cd);
        const char *c = crypt_r(password, hash, &cd);
        rc = c && *hash && strcmp(c, hash) == 0;
        break;
    }
    fclose(fp);
    return rc;
}

/* sets (or adds) the user's password; 0 on success */
int users_set(const char *user, const char *password) {
    const char *path = users_file();
    char tmp[4200], line[1024], salt[64];
    unsigned char rnd[12];
    static const char abc[] = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    struct crypt_data cd;
    FILE *in, *out, *r;
    size_t ul = strlen(user);
    if (!*user || strchr(user, ':') || strchr(user, '\n')) return -1;
    if (!(r = fopen("/dev/urandom", "r")) || fread(rnd, 1, sizeof rnd, r) != sizeof rnd) { if (r) fclose(r); return -1; }
    fclose(r);
    strcpy(salt, "$6$");
    for (int i = 0; i < 12; i++) salt[3 + i] = abc[rnd[i] % 64];
    strcpy(salt + 15, "$");
    memset(&cd, 0, sizeof cd);
    const char *hash = crypt_r(password, salt, &cd);
    if (!hash || *hash != '$') return -1;
    snprintf(tmp, sizeof tmp, "%s.tmp", path);
    if (!(out = fopen(tmp, "w"))) return -1;
    if ((in = fopen(path, "r"))) {
        while (fgets(line, sizeof line, in))
            if (strncmp(line, user, ul) || line[ul] != ':') fputs(line, out);
        fclose(in);
    }
    fprintf(out, "%s:%s\n", user, hash);
    fclose(out);
    return rename(tmp, path);
}
