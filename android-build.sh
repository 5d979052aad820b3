#!/bin/bash
# Run by Maven in generate-sources, after maven-dependency-plugin listed the AARs in
# target/aars.txt (compile/runtime scope) and target/test-aars.txt (test scope).
#  - extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (test AARs into
#    target/test-classes): that is how they reach the compile and test classpaths
#  - compiles resources with Debian's aapt into target/resources.ap_ and generates
#    R.java for the app and for every library that has resources
#  - writes com/android/tools/test_config.properties for Robolectric
#  - builds the stand-in of the game's native library (stubs/native) with gcc
set -euo pipefail
base=$1 out=$2 java_home=$3
manifest=$base/src/main/AndroidManifest.xml
gen=$out/generated-sources/r
rm -rf "$gen" "$out/aar" && mkdir -p "$gen" "$out/aar" "$out/classes" "$out/test-classes/com/android/tools"

pkg_of() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

res=() pkgs=(com.game.sdk.lib) # the SDK library's R, beside the app's own
unpack() { # unpack <list file> <classes dir> <use resources?>
  local aar d j
  for aar in $(tr ':' ' ' < "$1"); do
    d=$out/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    if [ "$3" = yes ] && [ -d "$d/res" ]; then
      # aapt2-only syntax that aapt (v1) rejects: format= on a redeclared framework attribute
      # (constraintlayout 2.x) and <id name=".."/> (lifecycle 2.3+, savedstate 1.1+)
      sed -i -E -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
        -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' "$d"/res/values*/*.xml
      res+=(-S "$d/res")
      pkgs+=("$(pkg_of "$d/AndroidManifest.xml")")
    fi
  done
}
unpack "$out/aars.txt" "$out/classes" yes
unpack "$out/test-aars.txt" "$out/test-classes" no

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$manifest" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$(pkg_of "$manifest")
PROPS

# stand-in native libraries (stubs/native/*.c -> target/native/lib*.so)
for c in "$base"/stubs/native/*.c; do
  [ -f "$c" ] || continue
  mkdir -p "$out/native"
  gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$out/native/lib$(basename "$c" .c).so" "$c"
done
