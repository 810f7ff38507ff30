#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes beside the app's, and runs Debian's aapt
# over the app's and the AARs' resources: R classes (constant ids) for the app and every library
# package, and the resource apk that Robolectric reads.
set -euo pipefail
T=target; rm -rf $T/aar; mkdir -p $T/aar $T/classes $T/generated-sources/r
res=(-S src/main/res); pkgs=()
for a in $T/aar-files/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name "*.xml" -path "*values*" -exec sed -i -E "s#<id name=\"([^\"]+)\"\s*/>#<item type=\"id\" name=\"\1\"/>#g" {} +; res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk ${extra:+--extra-packages $extra} -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
P
