#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on the class path and makes R and
# the resource package with Debian's aapt (apt-get install aapt android-framework-res).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "../../../$aar")
  fi
  # Robolectric's own AARs (androidx.test) serve the tests only.
  case "$name" in androidx.*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd $out && jar xf "../../$jar")
  done
done
rm -rf $t/classes/META-INF $t/test-classes/META-INF/*.kotlin_module 2>/dev/null || true
res=(-S src/main/res)
extra=""
for lib in com.android.support.support-compat:android.support.compat \
           com.android.support.recyclerview-v7:android.support.v7.recyclerview \
           com.android.support.coordinatorlayout:android.support.coordinatorlayout; do
  res+=(-S "$t/aar/${lib%%:*}/res"); extra="$extra:${lib#*:}"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "${extra#:}" -J $t/generated-sources/r -F $t/resources.ap_
