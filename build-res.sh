#!/usr/bin/env bash
# Build step (called by Maven in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class path and
# runs aapt over the app's resources and theirs, which makes R for every package.
# Usage: build-res.sh <build dir> <basedir>
set -euo pipefail
out=$1; base=$2
cd "$base"
rm -rf "$out/aar-res"; mkdir -p "$out/classes" "$out/test-classes" "$out/aar-res" "$out/generated-sources/r"
resdirs=(); pkgs=(com.syvolin.snssdk com.syvolin.carcamerabase com.syvolin.lib.yiplayer)
for dir in aar aar-test; do
  dest=$out/classes; [ "$dir" = aar-test ] && dest=$out/test-classes
  for a in "$out/$dir"/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar); x=$out/aar-res/$n
    mkdir -p "$x"; unzip -qo "$a" -d "$x"
    for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -e "$j" ] && { unzip -qo "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }; done
    [ "$dir" = aar ] || continue
    [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] && resdirs+=(-S "$x/res")
    p=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/app.ap_" --extra-packages "$extra"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/app.ap_
android_custom_package=com.syvolin.car.camera
P
# Stand-ins for the native libraries (stubs/native/*.c) -> <build dir>/native/lib<name>.so
mkdir -p "$out/native"; jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/native/*.c; do gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$out/native/lib$(basename "$c" .c).so" "$c" -lpthread; done
