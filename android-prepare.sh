#!/bin/sh
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied every AAR dependency (transitively, repository layout) into
# target/aar (compile/provided scope) and target/aar-test (test/runtime scope,
# e.g. androidx.test:monitor from Robolectric).
#   1. unzips each AAR next to itself (foo-1.0.aar -> foo-1.0/)
#   2. unpacks each classes.jar (and libs/*.jar) into target/classes or
#      target/test-classes, so javac and surefire see the classes
#   3. runs aapt with -S for every AAR that has resources and --extra-packages
#      for every AAR manifest package -> R.java files + target/app.ap_
# usage: android-prepare.sh <build dir> <aapt> <framework-res.apk>
set -eu
T=$1 AAPT=$2 FRAMEWORK=$3

unzip_to() { # $1 = zip file, $2 = dir; unzip is much faster than the JDK's jar
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

explode() { # $1 = dir with copied AARs, $2 = class output dir
  mkdir -p "$2"
  [ -d "$1" ] || return 0
  find "$1" -name '*.aar' | sort > "$1.list"
  while IFS= read -r aar; do
    dir=${aar%.aar}
    mkdir -p "$dir"
    unzip_to "$aar" "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip_to "$jar" "$2"; fi
    done
  done < "$1.list"
  rm -f "$2/META-INF/MANIFEST.MF"
}
explode "$T/aar" "$T/classes"
explode "$T/aar-test" "$T/test-classes"

# aapt arguments: app res first (highest priority), then each AAR's res/
set -- -S src/main/res
PKGS=""
while IFS= read -r aar; do
  dir=${aar%.aar}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    set -- "$@" -S "$dir/res"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS=${PKGS:+$PKGS:}$pkg ;; esac
done < "$T/aar.list"

mkdir -p "$T/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "$@" \
  -I "$FRAMEWORK" \
  --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" \
  -F "$T/app.ap_"
