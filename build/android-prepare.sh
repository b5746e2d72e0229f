#!/usr/bin/env bash
# Run by maven-antrun-plugin in generate-sources. Args: basedir target-dir framework-res.apk
#  1. unpacks each AAR copied by maven-dependency-plugin (target/aars/{main,test}/*.aar) into its own folder
#  2. puts each AAR's classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes (test)
#  3. runs Debian's aapt (v1) over the app's res/ and every AAR's res/:
#     R.java for the app and for every library package (--extra-packages), and the compiled
#     resources apk target/resources.ap_ that Robolectric's binary resources load
#  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASEDIR="$1"; TARGET="$2"; FRAMEWORK="$3"
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASEDIR/src/main/AndroidManifest.xml" | head -1)
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
GEN="$TARGET/generated-sources/r"
APK="$TARGET/resources.ap_"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
JAR="${JAVA_HOME:+$JAVA_HOME/bin/}jar"; command -v "$JAR" >/dev/null || JAR=jar

unpack_aars() { # $1 = folder holding *.aar, $2 = classes output folder
  local dir="$1" out="$2" aar d j
  mkdir -p "$out"
  shopt -s nullglob
  for aar in "$dir"/*.aar; do
    d="${aar%.aar}"
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; (cd "$d" && "$JAR" xf "$aar")
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$out" && "$JAR" xf "$j")
    done
  done
  shopt -u nullglob
  rm -rf "$out/META-INF"
}
unpack_aars "$TARGET/aars/main" "$TARGET/classes"
unpack_aars "$TARGET/aars/test" "$TARGET/test-classes"

res_args=(-S "$BASEDIR/src/main/res")
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")
pkgs=()
for d in $(ls -d "$TARGET"/aars/main/*/ | sort); do
  d="${d%/}"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then asset_args+=(-A "$d/assets"); fi
done
# two AARs can share a package (animated-vector-drawable, support-vector-drawable): list each once
# android.support.v7.recyclerview's R is the project's own file (src/main/java): aapt writes none for it
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'android.support.v7.recyclerview' | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$APK"
{ set +x; } 2>/dev/null

CFG="$TARGET/test-classes/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
