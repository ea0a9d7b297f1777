package com.pelvedor.android.smartkids2017.dictionary.model;

import com.google.gson.annotations.SerializedName;

/**
 * IP lookup reply; only the two-letter country code is read, and "VN" is the value callers act on.
 */
public class IPModel {

    @SerializedName("countryCode")
    String countryCode;

    public String getCountryCode() {
        return countryCode;
    }
}
