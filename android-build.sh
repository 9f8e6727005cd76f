#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars (main ones into target/classes, Robolectric's into target/test-classes), then links
# the app's and the libraries' resources with Debian's aapt into R classes and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes" "$target/assets" "$target/generated-sources/r"

resources=(-S src/main/res)
packages=()
for scope in main test; do
    classes="$target/classes"
    [ "$scope" = test ] && classes="$target/test-classes"
    for aar in "$target/aars/$scope"/*.aar; do
        dir="$target/aar/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
        [ "$scope" = test ] && continue
        [ -d "$dir/res" ] && resources+=(-S "$dir/res")
        [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${resources[@]}" -A "$target/assets" \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
