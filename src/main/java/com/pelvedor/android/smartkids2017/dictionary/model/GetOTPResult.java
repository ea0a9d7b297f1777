package com.pelvedor.android.smartkids2017.dictionary.model;

/**
 * Reply to an OTP request. Unlike SimpleResult the status is a number (-2 means the token has
 * expired), and data is true when the code was sent.
 */
public class GetOTPResult {
    int status;
    boolean data;
    SimpleResult.ObjectError error;

    public int getStatus() {
        return status;
    }

    public boolean isData() {
        return data;
    }

    public SimpleResult.ObjectError getError() {
        return error;
    }
}
