#!/bin/sh
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied every AAR of the dependency tree (direct and transitive) to $T/aar/.
#   1. unpacks each AAR; its classes.jar (and libs/*.jar) go into $T/classes, so they are on
#      the Kotlin/Java compile class path and the test class path (Maven itself puts no AAR there);
#   2. runs Debian's aapt (v1) once over the app res + every AAR res (overlays): R.java for the app
#      package, the --extra-packages and every library package (same ids everywhere), plus a
#      binary resource APK $T/resources.ap_ for Robolectric;
#   3. writes com/android/tools/test_config.properties (Robolectric's build-system API) to test-classes;
#   4. writes tiny shims for the android.support classes that ARouter 1.5.2 names
#      (Gradle's Jetifier would rewrite those to AndroidX).
# usage: android-res.sh TARGET_DIR MANIFEST RES_DIR APP_PACKAGE EXTRA_PACKAGES FRAMEWORK_RES_APK [more aapt args]
set -eu
T=$1 MANIFEST=$2 RES=$3 PKG=$4 EXTRA=$5 FW=$6
shift 6
GEN=$T/generated-sources/aapt X=$T/aar/x FIX=$T/aar/fix/res
rm -rf "$GEN" "$X" "$FIX"
mkdir -p "$GEN/android/support/v4/app" "$X" "$FIX/values" "$T/classes" "$T/test-classes/com/android/tools"

S="" P="$EXTRA"
for f in "$T"/aar/*.aar; do
  d=$X/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  [ -d "$d/res" ] || continue
  S="$S -S $d/res"
  # aapt v1 rejects three things aapt2 accepts: <id name=".."/> and a format on an android: attr in a styleable
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  # resources for API levels past Debian's framework-res (29) name framework resources it lacks
  rm -rf "$d"/res/*-v3[0-9]*
  # and an id used before the layout declares it
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
done

# android: attrs newer than Debian's framework-res (API 29), e.g. android:lStar (31): declare an app attr
# android_X instead, which gives the same R.styleable field name (Foo_android_X) that library code reads.
aapt dump resources "$FW" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > "$T/aar/fw-attrs.txt"
{ echo '<resources>'
  grep -rhoE '<attr name="android:[A-Za-z0-9_]+"' "$X" --include='*.xml' | sed 's/.*android:\([^"]*\)"/\1/' | sort -u \
    | comm -23 - "$T/aar/fw-attrs.txt" | while read -r a; do
      grep -rl "<attr name=\"android:$a\"" "$X" --include='*.xml' | xargs sed -i "s/<attr name=\"android:$a\"/<attr name=\"android_$a\"/g"
      echo "  <attr name=\"android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"
    done
  echo '</resources>'; } > "$FIX/values/compat-attrs.xml"

ASSETS=""; if [ -d "$(dirname "$RES")/assets" ]; then ASSETS="-A $(dirname "$RES")/assets"; fi
# first -S wins: the app's res, then the AARs' (all merged as overlays)
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -S "$RES" $S -S "$FIX" $ASSETS -I "$FW" \
  -J "$GEN" --extra-packages "$P" -F "$T/resources.ap_" "$@"

printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$T/resources.ap_" "$MANIFEST" "$PKG" > "$T/test-classes/com/android/tools/test_config.properties"

# ARouter 1.5.2 (built against the support library): its compiler asks for android.support.v4.app.Fragment
# (NPE without it), its runtime starts activities through android.support.v4.app.ActivityCompat.
echo 'package android.support.v4.app; public class Fragment {}' > "$GEN/android/support/v4/app/Fragment.java"
cat > "$GEN/android/support/v4/app/ActivityCompat.java" <<'EOF'
package android.support.v4.app;
public class ActivityCompat {
  public static void startActivity(android.content.Context c, android.content.Intent i, android.os.Bundle o) {
    androidx.core.content.ContextCompat.startActivity(c, i, o);
  }
  public static void startActivityForResult(android.app.Activity a, android.content.Intent i, int code, android.os.Bundle o) {
    androidx.core.app.ActivityCompat.startActivityForResult(a, i, code, o);
  }
}
EOF

# kotlinx.android.synthetic (the retired Kotlin Android Extensions): one package per layout, a property per view id,
# on Activity, Fragment and View, typed by the layout's tag; for the layouts the sources import that way
SYN=$T/generated-sources/synthetic/kotlinx/android/synthetic/main
rm -rf "$SYN"; mkdir -p "$SYN"
for l in $(grep -rhoE 'kotlinx\.android\.synthetic\.main\.[a-z0-9_]+' "$(dirname "$RES")/java" | sed 's/.*\.//' | sort -u); do
  f=$RES/layout/$l.xml
  awk -v l="$l" -v pkg="$PKG" '
    BEGIN { print "package kotlinx.android.synthetic.main." l; print "import " pkg ".R" }
    match($0, /<[A-Za-z][A-Za-z0-9_.]*/) { tag = substr($0, RSTART + 1, RLENGTH - 1) }
    match($0, /android:id="@\+?id\/[A-Za-z0-9_]+"/) {
      id = substr($0, RSTART, RLENGTH); sub(/.*\//, "", id); sub(/"$/, "", id)
      t = tag
      if (t !~ /\./) t = (t == "View" || t == "ViewStub") ? "android.view." t : (t == "WebView" ? "android.webkit." t : "android.widget." t)
      print "val android.app.Activity." id ": " t " get() = findViewById(R.id." id ")"
      print "val androidx.fragment.app.Fragment." id ": " t " get() = requireView().findViewById(R.id." id ")"
      print "val android.view.View." id ": " t " get() = findViewById(R.id." id ")"
    }' "$f" > "$SYN/$l.kt"
done
