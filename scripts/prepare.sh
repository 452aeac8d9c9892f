#!/usr/bin/env bash
# Build step run by Maven (generate-sources): copies the built sources (src/main/java minus build-exclude.txt),
# unpacks the AARs onto the class path and makes R and resources.ap_ with Debian's aapt.
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")/.." && pwd)
cd "$top"

# 1. sources that are built: src/main/java less the files on build-exclude.txt
rm -rf "$target/src-main" && mkdir -p "$target/src-main"
grep -v -e '^#' -e '^[[:space:]]*$' "${2:-build-exclude.txt}" > "$target/exclude.lst"
tar -C src/main/java --exclude-from="$target/exclude.lst" -cf - . | tar -C "$target/src-main" -xf -

# 2. AARs: classes onto the class path, res kept for aapt
mkdir -p "$target/classes" "$target/aar"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' 2>/dev/null -d "$target/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"; done
  if [ -d "$dir/res" ]; then
    # aapt2-only syntax that Debian's aapt does not read
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    find "$dir/res" -path '*/values*/*.xml' -exec perl -0pi -e 's{<attr\b[^>]*>}{my $t=$&; $t=~s/\s+format="[^"]*"// if $t=~/name="android:/; $t}ge' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  touch "$dir"
done

# 3. R and resources.ap_ (skipped when newer than their inputs)
ap="$target/resources.ap_"
if [ -f "$ap" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$target/aar" -newer "$ap" -print -quit)" ]; then
  exit 0
fi
args=(); pkgs=()
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  args+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$ap"
