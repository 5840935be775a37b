#!/usr/bin/env bash
# Stand-in for the performance data loader (a host program that is not here): copies what the
# workload manager stand-in (stubs/lsf) and the job-flow stand-in hold into the database tables
# the program reads, with the column meanings the program's SQL gives them:
#  - jobs of the job table $LSF_STANDIN_WORKDIR/jobs (format: stubs/lsf/libexec/common.sh) into
#    LSF_LIVE_JOB (+ LSF_LIVE_JOB_HOST_RES, one row for the execution host); a job that ended more
#    than --finish-after seconds ago (default 3600) moves, with its INSERT_SEQ, to LSF_FINISH_JOB
#    (+ LSF_FINISH_JOB_HOST), as MCommonJobLoader moves finished jobs. Columns the program itself
#    writes for the jobs it submits (PATH, DURATION, APPLICATION_NAME, NOTIFICATION, ...) are kept.
#    Memory, threads and CPU time of running jobs are those of their process group on this host.
#  - one sample of every queue (bqueues -l) into pws_bqueues, all with this run's time stamp;
#  - the flow instances of the job-flow stand-in ($GUI_WORKDIR/jobflow/instances) into
#    pws_flow_instance.
# Usage: loader.sh [--every SECONDS [--while-pid PID]] [--finish-after SECONDS]
#   once by default; with --every, again every SECONDS (a failed run is reported on standard error
#   and the next one tried), until process PID (e.g. the start script's, which execs the server)
#   is gone.
# The database is the "ReportDB" data source of $GUI_CONFDIR/datasource.xml (as stubs/db/mariadb.sh
# reads it), reached with the mariadb client over TCP.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
every=0 finish_after=3600 while_pid=""
while [ $# -gt 0 ]; do
  case "$1" in
    --every) every="$2"; shift 2 ;;
    --finish-after) finish_after="$2"; shift 2 ;;
    --while-pid) while_pid="$2"; shift 2 ;;
    *) echo "usage: $0 [--every SECONDS [--while-pid PID]] [--finish-after SECONDS]" >&2; exit 2 ;;
  esac
done
export GUI_CONFDIR="${GUI_CONFDIR:-$ROOT/002_platform/src/main/conf}"
export GUI_WORKDIR="${GUI_WORKDIR:-$ROOT/webapp/target/work}"
export LSF_ENVDIR="${LSF_ENVDIR:-$GUI_CONFDIR/lsf}"
export LSF_STANDIN_WORKDIR="${LSF_STANDIN_WORKDIR:-$GUI_WORKDIR/lsf-standin}"
export PATH="$ROOT/stubs/lsf/bin:$PATH"
export LC_ALL=C

CONF="$GUI_CONFDIR/datasource.xml"
attr() { # attr NAME: value of NAME="..." in the ReportDB entry
  sed -n '/name="ReportDB"/,/\/>/p' "$CONF" | grep -o "$1=\"[^\"]*\"" | head -1 | sed 's/^[^"]*"//; s/"$//'
}
URL="$(attr url)"; DB_USER="$(attr user)"
HOSTPORT="$(printf '%s' "$URL" | sed -n 's|^jdbc:[a-z]*://\([^/]*\)/.*|\1|p')"
DB_NAME="$(printf '%s' "$URL" | sed -n 's|^jdbc:[a-z]*://[^/]*/\([^?;]*\).*|\1|p')"
DB_HOST="${HOSTPORT%%:*}"; PORT="${HOSTPORT##*:}"; [ "$PORT" = "$HOSTPORT" ] && PORT=3306
[ -n "$DB_NAME" ] && [ -n "$DB_USER" ] || { echo "loader.sh: no ReportDB url/user in $CONF" >&2; exit 1; }
db() { MYSQL_PWD="$(attr password)" mariadb --no-defaults --protocol=TCP -h "$DB_HOST" -P "$PORT" \
  -u "$DB_USER" --default-character-set=utf8mb4 "$DB_NAME"; }

# awk helpers: q(s) a quoted SQL string ("-" and "" give NULL), n(s) a number or NULL
AWK_Q='function j(s, sep, r,   k, parts, m, o) { m = split(s, parts, sep); o = parts[1]; for (k = 2; k <= m; k++) o = o r parts[k]; return o }
function q(s) { if (s == "-" || s == "") return "NULL"; s = j(j(s, "\\", "\\\\"), "\047", "\047\047"); return "\047" s "\047" }
function n(s) { return (s ~ /^-?[0-9]+(\.[0-9]+)?$/) ? s : "NULL" }'

jobs_sql() { # the statements for the job table
  local cluster="$1" now="$2"
  ps -e -o pgid=,pid=,rss=,nlwp=,times= > "$TMP/ps"
  awk -F'\t' -v cl="$cluster" -v now="$now" -v cut="$((now - finish_after))" -v psf="$TMP/ps" "$AWK_Q"'
    BEGIN {
      while ((getline l < psf) > 0) { split(l, p, " "); g = p[1]
        pids[g] = pids[g] (pids[g] == "" ? "" : ",") p[2]; mem[g] += p[3]; thr[g] += p[4]; cpu[g] += p[5] }
      ids = ""
    }
    $1 ~ /^[0-9]+$/ {
      id = $1; st = $3; slots = $19 + 0; sub_ = $8 + 0; start = $9 + 0; end = $10 + 0; pid = $11 + 0
      fin = (st == "DONE" || st == "EXIT")
      key = "JOB_ID = " id " AND JOB_ARRAY_INDEX = 0 AND CLUSTER_NAME = " q(cl)
      notmoved = "NOT EXISTS (SELECT 1 FROM LSF_FINISH_JOB f WHERE f.JOB_ID = " id " AND f.JOB_ARRAY_INDEX = 0 AND f.CLUSTER_NAME = " \
                 q(cl) " AND f.SUBMIT_TIME_GMT = " sub_ * 1000 ")"
      host = ($6 == "-") ? "" : $6
      exh = host == "" ? "NULL" : q((slots > 1 ? slots "*" : "") host)
      live = !fin && pid > 0 && (pid in pids)
      run = start > 0 ? ((fin ? end : now) - start) : "NULL"
      name = $7; short = substr(name, 1, 128)
      ex = (st == "EXIT") ? $12 * 256 : 0
      print "SET @seq := NULL;"
      print "SELECT INSERT_SEQ INTO @seq FROM LSF_LIVE_JOB WHERE " key \
            " AND (WORKLOAD_TYPE IS NULL OR WORKLOAD_TYPE IN (\047JOB\047, \047ARRAY\047, \047GROUP\047)) ORDER BY INSERT_SEQ LIMIT 1;"
      print "INSERT INTO LSF_LIVE_JOB (INSERT_SEQ, JOB_ID, JOB_ARRAY_INDEX, CLUSTER_NAME, WORKLOAD_TYPE, JOB_NAME, JOB_NAME_FULL," \
            " USER_NAME, QUEUE, JOB_GROUP, PROJECT_NAME, APPLICATION, JOB_STATUS, EXIT_STATUS, SUBMIT_TIME, START_TIME, END_TIME," \
            " SUBMIT_TIME_GMT, START_TIME_GMT, END_TIME_GMT, CREATE_TIME_GMT, RUNTIME, PRIORITY, FROM_HOST, EXEC_HOSTSTR, COMMAND," \
            " OUT_FILE, CWD, EXECCWD, EXECUSER, JOBPID, PGIDSTR, PIDSTR, MEM, NTHREADS, CPU_TIME, NUM_PROCESSORS, NUM_SLOTS, NUM_EXEC_PROCS)"
      print " SELECT @seq, " id ", 0, " q(cl) ", \047JOB\047, " q(short) ", " q(name) ", " q($2) ", " q($4) ", " q($18) ", " q($16) ", " q($17) \
            ", " q(st) ", " ex ", FROM_UNIXTIME(" sub_ "), " (start > 0 ? "FROM_UNIXTIME(" start ")" : "NULL") ", " \
            (end > 0 ? "FROM_UNIXTIME(" end ")" : "NULL") ", " sub_ * 1000 ", " (start > 0 ? start * 1000 : "NULL") ", " \
            (end > 0 ? end * 1000 : "NULL") ", " sub_ * 1000 ", " run ", " n($21) ", " q($5) ", " exh ", " q($22) ", " q($14) ", " \
            q($13) ", " (start > 0 ? q($13) : "NULL") ", " (start > 0 ? q($2) : "NULL") ", " (pid > 0 ? pid : "NULL") ", " \
            (live ? q(pid) : "NULL") ", " (live ? q(pids[pid]) : "NULL") ", " (live ? mem[pid] : "NULL") ", " (live ? thr[pid] : "NULL") ", " \
            (live ? cpu[pid] : "NULL") ", " slots ", " slots ", " (host == "" ? "NULL" : slots) " FROM DUAL WHERE " notmoved
      print " ON DUPLICATE KEY UPDATE JOB_NAME = VALUES(JOB_NAME), JOB_NAME_FULL = VALUES(JOB_NAME_FULL), USER_NAME = VALUES(USER_NAME)," \
            " QUEUE = VALUES(QUEUE), JOB_GROUP = VALUES(JOB_GROUP), PROJECT_NAME = VALUES(PROJECT_NAME), APPLICATION = VALUES(APPLICATION)," \
            " JOB_STATUS = VALUES(JOB_STATUS), EXIT_STATUS = VALUES(EXIT_STATUS), SUBMIT_TIME = VALUES(SUBMIT_TIME)," \
            " START_TIME = VALUES(START_TIME), END_TIME = VALUES(END_TIME), SUBMIT_TIME_GMT = VALUES(SUBMIT_TIME_GMT)," \
            " START_TIME_GMT = VALUES(START_TIME_GMT), END_TIME_GMT = VALUES(END_TIME_GMT), CREATE_TIME_GMT = VALUES(CREATE_TIME_GMT)," \
            " RUNTIME = VALUES(RUNTIME), PRIORITY = VALUES(PRIORITY), FROM_HOST = VALUES(FROM_HOST), EXEC_HOSTSTR = VALUES(EXEC_HOSTSTR)," \
            " COMMAND = VALUES(COMMAND), OUT_FILE = VALUES(OUT_FILE), CWD = VALUES(CWD), EXECCWD = VALUES(EXECCWD)," \
            " EXECUSER = VALUES(EXECUSER), JOBPID = VALUES(JOBPID), PGIDSTR = VALUES(PGIDSTR), PIDSTR = VALUES(PIDSTR), MEM = VALUES(MEM)," \
            " NTHREADS = VALUES(NTHREADS), CPU_TIME = VALUES(CPU_TIME), NUM_PROCESSORS = VALUES(NUM_PROCESSORS)," \
            " NUM_SLOTS = VALUES(NUM_SLOTS), NUM_EXEC_PROCS = VALUES(NUM_EXEC_PROCS);"
      print "DELETE FROM LSF_LIVE_JOB_HOST_RES WHERE " key ";"
      if (host != "")
        print "INSERT INTO LSF_LIVE_JOB_HOST_RES (JOB_ID, JOB_ARRAY_INDEX, CLUSTER_NAME, SUBMIT_TIME, EXEC_HOSTNAME, NUM_SLOTS, MEM_USAGE)" \
              " SELECT JOB_ID, 0, CLUSTER_NAME, SUBMIT_TIME, " q(host) ", " slots ", MEM FROM LSF_LIVE_JOB WHERE " key \
              " AND SUBMIT_TIME_GMT = " sub_ * 1000 ";"
      if (fin && end < cut) ids = ids (ids == "" ? "" : ", ") id
    }
    END {
      if (ids == "") exit
      cond = " WHERE a.CLUSTER_NAME = " q(cl) " AND a.JOB_ARRAY_INDEX = 0 AND a.JOB_ID IN (" ids ")" \
             " AND a.JOB_STATUS IN (\047DONE\047, \047EXIT\047) AND a.END_TIME_GMT < " cut * 1000 ";"
      hosts = " FROM LSF_LIVE_JOB a JOIN LSF_LIVE_JOB_HOST_RES b ON b.JOB_ID = a.JOB_ID AND b.JOB_ARRAY_INDEX = a.JOB_ARRAY_INDEX" \
              " AND b.CLUSTER_NAME = a.CLUSTER_NAME"
      cols = "INSERT_SEQ, JOB_ID, JOB_ARRAY_INDEX, CLUSTER_NAME, WORKLOAD_TYPE, JOB_NAME, JOB_NAME_FULL, USER_NAME, USER_GROUP, QUEUE," \
             " JOB_GROUP, PROJECT_NAME, LICENSEPROJECT, APPLICATION, APPLICATION_NAME, DESCRIPTION, JOB_STATUS, EXIT_STATUS, PEND_REASONS," \
             " RES_REQ, SUBMIT_TIME, START_TIME, END_TIME, SUBMIT_TIME_GMT, START_TIME_GMT, END_TIME_GMT, CREATE_TIME_GMT, RESERVETIME," \
             " ESTIMATEDRUNTIME, RUNTIME, DURATION, PRIORITY, FROM_HOST, FROM_HOST_CLUSTER, EXEC_HOSTSTR, ASKHOSTSTR, COMMAND, IN_FILE," \
             " OUT_FILE, CWD, EXECCWD, EXECHOME, EXECUSER, JOBPID, PGIDSTR, PIDSTR, MEM, SWAP, NTHREADS, NUM_PROCESSORS, NUM_SLOTS," \
             " NUM_EXEC_PROCS, RU_UTIME, RU_STIME, CPU_TIME, CPU_UTIL, PATH, PATH_ALIAS, PATH_REMOVABLE, GRAPHIC_SESSION_ID, GRAPHIC_HOST," \
             " NOTIFICATION, BPOST_MSG, FLOW_ID, SHARE_USER_LIST"
      print "INSERT INTO LSF_FINISH_JOB_HOST (CLUSTER_NAME, JOB_ID, JOB_ARRAY_INDEX, SUBMIT_TIME, HOST_NAME, SLOT_NUM, UTIME, STIME," \
            " MAX_MEM_USAGE, MAX_SWAP_USAGE, END_TIME) SELECT a.CLUSTER_NAME, a.JOB_ID, a.JOB_ARRAY_INDEX, a.SUBMIT_TIME, b.EXEC_HOSTNAME," \
            " b.NUM_SLOTS, b.RU_UTIME, b.RU_STIME, b.MEM_USAGE, b.SWAP_USAGE, a.END_TIME" hosts cond
      print "INSERT INTO LSF_FINISH_JOB (" cols ") SELECT " cols " FROM LSF_LIVE_JOB a" cond
      print "DELETE b" hosts cond
      print "DELETE a FROM LSF_LIVE_JOB a" cond
    }' "$( [ -f "$LSF_STANDIN_WORKDIR/jobs" ] && echo "$LSF_STANDIN_WORKDIR/jobs" || echo /dev/null)"
}

queues_sql() { # one sample of each queue, time stamp now (milliseconds)
  local cluster="$1" now="$2"
  bqueues -l | awk -v cl="$cluster" -v ts="$now" "$AWK_Q"'
    /^QUEUE: / { qn = $2; desc = ""; next }
    /^  -- / { desc = substr($0, 6); next }
    /^PRIO / { getline
      print "INSERT INTO pws_bqueues (time_stamp_gmt, cluster_name, queue_name, time_stamp, priority, queue_status, description," \
            " nice, max_slots, jl_per_user, jl_per_processor, jl_per_host, num_job, num_pend, num_run, num_ssusp, num_ususp) VALUES (" \
            ts ", " q(cl) ", " q(qn) ", FROM_UNIXTIME(" ts " / 1000), " n($1) ", " q($3) ", " q(desc) ", " n($2) ", " n($4) ", " \
            n($5) ", " n($6) ", " n($7) ", " n($8) ", " n($9) ", " n($10) ", " n($11) ", " n($12) ");" }'
}

flows_sql() { # the flow instances the job-flow stand-in keeps
  local d="$GUI_WORKDIR/jobflow/instances" f
  [ -d "$d" ] || return 0
  for f in "$d"/*.xml; do
    [ -e "$f" ] || continue
    grep -o -m1 '<JFFlowInstance [^>]*>' "$f" || true
  done | awk "$AWK_Q"'
    function a(k,   v) { if (!match($0, " " k "=\"[^\"]*\"")) return ""
      v = substr($0, RSTART + length(k) + 3, RLENGTH - length(k) - 4)
      gsub(/&lt;/, "<", v); gsub(/&gt;/, ">", v); gsub(/&quot;/, "\"", v); gsub(/&apos;/, "\047", v); gsub(/&amp;/, "\\&", v); return v }
    BEGIN { split("Waiting Running Done Exit Killed Suspended Suspended", states, " ") }
    { id = a("InstanceId"); user = a("Owner"); flow = a("FlowName"); if (index(flow, user ":") == 1) flow = substr(flow, length(user) + 2)
      s = a("State"); state = (s ~ /^[0-6]$/) ? states[s + 1] : ""
      if (id !~ /^[0-9]+$/) next
      print "INSERT INTO pws_flow_instance (sid, instance_id, flow_name, full_name, flow_user, flow_state) VALUES (" q(id) ", " id ", " \
            q(flow) ", " q(id ":" user ":" flow) ", " q(user) ", " q(state) ") ON DUPLICATE KEY UPDATE instance_id = VALUES(instance_id)," \
            " flow_name = VALUES(flow_name), full_name = VALUES(full_name), flow_user = VALUES(flow_user), flow_state = VALUES(flow_state);" }'
}

load_once() {
  local cluster now
  cluster="$(lsid | sed -n 's/^My cluster name is //p')"
  [ -n "$cluster" ] || { echo "loader.sh: no cluster name from lsid" >&2; return 1; }
  now="$(date +%s)"
  {
    echo "SET SESSION sql_mode = REPLACE(@@SESSION.sql_mode, 'NO_BACKSLASH_ESCAPES', '');"
    echo "START TRANSACTION;"
    jobs_sql "$cluster" "$now"
    queues_sql "$cluster" "$(date +%s%3N)"
    flows_sql
    echo "COMMIT;"
  } > "$TMP/load.sql"
  db < "$TMP/load.sql"
}

TMP="$(mktemp -d)"
trap 'rm -rf "$TMP"' EXIT
if [ "$every" -gt 0 ] 2>/dev/null; then
  while [ -z "$while_pid" ] || kill -0 "$while_pid" 2>/dev/null; do
    load_once || echo "loader.sh: load failed at $(date)" >&2
    sleep "$every"
  done
else
  load_once
fi
