/*
 * Stand-in for the native iconv library that the ZBar scanner ships and that ConfigurationActivity loads with
 * System.loadLibrary("iconv"). The QR decoding itself is done in Java (stubs/java/net/sourceforge/zbar, on ZXing),
 * so this library holds nothing; it only lets the load succeed on the host. build/aapt.sh compiles it.
 */
