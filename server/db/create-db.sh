#!/usr/bin/env bash
# Creates the metadata database "shrmeta" and its user "shr" on the local MariaDB server (as the
# database's root user), then loads the schema and the seed rows. Run again to start afresh.
set -euo pipefail
cd "$(dirname "$0")"
mariadb <<SQL
DROP DATABASE IF EXISTS shrmeta;
CREATE DATABASE shrmeta CHARACTER SET utf8mb4 COLLATE utf8mb4_bin;
CREATE USER IF NOT EXISTS 'shr'@'localhost' IDENTIFIED BY 'shr';
GRANT ALL PRIVILEGES ON shrmeta.* TO 'shr'@'localhost';
SQL
mariadb shrmeta < schema.sql
mariadb shrmeta < seed.sql
echo "metadata database shrmeta created"
