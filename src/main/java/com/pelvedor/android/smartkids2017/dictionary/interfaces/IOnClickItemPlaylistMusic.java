/*
 * Callback passing the position of a clicked playlist item.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IOnClickItemPlaylistMusic {
    void onItemPlaylistClick(int positionClicked);
}
