#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes onto the class path, their res/
# into aapt), makes R.java with Debian's aapt, packages the resource APK that Robolectric loads,
# and the update APK that the API stand-in serves.
set -euo pipefail
framework=$1
t=target
rm -rf $t/aars $t/generated-sources/r
mkdir -p $t/aars $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res -S src/run/res)
packages=com.android.comlib
for aar in $t/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aars/$name
    unzip -q -o "$aar" -d "$dir"
    classes=$t/test-classes
    [ -f $t/aar/main/$name.aar ] && classes=$t/classes
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    if [ -f $t/aar/main/$name.aar ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J $t/generated-sources/r \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I "$framework" \
    --extra-packages "$packages" -F $t/resources.ap_
# an update of some size (1.5 MB, stored uncompressed), so that a download can pause and resume
mkdir -p $t/update-assets
head -c 1500000 /dev/zero > $t/update-assets/payload.bin
aapt package -f -M stubs/server/update/AndroidManifest.xml -I "$framework" -A $t/update-assets -0 bin -F $t/update.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.android.zsport
PROPS
