#!/bin/bash
# Developer aid: compiles every Java file of the tree (src/main/java, stubs/java, the generated R)
# with javac into a scratch folder and prints the errors; run `mvn -q generate-sources` first.
# Usage: build/check.sh [grep pattern for the files whose errors to show]
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
out=$(mktemp -d)
cp=$(tr ':' '\n' < target/cp.txt | grep -v '\.aar$' | tr '\n' ':')target/classes:$(ls target/aar-jars/*.jar | tr '\n' ':')
find src/main/java stubs/java target/generated-sources/r -name '*.java' > "$out/files"
javac -nowarn -Xlint:none -Xmaxerrs 100000 -encoding UTF-8 -source 8 -target 8 -proc:none -cp "$cp" -d "$out/classes" @"$out/files" 2> "$out/err"
grep -E "^[^ ]*(${1:-.}).*\.java:[0-9]+: error" "$out/err" | sort -u > "$out/e"
echo "errors: $(wc -l < "$out/e") (all files: $(grep -cE '\.java:[0-9]+: error' "$out/err"))"
grep -A3 -E "^[^ ]*(${1:-.}).*\.java:[0-9]+: error" "$out/err" | head -${LIMIT:-300}
rm -rf "$out"
