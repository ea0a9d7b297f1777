/*
 * Callback passing the position of a clicked item.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IOnItemPlaylistModePlayClickListener {
    void onItemClickListener(int position);
}
