/*
 * Gson-mapped result adding a PremiumModel data field to SimpleResult, read through getData and
 * with no setter. The static nested model holds one premium record, mapping snake_case JSON keys
 * through @SerializedName. Its start, end and renewal times stay strings as parsed.
 */
package com.pelvedor.android.smartkids2017.dictionary.model.buyinapp;

import com.google.gson.annotations.SerializedName;
import com.pelvedor.android.smartkids2017.dictionary.model.SimpleResult;

public class PremiumResult extends SimpleResult {
    PremiumModel data;

    /**
     * Static nested, so it can be created without any PremiumResult instance.
     */
    public static class PremiumModel {

        @SerializedName("user_id")
        int userId;

        @SerializedName("premium_type_id")
        int premiumTypeId;

        @SerializedName("start_time")
        String startTime;

        @SerializedName("end_time")
        String endTime;

        @SerializedName("renewal_date")
        String renewalDate;

        @SerializedName("id")
        int id;


        /**
         * This field, status and transactionId are not taken by the constructor and have no
         * getters or setters here, so they keep their defaults unless filled by deserialization.
         */
        @SerializedName("app_id")
        String appId;

        /**
         * No annotation, so Gson matches it by the field name status.
         */
        int status;

        @SerializedName("transaction_id")
        String transactionId;



        /**
         * Takes six of the nine fields; for example, building one this way leaves appId and
         * transactionId null and status 0.
         */
        public PremiumModel(int userId, int premiumTypeId,
                            String startTime, String endTime, String renewalDate, int id) {
            this.userId = userId;
            this.premiumTypeId = premiumTypeId;
            this.startTime = startTime;
            this.endTime = endTime;
            this.renewalDate = renewalDate;
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public int getPremiumTypeId() {
            return premiumTypeId;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getRenewalDate() {
            return renewalDate;
        }

        public int getId() {
            return id;
        }

        /**
         * Setters exist only for the six fields the constructor takes.
         */
        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setPremiumTypeId(int premiumTypeId) {
            this.premiumTypeId = premiumTypeId;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setRenewalDate(String renewalDate) {
            this.renewalDate = renewalDate;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    public PremiumModel getData() {
        return data;
    }

}
