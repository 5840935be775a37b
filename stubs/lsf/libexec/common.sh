# Stand-in for the workload manager (a host that commands other machines; it is not rebuilt here).
# Shared by the command scripts in stubs/lsf/bin: the configuration of the one-host cluster under
# LSF_ENVDIR and one small job table under LSF_STANDIN_WORKDIR.
#
# Job table "$W/jobs": one job a line, fields separated by TAB:
#  1 id  2 user  3 stat  4 queue  5 from_host  6 exec_host  7 job_name  8 submit_time
#  9 start_time  10 end_time  11 pid  12 exit_code  13 cwd  14 outfile  15 errfile  16 project
#  17 app  18 group  19 slots  20 dependency  21 priority  22 command
# Times are seconds since the epoch (0 = not yet), "-" marks an empty text field.
# "$W/env/ID" keeps the job's submission environment (NUL-separated), in which run-job starts it.
# The native library stubs/lsf/native/lsfservice.c reads the same table.

export LC_ALL=C
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
: "${LSF_ENVDIR:=$(cd "$HERE/../../../002_platform/src/main/conf/lsf" 2>/dev/null && pwd)}"
: "${LSF_STANDIN_WORKDIR:=${GUI_WORKDIR:-/tmp}/lsf-standin}"
W="$LSF_STANDIN_WORKDIR"
# every user submits to the one table: its files stay writable for all (run-job resets the umask)
umask 000
mkdir -p "$W/out" "$W/hist"
touch "$W/jobs" "$W/hosts.closed" "$W/queues.state"
[ -s "$W/mbd.start" ] || date +%s > "$W/mbd.start"
T=$'\t'

die() { echo "$*" >&2; exit 255; }

# --- configuration -------------------------------------------------------------------------
conf_value() { # conf_value FILE KEY -> value of KEY=VALUE or KEY = VALUE, quotes dropped
  awk -v k="$2" '{sub(/#.*/, "")} $0 ~ "^[ \t]*" k "[ \t]*=" {sub(/^[^=]*=[ \t]*/, ""); gsub(/"/, ""); sub(/[ \t]+$/, ""); v=$0} END {print v}' "$1" 2>/dev/null
}
cluster_name() {
  awk '/^Begin[ \t]+Cluster/{s=1; h=0; next} /^End[ \t]+Cluster/{s=0} s && !/^#/ && NF {if (h) {print $1; exit} h=1}' "$LSF_ENVDIR/lsf.shared"
}
CLUSTER="$(cluster_name)"
LSBDIR="$LSF_ENVDIR/lsbatch/$CLUSTER/configdir"
cluster_hosts() { # name model type server, one host a line
  awk '/^Begin[ \t]+Host[ \t]*$/{s=1; h=0; next} /^End[ \t]+Host[ \t]*$/{s=0}
       s && !/^#/ && NF { if (!h) {for (i=1;i<=NF;i++) c[toupper($i)]=i; h=1; next}
         print $c["HOSTNAME"], (c["MODEL"]?$c["MODEL"]:"-"), (c["TYPE"]?$c["TYPE"]:"-"), (c["SERVER"]?$c["SERVER"]:1) }' \
    "$LSF_ENVDIR/lsf.cluster.$CLUSTER"
}
master_host() {
  local m; m="$(conf_value "$LSF_ENVDIR/lsf.conf" LSF_MASTER_LIST)"
  [ -n "$m" ] && { echo "${m%% *}"; return; }
  cluster_hosts | awk 'NR==1{print $1}'
}
cluster_admins() {
  awk '/^Begin[ \t]+ClusterAdmins/{s=1; next} /^End[ \t]+ClusterAdmins/{s=0}
       s && /=/ {sub(/^[^=]*=[ \t]*/, ""); print}' "$LSF_ENVDIR/lsf.cluster.$CLUSTER"
}
is_host() { cluster_hosts | awk -v h="$1" '$1==h{f=1} END{exit !f}'; }
host_slots() { # MXJ of lsb.hosts for the host or "default", else the CPUs of this machine
  local m
  m="$(awk -v h="$1" '/^Begin[ \t]+Host[ \t]*$/{s=1; hd=0; next} /^End[ \t]+Host[ \t]*$/{s=0}
       s && !/^#/ && NF { if (!hd) {for (i=1;i<=NF;i++) c[toupper($i)]=i; hd=1; next}
         if ($1==h) v=$c["MXJ"]; else if ($1=="default" && v=="") d=$c["MXJ"] }
       END {print (v!="" ? v : d)}' "$LSBDIR/lsb.hosts")"
  case "$m" in ''|'!'|'-'|'()') nproc ;; *) echo "$m" ;; esac
}
# queue lines: name priority, in file order
queues() {
  awk '/^Begin[ \t]+Queue/{n=""; p=0} /^[ \t]*QUEUE_NAME[ \t]*=/{sub(/^[^=]*=[ \t]*/, ""); n=$1}
       /^[ \t]*PRIORITY[ \t]*=/{sub(/^[^=]*=[ \t]*/, ""); p=$1} /^End[ \t]+Queue/{if (n!="") print n, p}' "$LSBDIR/lsb.queues"
}
default_queue() {
  local q; q="$(conf_value "$LSBDIR/lsb.params" DEFAULT_QUEUE)"
  [ -n "$q" ] && echo "${q%% *}" || queues | awk 'NR==1{print $1}'
}
is_queue() { queues | awk -v q="$1" '$1==q{f=1} END{exit !f}'; }
queue_state() { # Open:Active, Closed:Active, Open:Inact or Closed:Inact
  local o=Open a=Active
  grep -qx "closed $1" "$W/queues.state" && o=Closed
  grep -qx "inact $1" "$W/queues.state" && a=Inact
  echo "$o:$a"
}
is_admin() { case " $(cluster_admins) " in *" $1 "*) return 0 ;; esac; [ "$1" = root ]; }
# daemon_log DAEMON HOST MESSAGE: a line in the daemon's log LSF_LOGDIR/DAEMON.log.HOST
# ("Mon DD HH:MM:SS YYYY pid level version command: message"); the stand-in has no daemons, so
# its commands log what they do in their place (lim, res, sbatchd, mbatchd, mbschd)
daemon_log() {
  local d; d="$(conf_value "$LSF_ENVDIR/lsf.conf" LSF_LOGDIR)"
  [ -n "$d" ] && mkdir -p "$d" 2>/dev/null || return 0
  echo "$(date '+%b %d %H:%M:%S %Y') $$ 6 $(conf_value "$LSF_ENVDIR/lsf.conf" LSF_VERSION) $(basename "$0"): $3" >> "$d/$1.log.$2" 2>/dev/null
  return 0
}

# --- job table ------------------------------------------------------------------------------
lock() { exec 9>"$W/lock"; flock 9; }
me() { id -un; }
fmt_time() { date -d "@$1" "${2:-+%b %e %H:%M}"; }
# job_get ID -> the job's line, exit 1 if there is none
job_get() { awk -F'\t' -v id="$1" '$1==id{print; f=1} END{exit !f}' "$W/jobs"; }
# job_set ID FIELD=VALUE... (under lock)
job_set() {
  local id="$1"; shift
  awk -F'\t' -v OFS='\t' -v id="$id" -v sets="$*" '
    BEGIN {n=split(sets, a, " "); for (i=1;i<=n;i++) {split(a[i], kv, "="); v[kv[1]]=kv[2]}}
    $1==id {for (k in v) $k=v[k]} {print}' "$W/jobs" > "$W/jobs.tmp" && mv "$W/jobs.tmp" "$W/jobs"
}
hist() { echo "$(fmt_time "$(date +%s)" '+%a %b %e %H:%M:%S'): $2" >> "$W/hist/$1"; }
field() { echo "$1" | cut -f"$2"; }

# Start the job ID now on HOST: it runs in its own process group; run-job marks the end.
job_start() {
  local id="$1" host="$2" now; now="$(date +%s)"
  job_set "$id" 3=RUN 6="$host" 9="$now" 10=0 12=0
  setsid "$HERE/run-job" "$id" </dev/null >/dev/null 2>&1 9>&- &
  job_set "$id" 11=$!
  hist "$id" "Dispatched 1 Task(s) on Host(s) <$host>, Allocated 1 Slot(s) on Host(s) <$host>"
  hist "$id" "Starting (Pid $!)"
}
dep_met() { # dep_met EXPRESSION: done(N) ended(N) exit(N) started(N) or N, with && || ! ( )
  local e="$1" kind n st v
  [ -z "$e" ] || [ "$e" = - ] && return 0
  while [[ "$e" =~ (done|ended|exit|started|post_done|post_err)?\(?([0-9]+)\)? ]]; do
    kind="${BASH_REMATCH[1]:-done}"; n="${BASH_REMATCH[2]}"
    st="$(job_get "$n" | cut -f3)"
    case "$kind:$st" in
      done:DONE|post_done:DONE|ended:DONE|ended:EXIT|exit:EXIT|post_err:EXIT) v=T ;;
      started:RUN|started:DONE|started:EXIT|started:USUSP|started:SSUSP) v=T ;;
      *) v=F ;;
    esac
    e="${e/"${BASH_REMATCH[0]}"/$v}"
  done
  e="${e//T/1}"; e="${e//F/0}"
  (( e )) 2>/dev/null
}
# Start what may start: pending jobs of open, active queues on open hosts with free slots.
schedule() {
  local host max used id q dep
  host="$(master_host)"
  grep -qx "$host" "$W/hosts.closed" && return 0
  max="$(host_slots "$host")"
  for id in $(awk -F'\t' '$3=="PEND"{print $21+0, $1}' "$W/jobs" | sort -k1,1nr -s | awk '{print $2}'); do
    used="$(awk -F'\t' '$3=="RUN"||$3=="USUSP"||$3=="SSUSP"{n+=$19} END{print n+0}' "$W/jobs")"
    [ "$used" -lt "$max" ] || return 0
    q="$(job_get "$id" | cut -f4)"; dep="$(job_get "$id" | cut -f20)"
    [ "$(queue_state "$q")" = Open:Active ] || [ "$(queue_state "$q")" = Closed:Active ] || continue
    dep_met "$dep" || continue
    job_start "$id" "$host"
  done
}
# ids of the command line: plain ids, "0" means all own jobs
job_ids() {
  local a
  for a in "$@"; do
    case "$a" in
      0) awk -F'\t' -v u="$(me)" '$2==u && $3!="DONE" && $3!="EXIT"{print $1}' "$W/jobs" ;;
      *) echo "${a%%\[*}" ;;
    esac
  done
}
# may_control ID: the owner or an administrator; prints the refusal otherwise
may_control() {
  local line; line="$(job_get "$1")" || { echo "Job <$1>: No matching job found" >&2; return 1; }
  [ "$(field "$line" 2)" = "$(me)" ] || is_admin "$(me)" || { echo "Job <$1>: User permission denied" >&2; return 1; }
}
# each_job FUNC ID...: FUNC ID LINE for every job the user may control; exit 255 if any failed
each_job() {
  local f="$1" id line rc=0; shift
  [ $# -gt 0 ] || die "Job ID must be specified"
  lock
  for id in $(job_ids "$@"); do
    case "$id" in ''|*[!0-9]*) echo "$id: Illegal job ID." >&2; rc=255; continue ;; esac
    may_control "$id" || { rc=255; continue; }
    line="$(job_get "$id")"
    "$f" "$id" "$line" || rc=255
  done
  schedule
  return $rc
}
signal_job() { [ "$(field "$2" 11)" -gt 0 ] 2>/dev/null && kill "-$1" -- "-$(field "$2" 11)" 2>/dev/null; return 0; }
finished() { case "$(field "$2" 3)" in DONE|EXIT) echo "Job <$1>: Job has already finished" >&2; return 0 ;; esac; return 1; }
# select_jobs: the table lines that match the filters USERF QUEUEF HOSTF NAMEF GROUPF STATF IDS
select_jobs() {
  awk -F'\t' -v u="$USERF" -v q="$QUEUEF" -v h="$HOSTF" -v n="$NAMEF" -v g="$GROUPF" -v s="$STATF" -v ids=" $IDS " '
    (ids != "  " && index(ids, " " $1 " ") == 0) {next}
    (ids == "  " && u != "all" && u != "" && $2 != u) {next}
    (q != "" && $4 != q) {next}
    (h != "" && $6 != h) {next}
    (n != "" && $7 != n) {next}
    (g != "" && index($18, g) != 1) {next}
    (s == "unfinished" && ($3 == "DONE" || $3 == "EXIT")) {next}
    (s == "done" && $3 != "DONE" && $3 != "EXIT") {next}
    (s == "pend" && $3 != "PEND" && $3 != "PSUSP") {next}
    (s == "run" && $3 != "RUN") {next}
    (s == "susp" && $3 != "USUSP" && $3 != "SSUSP" && $3 != "PSUSP") {next}
    {print}' "$W/jobs"
}
# long_header LINE: the first line of "bjobs -l" and "bhist -l"
long_header() {
  local l="$1"
  echo "Job <$(field "$l" 1)>, Job Name <$(field "$l" 7)>, User <$(field "$l" 2)>, Project <$(field "$l" 16)>, Status <$(field "$l" 3)>, Queue <$(field "$l" 4)>, Command <$(field "$l" 22)>"
}
