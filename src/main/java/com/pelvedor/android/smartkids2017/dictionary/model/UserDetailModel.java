/*
 * Adds a UserModel data field to what SimpleResult holds; data is null until set.
 */
package com.pelvedor.android.smartkids2017.dictionary.model;

public class UserDetailModel extends SimpleResult {
    UserModel data;

    public UserModel getData() {
        return data;
    }

    public void setData(UserModel data) {
        this.data = data;
    }
}
