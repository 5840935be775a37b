#!/bin/sh
# Stand-in for the remote desktop (a VNC server on a host; it is not rebuilt here): starts the
# desktop session of a user, or finds the one the user already has, and prints its session id
# (the display number). Callers: the desktop web services (/webservice/pac/vnc/start,
# /webservice/pacclient/vnc/startVNC). The session is recorded for the listing in
# SPOOLER/.vnc/HOST/vnc.session (sid, host, type, date); the desktop itself is the stand-in's
# vncserver (stubs/lsf/bin), which "vncserver -kill :SID" ends.
# Usage: startvnc.sh SPOOLER OWNER WIDTH HEIGHT   (runs as OWNER; VNCServer names the desktop host)
spooler="$1" owner="$2" w="$3" h="$4"
if [ $# -ne 4 ]; then
  echo "Usage: startvnc.sh SPOOLER OWNER WIDTH HEIGHT" >&2; exit 1
fi
if [ "`id -un`" != "$owner" ]; then
  echo "startvnc.sh: `id -un` may not start a desktop of $owner" >&2; exit 1
fi
# a login shell (su -) drops the cluster's environment: take it from its profile
if ! command -v vncserver >/dev/null 2>&1; then
  here=`dirname "$0"`
  LSF_ENVDIR="${LSF_ENVDIR:-`cd "$here/../../lsf" && pwd`}"
  . "$LSF_ENVDIR/profile.lsf" || exit 1
fi
host="${VNCServer:-`hostname -f`}"
file="$spooler/.vnc/$host/vnc.session"
# the user's desktop recorded here, or by the caller in SPOOLER/.vnc/OWNER, while it lasts
sid=""
for f in "$file" "$spooler/.vnc/$owner/vnc.session"; do
  s=`sed -n 's/^sid=//p' "$f" 2>/dev/null`
  if [ -n "$s" ] && vncserver -list | awk -v s="$s" '$1 == s {f = 1} END {exit !f}'; then
    sid="$s"; break
  fi
done
if [ -z "$sid" ]; then
  out=`vncserver -geometry "${w}x$h"` || exit 1
  sid="${out##*:}"
fi
if [ "`sed -n 's/^sid=//p' "$file" 2>/dev/null`" != "$sid" ] && ! { mkdir -p "$spooler/.vnc/$host" &&
    printf 'sid=%s\nhost=%s\ntype=vnc\ndate=%s\ngeometry=%sx%s\n' "$sid" "$host" "`date '+%Y-%m-%d %H:%M:%S'`" "$w" "$h" > "$file"; } 2>/dev/null; then
  echo "startvnc.sh: the session :$sid is not recorded in $file (not writable by $owner)" >&2
fi
echo "$sid"
