#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, phase generate-sources).
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar/{main,test}
#  2. puts their classes.jar (and libs/*.jar) on the class path by extracting
#     them into target/classes (main AARs) or target/test-classes (test AARs)
#  3. runs Debian's aapt over src/main/res (+ stubs/res) + the AARs' res/ to generate
#     R.java for the app package and for each library package, and to package
#     target/app.ap_ (binary manifest + resources.arsc + res/) that Robolectric loads.
# Usage: tools/android-prepare.sh <basedir> <builddir>
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
BASE=${1:?basedir}
OUT=${2:?builddir}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
GEN="$OUT/generated-sources/aapt"

for tool in "$AAPT" unzip; do
  command -v "$tool" >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# --- 1+2: unpack AARs, extract their classes -------------------------------
unpack() { # <aar dir> <classes dest>
  local src=$1 dest=$2 aar name d
  mkdir -p "$dest"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d="$OUT/aars/$name"
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # skip META-INF (MANIFEST.MF etc.); -x warns when a jar has none,
      # and unzip exits 11 when a jar holds nothing else (support-v4)
      if unzip -Z1 "$jar" | grep -q '^META-INF/'; then
        unzip -q -o "$jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]
      else
        unzip -q -o "$jar" -d "$dest"
      fi
    done
    echo "$name" >> "$OUT/aars/.list-$(basename "$src")"
  done
}
rm -rf "$OUT/aars"; mkdir -p "$OUT/aars"
unpack "$OUT/aar/main" "$OUT/classes"
unpack "$OUT/aar/test" "$OUT/test-classes"

# --- 3: aapt -----------------------------------------------------------------
rm -rf "$GEN"; mkdir -p "$GEN"
# App resources first: with several -S, the first directory wins on conflicts.
S_ARGS=(-S "$BASE/src/main/res")
[ -d "$BASE/stubs/res" ] && S_ARGS+=(-S "$BASE/stubs/res")
PKGS=()
# Every main AAR that ships resources; its manifest package is the package of
# the R class its classes.jar reads (android.support.v7.appcompat.R, ...).
if [ -f "$OUT/aars/.list-main" ]; then
  while IFS= read -r name; do
    d="$OUT/aars/$name"
    if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
      S_ARGS+=(-S "$d/res")
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done < <(sort "$OUT/aars/.list-main")
fi
EXTRA=()
[ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${S_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  "${EXTRA[@]}" \
  -F "$OUT/app.ap_"
# The app writes its own Manifest.java (the permission names); drop aapt's copy.
rm -f "$GEN/com/garlarix/caimaosport/Manifest.java"
