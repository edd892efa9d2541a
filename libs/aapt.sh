#!/bin/sh
# Unpacks the AARs and links the resources with Debian's aapt.
# $1: this module's target dir (target/aars holds the copied AARs); $2: the app's src/main.
set -e
T=$1
MAIN=$2
FW=/usr/share/android-framework-res/framework-res.apk
# Packages of ours whose R the code imports; each AAR's own package is added below.
PKGS=cn.rongcloud.rce.kit:com.iflytek.sign:com.iflytek.login:com.iflytek.iflyapp.alertview:io.rong.imkit:io.rong.remotecontrol
rm -rf "$T/aar" "$T/test-aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-aar/classes"
RES=""
for f in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$f" .aar)"
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' >/dev/null
    for j in "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' >/dev/null
    done
    [ -d "$d/res" ] && RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
# Jetifier: arouter-api, arouter-compiler and subsampling-scale-image-view name support-library classes;
# they become androidx.
python3 "$(dirname "$0")/jetify.py" "$T/classes/com/alibaba/android/arouter" "$T/classes/com/davemorrissey"
rm -rf "$T/processor"
mkdir -p "$T/processor"
for j in "$T"/processor-jars/*.jar; do
    unzip -q -o "$j" -d "$T/processor" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' >/dev/null
done
python3 "$(dirname "$0")/jetify.py" "$T/processor/com/alibaba/android/arouter"
for f in "$T"/test-aars/*.aar; do
    d="$T/test-aar/$(basename "$f" .aar)"
    unzip -q -o "$f" -d "$d"
    unzip -q -o "$d/classes.jar" -d "$T/test-aar/classes" -x 'META-INF/*' >/dev/null
done
aapt package -f -m --auto-add-overlay -M "$MAIN/AndroidManifest.xml" -S "$MAIN/res" $([ -d "$MAIN/assets" ] && echo "-A $MAIN/assets") $RES \
    -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$PKGS"
