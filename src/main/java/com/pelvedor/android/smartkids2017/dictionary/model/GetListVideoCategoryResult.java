package com.pelvedor.android.smartkids2017.dictionary.model;

import java.util.ArrayList;

/**
 * Reply to the video category list request: status and error of SimpleResult, and the categories of one page.
 */
public class GetListVideoCategoryResult extends SimpleResult {
    ArrayList<CategoryVideoModel> data;

    public ArrayList<CategoryVideoModel> getData() {
        return data;
    }
}
