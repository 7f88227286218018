#!/bin/bash
# Called by Maven (generate-sources): unpacks the AAR libraries that Maven copied to
# target/aar and target/aar-test, puts their classes on the class paths, makes their
# resources readable by Debian's aapt (v1), links the app's resources with aapt into R and
# target/resources.ap_, and writes Robolectric's config for that APK.
set -e
cd "$(dirname "$0")/.."
T=target
if [ ! -f $T/aar/.unpacked ]; then
  for a in $T/aar/*.aar $T/aar-test/*.aar; do
    d=${a%.aar}
    unzip -qo "$a" -d "$d"
    out=$T/classes; case $a in $T/aar-test/*) out=$T/test-classes;; esac
    mkdir -p $out
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $out
    done
  done
  for v in $T/aar/*/res/values*/*.xml; do
    sed -i -E 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g; s/(<attr name="android:[^"]*") +format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g' "$v"
  done
  find $T/aar/*/res -name '*.xml' -not -path '*/values*' -exec sed -i 's/="@id\//="@+id\//g' {} +
  touch $T/aar/.unpacked
fi
res=() pkgs=()
for m in $T/aar/*/AndroidManifest.xml; do
  d=$(dirname "$m")
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs+=($(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2))
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=%s/resources.ap_\n' $T \
  > $T/test-classes/com/android/tools/test_config.properties
