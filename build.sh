#!/usr/bin/env bash
# One command for a clean machine:  ./build.sh [maven goals...]   (default goals: test)
#  step 0: Debian's aapt + framework-res.apk (apt) if missing
#  step 1: mvn #1 (-Daar.fetch) copies every AAR of the dependency tree (compile+test scope) to build/aar/files
#  step 2: merge classes.jar + libs/*.jar of all AARs into build/aar/aar-classes.jar (system dep of the pom)
#  step 3: aapt -> R.java for the app package and for every AAR package that has resources,
#          plus build/resources.ap_ (resources.arsc + compiled manifest/xml + assets) for Robolectric
#          and build/resources-single.ap_, the single-issue variant: the same plus src/singleIssue/assets
#  step 4: com/android/tools/test_config.properties (Robolectric "build system API"); SINGLE_ISSUE=1 points
#          it at the single-issue variant (e.g. SINGLE_ISSUE=1 ./build.sh test -Dtest=AppStart)
#  step 5: mvn #2 with the goals given
# Extra mvn options: MVN_ARGS="-Dmaven.repo.local=..." ./build.sh ; extra R packages: R_PACKAGES=a.b:c.d
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$PWD
MVN=(mvn -B ${MVN_ARGS:-})
FRES=/usr/share/android-framework-res/framework-res.apk
B=$ROOT/build
AAR=$B/aar

if ! command -v aapt >/dev/null || [ ! -f "$FRES" ]; then
  if [ "$(id -u)" = 0 ]; then
    (apt-get install -y -qq aapt android-framework-res >/dev/null 2>&1) || { apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null; }
  else
    echo "need: apt-get install aapt android-framework-res" >&2; exit 1
  fi
fi

rm -rf "$B"
mkdir -p "$AAR/files" "$AAR/x" "$AAR/classes" "$B/generated/r" "$B/generated/test-config/com/android/tools"

# --- step 1: resolve AARs (the profile with the system dependency is off in this run)
"${MVN[@]}" -q -Daar.fetch dependency:copy-dependencies \
  -DincludeTypes=aar -Dmdep.prependGroupId=true -DoutputDirectory="$AAR/files"

# --- step 2: unpack; merge class jars; collect res dirs and package names
RES=(); PKGS=()
# support library 28 and androidx 1.0 carry the same resources (same names, e.g. attr fontStyle): aapt
# refuses both, so with the support library present the res/ of androidx.* AARs is left out (their R is still made)
SUPPORT=0; ls "$AAR"/files/com.android.support.support-compat-*.aar >/dev/null 2>&1 && SUPPORT=1
for f in "$AAR"/files/*.aar; do
  n=$(basename "$f" .aar); d=$AAR/x/$n
  mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$AAR/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 2>/dev/null || true
  done
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    if [ $SUPPORT = 0 ] || [[ $n != androidx.* ]]; then RES+=(-S "$d/res"); fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
(cd "$AAR/classes" && jar cf "$AAR/aar-classes.jar" .)
rm -rf "$AAR/classes"

# --- step 3: aapt (app res first = highest priority; AAR res dirs are overlays)
APPRES=(); [ -d src/main/res ] && APPRES=(-S src/main/res)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
MANIFEST=src/main/AndroidManifest.xml
if [ ! -f "$MANIFEST" ]; then   # sources without a manifest: a stub so the AAR R classes can still be made
  MANIFEST=$B/AndroidManifest.xml
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="ru.syneren.stub"><application/></manifest>' > "$MANIFEST"
fi
# R classes for more packages of the app's own modules (same ids as the app's R), e.g.
# R_PACKAGES=ru.syneren.epub:ru.syneren.library.view.android ./build.sh
R_PACKAGES=${R_PACKAGES:-ru.syneren.library.view.android:ru.syneren.epub:ru.syneren.interactive.view.android:ru.syneren.library.android}
PKGS+=(${R_PACKAGES//:/ })
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${APPRES[@]}" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRES" ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$B/generated/r" -F "$B/resources.ap_"
# the single-issue variant: its assets hold one issue (issues.json), which the app opens straight in its reader
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${APPRES[@]}" "${RES[@]}" "${ASSETS[@]}" -A src/singleIssue/assets \
  -I "$FRES" -F "$B/resources-single.ap_"

# --- step 4: what Robolectric 4.18.1 reads (DefaultManifestFactory): merged manifest, resource apk, package
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cp "$MANIFEST" "$B/AndroidManifest.merged.xml"
cat > "$B/generated/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/AndroidManifest.merged.xml
android_resource_apk=$B/resources${SINGLE_ISSUE:+-single}.ap_
android_custom_package=$APP_PKG
single_issue_resource_apk=$B/resources-single.ap_
EOF

# --- step 5: the build itself
if [ $# -eq 0 ]; then set -- test; fi
"${MVN[@]}" "$@"
