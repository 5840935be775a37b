#!/usr/bin/env bash
# Builds and tests: the workload manager stand-in's JNI libraries, MariaDB started on this
# machine, then the Maven build with its tests (see README).
set -euo pipefail
cd "$(dirname "$0")"
# --- workload manager stand-in (stubs/lsf) ---
make -s -C stubs/lsf/native
export PATH="$PWD/stubs/lsf/bin:$PATH" LSF_ENVDIR="$PWD/002_platform/src/main/conf/lsf"
# --- end workload manager stand-in ---
# --- database (MariaDB) ---
bash stubs/db/mariadb.sh start
# --- end database ---
mvn -B verify
