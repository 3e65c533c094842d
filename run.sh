#!/bin/sh
# Starts the demo app (./run.sh demo ...) or the Unity-hosted MainActivity (./run.sh unity ...)
# under Robolectric with the fusion server stand-in, runs the given steps and prints the screen.
# See README.md for the steps.
cd "$(dirname "$0")" || exit 1
mkdir -p target
printf '%s\0' "$@" > target/run-args.txt
export MAVEN_OPTS="${MAVEN_OPTS:-} -Dfile.encoding=UTF-8"
exec mvn -q test-compile org.codehaus.mojo:exec-maven-plugin:3.6.2:java \
  -Dexec.mainClass=com.welbelix.run.RunApp -Dexec.classpathScope=test \
  -Drobolectric.usePreinstrumentedJars=false -Drunapp.argsFile=target/run-args.txt
