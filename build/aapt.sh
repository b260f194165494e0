#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, then builds the resource table with
# Debian's aapt: R classes for the app and each library, the .ap_ that Robolectric reads, and
# res-public/values/public.xml entries that keep the ids fixed in org/sydetix/R$id.java and
# org/belrovo/libeasyemoji/R$drawable.java.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
OUT=${AAPT_OUT:-$T}   # where the R classes, the .ap_ and the test config go
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $OUT/generated-sources/r $OUT/test-classes/com/android/tools

extra=(org.sydetix.foundation butterknife)  # butterknife.R: ids some bindings read from it
resargs=()
for f in $T/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  d=$T/aar/$name
  if [ ! -f "$d/classes.jar" ] || [ "$f" -nt "$d/classes.jar" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*' 2>/dev/null || true
    # Debian's aapt knows <item type="id">, not the newer <id> tag.
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' {} +
    [ "$name" = pagerslidingtabstrip ] && python3 build/jetify.py "$d/classes.jar"  # built on the old support ViewPager
    [ -f "$d/classes.jar" ] || (cd "$d" && python3 -c "import zipfile;zipfile.ZipFile('x.jar','w').close()" && mv x.jar classes.jar)
  fi
  case $name in support-*|viewmodel|runtime|livedata-core|amplify-core) continue;; esac  # classes only
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    resargs+=(-S "$d/res"); extra+=("$pkg")
  fi
done

[ "${1:-}" = --unpack-only ] && exit 0
python3 build/public_ids.py "$OUT"
rm -rf $OUT/generated-sources/r; mkdir -p $OUT/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -J $OUT/generated-sources/r \
  -M src/main/AndroidManifest.xml -S $OUT/res-public -S src/main/res "${resargs[@]}" -A src/main/assets \
  -I $FRAMEWORK -F $OUT/resources.ap_ --extra-packages "$(IFS=:; echo "${extra[*]}")"

cat > $OUT/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(cd $OUT && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=org.sydetix.lite
PROPS
