/*
 * Callback with three ints; PelvedorGalleryDialog implements it and forwards them unchanged.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IOnClickItemMoreGame {
    void onClickItemMoreGame(int moreGameId, int actionId, int categoryId);
}
