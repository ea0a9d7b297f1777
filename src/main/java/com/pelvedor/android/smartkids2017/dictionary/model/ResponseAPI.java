package com.pelvedor.android.smartkids2017.dictionary.model;

/**
 * Plain reply with a status string ("1" on success) and the error as a single message text.
 */
public class ResponseAPI {
    String status;
    String error;

    public String getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}
