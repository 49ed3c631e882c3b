#!/usr/bin/env bash
# The Android steps Maven has no plugin for (no Gradle, no Android SDK).
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# has copied the AARs to <target>/aar/main (compile scope) and <target>/aar/test.
#
#  1. unzips each AAR into <target>/aar/<scope>/<name>/
#  2. unzips its classes.jar and libs/*.jar into target/classes (main) or
#     target/test-classes (test), so javac, kotlinc and surefire see them
#  3. aapt: R.java for the app and for every AAR package (same ids), and the
#     resource apk <target>/resources.ap_ that Robolectric loads
#  4. writes com/android/tools/test_config.properties for Robolectric
#
# usage: android-prepare.sh <basedir> <target> [aapt options...]
set -euo pipefail

basedir=$1
target=$2
shift 2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$basedir/src/main/AndroidManifest.xml
gen=$target/generated-sources/r
appsrc=$target/app-src

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

manifest_package() {
    sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1
}

# the app's sources, less those tools/left-out.txt names (files that do not compile yet)
rm -rf "$appsrc"
mkdir -p "$appsrc"
cp -r "$basedir/src/main/java/." "$appsrc/"
leftout=${LEFT_OUT:-$basedir/tools/left-out.txt}
if [ -f "$leftout" ]; then
    { grep -v -e "^#" -e "^[[:space:]]*$" "$leftout" || true; } | while read -r f; do rm -f "$appsrc/$f"; done
fi

res_args=(-S "$basedir/src/main/res")
packages=()
for scope in main test; do
    [ -d "$target/aar/$scope" ] || continue
    if [ "$scope" = main ]; then classes=$target/classes; else classes=$target/test-classes; fi
    mkdir -p "$classes"
    for aar in "$target/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # androidx 1.0 resources are those of support 28.0.0 again (aapt refuses the twins):
            # such a library gets its R from the support library's resources
            case "$(basename "$dir")" in androidx.*) ;; *) res_args+=(-S "$dir/res") ;; esac
            packages+=("$(manifest_package "$dir/AndroidManifest.xml")")
        fi
    done
done

app_package=$(manifest_package "$manifest")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | { grep -vx -e "$app_package" -e '' || true; } | paste -sd: -)
extra_args=()
[ -n "$extra" ] && extra_args=(--extra-packages "$extra")

assets=()
[ -d "$basedir/src/main/assets" ] && assets=(-A "$basedir/src/main/assets")

rm -rf "$gen"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
    -M "$manifest" \
    "${res_args[@]}" \
    "${assets[@]}" \
    -I "$framework" \
    "${extra_args[@]}" \
    -J "$gen" \
    -F "$target/resources.ap_" \
    "$@"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
EOF
echo "android-prepare: R.java for $app_package and ${extra:-no other package}; $target/resources.ap_"
