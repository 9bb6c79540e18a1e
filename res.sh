#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path and builds R and
# the resource table with aapt (the app's res first, each AAR's res as an overlay). Called by pom.xml.
set -e
T=target FRAMEWORK=$1
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
unpack() {
  for a in $T/aar/$1/*.aar; do
    d=$T/aar/x/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
  done
}
unpack main $T/classes
unpack test $T/test-classes
S=() P=""
for d in $T/aar/x/*; do
  case $d in */androidx.test*) continue ;; esac
  [ -d "$d/res" ] && S+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  P="$P${P:+:}$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$P"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.app.myamc\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
