#!/usr/bin/env bash
# The program's database server: MariaDB from Debian's packages, on this machine only.
#   mariadb.sh start   install mariadb-server when missing (as root), start the server bound to
#                      127.0.0.1 unless one already answers, then create the database and its user
#                      from the "ReportDB" data source of $GUI_CONFDIR/datasource.xml
#                      (default: the sample conf dir 002_platform/src/main/conf)
#   mariadb.sh stop    shut the server down
#   mariadb.sh status  exit 0 when the server answers
# Works without systemd: the server is started directly with mysqld_safe. As root it uses the
# package's datadir /var/lib/mysql (user mysql); otherwise a datadir under $MARIADB_HOME
# (default stubs/db/target/mariadb), created with mariadb-install-db.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
CONF="${GUI_CONFDIR:-$ROOT/002_platform/src/main/conf}/datasource.xml"

attr() { # attr NAME: value of NAME="..." in the ReportDB entry
  sed -n '/name="ReportDB"/,/\/>/p' "$CONF" | grep -o "$1=\"[^\"]*\"" | head -1 | sed 's/^[^"]*"//; s/"$//'
}
URL="$(attr url)"; DB_USER="$(attr user)"; DB_PASS="$(attr password)"
HOSTPORT="$(printf '%s' "$URL" | sed -n 's|^jdbc:[a-z]*://\([^/]*\)/.*|\1|p')"
DB_NAME="$(printf '%s' "$URL" | sed -n 's|^jdbc:[a-z]*://[^/]*/\([^?;]*\).*|\1|p')"
PORT="${HOSTPORT##*:}"; [ "$PORT" = "$HOSTPORT" ] && PORT=3306
[ -n "$DB_NAME" ] && [ -n "$DB_USER" ] || { echo "mariadb.sh: no ReportDB url/user in $CONF" >&2; exit 1; }

if [ "$(id -u)" = 0 ]; then
  DATADIR=/var/lib/mysql; RUNDIR=/run/mysqld; ADMIN_USER=root
else
  MARIADB_HOME="${MARIADB_HOME:-$ROOT/stubs/db/target/mariadb}"
  DATADIR="$MARIADB_HOME/data"; RUNDIR="$MARIADB_HOME/run"; ADMIN_USER="$(id -un)"
fi
SOCK="$RUNDIR/mysqld.sock"
client() { local c="$1"; shift; "$c" --no-defaults --protocol=socket --socket="$SOCK" -u"$ADMIN_USER" "$@"; }
answers() { client mariadb-admin --connect-timeout=2 ping >/dev/null 2>&1; }

install_server() {
  command -v mariadbd >/dev/null && return
  [ "$(id -u)" = 0 ] || { echo "mariadb.sh: mariadb-server is not installed (run as root to install it)" >&2; exit 1; }
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
}

start() {
  install_server
  if ! answers; then
    mkdir -p "$RUNDIR"
    if [ "$(id -u)" = 0 ]; then
      chown mysql:mysql "$RUNDIR"
      [ -d "$DATADIR/mysql" ] || mariadb-install-db --user=mysql --datadir="$DATADIR" >/dev/null
      set -- --user=mysql
    else
      [ -d "$DATADIR/mysql" ] || mariadb-install-db --no-defaults --datadir="$DATADIR" >/dev/null
      set --
    fi
    setsid mysqld_safe --no-defaults --datadir="$DATADIR" --socket="$SOCK" \
      --pid-file="$RUNDIR/mysqld.pid" --log-error="$RUNDIR/mysqld.err" \
      --bind-address=127.0.0.1 --port="$PORT" \
      --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci "$@" \
      </dev/null >/dev/null 2>&1 &
    for _ in $(seq 1 60); do answers && break; sleep 1; done
    answers || { echo "mariadb.sh: server did not start, see $RUNDIR/mysqld.err" >&2; exit 1; }
  fi
  q="'${DB_PASS//\'/\'\'}'"
  client mariadb <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY $q;
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY $q;
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
SQL
  echo "MariaDB on 127.0.0.1:$PORT, database $DB_NAME, user $DB_USER"
}

case "${1:-}" in
  start) start ;;
  stop) answers && client mariadb-admin shutdown || true ;;
  status) answers ;;
  *) echo "usage: $0 start|stop|status" >&2; exit 2 ;;
esac
