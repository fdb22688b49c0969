#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and runs Debian's aapt over the app's
# resources and theirs: R.java for every package, and the resource table Robolectric loads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-res"

unpack() { # $1 folder of AARs, $2 classes folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local name out
    name=$(basename "$aar" .aar); out="$T/aar-res/$name"
    if [ ! -f "$out/.stamp" ]; then
      rm -rf "$out"; mkdir -p "$out"
      (cd "$out" && jar xf "$OLDPWD/$aar")
      if [ -d "$out/res" ]; then
        find "$out/res" -path '*/values*/*.xml' -exec sed -i \
          -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
          -e '/<attr name="android:lStar"\/>/d' {} +
      fi
      touch "$out/.stamp"
    fi
    if [ ! -f "$2/.$name.stamp" ]; then
      for j in "$out/classes.jar" "$out"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && jar xf "$OLDPWD/$j")
      done
      rm -rf "$2/META-INF"
      touch "$2/.$name.stamp"
    fi
  done
}
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"

packages="${EXTRA_PACKAGES:-}"
resdirs=()
for d in "$T"/aar-res/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  [ -d "$d/res" ] && resdirs+=(-S "$d/res")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  "${assets[@]}" -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "${packages#:}" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.tiktokvideo.bypass
PROPS
