#!/usr/bin/env bash
# make-cert.sh KEYTOOL HOSTS OUTDIR: makes the replacement server's certificate (never committed) for every host name
# in the hosts file; the same PKCS12 store is the server's key store and the tests' trust store.
set -euo pipefail
kt=$1 hosts=$2 out=$3
mkdir -p "$out"
if [ -f "$out/server.p12" ] && [ "$out/server.p12" -nt "$hosts" ]; then exit 0; fi
rm -f "$out/server.p12"
san=$(grep -v '^\s*#' "$hosts" | awk '{for(i=2;i<=NF;i++) print "dns:"$i}' | sort -u | paste -sd, -)
"$kt" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=replacement-server \
  -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
