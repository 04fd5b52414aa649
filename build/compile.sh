#!/usr/bin/env bash
# Compiles the main sources: src/main/java, the stand-ins under stubs/*/ and the generated R classes.
# Kotlin first, through the embeddable compiler 1.7.21 with kotlin-android-extensions (the only compiler
# that still takes that plugin), reading the Java sources; then javac for the Java files.
# android-all keeps the framework's android.annotation nullability annotations, which the SDK's
# android.jar leaves out; kotlinc reports them as warnings, as it does for the SDK's own.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
classes=$t/classes

roots=("$root/src/main/java" "$t/generated-sources/r")
for d in "$root"/stubs/*/; do [ -d "$d" ] && roots+=("${d%/}"); done
find "${roots[@]}" -type f -name '*.java' > "$t/java-sources.txt"

classpath=$classes:$(cat "$t/compile-classpath.txt")
plugin=$(ls "$t"/kotlinc-plugins/kotlin-android-extensions-*.jar)

rm -rf "$t/kotlin-classes"
java -Xmx3g -cp "$t/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -Xskip-metadata-version-check -jvm-target 1.8 -nowarn \
    -Xnullability-annotations=@android.annotation:warn \
    -Xplugin="$plugin" \
    -P plugin:org.jetbrains.kotlin.android:package=com.norrerix.daha \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$root/src/main/res" \
    -cp "$classpath" -d "$t/kotlin-classes" "${roots[@]}"
# kotlinc drops its output folder from the class path, so it writes apart from the AARs' classes
cp -r "$t/kotlin-classes/." "$classes/"
javac -nowarn -encoding UTF-8 --release 17 -proc:none -cp "$classpath" -d "$classes" @"$t/java-sources.txt"
