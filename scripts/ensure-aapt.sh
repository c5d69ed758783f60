#!/usr/bin/env bash
# Installs Debian's aapt (v1, Android 10) and the Android 10 framework-res.apk if either is missing.
# Idempotent: does nothing when both are present. Needs root (or sudo) and apt.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if command -v aapt >/dev/null 2>&1 && [ -f "$FRAMEWORK" ]; then
  exit 0
fi
SUDO=""
if [ "$(id -u)" != "0" ]; then SUDO="sudo"; fi
export DEBIAN_FRONTEND=noninteractive
$SUDO apt-get update -q
$SUDO apt-get install -y -q --no-install-recommends aapt android-framework-res
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ]
