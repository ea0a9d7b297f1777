package com.pelvedor.android.smartkids2017.dictionary.model;

import java.util.ArrayList;

/**
 * Reply to a logout: a status string and, unlike SimpleResult, a list of error messages that may
 * be null or empty.
 */
public class LogoutResult {
    String status;
    ArrayList<String> error;

    public String getStatus() {
        return status;
    }

    public ArrayList<String> getError() {
        return error;
    }
}
