#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources.
#  1. unpacks every AAR that Maven resolved (lists written by dependency:build-classpath,
#     in Maven's resolution order: a library comes before the libraries it depends on);
#  2. puts each AAR's classes.jar (+ libs/*.jar) on the class paths by unzipping it into
#     target/classes (main AARs: javac + tests) or target/test-classes (test-only AARs);
#  3. runs aapt (v1) once over app + AAR resources: R.java for the app package and, via
#     --extra-packages, for every library package, all with the same final int ids, plus
#     the resource APK (.ap_) holding compiled resources, binary manifest and assets;
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources).
# Usage: android-prepare.sh BASEDIR BUILD_DIR APP_PACKAGE LOCAL_REPO
set -euo pipefail
BASEDIR=$1 TARGET=$2 APP_PACKAGE=$3 REPO=${4%/}
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
OUT=$TARGET/android
bash "$BASEDIR/scripts/ensure-android-tools.sh"
mkdir -p "$OUT/aar" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

unpack() {  # AAR file -> its unpacked folder (re-unpacked only when the AAR changed)
  local f=$1 d name=$(basename "$f" .aar) rel
  # name folders groupId_artifactId-version: android.arch.core:runtime and
  # android.arch.lifecycle:runtime are both runtime-1.1.1.aar
  rel=${f#"$REPO"/}
  [ "$rel" != "$f" ] && name=$(dirname "$(dirname "$(dirname "$rel")")" | tr / .)_$name
  d=$OUT/aar/$name
  if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$f" -d "$d" && touch "$d/.unpacked"
  fi
  echo "$d"
}
add_classes() {  # AAR folder, destination class folder
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

res_args=() packages=()
IFS=: read -r -a main_aars <<<"$(cat "$OUT/aars-main.txt" 2>/dev/null || true)"
IFS=: read -r -a test_aars <<<"$(cat "$OUT/aars-test.txt" 2>/dev/null || true)"
for f in "${main_aars[@]}"; do
  [ -n "$f" ] || continue
  d=$(unpack "$f")
  add_classes "$d" "$TARGET/classes"
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then res_args+=(-S "$d/res"); fi
  # R class for the library's package when its code uses one (R.txt not empty)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ "$p" = "$APP_PACKAGE" ] || packages+=("$p")
  fi
done
for f in "${test_aars[@]}"; do
  [ -n "$f" ] || continue
  add_classes "$(unpack "$f")" "$TARGET/test-classes"
done
# the help-desk stand-in's screen (stubs/android/res) gets its own R, like a library
res_args+=(-S "$BASEDIR/stubs/android/res") packages+=(com.zendesk.sdk)
extra=$(printf '%s\n' "${packages[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)

GEN=$TARGET/generated-sources/r
rm -rf "$GEN" && mkdir -p "$GEN"
assets=(); [ -d "$BASEDIR/src/main/assets" ] && assets=(-A "$BASEDIR/src/main/assets")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
# read by Robolectric's DefaultManifestFactory (4.18.1 reads these three keys)
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
