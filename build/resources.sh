#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar-files, target/aar-test), puts their classes on the
# class path (target/classes, target/test-classes), and runs Debian's aapt over the app's res/ and
# every AAR's res/: R for each package, and target/resources.ap_ that Robolectric reads.
set -euo pipefail
target="$1"; framework="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
rm -rf "$target/staged-src" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes" "$target/aar" "$target/generated-sources/r"

unpack() { # $1 aar, $2 classes folder
  local name dir; name="$(basename "$1" .aar)"; dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$1" -d "$dir"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x "META-INF/MANIFEST.MF" "META-INF/*.SF" "META-INF/*.RSA" "META-INF/*.DSA" >/dev/null 2>&1 || true
  done
  return 0
}

res_args=(); packages=()
for aar in "$target"/aar-files/*.aar; do
  unpack "$aar" "$target/classes"
  dir="$target/aar/$(basename "$aar" .aar)"
  pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  packages+=("$pkg")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
for aar in "$target"/aar-test/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$target/test-classes"
done

# SmartRefreshLayout 2.0.5 and JiaoZi 7.0.5 were built against the support library: jetify them.
java -cp "$target/jetify/*" "$base/build/Jetify.java" "$target/classes/com/scwang" "$target/classes/cn/jzvd"

extra="com.garbenor.rwxchina.basiclib:com.garbenor.rwxchina.retrofitutils:com.adsdk.xad:com.lihang"
for p in "${packages[@]}"; do extra="$extra:$p"; done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"
