#!/usr/bin/env bash
# Starts the API server stand-in, then the app's launcher activity under Robolectric (README).
set -euo pipefail
cd "$(dirname "$0")/.."
port=$(grep -o '127.0.0.1:[0-9]*' src/main/res/values/strings.xml | head -1 | cut -d: -f2)
java stubs/server/ApiServer.java "$port" &
server=$!
trap 'kill $server' EXIT
sleep 3
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
