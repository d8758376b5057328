#!/usr/bin/env bash
# Developer test run without Maven (safe to run beside others): compiles everything with the tests into a
# private folder and runs the named test classes with JUnit, e.g. `bash dev/test.sh main.AppStartTest`.
set -uo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$(mktemp -d /tmp/devtest.XXXXXX)
trap 'rm -rf "$out"' EXIT
bash "$base/build/prepare.sh" "$out/gen" > "$out/aapt.log" 2>&1 || { echo "AAPT FAILED"; cat "$out/aapt.log"; exit 1; }
cd "$base"
{ find src/main/java stubs/java "$out/gen" stubs/server src/test/java -name '*.java'; } \
  | grep -v -e 'android/databinding/DataBinderMapperImpl.java' -e 'main/databinding/ActivityIMTUBinding.java' -e 'main/imtu/IMTUActivity.java' > "$out/sources.txt"
mkdir -p "$out/classes/com/android/tools"
cp="$base/target/aar-classes:$(cat "$base/target/cp.txt")"
javac -proc:none -nowarn -Xmaxerrs 200 -encoding UTF-8 --release 17 -d "$out/classes" -cp "$cp" @"$out/sources.txt" 2>&1 | grep -v '^Note:' || true
[ -f "$out/classes/main/AppRun.class" ] || { echo "COMPILE FAILED"; exit 1; }
cp -r src/test/resources/. "$out/classes/"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=main
PROPS
# each run gets its own loopback, so that runs side by side do not share the servers' ports
unshare -n bash -c 'ip link set lo up && exec "$@"' _ java ${ROBO_LOG:+-Drobolectric.logging=stdout} -Drobolectric.usePreinstrumentedJars=false -Xmx3g -cp "$out/classes:$cp" org.junit.runner.JUnitCore "$@"
