#!/usr/bin/env bash
# Writes into pom.xml's "not yet compiling" list every first-commit file that does not compile yet,
# together with the files that then lose what they need, until the rest compiles.
set -uo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
cd "$base"
out=$(mktemp -d /tmp/prune.XXXXXX)
trap 'rm -rf "$out"' EXIT
bash build/prepare.sh "$out/gen" > "$out/aapt.log" 2>&1 || { cat "$out/aapt.log"; exit 1; }
: > "$out/excluded"
while :; do
  { find src/main/java stubs/java "$out/gen" -name '*.java'; } \
    | grep -v -e 'android/databinding/DataBinderMapperImpl.java' -e 'main/databinding/ActivityIMTUBinding.java' -e 'main/imtu/IMTUActivity.java' \
    | grep -vxF -f <(sed 's|^|src/main/java/|' "$out/excluded") > "$out/sources.txt"
  rm -rf "$out/classes"; mkdir -p "$out/classes"
  javac -proc:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 --release 17 -d "$out/classes" \
    -cp "$base/target/aar-classes:$(cat "$base/target/cp.txt")" @"$out/sources.txt" > "$out/javac.log" 2>&1 && break
  bad=$(grep -oE '^src/main/java/[^ :]+\.java:[0-9]+: error' "$out/javac.log" | cut -d: -f1 | sed 's|^src/main/java/||' | sort -u)
  [ -n "$bad" ] || { echo "errors outside src/main/java:"; grep -m20 'error' "$out/javac.log"; exit 1; }
  echo "$bad" >> "$out/excluded"
  echo "excluded $(wc -l < "$out/excluded")"
done
python3 - "$out/excluded" <<'PY'
import sys,re
ex=sorted(set(l.strip() for l in open(sys.argv[1]) if l.strip()))
p='pom.xml'; s=open(p).read()
body=''.join(f'            <exclude>{e}</exclude>\n' for e in ex)
s=re.sub(r'(<!-- BEGIN not yet compiling -->\n).*?(\s*<!-- END not yet compiling -->)', lambda m: m.group(1)+body.rstrip('\n')+m.group(2), s, flags=re.S)
open(p,'w').write(s)
print(len(ex),'files excluded')
PY
