#!/usr/bin/env bash
# Starts the app: builds it, starts the backend stand-in on 127.0.0.1 and launches the app's
# launcher activity under Robolectric (host/ris/host/AppHost.kt), reading commands from standard
# input: tap <text or id>, type <id> <text>, back, shot <file.png>, allow, deny,
# location <lat> <lon> [<city>, <street>, <house>], push <deeplink>, open <link>, quit (README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test \
    -Dmdep.outputFile="$PWD/app/target/host.classpath" >&2 </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "app/target/test-classes:app/target/classes:$(cat app/target/host.classpath)" ris.host.AppHost
