#!/usr/bin/env bash
# Run by the pom (phase validate): unpacks each AAR that target/aars.properties lists, puts its
# classes into target/classes, runs aapt on the app's, the stubs' and the AARs' resources, and
# compiles the R classes.
set -euo pipefail
out=target/classes aar=target/aar gen=target/gen
mkdir -p "$out" "$gen" "$aar"
res=() pkgs=()
while IFS='=' read -r key file; do
  dir=$aar/$(echo "$key" | tr -c 'a-zA-Z0-9.\n-' _)
  [ -d "$dir" ] || unzip -qo "$file" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done < <(grep -v '^#' target/aars.properties)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F target/app.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
javac -nowarn --release 8 -d "$out" $(find "$gen" -name R.java)
