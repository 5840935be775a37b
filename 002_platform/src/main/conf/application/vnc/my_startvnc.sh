#!/bin/sh
# Stand-in for the remote desktop (a VNC server on a host) that the data explorer starts to open
# files in (VNCCustomAction, /dataexplore/vnc/startVNCConsole): no desktop is drawn here. A
# placeholder process stands for the desktop session; its display number, host and process id
# are recorded in the session file the page reads back, and stopping the process ends the session.
# Usage: my_startvnc.sh SESSION_FILE USER WIDTH HEIGHT HOST   (runs as USER)
info="$1"
host="$5"
sleep 86400 >/dev/null 2>&1 &
pid=$!
sid=$((pid % 99 + 1))
{
  echo "sid=$sid"
  echo "host=$host"
  echo "type=vnc"
  echo "date=$(date '+%Y-%m-%d %H:%M:%S')"
  echo "geometry=$3x$4"
  echo "pid=$pid"
} > "$info"
echo "$sid $pid"
