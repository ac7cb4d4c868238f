#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt: R.java for the app's package, its second R package
# and every library package (into TARGET/generated-sources/r), and the compiled resources
# TARGET/res.ap_ that Robolectric reads (named in TARGET/test-classes/com/android/tools/test_config.properties).
# Usage: aapt.sh ROOT TARGET AAR_DIR
set -euo pipefail
root=$1 target=$2 aars=$3
gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen" "$target/test-classes/com/android/tools"
args=() packages=(ru.logistictech.lukapizza)
for dir in "$aars"/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -S "$root/src/main/res" "${args[@]}" --auto-add-overlay \
    --extra-packages "$extra" -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/res.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/res.ap_
android_custom_package=ris.chulakov.ru.ris
PROPS
