#!/usr/bin/env bash
# Run by Maven (generate-sources), from the project's root: unpacks the AARs that
# maven-dependency-plugin copied to TARGET/aars, puts their classes on the class paths (main AARs
# in TARGET/classes, test-only ones in TARGET/test-classes), and links src/main/res with every
# AAR's res through Debian's aapt into R.java (TARGET/generated-sources/r) and the resource apk
# that Robolectric reads (TARGET/resources.ap_).
# Usage: src/build/aapt.sh TARGET FRAMEWORK_RES_APK
set -e
target=$1
framework=$2
res=(-S src/main/res)
packages=()
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    out=$target/test-classes
    if [ -f "$target/aars/main/$name.aar" ]; then
        out=$target/classes
        if [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out"
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
