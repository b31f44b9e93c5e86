#!/usr/bin/env bash
# Android build step that Maven has no plugin for: unpacks the aar libraries that
# maven-dependency-plugin copied to target/aar/{main,test} (their classes into target/classes or
# target/test-classes, their resources beside them) and runs Debian's aapt, which makes R.java for
# the app, for de.ixlenor.base and for each aar package with resources, and the resource apk that
# Robolectric loads. Argument: the framework-res.apk to link against.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
target=target
gen=$target/generated-sources/aapt
mkdir -p "$target/classes" "$target/test-classes" "$gen"

# Unpacks one aar: classes into $2, resources and manifest into $3/NAME.
unpack() {
  local aar=$1 classes=$2 dir=$3/$(basename "$1" .aar)
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  rm -rf "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class" "$classes/META-INF/versions"
  return 0
}

for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes" "$target/aar-unpacked"; done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes" "$target/aar-test"
done

res_args=()
packages=de.ixlenor.base
for dir in "$target"/aar-unpacked/*; do
  if [ -d "$dir/res" ]; then
    # aapt 1 knows only <item type="id">, not the newer <id name=".."/> form.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"
