#!/bin/bash
# Stand-in for the back-office server: prepares its MariaDB database, then runs BackOfficeServer.
# Usage: stubs/server/start.sh [--db-only] [port]
#   --db-only  only (re)create the database "backoffice" (user backoffice/backoffice@localhost)
#   port       port to listen on, 127.0.0.1 only (default 1227)
set -e

HERE=$(cd "$(dirname "$0")" && pwd)
ROOT=$(cd "$HERE/../.." && pwd)
DB_ONLY=
PORT=1227
for arg in "$@"; do
	case "$arg" in
		--db-only) DB_ONLY=1 ;;
		*) PORT=$arg ;;
	esac
done

service mariadb start >/dev/null
for i in $(seq 1 30); do
	mariadb-admin ping >/dev/null 2>&1 && break
	sleep 1
done

mariadb <<'SQL'
DROP DATABASE IF EXISTS backoffice;
CREATE DATABASE backoffice CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'backoffice'@'localhost' IDENTIFIED BY 'backoffice';
CREATE USER IF NOT EXISTS 'backoffice'@'127.0.0.1' IDENTIFIED BY 'backoffice';
GRANT ALL PRIVILEGES ON backoffice.* TO 'backoffice'@'localhost';
GRANT ALL PRIVILEGES ON backoffice.* TO 'backoffice'@'127.0.0.1';
SQL
mariadb --default-character-set=utf8mb4 backoffice < "$HERE/sql/schema.sql"
mariadb --default-character-set=utf8mb4 backoffice < "$HERE/sql/data.sql"
echo "Database backoffice ready (jdbc:mariadb://localhost:3306/backoffice, user backoffice, password backoffice)."

if [ -n "$DB_ONLY" ]; then
	exit 0
fi

echo "Starting the back-office stand-in on 127.0.0.1:$PORT. Stop it with Ctrl-C; stop MariaDB with: service mariadb stop"
cd "$ROOT"
exec mvn -q -B test-compile exec:java -Dexec.mainClass=backoffice.BackOfficeServer \
	-Dexec.classpathScope=test -Dexec.arguments="$PORT"
