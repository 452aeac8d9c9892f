#!/usr/bin/env bash
# Start command: builds if needed, then runs the program under Robolectric against the replacement
# back-end (StartProgram): PNGs and texts of the screens go to target/start/.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -f target/test.classpath ] || [ pom.xml -nt target/test.classpath ]; then
  mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.classpath
fi
mvn -B -q test-compile
java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test.classpath)" com.dranelix.yapsnapp.StartProgram
