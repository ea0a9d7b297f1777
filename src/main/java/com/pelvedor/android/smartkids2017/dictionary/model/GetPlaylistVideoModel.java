package com.pelvedor.android.smartkids2017.dictionary.model;

import java.util.ArrayList;

/**
 * Reply to the playlist request: status and error of SimpleResult, and the videos of one page.
 */
public class GetPlaylistVideoModel extends SimpleResult {
    ArrayList<VideoModel> data;

    public ArrayList<VideoModel> getData() {
        return data;
    }
}
