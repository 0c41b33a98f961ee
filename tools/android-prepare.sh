#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml), after
# maven-dependency-plugin copied the AARs to <build>/aar-files/{main,test}.
#  1. unpacks each AAR to <build>/aar/{main,test}/<groupId>.<artifactId>-<version>/
#  2. extracts its classes.jar and libs/*.jar into target/classes (main AARs)
#     or target/test-classes (test AARs, e.g. androidx.test:monitor):
#     Maven puts no AAR on a class path
#  3. merges src/main/assets and every main AAR's assets/ into <build>/merged-assets
#  4. compiles the app's res + every main AAR's res with Debian's aapt against
#     Debian's API 29 framework-res.apk -> <build>/resources.ap_ (read by
#     Robolectric through com/android/tools/test_config.properties) and R.java
#     for the app's package and for each AAR's package (--extra-packages)
#  With <normalize> = true, three AAPT2-only constructs in the unpacked AAR res
#  are rewritten first so that aapt (AAPT1) accepts them:
#   - <id name="x"/> in values            -> <item type="id" name="x"/>
#   - <attr name="android:x" format="..."> -> <attr name="android:x"> (no re-definition)
#   - "@id/x" in layouts etc. (forward ref) -> "@+id/x"
#  <extraPackages> (colon-separated) get an R with the same ids; com.obnotro.chatroom also gets R2
#  (ButterKnife's library copy of R, same names and values), made from that R.
# usage: android-prepare.sh <buildDir> <manifest> <appResDir> <classesDir> <testClassesDir> <jarTool> <normalize> [extraPackages]
set -euo pipefail
export LC_ALL=C
build=$1 manifest=$2 appres=$3 classes=$4 testclasses=$5 jar=$6 normalize=${7:-true} extra=${8:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

extract() {   # $1 archive (absolute path), $2 destination directory
  mkdir -p "$2"
  if [ -x "$jar" ]; then (cd "$2" && "$jar" xf "$1"); else unzip -q -o "$1" -d "$2"; fi
}

for kind in main test; do
  dest=$classes; [ "$kind" = test ] && dest=$testclasses
  rm -rf "$build/aar/$kind"
  for f in "$build/aar-files/$kind"/*.aar; do
    [ -e "$f" ] || continue
    d="$build/aar/$kind/$(basename "$f" .aar)"
    extract "$f" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then extract "$j" "$dest"; fi
    done
    if [ -d "$d/jni" ]; then echo "WARNING: $(basename "$f") ships native libraries: $(cd "$d" && find jni -type f | tr '\n' ' ')" >&2; fi
  done
done

if [ "$normalize" = true ]; then
  find "$build/aar/main" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$build/aar/main" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
fi

# assets: the AARs' first, then the app's on top (the app wins)
assets=$build/merged-assets
rm -rf "$assets"; mkdir -p "$assets"
for d in "$build"/aar/main/*/assets "$(dirname "$manifest")/assets"; do
  if [ -d "$d" ]; then cp -R "$d"/. "$assets"/; fi
done

gen=$build/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"
args=(package -f -m --auto-add-overlay -M "$manifest" -I "$framework" -J "$gen" -F "$build/resources.ap_" -S "$appres")
[ -n "$(ls -A "$assets")" ] && args+=(-A "$assets")
pkgs=()
for d in "$build"/aar/main/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(tr '\n\r' '  ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && pkgs+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
done
[ -n "$extra" ] && pkgs+=(${extra//:/ })
[ ${#pkgs[@]} -gt 0 ] && args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
printf '%q ' aapt "${args[@]}" > "$build/aapt-command.txt"; echo >> "$build/aapt-command.txt"
aapt "${args[@]}"
r=$gen/com/obnotro/chatroom/R.java
if [ -f "$r" ]; then sed -e 's/public final class R {/public final class R2 {/' "$r" > "${r%R.java}R2.java"; fi
