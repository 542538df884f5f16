#!/usr/bin/env bash
# Turns the AARs copied by maven-dependency-plugin into things javac and Robolectric can use.
# 1. classes.jar (+ libs/*.jar) of each AAR -> target/classes (main) or target/test-classes (test)
# 2. aapt: R.java for the app and every library package -> target/generated-sources/r,
#    the compiled resources apk that Robolectric reads -> target/resources.ap_
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk   # apt: android-framework-res

explode() { # <dir holding *.aar> <where the classes go>
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d="${aar%.aar}"
    rm -rf "$d" && mkdir -p "$d"
    # exit code 11 = some of the patterns (e.g. libs/*) matched nothing
    unzip -qo "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || [ $? -eq 11 ]
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
  done
  return 0
}
explode $T/aar/main $T/classes
explode $T/aar/test $T/test-classes

pkgs=() res=()
for d in $T/aar/main/*/; do
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)

mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra" \
  -J $T/generated-sources/r \
  -F $T/resources.ap_
