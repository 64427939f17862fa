#!/usr/bin/env bash
# Makes the aar libraries visible to javac and the tests, and builds R and the resource package
# with aapt (see README). Run by Maven in generate-sources, from the project folder.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar"

unpack() { # $1 aar folder, $2 classes destination; echoes each res folder and package
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        [ "$1" != "$T/aars" ] && [ -e "$T/aars/$(basename "$aar")" ] && continue
        dir="$T/aar/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        [ -d "$dir/res" ] && RES+=(-S "$dir/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    done
    return 0
}

RES=() PKGS=()
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    "${ASSETS[@]}" -I "$FRAMEWORK" -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.kj2100.xheducation
PROPS

# The pinyin table util.PinyinDictionary reads from the classpath: pinyin4j's table (copied by Maven)
# with the tone digits dropped and each reading kept once, as "4E01=(ding,zheng)".
mkdir -p "$T/classes/assets"
unzip -p "$T"/pinyin4j/pinyin4j-*.jar pinyindb/unicode_to_hanyu_pinyin.txt | awk '{
    n = split(substr($2, 2, length($2) - 2), r, ","); out = ""; split("", seen)
    for (i = 1; i <= n; i++) { gsub(/[0-9]/, "", r[i]); if (!(r[i] in seen)) { seen[r[i]]; out = out (out == "" ? "" : ",") r[i] } }
    print $1 "=(" out ")" }' > "$T/classes/assets/unicode_to_simple_pinyin.txt"
