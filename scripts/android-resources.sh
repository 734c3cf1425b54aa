#!/usr/bin/env bash
# Run by the pom (generate-sources): unzips the AARs that maven-dependency-plugin copied to
# target/aars (classes into target/classes) and target/test-aars (classes into target/test-classes),
# makes R for the app and every AAR package and target/resources.ap_ with aapt, and writes the
# test_config.properties through which Robolectric finds the app's resources.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=$base/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

# unpack AAR_DIR CLASSES_DIR: unzips each AAR of AAR_DIR to target/aar/NAME, its jars into CLASSES_DIR
unpack() {
    local a d j
    for a in "$1"/*.aar; do
        d=$t/aar/$(basename "$a" .aar)
        unzip -q -o "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qq -o "$j" -d "$2"; fi
        done
    done
    rm -rf "$2/META-INF" # the jars' manifests and version files
}
unpack "$t/aars" "$t/classes"
unpack "$t/test-aars" "$t/test-classes"

# Resources (where an AAR has any) and packages of the main AARs; their resources do not overlap.
res=() pkgs=()
for a in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.mysmccschurch
EOF
