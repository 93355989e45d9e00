#!/usr/bin/env bash
# Runs at generate-sources: puts the unpacked AARs' classes on the class paths, makes R with Debian's aapt
# (the app's res merged with the AARs' res) and the resources APK + test_config.properties Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/res-apk
res_args=() pkgs=()
for a in $T/aar/*.aar; do
  name=$(basename "$a" .aar) d=$T/aar/$name
  [ -d "$d" ] || (mkdir -p "$d" && cd "$d" && unzip -qo "../$name.aar")
  if [ -f "$d/classes.jar" ]; then
    # androidx.test:monitor comes with Robolectric: test class path only
    if [ "$name" = androidx.test.monitor ]; then (cd $T/test-classes && unzip -qo "../../$d/classes.jar"); else (cd $T/classes && unzip -qo "../../$d/classes.jar"); fi
  fi
  if [ "$name" != androidx.test.monitor ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/res-apk/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/res-apk/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.raldeto.mobile.android.order
PROPS
