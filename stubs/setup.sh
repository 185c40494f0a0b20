#!/bin/bash
# Installs and starts what the build, the tests and the example need (run as root; safe to run again):
# thrift-compiler for the IDL in stubs/thrift, PostgreSQL for the alarm cache, lsof for FMServiceImpl.
set -e
missing=""
for pkg in thrift-compiler postgresql lsof; do
    dpkg -s "$pkg" >/dev/null 2>&1 || missing="$missing $pkg"
done
if [ -n "$missing" ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y $missing
fi
# Debian 12 ships PostgreSQL 15, Debian 13 ships 17: start whichever cluster is there.
read -r version cluster port <<<"$(pg_lsclusters -h | head -n 1 | awk '{print $1, $2, $3}')"
if ! pg_ctlcluster "$version" "$cluster" status >/dev/null 2>&1; then
    # A socket lock left by a server that never stopped (as in a machine image) keeps a new one from starting.
    rm -f "/var/run/postgresql/.s.PGSQL.$port.lock"
    pg_ctlcluster "$version" "$cluster" start
fi
psql_postgres() { runuser -u postgres -- psql -tAc "$1"; }
[ "$(psql_postgres "SELECT 1 FROM pg_roles WHERE rolname='fmi'")" = 1 ] \
    || psql_postgres "CREATE ROLE fmi LOGIN PASSWORD 'fmi'"
[ "$(psql_postgres "SELECT 1 FROM pg_database WHERE datname='fmi'")" = 1 ] \
    || psql_postgres "CREATE DATABASE fmi OWNER fmi"
