#!/usr/bin/env bash
# Called by the pom with the path of every AAR: puts their classes into target/classes, then has
# aapt package src/main/res with their res, write R for the app and each library, and tells
# Robolectric where the manifest and the resources apk are.
set -euo pipefail
aars=target/aars gen=target/generated-sources/r config=target/test-classes/com/android/tools
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$config" target/classes
res=() packages=() n=0
for aar in "$@"; do
  dir=$aars/$((n++))
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes -x 'META-INF/*'
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F target/resources.ap_ \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" > "$config/test_config.properties"
