#!/usr/bin/env bash
# Creates the metadata database "shrmeta" and its user "shr" on the local MariaDB server (as the
# database's root user), then loads the schema, the seed rows and each module's metadata (every
# other server/db/*.sql, in the order of their names). Run again to start afresh.
set -euo pipefail
cd "$(dirname "$0")"
mariadb <<SQL
DROP DATABASE IF EXISTS shrmeta;
CREATE DATABASE shrmeta CHARACTER SET utf8mb4 COLLATE utf8mb4_bin;
CREATE USER IF NOT EXISTS 'shr'@'localhost' IDENTIFIED BY 'shr';
GRANT ALL PRIVILEGES ON shrmeta.* TO 'shr'@'localhost';
GRANT ALL PRIVILEGES ON \`shrtool\\_%\`.* TO 'shr'@'localhost';
SQL
mariadb shrmeta < schema.sql
mariadb shrmeta < seed.sql
for f in *.sql; do
  case "$f" in schema.sql|seed.sql) ;; *) mariadb shrmeta < "$f" ;; esac
done
echo "metadata database shrmeta created"
