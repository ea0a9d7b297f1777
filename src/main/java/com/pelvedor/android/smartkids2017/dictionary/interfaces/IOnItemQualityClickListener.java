/*
 * Callback passing the position of a clicked quality item.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IOnItemQualityClickListener {
    void onItemQualityClick(int position);
}
