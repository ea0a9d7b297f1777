/*
 * Callback passing the position of a clicked video category item.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IOnItemCategoryVideoClickListener {
    void onItemVideoCategoryClick(int positionClicked);
}
