/*
 * Stand-in for the native library "iconv" that QRScannerActivity loads when its class loads
 * (System.loadLibrary). The app calls nothing in it, so it is empty: the build compiles it to
 * target/native/libiconv.so, which the tests' java.library.path holds.
 */
typedef int iconv_stub_unused;
