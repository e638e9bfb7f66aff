#!/usr/bin/env bash
# aar-prep.sh MAIN_LIST TEST_LIST BASEDIR BUILDDIR RPACKAGE   (called by the pom's exec execution)
# Unpacks the AARs' classes onto the class paths and has aapt make R and resources.ap_ for Robolectric.
set -euo pipefail
main_list=$1 test_list=$2 base=$3 build=$4 rpkg=$5
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
aars=$build/aar out=$build/android gen=$build/generated-sources/aapt
mkdir -p "$aars" "$out" "$build/classes" "$build/test-classes"
S=() P=()
unpack() {  # $1 = .aar, $2 = classes dir; leaves the unpacked folder in $d
  d=$aars/$(basename "$1" .aar)
  if [ ! -f "$d/.done" ] || [ "$1" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
    if [ -d "$d/res" ]; then  # aapt v1 lacks the <id name="x"/> shorthand of aapt2-built AARs
      { grep -rl '<id name=' "$d/res" || true; } |
        xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g'
    fi
    touch "$d/.done"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
  done
}
for f in $(tr ':' '\n' < "$main_list" | grep '\.aar$' | sort); do
  unpack "$f" "$build/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then P+=("$pkg"); fi
done
for f in $(tr ':' '\n' < "$test_list" | grep '\.aar$' | sort); do
  unpack "$f" "$build/test-classes"   # robolectric's androidx.test:monitor etc.
done
rm -rf "$gen"; mkdir -p "$gen"
args=(package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml"
      -I "$FW" -J "$gen" --custom-package "$rpkg" -F "$out/resources.ap_")
if [ ${#P[@]} -gt 0 ]; then args+=(--extra-packages "$(IFS=:; echo "${P[*]}")"); fi
if [ -d "$base/src/main/res" ]; then args+=(-S "$base/src/main/res"); fi  # first -S wins
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
"$AAPT" "${args[@]}" "${S[@]}"
cp "$base/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"
