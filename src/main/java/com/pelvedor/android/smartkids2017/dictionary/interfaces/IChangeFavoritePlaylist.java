/*
 * Callback carrying an item position together with a favorite flag.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IChangeFavoritePlaylist {
    void onChangeFavorite(int position, boolean isFavorite);
}
