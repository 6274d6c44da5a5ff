#!/usr/bin/env bash
# Makes an Android app's AAR dependencies usable by a plain Maven build (no Gradle, no Android SDK).
#   usage: android-res.sh <project dir> <build dir>
# Needs: Debian's aapt (v1) and framework-res.apk (apt-get install -y aapt android-framework-res),
#        perl (always on Debian), unzip or the JDK's jar.
# Inputs, written by maven-dependency-plugin:build-classpath in Maven's resolution order:
#   <build>/android/aars-main.txt   AAR files of scopes compile + runtime
#   <build>/android/aars-test.txt   AAR files of all scopes
# Outputs:
#   <build>/classes                 classes.jar (+ libs/*.jar) of every main AAR, unpacked
#   <build>/test-classes            the same for test-only AARs (androidx.test:monitor, ...)
#   <build>/generated-sources/r     R.java for the app package and $APP_EXTRA_PACKAGES (from aapt, full)
#                                   and for every AAR package (only its R.txt symbols)
#   <build>/android/resources.ap_   app res + assets and all AAR res linked by aapt against framework-res
#   <build>/test-classes/com/android/tools/test_config.properties   tells Robolectric where they are
set -euo pipefail
base=$(cd "$1" && pwd)
mkdir -p "$2"
build=$(cd "$2" && pwd)
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt=${AAPT:-aapt}
manifest=$base/src/main/AndroidManifest.xml
work=$build/android
gen=$build/generated-sources/r
stamp=$work/.done
config=$build/test-classes/com/android/tools/test_config.properties

command -v "$aapt" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install -y android-framework-res" >&2; exit 1; }

# Nothing to do when no input changed since the last run and the outputs are still there.
if [ -f "$stamp" ] && [ -f "$config" ] && [ -d "$gen" ] \
  && [ -z "$(find "$work"/aars-*.txt "$manifest" "$0" "$base/src/main/res" "$base/src/main/assets" \
                -newer "$stamp" -print -quit 2>/dev/null)" ]; then
  exit 0
fi

extract() { # zip file, destination dir
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

# Public framework attrs of framework-res (API 29); newer ones (android:lStar, API 31) get rewritten.
fwattrs=$work/framework-attrs.txt
mkdir -p "$work"
"$aapt" dump resources "$fw" \
  | sed -nE 's/^ +spec resource 0x0101[0-9a-f]{4} android:attr\/([A-Za-z0-9_]+):.*/\1/p' > "$fwattrs"

# aapt v1 (Android 10) can't read some syntax that aapt2-era AARs contain; rewrite a copy in place:
#  <macro> definitions and @macro/ references (inlined); <id name=".."/> -> <item type="id" .../>;
#  <dimen>30%</dimen> -> <item type="dimen">; format="" on android: attrs in styleables (dropped);
#  forward @id/ references in layouts -> @+id/; framework attrs newer than API 29 (android:lStar):
#  renamed to a local attr android_lStar in styleables (so R.styleable.X_android_lStar still exists),
#  dropped from style items and from XML attributes. values-v30+ dirs are skipped by --max-res-version.
filter_res() {
  local res=$1 files
  files=$(grep -rlsE '<macro |@macro/' "$res" || true)
  if [ -n "$files" ]; then
    perl -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' $files > "$res.macros"
    MACROS=$res.macros perl -i -pe '
      BEGIN { open my $f, "<", $ENV{MACROS}; while (<$f>) { chomp; my ($k, $v) = split /\t/; $m{$k} = $v } }
      s/\s*<macro name="[^"]+">[^<]*<\/macro>//g; 1 while s/\@macro\/(\w+)/$m{$1}/g;' $files
  fi
  find "$res" -name '*.xml' -print0 | xargs -0 -r env FWATTRS="$fwattrs" perl -i -pe '
    BEGIN { open my $f, "<", $ENV{FWATTRS}; while (<$f>) { chomp; $fw{$_} = 1 } }
    if ($ARGV =~ m{/values[^/]*/[^/]+$}) {
      s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s{<dimen name="([^"]+)">([^<]*%p?)</dimen>}{<item name="$1" type="dimen">$2</item>}g;
      s{(<attr\b[^>]*\bname="android:[^"]*"[^>]*>)}{ (my $t = $1) =~ s/\s+format="[^"]*"//; $t }ge;
      s{<attr name="android:(\w+)"}{ $fw{$1} ? $& : "<attr name=\"android_$1\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"" }ge;
      s{<item name="android:(\w+)">[^<]*</item>}{ $fw{$1} ? $& : "" }ge;
    } else {
      s/="\@id\//="\@+id\//g;
      s{\s+android:(\w+)="[^"]*"}{ $fw{$1} ? $& : "" }ge;
    }'
}

rm -rf "$work/aar" "$gen"
mkdir -p "$work/aar" "$gen" "$build/classes" "$(dirname "$config")"
tr ':' '\n' < "$work/aars-main.txt" | sed '/^$/d' > "$work/main.lst"
tr ':' '\n' < "$work/aars-test.txt" | sed '/^$/d' > "$work/all.lst"

res_args=(-S "$base/src/main/res")     # first -S wins: app, then AARs dependents-first
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args+=(-A "$base/src/main/assets")
rtxt=()
while read -r aar; do
  dir=$work/aar/$(basename "$aar" .aar)
  mkdir -p "$dir"
  extract "$aar" "$dir"
  if grep -qxF "$aar" "$work/main.lst"; then dest=$build/classes; else dest=$build/test-classes; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then extract "$jar" "$dest"; fi
  done
  rm -rf "$dest/META-INF/MANIFEST.MF" "$dest/META-INF/versions" "$dest/module-info.class"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    filter_res "$dir/res"
    res_args+=(-S "$dir/res")
  fi
  if [ -d "$dir/assets" ]; then asset_args+=(-A "$dir/assets"); fi
  if [ -s "$dir/R.txt" ]; then rtxt+=("$(pkg_of "$dir/AndroidManifest.xml")=$dir/R.txt"); fi
done < "$work/all.lst"

# aapt v1 knows the flag names of API 29 only: its copy of the manifest drops remoteMessaging (API 34).
sed 's/remoteMessaging|//' "$manifest" > "$work/AndroidManifest.xml"

extra_args=()
if [ -n "${APP_EXTRA_PACKAGES:-}" ]; then extra_args+=(--extra-packages "$APP_EXTRA_PACKAGES"); fi
"$aapt" package -f -m --auto-add-overlay --max-res-version 29 \
  -M "$work/AndroidManifest.xml" -I "$fw" "${res_args[@]}" "${asset_args[@]}" "${extra_args[@]}" \
  -J "$gen" --output-text-symbols "$work" -F "$work/resources.ap_" 2>&1 \
  | { grep -v "^max res 29, skipping" || true; }

# R.java for each AAR package: only the symbols in that AAR's R.txt (as AGP does), with the ids aapt
# gave them in the app's R.txt; symbols that aapt dropped (values-v31 only) get 0.
# (aapt --extra-packages would put the whole table in every package: ~100 MB of source here.)
printf '%s\n' "${rtxt[@]}" | perl -e '
  my ($full, $gen) = @ARGV;
  open my $f, "<", $full or die "$full: $!";
  while (<$f>) { $v{"$2 $3"} = $4 if /^(int(?:\[\])?) (\w+) (\w+) (.*)$/ }
  my (%body, %order, %seen);
  while (my $spec = <STDIN>) {          # several AARs may share a package: union of their symbols
    chomp $spec; my ($pkg, $txt) = split /=/, $spec, 2;
    open my $l, "<", $txt or die "$txt: $!";
    while (<$l>) {
      next unless /^(int(?:\[\])?) (\w+) (\w+) /;
      my ($jt, $type, $name) = ($1, $2, $3);
      next if $seen{"$pkg $type $name"}++;
      push @{$order{$pkg}}, $type unless exists $body{$pkg}{$type};
      my $value = exists $v{"$type $name"} ? $v{"$type $name"} : ($jt eq "int" ? "0" : "{ }");
      $body{$pkg}{$type} .= "    public static final $jt $name = $value;\n";
    }
  }
  for my $pkg (sort keys %body) {
    my $dir = "$gen/" . ($pkg =~ s{\.}{/}gr);
    system("mkdir", "-p", $dir) == 0 or die;
    open my $o, ">", "$dir/R.java" or die;
    print $o "/* Generated by android-res.sh */\npackage $pkg;\n\npublic final class R {\n  private R() {}\n";
    print $o "  public static final class $_ {\n    private $_() {}\n$body{$pkg}{$_}  }\n" for @{$order{$pkg}};
    print $o "}\n";
  }' "$work/R.txt" "$gen"

cat > "$config" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$work/resources.ap_
android_custom_package=$(pkg_of "$manifest")
PROPS
touch "$stamp"
