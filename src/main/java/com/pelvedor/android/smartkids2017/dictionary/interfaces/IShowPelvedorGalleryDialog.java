/*
 * Single no-argument callback, showPelvedorGallery, for a host to implement.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IShowPelvedorGalleryDialog {
    void showPelvedorGallery();
}
