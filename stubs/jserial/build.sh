#!/bin/bash
# Builds the stand-in native serial library (jserial.c, see there) for the
# machine this runs on: libjserial64.so on a 64-bit host (x86-64, Arm).
# Usage: build.sh OUTPUT_DIR
set -euo pipefail

out=${1:?usage: build.sh OUTPUT_DIR}
src=$(dirname "$0")/jserial.c
if [ -z "${JAVA_HOME:-}" ]; then
	JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
if [ ! -f "$JAVA_HOME/include/jni.h" ]; then
	echo "build.sh: no JDK headers in $JAVA_HOME/include (set JAVA_HOME)" >&2
	exit 1
fi
lib=$out/libjserial$(getconf LONG_BIT).so

mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o "$lib" "$src"
echo "Built $lib"
