#!/bin/bash
# Prepares the Android side of the Maven build (generate-sources):
# unpacks the AARs, links the resources with Debian's aapt, writes the R classes,
# and copies the Java/Kotlin sources minus build/excluded.txt (or the list given third) into $OUT/src-main.
set -euo pipefail
OUT="$1"; FRAMEWORK="$2"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
EXCLUDED="${3:-$ROOT/build/excluded.txt}"
mkdir -p "$OUT/aars" "$OUT/classes" "$OUT/test-classes" "$OUT/android" "$OUT/generated-sources/r"

unpack() { # $1 aar, $2 classes dir; prints the unpacked dir
  local aar="$1" dest="$OUT/aars/$(basename "$1" .aar)"
  if [ ! -f "$dest/.done" ]; then
    rm -rf "$dest"; mkdir -p "$dest"; unzip -q -o "$aar" -d "$dest"
    [ -f "$dest/classes.jar" ] && unzip -q -o "$dest/classes.jar" -d "$2"
    for j in "$dest"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
    # aapt v1 rejects format= on android: attributes inside declare-styleable
    find "$dest/res" -path '*values*' -name '*.xml' -exec perl -pi -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g; s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g' {} + 2>/dev/null || true
    touch "$dest/.done"
  fi
  echo "$dest"
}

RUNTIME=$(tr ':' '\n' < "$OUT/aars-runtime.txt" | grep -v '^$' || true)
TEST=$(tr ':' '\n' < "$OUT/aars-test.txt" | grep -v '^$' || true)
RES_ARGS=(); LIBS=()
for aar in $RUNTIME; do
  d=$(unpack "$aar" "$OUT/classes")
  LIBS+=("$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
done
for aar in $TEST; do
  case " $RUNTIME " in *" $aar "*) continue;; esac
  unpack "$aar" "$OUT/test-classes" > /dev/null
done

# Link the app's resources first (in aapt v1 the first -S wins), then every library's.
ASSETS=(); [ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
STAMP="$OUT/android/.stamp"
NEWEST=$(find "$ROOT/src/main/res" "$ROOT/src/main/AndroidManifest.xml" ${ASSETS[1]:+"${ASSETS[1]}"} -newer "$STAMP" 2>/dev/null | head -1 || true)
if [ ! -f "$STAMP" ] || [ -n "$NEWEST" ]; then
  rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$ROOT/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    -S "$ROOT/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -J "$OUT/generated-sources/r" --output-text-symbols "$OUT/android" \
    -F "$OUT/android/resources.ap_"
  python3 "$ROOT/build/rclasses.py" "$OUT/android/R.txt" "$OUT/generated-sources/r" "$ROOT/src/main/java" "${LIBS[@]}"
  touch "$STAMP"
fi

# Robolectric finds the linked resources and the manifest (its receivers) through this file.
mkdir -p "$OUT/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$OUT/android/resources.ap_" "$ROOT/src/main/AndroidManifest.xml" \
  > "$OUT/test-classes/com/android/tools/test_config.properties"

# Sources that compile: everything but the files build/excluded.txt names.
rm -rf "$OUT/src-main"; mkdir -p "$OUT/src-main"; cp -rL "$ROOT/src/main/java/." "$OUT/src-main/"
{ grep -v -E '^\s*(#|$)' "$EXCLUDED" || true; } | awk '{print $1}' | while read -r f; do rm -f "$OUT/src-main/$f"; done
