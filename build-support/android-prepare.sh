#!/usr/bin/env bash
# Turns the AARs that Maven resolved into things plain Maven/javac can use:
#   * classes.jar + libs/*.jar of every main (compile/runtime) AAR -> unpacked into target/classes
#   * classes of test-only AARs (e.g. androidx.test:monitor)       -> unpacked into target/test-classes
#   * res/ of every main AAR + src/main/res -> one aapt run that writes R.java for the app package and,
#     via --extra-packages, for every library package, plus the binary resource APK for Robolectric.
# Needs Debian's packages: apt-get install -y aapt android-framework-res
set -euo pipefail

BASEDIR=${1:?basedir}
OUT=${2:?build directory}
APP_PACKAGE=${3:?app package for R}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

AND=$OUT/android
MAIN_AARS=$AND/aars-main
ALL_AARS=$AND/aars-all
EXPLODED=$AND/exploded
GEN=$OUT/generated-sources/r
CLASSES=$OUT/classes
TEST_CLASSES=$OUT/test-classes

command -v "$AAPT" >/dev/null || { echo "android-prepare: '$AAPT' not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prepare: $FRAMEWORK_RES missing; run: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$EXPLODED" "$GEN" "$AND/assets" "$AND/resources.ap_"
mkdir -p "$EXPLODED" "$GEN" "$CLASSES" "$TEST_CLASSES" "$AND/assets"

# unzip a jar's classes into a directory (no META-INF, so no signature/manifest clashes)
unjar() { unzip -qo "$1" -x 'META-INF/*' -d "$2" 2>&1 | grep -v 'excluded filename not matched' || true; }

# AAR resources are written for aapt2; rewrite the few constructs that aapt1 rejects.
aapt2_to_aapt1() {
  find "$1" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  # aapt1 does not accept forward references to ids; "@+id/x" is allowed anywhere in XML files
  find "$1" -name '*.xml' -type f ! -path '*/values*/*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

res_args=(-S "$BASEDIR/src/main/res")
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && { asset_args+=(-A "$BASEDIR/src/main/assets"); cp -r "$BASEDIR/src/main/assets/." "$AND/assets/"; }
extra_pkgs=()

shopt -s nullglob
for aar in "$ALL_AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$EXPLODED/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$MAIN_AARS/$name.aar" ]; then dest=$CLASSES; main=1; else dest=$TEST_CLASSES; main=0; fi
  [ -f "$dir/classes.jar" ] && unjar "$dir/classes.jar" "$dest"
  for j in "$dir"/libs/*.jar; do unjar "$j" "$dest"; done
  [ "$main" = 1 ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2_to_aapt1 "$dir/res"
    res_args+=(-S "$dir/res")
  fi
  if [ -d "$dir/assets" ]; then asset_args+=(-A "$dir/assets"); cp -r "$dir/assets/." "$AND/assets/"; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then extra_pkgs+=("$pkg"); fi
done

extra=$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd: -)
echo "android-prepare: $(( ${#res_args[@]} / 2 )) res dirs, R packages: $APP_PACKAGE${extra:+:$extra}"

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  --custom-package "$APP_PACKAGE" \
  -J "$GEN" \
  -F "$AND/resources.ap_"
echo "android-prepare: wrote $AND/resources.ap_ and $(find "$GEN" -name R.java | wc -l) R.java files"
