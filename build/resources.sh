#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the androidx AARs, builds yo.app.R, each AAR's R and the
# resource apk with Debian's aapt, and writes the test config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target gen=$PWD/target/generated-sources/r aar=$PWD/target/aar
rm -rf "$gen" "$aar"
mkdir -p "$gen" "$aar" "$t/classes" "$t/test-classes/com/android/tools"

# Unpacks each AAR listed in $1 and its jars into $2; prints each AAR folder.
unpack() {
    for f in $(tr ':' ' ' < "$1"); do
        d=$aar/$(basename "$f" .aar)
        unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$2"
        done
        echo "$d"
    done
}
unpack "$t/test-aars.txt" "$t/test-classes" > /dev/null
libs=$(unpack "$t/aars.txt" "$t/classes")

args=(-S src/main/res)
for d in $libs; do
    [ -d "$d/res" ] || continue
    # aapt v1 does not know aapt2's <id name="x"/>.
    { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
    args+=(-S "$d/res")
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --output-text-symbols "$t" -F "$t/resources.ap_"

# Each AAR's R holds its own names with the ids that aapt gave them in the app.
for d in $libs; do
    [ -s "$d/R.txt" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    out=$gen/${pkg//.//}/R.java
    [ -f "$out" ] && continue
    mkdir -p "$(dirname "$out")"
    awk -v pkg="$pkg" '
        NR == FNR { k = $2 " " $3; $1 = $2 = $3 = ""; val[k] = substr($0, 4); next }
        FNR == 1 { print "package " pkg ";\npublic final class R {" }
        {
            k = $2 " " $3
            if (!(k in val)) next
            if ($2 != cls) { if (cls != "") print "}"; print "public static final class " $2 " {"; cls = $2 }
            print "public static final " $1 " " $3 " = " val[k] ";"
        }
        END { if (cls != "") print "}"; print "}" }' "$t/R.txt" "$d/R.txt" > "$out"
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=yo.app
EOF
