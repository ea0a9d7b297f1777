/*
 * Listener that reports a clicked item by its int position.
 */
package com.pelvedor.android.smartkids2017.home.interfaces;

public interface IOnClickGame {
    void onItemClickListener(int position);
}
