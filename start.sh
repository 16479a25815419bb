#!/usr/bin/env bash
# Installs 002_test/target/crashtest.oxt into LibreOffice, starts the office listening on
# localhost:$PORT (default 2002) on the display $DISPLAY, and runs the example caller against it.
# The office keeps running, its output on this terminal, until it is ended (Ctrl-C).
set -eu
cd "$(dirname "$0")"
PORT="${PORT:-2002}"
OFFICE="${OFFICE:-/usr/lib/libreoffice/program}"
shared=""
[ "$(id -u)" = 0 ] && shared="--shared"

"$OFFICE/unopkg" add -f $shared 002_test/target/crashtest.oxt
"$OFFICE/soffice" --norestore --nologo --nodefault "--accept=socket,host=localhost,port=$PORT;urp;" &
office=$!
for _ in $(seq 60); do
  (exec 3<>"/dev/tcp/localhost/$PORT") 2>/dev/null && break
  sleep 1
done
java -cp "002_test/target/crashtest.jar:$OFFICE/classes/libreoffice.jar" de.jaltabex.test.Example "$PORT"
wait "$office"
