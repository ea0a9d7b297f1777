package com.pelvedor.android.smartkids2017.dictionary.model;

/**
 * Reply to activating a card code: status 1 means activated and -2 an expired token; the error
 * code ("093" and the like) picks the message shown.
 */
public class ResponseActiveByCard {
    int status;
    SimpleResult.ObjectError error;

    public int getStatus() {
        return status;
    }

    public SimpleResult.ObjectError getError() {
        return error;
    }
}
