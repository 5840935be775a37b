#!/bin/sh
# Stand-in for the remote desktop (a VNC server on a host; it is not rebuilt here): starts the
# desktop session a job's files are opened in (/webservice/pac/vnc/prepare), or keeps using the
# one VNCINFOFILE records while it lasts, records it in VNCINFOFILE (sid, host, type, date, pid)
# and prints "SID;PID;VNCINFOFILE", the session the console call (/webservice/pac/vnc/rdp) hands
# back. The desktop is the stand-in's vncserver (stubs/lsf/bin), run on HOST through the workload
# manager's lsrun; ending process PID or "vncserver -kill :SID" ends it.
# Usage: my_startvnc.sh VNCINFOFILE OWNER WIDTH HEIGHT HOST   (runs as OWNER)
info="$1" owner="$2" w="$3" h="$4" host="$5"
if [ $# -ne 5 ]; then
  echo "Usage: my_startvnc.sh VNCINFOFILE OWNER WIDTH HEIGHT HOST" >&2; exit 1
fi
if [ "`id -un`" != "$owner" ]; then
  echo "my_startvnc.sh: `id -un` may not start a desktop of $owner" >&2; exit 1
fi
if ! command -v vncserver >/dev/null 2>&1; then
  here=`dirname "$0"`
  LSF_ENVDIR="${LSF_ENVDIR:-`cd "$here/../../../lsf" && pwd`}"
  . "$LSF_ENVDIR/profile.lsf" || exit 1
fi
[ -n "$host" ] || host=`hostname`
run() { lsrun -m "$host" "$@"; }
sid=`sed -n 's/^sid=//p' "$info" 2>/dev/null`
pid=`[ -n "$sid" ] && run vncserver -list | awk -v s="$sid" '$1 == s {print $2}'`
if [ -z "$pid" ]; then
  out=`run vncserver -geometry "${w}x$h"` || exit 1
  sid="${out##*:}"
  pid=`run vncserver -list | awk -v s="$sid" '$1 == s {print $2}'`
  if ! printf 'sid=%s\nhost=%s\ntype=vnc\ndate=%s\ngeometry=%sx%s\npid=%s\n' "$sid" "$host" "`date '+%Y-%m-%d %H:%M:%S'`" "$w" "$h" "$pid" 2>/dev/null > "$info"; then
    run vncserver -kill ":$sid"
    echo "my_startvnc.sh: cannot record the session in $info" >&2; exit 1
  fi
fi
echo "$sid;$pid;$info"
