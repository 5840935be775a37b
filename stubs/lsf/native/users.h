/* Stand-in for the workload manager (a host that commands other machines; it is not rebuilt here).
 * The stand-in's users file, see users.c. */
#ifndef USERS_H
#define USERS_H
const char *users_file(void);
int users_check(const char *user, const char *password);
int users_set(const char *user, const char *password);
#endif
