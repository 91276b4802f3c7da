#!/bin/bash
# Called by Maven in generate-sources: android-res.sh <basedir> <build dir>
# Maven cannot put an AAR on a class path, so each AAR that maven-dependency-plugin copied to
# <build>/aar-files/main (the SDK's) or <build>/aar-files/test (Robolectric's) is unpacked, and its
# jars are unpacked into <build>/classes or <build>/test-classes. aapt then compiles the SDK's
# res/ together with the SDK AARs' res/ into one resource package for Robolectric, writing an
# R.java for the SDK and for each AAR's package into <build>/generated-sources/r.
set -euo pipefail
base=$1 build=$2
mkdir -p "$build/generated-sources/r" "$build/aapt/assets" "$build/aars"
resdirs=() packages=()
for scope in main test; do
  case $scope in main) into=$build/classes ;; *) into=$build/test-classes ;; esac
  mkdir -p "$into"
  for aar in "$build/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$build/aars/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$into"
    done
    [ $scope = main ] || continue
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)")
  done
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$build/generated-sources/r" -F "$build/aapt/resources.ap_"
