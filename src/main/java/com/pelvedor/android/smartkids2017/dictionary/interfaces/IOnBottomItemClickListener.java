/*
 * Callback passing the integer page of a clicked bottom item.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IOnBottomItemClickListener {
    void onBottomItemClick(int page);
}
