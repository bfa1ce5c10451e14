#!/bin/sh
# Runs the stand-in APPX server (stubs/appxserver) from the built classes.
#   stubs/appx-server.sh [name=value ...]      listens on the port of stubs/appx-server.properties
#   stubs/appx-server.sh -x=localhost:PORT     local mode: the client starts it and it connects back
# In local mode its log goes to target/appx-server.log (nobody reads the client's pipe).
cd "$(dirname "$0")/.." || exit 1
case "$*" in
  *-x=*) exec java -cp target/classes appxserver.AppxServer "$@" >>target/appx-server.log 2>&1 ;;
  *) exec java -cp target/classes appxserver.AppxServer "$@" ;;
esac
