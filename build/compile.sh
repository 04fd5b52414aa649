#!/usr/bin/env bash
# Compiles the main sources: src/main/java, the stand-ins under stubs/*/ and the generated R classes.
# Kotlin first, through the embeddable compiler 1.7.21 with kotlin-android-extensions (the only compiler
# that still takes that plugin), reading the Java sources; then javac for the Java files.
# Sources named in build/excluded-sources.txt are not yet in the build and are left out.
# android-all keeps the framework's android.annotation nullability annotations, which the SDK's
# android.jar leaves out; kotlinc reports them as warnings, as it does for the SDK's own.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
classes=$t/classes
excluded=$root/build/excluded-sources.txt

roots=("$root/src/main/java" "$t/generated-sources/r")
for d in "$root"/stubs/*/; do [ -d "$d" ] && roots+=("${d%/}"); done

list=$t/sources.txt
find "${roots[@]}" -type f \( -name '*.kt' -o -name '*.java' \) | sort > "$list.all"
if [ -f "$excluded" ]; then
    sed -e 's/[[:space:]]*$//' -e '/^$/d' -e '/^#/d' -e "s|^|$root/|" "$excluded" | sort > "$list.excluded"
    comm -23 "$list.all" "$list.excluded" > "$list"
else
    cp "$list.all" "$list"
fi
grep '\.java$' "$list" > "$t/java-sources.txt" || true
grep '\.kt$' "$list" > "$t/kotlin-sources.txt" || true
# kotlinc reads the Java sources from whole folders: the included ones are mirrored into one
rm -rf "$t/java-included"
while read -r f; do
    rel=$(sed -n 's/^package[[:space:]]\{1,\}\([a-zA-Z0-9_.]*\).*/\1/p' "$f" | head -1 | tr . /)
    mkdir -p "$t/java-included/$rel" && cp "$f" "$t/java-included/$rel/"
done < "$t/java-sources.txt"

cp_deps=$(cat "$t/compile-classpath.txt")
classpath=$classes:$cp_deps
plugin=$(ls "$t"/kotlinc-plugins/kotlin-android-extensions-*.jar)

rm -rf "$t/kotlin-classes"
if [ -s "$t/kotlin-sources.txt" ]; then
    java -Xmx3g -cp "$t/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
        -no-stdlib -no-reflect -Xskip-metadata-version-check -jvm-target 1.8 -nowarn \
        -Xnullability-annotations=@android.annotation:warn \
        -Xplugin="$plugin" \
        -P plugin:org.jetbrains.kotlin.android:package=com.norrerix.daha \
        -P "plugin:org.jetbrains.kotlin.android:variant=main;$root/src/main/res" \
        -cp "$classpath" -d "$t/kotlin-classes" @"$t/kotlin-sources.txt" "$t/java-included"
    # kotlinc drops its output folder from the class path, so it writes apart from the AARs' classes
    cp -r "$t/kotlin-classes/." "$classes/"
fi
if [ -s "$t/java-sources.txt" ]; then
    javac -nowarn -encoding UTF-8 --release 17 -proc:none -cp "$classpath" -d "$classes" @"$t/java-sources.txt"
fi
