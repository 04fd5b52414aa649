#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aars by Maven) and links the app's resources with theirs
# through Debian's aapt: R.java for the app's and every AAR's package, and the resource APK Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
classes=$t/classes
rm -rf "$t/aar" "$t/generated-sources/r" "$t/test-aar-classes"
mkdir -p "$t/aar" "$t/generated-sources/r" "$classes" "$t/test-aar-classes" "$t/test-classes/com/android/tools"

# $1 = AAR, $2 = where its classes go; prints the unpacked folder
unpack() {
    local dir=$t/aar/$(basename "$1" .aar)
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    echo "$dir"
}

res_args=(-S "$root/src/main/res")
packages=(com.norrerix.uqbike)
for aar in "$t"/aars/*.aar; do
    dir=$(unpack "$aar" "$classes")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
for aar in "$t"/test-aars/*.aar; do
    unpack "$aar" "$t/test-aar-classes" > /dev/null
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
EOF
