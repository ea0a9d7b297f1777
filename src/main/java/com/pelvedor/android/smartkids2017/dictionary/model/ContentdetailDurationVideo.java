package com.pelvedor.android.smartkids2017.dictionary.model;

/**
 * One item of GetItemsPlaylistVideos. Nothing reads its contents, so no field is declared and Gson
 * skips the keys.
 */
public class ContentdetailDurationVideo {
}
