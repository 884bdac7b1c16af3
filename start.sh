#!/bin/bash
# The start: runs the stub shop server as a process, then the app in Robolectric (the host) from its launcher activity;
# prints the main screen's visible texts and writes target/start.png.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" shopserver.ShopServer 0 > target/shopserver.log 2>&1 &
server=$!
trap 'kill $server' EXIT
port=
while [ -z "$port" ]; do sleep 0.2; port=$(sed -n 's/.*listening on 127.0.0.1:\([0-9][0-9]*\)$/\1/p' target/shopserver.log); done
SHOP_PORT="$port" mvn -q -B surefire:test -Dtest=StartApp
