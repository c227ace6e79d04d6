#!/usr/bin/env bash
# Explode AARs (target/aar-files -> target/aars), run Debian aapt v1 (app res first = wins, AAR res as overlays)
# -> target/android/resources.ap_ + R.txt + app R.java; then library R.java files (AAR jars have none):
# rtxt = only the symbols of each AAR's R.txt with the app's final ids; extra = aapt --extra-packages (full copies).
# usage: android-resources.sh <basedir> <build-dir> <framework-res.apk> [rtxt|extra] [sdk.pkg:other.pkg]
# The last argument names packages whose R the code imports and no AAR brings (SDK R classes): full copies.
set -euo pipefail
base=$1; build=$2; framework=$3; mode=${4:-rtxt}; sdk_pkgs=${5:-}
command -v aapt >/dev/null && [ -f "$framework" ] || { echo "apt-get install -y aapt android-framework-res" >&2; exit 1; }
aars=$build/aars; out=$build/android; gen=$build/generated-sources/r
mkdir -p "$aars" "$out"
for f in "$build"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  [ -d "$d" ] && [ ! "$f" -nt "$d" ] || { rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f"); }
done
pkg_of() { tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p'; }
app_pkg=$(pkg_of "$base/src/main/AndroidManifest.xml")
res_args=(-S "$base/src/main/res"); libs=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  p=$([ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ] && pkg_of "$d/AndroidManifest.xml" || true)
  [ -n "$p" ] && [ "$p" != "$app_pkg" ] && libs+=("$p $d")
done
extra=(); [ "$mode" = extra ] && extra=(--extra-packages "$(printf '%s\n' "${libs[@]%% *}" | sort -u | paste -sd: -)")
[ "$mode" = rtxt ] && [ -n "$sdk_pkgs" ] && extra=(--extra-packages "$sdk_pkgs")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" --output-text-symbols "$out" "${extra[@]}" -F "$out/resources.ap_"
if [ "$mode" = rtxt ]; then
  for l in "${libs[@]}"; do
    p=${l%% *}; d=${l#* }; dir=$gen/${p//.//}
    [ -f "$dir/R.java" ] && continue   # first AAR of a shared package wins
    mkdir -p "$dir"
    awk -v pkg="$p" '
      FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; jt[k] = $1; next }
      { k = $2 " " $3; if (!(k in val) || seen[k]++) next
        if (!($2 in body)) order[++n] = $2
        body[$2] = body[$2] "    public static final " jt[k] " " $3 " = " val[k] ";\n" }
      END { print "package " pkg ";\npublic final class R {"
            for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
            print "}" }' "$out/R.txt" "$d/R.txt" > "$dir/R.java"
  done
fi
echo "aapt v1: $(( ${#res_args[@]} / 2 )) res dirs, R for $app_pkg + ${#libs[@]} AARs with R.txt (mode $mode)"
