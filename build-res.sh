#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks the support library AARs that Maven copied, puts
# their classes beside the app's, and links their res with src/main/res through Debian's aapt,
# which writes the R classes and target/resources.ap_ (the resources Robolectric loads).
set -e
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'; fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
done
# Robolectric's androidx.test:monitor is an AAR too: its classes.jar goes on the test class path.
for a in $t/test-aars/*.aar; do unzip -qo "$a" classes.jar -d $t/test-aars; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
