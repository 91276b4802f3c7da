#!/bin/bash
# Called by Maven in generate-resources: stand-in-cert.sh <java.home> <out dir>
# Makes, once, the backend stand-in's TLS identity and the trust that goes with it:
#   server.p12      key and self-signed certificate for the SDK's hosts (*.sdkhost.example)
#   sdkhost.pem     that certificate, for curl --cacert
#   truststore.p12  the JDK's CAs plus that certificate, for javax.net.ssl.trustStore
set -euo pipefail
keytool=$1/bin/keytool out=$2 pass=changeit
[ -f "$out/truststore.p12" ] && exit 0
mkdir -p "$out"
run() { "$keytool" "$@" >>"$out/keytool.log" 2>&1 || { cat "$out/keytool.log" >&2; exit 1; }; }
run -genkeypair -alias sdkhost -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=www.sdkhost.example, O=backend stand-in" \
  -ext "SAN=dns:www.sdkhost.example,dns:api.sdkhost.example,dns:*.sdkhost.example,dns:sdkhost.example" \
  -keystore "$out/server.p12" -storetype PKCS12 -storepass $pass -keypass $pass
run -exportcert -rfc -alias sdkhost -keystore "$out/server.p12" -storepass $pass -file "$out/sdkhost.pem"
run -importkeystore -noprompt -srckeystore "$1/lib/security/cacerts" -srcstorepass changeit \
  -destkeystore "$out/truststore.p12" -deststoretype PKCS12 -deststorepass $pass
run -importcert -noprompt -alias sdkhost -file "$out/sdkhost.pem" \
  -keystore "$out/truststore.p12" -storetype PKCS12 -storepass $pass
