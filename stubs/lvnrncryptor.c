/* Stand-in for the native library "lvnrncryptor" that MainActivity loads in its static block.
 * The real library holds the maker's cipher key; this project has none and decodes nothing,
 * so the stand-in only lets System.loadLibrary succeed. Built by tools/android-prepare.sh with
 * gcc for this machine's own architecture (x86_64 or arm64). */
