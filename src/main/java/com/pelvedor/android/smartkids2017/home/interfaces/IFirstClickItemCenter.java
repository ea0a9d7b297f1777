/*
 * Listener with one no-argument callback, onClickFirstItemCenter, returning nothing.
 */
package com.pelvedor.android.smartkids2017.home.interfaces;

public interface IFirstClickItemCenter {
    void onClickFirstItemCenter();
}
