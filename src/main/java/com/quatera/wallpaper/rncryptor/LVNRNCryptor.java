/*
 * Exposes a static native method that returns a String and is implemented through JNI.
 */
package com.quatera.wallpaper.rncryptor;

public class LVNRNCryptor {
    public static native String password();
}
