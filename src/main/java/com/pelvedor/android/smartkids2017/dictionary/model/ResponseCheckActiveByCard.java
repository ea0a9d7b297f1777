package com.pelvedor.android.smartkids2017.dictionary.model;

/**
 * Reply to checking whether this device was activated by card: status 1 means it was and -2 an
 * expired token.
 */
public class ResponseCheckActiveByCard {
    int status;
    SimpleResult.ObjectError error;

    public int getStatus() {
        return status;
    }

    public SimpleResult.ObjectError getError() {
        return error;
    }
}
