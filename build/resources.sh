#!/usr/bin/env bash
# Links the app's resources with those of its AAR libraries through Debian's aapt, the way the
# Android build would: R.java for the app and each library, the resource package that
# Robolectric reads, and the AARs' classes put where javac and surefire see them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/res"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/res" "$T/classes" "$T/aar-x/ids/res/values"

libs=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ ! -f "$jar" ] || unzip -qo "$jar" -d "$T/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt (v1) does not read two forms that aapt2 accepts: a bare <id> tag and a format on
        # an android: attribute reference.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")[^>]*format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        libs+=(-S "$dir/res")
    fi
done

rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions"

# Ids referred to before they are defined in the libraries' layouts are declared up front.
{
    echo '<resources>'
    cat "$T"/aar-x/*/R.txt 2>/dev/null | awk '$2 == "id" { print "<item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
    echo '</resources>'
} > "$T/aar-x/ids/res/values/ids.xml"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
    -S "$T/aar-x/ids/res" -I "$FRAMEWORK" -J "$T/generated-sources/r" \
    --output-text-symbols "$T/res" -F "$T/res/resources.ap_"

# Each library's R class, with the final values from the app's R.txt.
mkdir -p "$T/aar-x/rtxt"
for dir in "$T"/aar-x/*/; do
    [ -s "$dir/R.txt" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    cat "$dir/R.txt" >> "$T/aar-x/rtxt/$pkg"
done
for list in "$T"/aar-x/rtxt/*; do
    pkg=$(basename "$list")
    out=$T/generated-sources/r/${pkg//.//}
    mkdir -p "$out"
    awk -v pkg="$pkg" '
        NR == FNR { want[$2 " " $3] = 1; next }
        want[$2 " " $3] { line = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", line)
                          byType[$2] = byType[$2] "        public static " $1 " " $3 " = " line ";\n" }
        END { print "package " pkg ";\npublic final class R {"
              for (t in byType) print "    public static final class " t " {\n" byType[t] "    }"
              print "}" }' "$list" "$T/res/R.txt" > "$out/R.java"
done

mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/res/resources.ap_
android_custom_package=com.norrarel.spinlink
EOF
