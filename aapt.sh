#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to TARGET/aar/{main,test}, puts their classes
# beside the app's (main) or the tests' (test), and runs Debian's aapt for R (the app's and every
# library's) and for the resource apk that Robolectric reads through test_config.properties.
set -euo pipefail
out=$1
aars=$out/aar
rdir=$out/generated-sources/r
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$rdir"
res=()
pkgs=()
for kind in main test; do
  dest=$out/classes
  [ $kind = test ] && dest=$out/test-classes
  for a in "$aars"/$kind/*.aar; do
    d=${a%.aar}
    rm -rf "$d"
    unzip -q -o "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]; fi
    [ $kind = main ] || continue
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$out/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=pro.elridor.telegramestan\n' \
  "$PWD/src/main/AndroidManifest.xml" "$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
