#!/usr/bin/env bash
# Takes the Android libraries' classes and resources out of their AARs and compiles the app's resources
# with aapt into R classes, a resource table and Robolectric's test config. Run by Maven in generate-sources;
# `build/prepare.sh OUT` compiles only the resources, with R sources written to OUT (used by dev/test.sh).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
gen=${1:-$target/generated-sources/aapt}
if [ -z "${1:-}" ] && [ ! -f "$target/aar/.done" ]; then
  rm -rf "$target/aar" "$target/aar-classes"
  mkdir -p "$target/aar" "$target/aar-classes"
  for f in "$target"/aar-files/*.aar; do
    n=$(basename "$f" .aar)
    d=$target/aar/$n
    mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$target/aar-classes" && jar xf "$j")
    done
    if [ -d "$d/res" ]; then  # aapt 1 reads <id name=…/> only as <item type="id" …/>
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' {} +
    fi
  done
  rm -rf "$target/aar-classes/META-INF"
  touch "$target/aar/.done"
fi
if [ -z "${1:-}" ]; then
  mkdir -p "$target/classes"
  cp -r "$target/aar-classes/." "$target/classes/"
fi
res_args=(); pkgs=com.obvora
for d in "$target"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs=$pkgs:$p
  fi
done
apk=$target/aapt/resources.ap_; [ -n "${1:-}" ] && apk=$gen/../resources.ap_
mkdir -p "$gen" "$(dirname "$apk")"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
for a in "$target"/aar/*/assets; do [ -n "$(ls -A "$a")" ] && assets+=(-A "$a") || true; done  # e.g. the phone-number library's data
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --auto-add-overlay --custom-package main --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk"
if [ -z "${1:-}" ]; then
  mkdir -p "$target/test-classes/com/android/tools"
  cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/aapt/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=main
PROPS
fi
