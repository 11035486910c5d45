#!/usr/bin/env bash
# Build step (run by the pom): unpacks the AARs, puts their classes on the class path (the output
# folder), and makes R and the resource package with Debian's aapt. Robolectric finds them through
# com/android/tools/test_config.properties.
set -euo pipefail
cd "$AAR_DIR"
# leftovers of another dependency set break aapt
for d in */; do [ -d "$d" ] && [ ! -f "${d%/}.aar" ] && rm -rf "$d"; done
mkdir -p "$OUT_DIR"
# unzip's 11 only says that no META-INF entry was there to leave out
classes() { unzip -q -o "$1" -x 'META-INF/*' -d "$OUT_DIR" || [ $? -eq 11 ]; }
packages=()
res_args=()
for aar in *.aar; do
  name="${aar%.aar}"
  rm -rf "$name" && mkdir "$name" && unzip -q -o "$aar" -d "$name"
  [ -f "$name/classes.jar" ] && classes "$name/classes.jar"
  for jar in "$name"/libs/*.jar; do [ -f "$jar" ] && classes "$jar"; done
  pkg=$(grep -o 'package="[^"]*"' "$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$name/res" ] && res_args+=(-S "$AAR_DIR/$name/res")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
gen="$BUILD_DIR/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
assets=()
[ -d "$BASE_DIR/src/main/assets" ] && assets=(-A "$BASE_DIR/src/main/assets")
aapt package -f -m --auto-add-overlay --custom-package "$APP_PACKAGE" --extra-packages "$extra" \
  -M "$BASE_DIR/src/main/AndroidManifest.xml" -S "$BASE_DIR/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" -J "$gen" -F "$BUILD_DIR/resources.ap_"
cfg="$BUILD_DIR/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$BASE_DIR/src/main/AndroidManifest.xml
android_resource_apk=$BUILD_DIR/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
