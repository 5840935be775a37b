#!/usr/bin/env bash
# Stand-in for the workload manager (a host that commands other machines; it is not rebuilt here).
# pacpasswd.sh USER PASSWORD: registers the Windows password of USER with the stand-in cluster,
# which would log USER on with it on Windows hosts. Run as USER: a user registers only their own.
# The stand-in has no Windows hosts; it keeps the password as a SHA-512 crypt hash with a random
# salt, in "$LSF_STANDIN_WORKDIR/passwd/USER" (readable by USER only).
. "$(dirname "$0")/../libexec/common.sh"
[ $# -eq 2 ] || die "Usage: pacpasswd.sh USER PASSWORD"
user="$1" pw="$2"
[ "$user" = "$(me)" ] || die "pacpasswd.sh: $(me) may not register the password of $user"
[ -n "$pw" ] || die "pacpasswd.sh: Empty password"
salt="$(head -c 512 /dev/urandom | tr -dc 'A-Za-z0-9./' | head -c 16)"
hash="$(PW="$pw" SALT="$salt" perl -e 'print crypt($ENV{PW}, "\$6\$$ENV{SALT}\$")')"
[[ "$hash" == '$6$'* ]] || die "pacpasswd.sh: This system's crypt() cannot make SHA-512 hashes"
mkdir -p "$W/passwd" && chmod 1777 "$W/passwd" 2>/dev/null
umask 077
printf '%s:%s\n' "$user" "$hash" > "$W/passwd/$user.tmp" && mv -f "$W/passwd/$user.tmp" "$W/passwd/$user" ||
  die "pacpasswd.sh: Cannot register the password of $user"
echo "Password of $user registered"
