#!/usr/bin/env bash
# Starts the program: the stand-ins (stubs/) and the database when present, then the war in Jetty
# on http://localhost:8080/platform with GUI_CONFDIR, GUI_TOP and GUI_WORKDIR set.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")" && pwd)"
export GUI_TOP="${GUI_TOP:-$ROOT}"
export GUI_CONFDIR="${GUI_CONFDIR:-$ROOT/002_platform/src/main/conf}"
export GUI_WORKDIR="${GUI_WORKDIR:-$ROOT/webapp/target/work}"
mkdir -p "$GUI_WORKDIR"
# forms and templates are saved as the signed-in user (publishing makes a template's directory a+w)
find "$GUI_CONFDIR/application/published" "$GUI_CONFDIR/application/draft" -type d -exec chmod a+w {} +
# --- workload manager stand-in (stubs/lsf) ---
make -s -C "$ROOT/stubs/lsf/native"
export PATH="$ROOT/stubs/lsf/bin:$PATH"
export LSF_ENVDIR="${LSF_ENVDIR:-$GUI_CONFDIR/lsf}"
export LSF_STANDIN_WORKDIR="${LSF_STANDIN_WORKDIR:-$GUI_WORKDIR/lsf-standin}"
export JAVA_LIBRARY_PATH="$ROOT/stubs/lsf/lib${JAVA_LIBRARY_PATH:+:$JAVA_LIBRARY_PATH}"
# jetty:run runs the war inside Maven's JVM, which takes its library path from here at start
export LD_LIBRARY_PATH="$ROOT/stubs/lsf/lib${LD_LIBRARY_PATH:+:$LD_LIBRARY_PATH}"
# --- end workload manager stand-in ---
# --- database (MariaDB) ---
bash "$ROOT/stubs/db/mariadb.sh" start
# --- end database ---
# --- performance data loader stand-in (stubs/perf): job, queue and flow-instance tables ---
bash "$ROOT/stubs/perf/loader.sh" --every 60 --while-pid $$ >>"$GUI_WORKDIR/perf-loader.log" 2>&1 &
# --- end performance data loader stand-in ---
cd "$ROOT"
mvn -B -q install -DskipTests
exec mvn -B -f webapp/pom.xml jetty:run \
  -Ddefault.context.name=platform \
  -DGUI_TOP="$GUI_TOP" -DGUI_CONFDIR="$GUI_CONFDIR" -DGUI_WORKDIR="$GUI_WORKDIR" \
  ${JAVA_LIBRARY_PATH:+-Djava.library.path="$JAVA_LIBRARY_PATH"}
