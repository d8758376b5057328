#!/usr/bin/env bash
# Developer check without Maven: compiles the resources (aapt) and every source that the build takes
# (src/main/java without the old copies, stubs/java; with --tests also stubs/server and src/test/java)
# into a private folder, and prints javac's errors, with a count per file at the end.
# Needs `mvn -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt` once before
# (AARs unpacked, the classpath written).
set -uo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$(mktemp -d /tmp/check.XXXXXX)
trap 'rm -rf "$out"' EXIT
bash "$base/build/prepare.sh" "$out/gen" > "$out/aapt.log" 2>&1 || { echo "AAPT FAILED"; cat "$out/aapt.log"; exit 1; }
cd "$base"
{ find src/main/java stubs/java "$out/gen" -name '*.java'
  if [ "${1:-}" = "--tests" ]; then find stubs/server src/test/java -name '*.java'; fi
} | grep -v -e 'android/databinding/DataBinderMapperImpl.java' -e 'main/databinding/ActivityIMTUBinding.java' -e 'main/imtu/IMTUActivity.java' > "$out/sources.txt"
mkdir -p "$out/classes"
javac -proc:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 --release 17 -d "$out/classes" \
  -cp "$base/target/aar-classes:$(cat "$base/target/cp.txt")" @"$out/sources.txt" > "$out/javac.log" 2>&1
rc=$?
grep -v '^Note:' "$out/javac.log"
echo "== errors per file =="
grep -oE '^[^ :]+\.java:[0-9]+: error' "$out/javac.log" | cut -d: -f1 | sort | uniq -c | sort -rn
echo "javac exit: $rc"
exit $rc
