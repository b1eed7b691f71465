#!/usr/bin/env bash
# Starts the server program on port ${1:-8080} with shared.root=server/shared (run from anywhere, after
# the build `mvn -B verify` and `bash server/db/create-db.sh`). Stop it with Ctrl-C.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
exec java --add-opens java.base/java.lang=ALL-UNNAMED -Dshared.root=server/shared -cp "target/classes:$(cat target/cp.txt)" \
  com.quaretec.shr.util.startup.EpnyJettyServer "${1:-8080}"
