/*
 * Wraps a list of ContentdetailDurationVideo entries in a field named items, null until set and
 * returned as the same object.
 */
package com.pelvedor.android.smartkids2017.dictionary.model;

import java.util.ArrayList;

public class GetItemsPlaylistVideos {
    ArrayList<ContentdetailDurationVideo> items;

    public ArrayList<ContentdetailDurationVideo> getItems() {
        return items;
    }

    public void setItems(ArrayList<ContentdetailDurationVideo> items) {
        this.items = items;
    }
}
