#!/bin/sh
# Run by Maven in generate-sources (pom.xml). Unpacks the AARs that copy-dependencies put in
# target/aar/{compile,test}, puts their classes on the main and test class paths, makes R for the
# app and every AAR's package with aapt, and tells Robolectric where the resources are.
set -e
T=target
res=""
pkgs=""
for scope in compile test; do
    out=$T/classes
    if [ $scope = test ]; then out=$T/test-classes; fi
    mkdir -p $out
    for aar in $T/aar/$scope/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d $out -x 'META-INF/*'; fi
        done
        if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
        pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)"
    done
done
mkdir -p $T/generated-sources/r $T/assets $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --min-sdk-version 23 --target-sdk-version 34 \
    -M src/main/AndroidManifest.xml -S src/main/res $res -A $T/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "${pkgs#:}" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=com.cydevo.flash.on.call.sms.alert.flashlight
PROPS
