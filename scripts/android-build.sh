#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the AARs that Maven copied into target/aars
# on the class path, then makes R.java (into $1) and target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
r_dir=$1
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes" "$r_dir"

res_dirs=(-S src/main/res)
packages=()
unpack() { # aar file, folder its classes go to
    local d=$t/aars/unpacked/$(basename "$1" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        # exit code 11: an empty jar, nothing to unzip
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" || [ $? -eq 11 ]; fi
    done
    unpacked=$d
}

for aar in "$t"/aars/main/*.aar; do
    unpack "$aar" "$t/classes"
    if [ -n "$(ls -A "$unpacked/res" 2>/dev/null)" ]; then res_dirs+=(-S "$unpacked/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/AndroidManifest.xml" | head -n 1)")
done
for aar in "$t"/aars/test/*.aar; do
    [ -f "$t/aars/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    "${res_dirs[@]}" --extra-packages "$extra" -J "$r_dir" -F "$t/resources.ap_"
