#!/bin/bash
# Build step (run by Maven in generate-sources): Maven puts no AAR on the class path, so this
# unpacks each AAR copied to target/aars, puts its classes into target/classes, and has aapt
# compile the app's and the AARs' resources into R classes and a resources file for Robolectric.
set -e
cd "$(dirname "$0")/target"
res=() packages=()
for aar in aars/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir" classes && (cd "$dir" && jar xf "../$(basename "$aar")")
    if [ -f "$dir/classes.jar" ]; then (cd classes && jar xf "../$dir/classes.jar"); fi
    if [ -d "$dir/res" ]; then
        # Debian's aapt rejects the short <id name="…"/> form.
        if [ -f "$dir/res/values/values.xml" ]; then sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' "$dir/res/values/values.xml"; fi
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S ../src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" -m -J generated-sources/r -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.landeto.dashboard\n' \
    "$PWD/resources.ap_" "$(cd ../src/main && pwd)/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
