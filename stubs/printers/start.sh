#!/bin/bash
# Stand-ins for the printers: a network printer (raw ESC/POS over TCP) on 127.0.0.1:port and the
# built-in printer's daemon on 127.0.0.1:61582/61583/61585; each print job is kept in a file in dir.
# Usage: stubs/printers/start.sh [port (default 9100)] [dir (default target/printed)]
set -e

ROOT=$(cd "$(dirname "$0")/../.." && pwd)
cd "$ROOT"
exec mvn -q -B test-compile exec:java -Dexec.mainClass=printers.PrinterStandIns \
	-Dexec.classpathScope=test -Dexec.arguments="${1:-9100},${2:-target/printed}"
