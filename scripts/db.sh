#!/usr/bin/env bash
# Makes a local MariaDB ready for the generator, the example and the tests: installs Debian's
# mariadb-server when missing, starts it when it does not answer, and creates the user of
# src/main/resources/database.properties with all privileges. Idempotent; localhost only.
set -euo pipefail

ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
PROPS="$ROOT/src/main/resources/database.properties"

# Root rights come from sudo when the script does not run as root.
SUDO=""
if [ "$(id -u)" -ne 0 ]; then SUDO="sudo"; fi

# Value of a key in the properties file, without surrounding blanks or a carriage return.
prop() {
	grep -E "^[[:space:]]*$1[[:space:]]*=" "$PROPS" | head -n 1 \
		| sed -E "s/^[^=]*=[[:space:]]*//; s/[[:space:]\r]*\$//"
}

ping_server() {
	$SUDO mysqladmin ping >/dev/null 2>&1
}

if ! command -v mysqld_safe >/dev/null 2>&1 || ! command -v mariadb >/dev/null 2>&1; then
	echo "db.sh: installing mariadb-server"
	$SUDO apt-get update
	$SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! ping_server; then
	echo "db.sh: starting MariaDB"
	$SUDO service mariadb start >/dev/null 2>&1 || true
	if ! ping_server; then
		$SUDO mkdir -p /run/mysqld
		$SUDO chown mysql:mysql /run/mysqld 2>/dev/null || true
		$SUDO sh -c 'nohup mysqld_safe >/dev/null 2>&1 &'
	fi
	for _ in $(seq 1 60); do
		ping_server && break
		sleep 1
	done
	if ! ping_server; then
		echo "db.sh: MariaDB does not answer" >&2
		exit 1
	fi
fi

DB_USER="$(prop user)"
DB_PASSWORD="$(prop password)"
if [ -z "$DB_USER" ]; then
	echo "db.sh: no user in $PROPS" >&2
	exit 1
fi
# Quotes inside SQL string literals are doubled.
U="${DB_USER//\'/\'\'}"
P="${DB_PASSWORD//\'/\'\'}"

SQL=""
for HOST in localhost 127.0.0.1 ::1; do
	SQL+="CREATE USER IF NOT EXISTS '$U'@'$HOST' IDENTIFIED BY '$P';"
	SQL+="ALTER USER '$U'@'$HOST' IDENTIFIED BY '$P';"
	SQL+="GRANT ALL PRIVILEGES ON *.* TO '$U'@'$HOST';"
done
$SUDO mariadb -u root -e "$SQL"
echo "db.sh: MariaDB ready for user $DB_USER"
