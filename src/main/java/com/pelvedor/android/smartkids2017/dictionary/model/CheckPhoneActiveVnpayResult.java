package com.pelvedor.android.smartkids2017.dictionary.model;

/**
 * Reply to checking a phone paid through VNPay: status 1 active, 0 not (see error) and -2 an
 * expired token.
 */
public class CheckPhoneActiveVnpayResult {
    int status;
    SimpleResult.ObjectError error;

    public int getStatus() {
        return status;
    }

    public SimpleResult.ObjectError getError() {
        return error;
    }
}
