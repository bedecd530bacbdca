# Makes R and resources.ap_ with Debian's aapt, after unpacking the AndroidX AARs that Maven copied:
# their classes go into classes/, their res folders to aapt (aapt 1 reads <id name=".."/> only as <item type="id">).
set -e
T=$(realpath "$1"); ROOT=$PWD
cd "$T/aar"
rm -rf x merged && mkdir -p x merged
: > res-args; pkgs=""
for a in deps/*.aar; do
  n=$(basename "$a" .aar); mkdir -p "x/$n"; (cd "x/$n" && jar xf "../../$a")
  [ -f "x/$n/classes.jar" ] && (cd merged && jar xf "../x/$n/classes.jar")
  [ -d "x/$n/res/values" ] && sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' x/$n/res/values/*.xml
  if [ -d "x/$n/res" ] && [ -n "$(ls -A x/$n/res)" ]; then
    printf -- '-S %s ' "$PWD/x/$n/res" >> res-args
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "x/$n/AndroidManifest.xml" | head -1); pkgs="$pkgs${pkgs:+:}$p"
  fi
done
rm -rf merged/META-INF; mkdir -p "$T/classes"; cp -r merged/. "$T/classes/"
mkdir -p monitor && (cd monitor && jar xf ../monitor.aar classes.jar)
cd "$ROOT"
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res $(cat "$T/aar/res-args") \
  $ASSETS --auto-add-overlay --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.wssyncmldm\n' \
  "$T/resources.ap_" "$ROOT/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
