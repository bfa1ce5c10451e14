#!/bin/sh
# Starts the stand-in APPX server in the background, then the client logged in
# to it. Builds nothing: build first (see README.md). Extra arguments go to the
# client (e.g. rows=25 look=metal). The server's log is target/appx-server.log.
cd "$(dirname "$0")/.." || exit 1
PORT=$(sed -n 's/^port=//p' stubs/appx-server.properties)
USER=$(sed -n 's/^user=//p' stubs/appx-server.properties)
PASS=$(sed -n 's/^password=//p' stubs/appx-server.properties)
java -cp target/classes appxserver.AppxServer >target/appx-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT INT TERM
i=0
while [ $i -lt 50 ] && ! grep -q listening target/appx-server.log 2>/dev/null; do sleep 0.1; i=$((i+1)); done
java -cp target/classes view.AppxMain host=127.0.0.1 port="${PORT:-8060}" user="$USER" password="$PASS" "$@"
