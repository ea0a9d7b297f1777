/*
 * Exposes a static native decrypt(String, int) that returns a String and is implemented through
 * JNI.
 */
package com.quatera.wallpaper.rncryptor;

public class RNCryptor {
    public static native String decrypt(String str, int i);
}
