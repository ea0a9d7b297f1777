/*
 * Callback passing the position of a clicked dictionary item.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IOnClickItemDictionary {
    void onItemClick(int positionItemClick);
}
