#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, right after dependency:copy-dependencies
# has copied every AAR (transitive, compile + test scope) to target/aars/.
#   1. unpacks each AAR once; its classes.jar (+ libs/*.jar) is unpacked into target/classes,
#      so javac, surefire and Robolectric all see the AndroidX classes
#   2. aapt: R.java for the app package and for every library package that has resources,
#      and target/android/resources.apk (Robolectric's binary resources); only when an input
#      changed, so that an unchanged R.java leaves javac nothing to do
#   3. com/android/tools/test_config.properties in target/test-classes (tells Robolectric
#      where the manifest and the resource apk are)
#   4. target/native/liblvnrncryptor.so, the stand-in (stubs/lvnrncryptor.c) for the app's native library
# Needs: aapt, android-framework-res, gcc (Debian packages); unzip is used when present.
# usage: android-prepare.sh <basedir> <build dir> <java.home>
set -euo pipefail
base=$1 target=$2 jdk=$3
aars=$target/aars out=$target/android classes=$target/classes
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$classes/META-INF/aars" "$out"

unpack() { # <zip> <dir>
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$jdk/bin/jar" xf "$1"); fi
}

# 1. AARs
res=() pkgs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar) dir=$aars/$name stamp=$classes/META-INF/aars/$name
  if [ ! -e "$stamp" ] || [ "$aar" -nt "$stamp" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unpack "$aar" "$dir"
    # aapt (v1) does not know aapt2's <id name="x"/> shorthand
    find "$dir" -path '*/res/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unpack "$j" "$classes"; fi
    done
    touch "$stamp"
  fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  # a non-empty R.txt means the library's code uses <its package>.R
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$classes/META-INF/MANIFEST.MF"

# 2. aapt
# framework-res.apk (Debian: API 29) lacks android:attr/lStar (API 31), which androidx.core
# >= 1.7 names in <declare-styleable name="ColorStateListItem">. A second, one-attribute
# "android" package supplies its public id; aapt merges both -I packages of id 0x01.
fw=$out/framework-extra
if [ ! -f "$fw.apk" ]; then
  mkdir -p "$fw/res/values"
  echo '<manifest package="android"/>' > "$fw/AndroidManifest.xml"
  cat > "$fw/res/values/values.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
  aapt package -f -x -M "$fw/AndroidManifest.xml" -S "$fw/res" -F "$fw.apk"
fi

assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
apk=$out/resources.apk
if [ ! -f "$apk" ] || [ -n "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" \
     "${assets[@]:1}" "$aars" "$fw.apk" "$0" -newer "$apk" -print -quit)" ]; then
  rm -rf "$out/r" && mkdir -p "$out/r"
  # the grep drops aapt's harmless "entry count inconsistent" warnings about the 2nd -I
  aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
    -I "$framework" -I "$fw.apk" \
    -J "$out/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$apk.tmp" 2> >(grep -v -e 'entry count inconsistent' -e 'is beyond type entryCount' >&2)
  mv "$apk.tmp" "$apk"
fi

# 3. where Robolectric finds the manifest and the resources
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
EOF

# 4. stand-in native library for System.loadLibrary("lvnrncryptor"); built for this machine's
#    architecture (x86_64 or arm64 alike)
mkdir -p "$target/native"
if [ "$base/stubs/lvnrncryptor.c" -nt "$target/native/liblvnrncryptor.so" ]; then
  gcc -shared -fPIC -o "$target/native/liblvnrncryptor.so" "$base/stubs/lvnrncryptor.c"
fi
