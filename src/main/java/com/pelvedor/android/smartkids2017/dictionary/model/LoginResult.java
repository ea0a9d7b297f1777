package com.pelvedor.android.smartkids2017.dictionary.model;

import com.google.gson.annotations.SerializedName;

/**
 * Result type adding the logged-in user to SimpleResult; data is null when the login failed.
 */
public class LoginResult extends SimpleResult {
    UserData data;

    public UserData getData() {
        return data;
    }

    /**
     * Static nested class, so it can be read back on its own from the JSON stored under
     * USER_INFO_KEY. The same names are used for the server reply and for that stored copy.
     */
    public static class UserData {

        @SerializedName("user_id")
        int userId;

        /**
         * The key here is camel case, as in HistoryPremiumModel.
         */
        @SerializedName("secretKey")
        String secretKey;

        @SerializedName("user_data")
        UserModel userData;

        public int getUserId() {
            return userId;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public UserModel getUserData() {
            return userData;
        }

        public void setUserData(UserModel userData) {
            this.userData = userData;
        }
    }
}
