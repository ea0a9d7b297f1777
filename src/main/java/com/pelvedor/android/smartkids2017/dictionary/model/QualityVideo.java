package com.pelvedor.android.smartkids2017.dictionary.model;

/**
 * One video quality option, shown by its name in the quality list.
 */
public class QualityVideo {
    String name;

    public String getName() {
        return name;
    }
}
