#!/bin/sh
# Starts the program: a real Eclipse workbench with the macro plug-in and the host stand-in (stubs/), under
# Xvfb when there is no display. Builds first if needed. Extra arguments go to the JVM (e.g. -Dhost.macroFolder=DIR).
set -e
cd "$(dirname "$0")"
R="$PWD/runtime/target"
[ -f "$R/framework/org.eclipse.equinox.launcher.jar" ] || mvn -B -q install -Dmacro.skipLaunch=true
set -- java "$@" -jar "$R/framework/org.eclipse.equinox.launcher.jar" -configuration "file:$R/configuration/" \
  -data "$R/workspace" -application host.stubs.app -consoleLog -nosplash
if [ -n "$DISPLAY" ]; then exec "$@"; else exec xvfb-run -a -s "-screen 0 1280x1024x24" "$@"; fi
