#!/bin/bash
# Starts the Eclipse IDE workbench (Debian's Eclipse 4.26 bundles) with this project's bundles.
#   ./run.sh        builds what is missing, starts the workbench with the example bundle
#   ./run.sh test   the same, headless under Xvfb, with the tests bundle: prints "N passed, N failed",
#                   exits non-zero on a failure or after a time-out
set -eu
cd "$(dirname "$0")"
ROOT=$PWD
MODE=${1:-run}
WORK=$ROOT/target/workbench
JAVA_LIB=/usr/share/java

MODULES="stubs com.calveria.eclipse.dialogs com.calveria.eclipse.dialogs.forms com.calveria.eclipse.dialogs.properties
  com.calveria.eclipse.ui.views.properties.tabbed com.calveria.eclipse.ui.views.properties.tabbed.bindings.emf example tests"
for m in $MODULES; do
  jar=$(ls $m/target/*.jar 2>/dev/null || true)
  if [ -z "$jar" ] || [ -n "$(find $m/src $m/META-INF pom.xml -newer "$jar" -type f | head -1)" ]; then
    mvn -q -B package; break
  fi
done
OWN=""
for m in $MODULES; do
  [ "$m" = tests ] && [ "$MODE" != test ] && continue
  OWN="$OWN $(ls $ROOT/$m/target/*.jar)"
done

# Manifest-only bundles around Debian jars whose OSGi headers are missing or too old.
rm -rf "$WORK"; mkdir -p "$WORK/configuration" "$WORK/wrap"
wrap() { # name version jars exported-packages [imported-packages]
  local dir=$WORK/wrap/$1 path=""
  mkdir -p "$dir/META-INF"
  for j in $3; do path="$path${path:+,}external:$j"; done
  printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\nBundle-ClassPath: %s\nExport-Package: %s\n' \
    "$1" "$2" "$path" "$4" > "$dir/META-INF/MANIFEST.MF"
  [ -n "${5:-}" ] && echo "Import-Package: $5" >> "$dir/META-INF/MANIFEST.MF"
  echo "$dir"
}
packages() { # jars version
  for j in $1; do unzip -Z1 "$j" '*.class'; done | sed 's|/[^/]*$||' | sort -u | tr / . |
    sed "s/\$/;version=\"$2\"/" | paste -sd, -
}
{
  ls /usr/lib/eclipse/plugins/*.jar | grep -v -E '/org\.eclipse\.(osgi|osgi\.services|equinox\.launcher)_'
  for n in org.apache.felix.scr atinject-jsr330-api geronimo-annotation-1.3-spec icu4j jna jna-platform xz \
           xml-apis-ext batik-css batik-util batik-i18n batik-gui-util commons-jxpath servlet-api; do
    echo "$JAVA_LIB/$n.jar"
  done
  # Debian's SWT says 3.114.100 while jface.text asks for 3.117 or later.
  wrap org.eclipse.swt 3.121.0 "$JAVA_LIB/org.eclipse.swt.jar" "$(packages "$JAVA_LIB/org.eclipse.swt.jar" 3.121.0)"
  wrap org.osgi.service.prefs 1.1.1 "$JAVA_LIB/osgi.cmpn.jar" 'org.osgi.service.prefs;version="1.1.1"'
  wrap org.osgi.service.event 1.4.0 "$JAVA_LIB/osgi.cmpn.jar" 'org.osgi.service.event;version="1.4.0"'
  wrap org.osgi.util.function 1.1.0 "$JAVA_LIB/osgi.cmpn.jar" 'org.osgi.util.function;version="1.1.0"'
  wrap org.osgi.util.promise 1.1.1 "$JAVA_LIB/osgi.cmpn.jar" 'org.osgi.util.promise;version="1.1.1"' \
       'org.osgi.util.function;version="[1.1,2)"'
  wrap org.bouncycastle 1.72.0 "$JAVA_LIB/bcprov.jar $JAVA_LIB/bcpg.jar" \
       "$(packages "$JAVA_LIB/bcprov.jar $JAVA_LIB/bcpg.jar" 1.72.0)"
  if [ "$MODE" = test ]; then
    # Debian's junit4 manifest folds a version range into "1. 3", which the framework refuses.
    echo "$JAVA_LIB/hamcrest.jar"
    wrap org.junit 4.13.2 "$JAVA_LIB/junit4.jar" "$(packages "$JAVA_LIB/junit4.jar" 4.13.2)" "org.hamcrest,org.hamcrest.core"
  fi
  for j in $OWN; do echo "$j"; done
} > "$WORK/bundles.txt"

BUNDLES=$(while read -r f; do
  case "$(basename "$f")" in
    org.apache.felix.scr.jar|org.eclipse.equinox.common_*|org.eclipse.equinox.event_*) start=@2:start ;;
    org.eclipse.core.runtime_*) start=@start ;;
    *) case " $OWN " in *" $f "*) start=@4:start ;; *) start= ;; esac ;;
  esac
  printf 'reference:file:%s%s,' "$f" "$start"
done < "$WORK/bundles.txt")
cat > "$WORK/configuration/config.ini" <<INI
osgi.bundles=${BUNDLES%,}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI

XVFB_PID=""
if [ "$MODE" = test ] || [ -z "${DISPLAY:-}" ]; then
  n=90; while [ -e /tmp/.X$n-lock ]; do n=$((n + 1)); done
  export DISPLAY=:$n
  Xvfb "$DISPLAY" -screen 0 1280x900x24 -nolisten tcp >/dev/null 2>&1 &
  XVFB_PID=$!
  sleep 1
fi
trap '[ -n "$XVFB_PID" ] && kill $XVFB_PID 2>/dev/null; true' EXIT

LAUNCH=(java -Djava.library.path=/usr/lib/jni -jar "$JAVA_LIB/equinox-launcher.jar" -install /usr/lib/eclipse
        -configuration "$WORK/configuration" -data "$(mktemp -d)" -nosplash -consoleLog -clean)
if [ "$MODE" != test ]; then
  exec "${LAUNCH[@]}"
fi
LOG=$WORK/test.log
set +e
timeout 600 "${LAUNCH[@]}" 2>&1 | tee "$LOG"
STATUS=${PIPESTATUS[0]}
set -e
LINE=$(grep -E '^[0-9]+ passed, [0-9]+ failed$' "$LOG" | tail -1)
if [ "$STATUS" = 124 ]; then echo "time-out"; exit 1; fi
if [ -z "$LINE" ]; then echo "no test result"; exit 1; fi
case "$LINE" in *" 0 failed") exit 0 ;; *) exit 1 ;; esac
