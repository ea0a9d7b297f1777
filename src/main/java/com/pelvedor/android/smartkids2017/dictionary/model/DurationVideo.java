/*
 * Holds one duration value as a string, with a plain getter and setter.
 */
package com.pelvedor.android.smartkids2017.dictionary.model;

public class DurationVideo {
    String duration;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
