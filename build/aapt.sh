#!/usr/bin/env bash
# Packages src/main/res, src/main/assets and the manifest with Debian's aapt into target/resources.ap_,
# each resource pinned to the id that src/main/java/com/braviria/jft/R.java gives it, and writes the
# test_config.properties through which Robolectric loads that apk. Fails on a resource R.java lacks.
set -euo pipefail
fw=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
top=$(pwd)
out=target/aapt
rm -rf "$out"; mkdir -p "$out/pins/values"
man=src/main/AndroidManifest.xml
res=src/main/res
assets=src/main/assets
[ -d "$assets" ] || assets=
ids() { # "type name" of every resource in an apk
  aapt dump resources "$1" | sed -n 's/^ *spec resource 0x[0-9a-f]* [^:]*:\([a-z]*\)\/\([^:]*\):.*/\1 \2/p'
}
rids() { # "type name id" from R.java
  awk '/public static final class/ {t=$5} /public static final int [A-Za-z0-9_]*=0x/ {
    split($5, a, "="); sub(";", "", a[2]); print t, a[1], a[2] }' src/main/java/com/braviria/jft/R.java
}
aapt package -f -M "$man" -S "$res" -I "$fw" -F "$out/first.ap_"
ids "$out/first.ap_" > "$out/held.txt"
rids > "$out/r.txt"
awk 'NR == FNR { r[$1 " " $2] = $3; next }
  { key = $1 " " $2; gsub(/\./, "_", key); if (!(key in r)) { print "not in R.java: " $1 "/" $2 > "/dev/stderr"; bad = 1; next }
    printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, $2, r[key]
    if ($1 == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", $2 }
  END { exit bad }' "$out/r.txt" "$out/held.txt" > "$out/pins.txt"
{ echo '<resources>'; cat "$out/pins.txt"; echo '</resources>'; } > "$out/pins/values/public.xml"
aapt package -f --auto-add-overlay -M "$man" -S "$out/pins" -S "$res" ${assets:+-A "$assets"} -I "$fw" \
  -F target/resources.ap_
# every resource must carry R.java's id
aapt dump resources target/resources.ap_ \
  | sed -n 's/^ *spec resource \(0x[0-9a-f]*\) [^:]*:\([a-z]*\)\/\([^:]*\):.*/\2 \3 \1/p' | tr . _ | sort > "$out/got.txt"
awk 'NR == FNR { r[$1 " " $2] = $3; next } r[$1 " " $2] != $3 { print "id differs: " $0; bad = 1 } END { exit bad }' \
  "$out/r.txt" "$out/got.txt"
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/$man
android_merged_assets=$top/${assets:-target/aapt/no-assets}
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.braviria.jft
PROPS
