#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies put in TARGET/aars: classes.jar and libs/*.jar into
# TARGET/classes (this module's output, so the app compiles and runs against them), res/ and the
# manifest into TARGET/aar/NAME (for aapt).
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        touch "$dir/.done"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # Exit code 11 only says that a jar holds none of the excluded signature files.
        if [ -f "$jar" ]; then
            unzip -qqo "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
                'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]
        fi
    done
done
exit 0
