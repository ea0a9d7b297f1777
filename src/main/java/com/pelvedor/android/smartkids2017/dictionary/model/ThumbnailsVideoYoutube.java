/*
 * Maps up to five thumbnail entries keyed default, medium, high, standard and maxres through Gson.
 * Any key absent from the parsed JSON leaves its field null, so readers check each one before use.
 */
package com.pelvedor.android.smartkids2017.dictionary.model;

import com.google.gson.annotations.SerializedName;

public class ThumbnailsVideoYoutube {

    /**
     * Because default is a Java keyword, the field is named defaults and this annotation maps the
     * JSON key default onto it.
     */
    @SerializedName("default")
    DetailThumbnailsVideoYoutube defaults;

    /**
     * This field and the three after it have no annotation, so Gson matches each one to a JSON key
     * spelled like the field name.
     */
    DetailThumbnailsVideoYoutube medium;
    DetailThumbnailsVideoYoutube high;
    DetailThumbnailsVideoYoutube standard;
    DetailThumbnailsVideoYoutube maxres;

    public DetailThumbnailsVideoYoutube getDefaults() {
        return defaults;
    }

    public void setDefaults(DetailThumbnailsVideoYoutube defaults) {
        this.defaults = defaults;
    }

    public DetailThumbnailsVideoYoutube getMedium() {
        return medium;
    }

    public void setMedium(DetailThumbnailsVideoYoutube medium) {
        this.medium = medium;
    }

    public DetailThumbnailsVideoYoutube getHigh() {
        return high;
    }

    public void setHigh(DetailThumbnailsVideoYoutube high) {
        this.high = high;
    }

    public DetailThumbnailsVideoYoutube getStandard() {
        return standard;
    }

    public void setStandard(DetailThumbnailsVideoYoutube standard) {
        this.standard = standard;
    }

    public DetailThumbnailsVideoYoutube getMaxres() {
        return maxres;
    }

    public void setMaxres(DetailThumbnailsVideoYoutube maxres) {
        this.maxres = maxres;
    }
}
