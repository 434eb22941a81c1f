#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after copy-dependencies has put every AAR in target/aar-files:
#  1. explodes each AAR into target/aar/<name>/ and unzips its classes into target/classes
#     (Maven puts no AAR on a class path);
#  2. runs Debian's aapt over the app's res and every AAR's res -> R.java for the app and for each
#     library package, and the resources .ap_ that Robolectric reads;
#  3. builds the stand-in of the scanner's native library (stubs/native);
#  4. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/aapt" "$T/generated-test-resources/robolectric"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/aapt" "$T/generated-test-resources/robolectric/com/android/tools"

# The first -S wins a clash: the app, then material, appcompat, the rest, core last.
priority() {
  case "$1" in
    com.google.android.material.material-*) echo 1;;
    androidx.appcompat.appcompat-resources-*) echo 3;;
    androidx.appcompat.appcompat-*) echo 2;;
    androidx.core.core-[0-9]*) echo 9;;
    *) echo 5;;
  esac
}

RES_ARGS=()
PKGS=()
for aar in $(for f in "$T"/aar-files/*.aar; do n=$(basename "$f" .aar); echo "$(priority "$n") $f"; done | sort -k1,1n -k2 | cut -d' ' -f2); do
  dir="$T/aar/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'; fi
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*'; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

python3 build/fix_res.py $(printf '%s\n' "${RES_ARGS[@]}" | grep -v '^-S$')

ASSETS=()
if [ -d src/main/assets ]; then ASSETS=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/aapt" \
  -F "$T/resources.ap_" \
  --min-sdk-version 21 --target-sdk-version 23 \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"

# the native library that the app loads, for the JVM that runs Robolectric
mkdir -p "$T/native"
gcc -shared -fPIC -o "$T/native/libiconv.so" -x c stubs/native/iconv.c

ABS=$(pwd)
cat > "$T/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ABS/src/main/AndroidManifest.xml
android_merged_resources=$ABS/src/main/res
android_merged_assets=$ABS/src/main/assets
android_resource_apk=$ABS/$T/resources.ap_
android_custom_package=com.renvanor.infoplay
PROPS
