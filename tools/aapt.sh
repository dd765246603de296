#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars onto the class path and makes R with aapt.
set -e
cd "$(dirname "$0")/.."
T=target; rm -rf $T/aar; res=""; pk=""
for a in $T/aars/*/*.aar; do
  scope=$(basename $(dirname $a)); d=$T/aar/$(basename $a .aar); out=$T/classes
  [ $scope = test ] && out=$T/test-classes
  mkdir -p $d $out; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
  [ $scope = test ] && continue
  # this aapt reads ids only in the older form <item type="id" .../>
  [ -d $d/res ] && res="$res -S $d/res" && sed -i 's/<id name=/<item type="id" name=/' $d/res/values*/*.xml
  [ -s $d/R.txt ] && pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${pk#:} -J $T/generated-sources/r -F $T/resources.ap_
