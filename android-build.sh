#!/bin/bash
# Unpacks a module's AARs onto its class paths and runs aapt on its manifest and resources
# (../shared/BUILD.md): target/aar/*.aar -> target/classes, target/test-aar/*.aar ->
# target/test-classes, R classes -> target/generated-sources/r, resources -> target/app.ap_.
# Arguments: the module's folder, the package of its R where the manifest names another (or ""),
# and further R packages, ':'-joined, for stand-in libraries whose ids the code reads.
set -e
cd "$1"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res_args=() packages=()
unpack() { # aar, class dir
  local d=$T/unpacked/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  return 0
}
for a in $T/aar/*.aar; do [ -f "$a" ] && unpack "$a" $T/classes; done
for a in $T/test-aar/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-classes; done
[ -n "$3" ] && packages+=("$3") # library packages whose R comes from no AAR (a stand-in's)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk \
  ${2:+--custom-package $2} -J $T/generated-sources/r -F $T/app.ap_ "${assets[@]}"
