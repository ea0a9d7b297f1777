/*
 * Callback passing the integer ID of a clicked top item.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IOnTopItemClickListener {
    void onTopItemClick(int topId);
}
