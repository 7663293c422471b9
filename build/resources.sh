#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and runs Debian's aapt over the app's and the libraries' resources.
# Usage: build/resources.sh <file listing the AAR paths, separated by ':'>
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; O=${OUT:-target}; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $O/generated-sources/r
res=(-S src/main/res); pkgs=com.nortetix.zhengjzlibrary
for aar in $(tr ':' '\n' < "$1"); do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    # aapt 1 reads no <id> tag
    [ -d "$d/res" ] && grep -rl '<id ' "$d/res" | xargs -r sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*'; done
  fi
  case "$aar" in */com/android/support/*|*/android/arch/*) continue;; esac  # classes only, for Glide 3
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FW "${res[@]}" \
  -J $O/generated-sources/r --extra-packages "$pkgs" -F $O/resources.ap_
