#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied to target/aar,
# puts their classes into target/classes, compiles their resources and the app's with aapt2, links
# them against Debian's framework-res.apk into target/app.ap_ (ids of the app kept as R.java gives
# them), generates the libraries' R classes and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
root=$(pwd)
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/res-flat" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/res-flat" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

links=()
packages=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-x/$name
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$t/res-flat/$name.zip"
    links+=(-R "$t/res-flat/$name.zip")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# Robolectric's own AARs (androidx.test) go to the test class path
for aar in "$t"/aar-test/*.aar; do
  unzip -p "$aar" classes.jar > "$t/test-lib.jar"
  unzip -q -o "$t/test-lib.jar" -d "$t/test-classes"
done
rm -f "$t/test-lib.jar"

aapt2 compile --dir src/main/res -o "$t/res-flat/app.zip"

# R.java's ids, as aapt2 stable ids: "com.belronia.floatifyapps:layout/main = 0x7f0b0045"
awk '/static final class/ { type = $5 }
     /public static int/ { name = $4; id = $6; sub(/;/, "", id)
       printf "com.belronia.floatifyapps:%s/%s = 0x%08x\n", type, name, id }' \
  src/main/java/com/belronia/floatifyapps/R.java > "$t/stable-ids.txt"

extra=$(IFS=:; echo "${packages[*]}")
aapt2 link --auto-add-overlay -I "$framework" --manifest src/main/AndroidManifest.xml \
  "${links[@]}" -R "$t/res-flat/app.zip" -A src/main/assets \
  --java "$t/generated-sources/r" --extra-packages "$extra" \
  --stable-ids "$t/stable-ids.txt" -o "$t/app.ap_"
# src/main/java holds the app's own R
rm -f "$t/generated-sources/r/com/belronia/floatifyapps/R.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.belronia.floatifyapps
EOF
