/*
 * Gson-mapped result that adds a HistoryPremiumModel data field to SimpleResult. That field has a
 * getter only, so outside this package it is filled by deserialization. The inner model holds one
 * transaction record whose snake_case JSON keys are mapped by @SerializedName. It offers a
 * constructor taking every field plus getters, and no setters, so nothing in this class changes
 * its values once built or parsed.
 */
package com.pelvedor.android.smartkids2017.dictionary.model.buyinapp;

import com.google.gson.annotations.SerializedName;
import com.pelvedor.android.smartkids2017.dictionary.model.SimpleResult;

public class HistoryPremiumResult extends SimpleResult {
    HistoryPremiumModel data;

    public HistoryPremiumModel getData() {
        return data;
    }


    /**
     * A non-static inner class, so creating it with new from code needs an enclosing
     * HistoryPremiumResult instance.
     */
    public class HistoryPremiumModel {

        @SerializedName("user_id")
        int userId;

        @SerializedName("transaction_id")
        String transactionId;

        @SerializedName("transaction_form")
        String transactionForm;

        @SerializedName("transaction_time")
        String transactionTime;

        /**
         * The JSON key transaction_value lands in a field named value, read through getValue; it
         * stays a string, as do the time and currency.
         */
        @SerializedName("transaction_value")
        String value;

        @SerializedName("currency")
        String currency;

        @SerializedName("premium_type_id")
        int premiumType;

        @SerializedName("id")
        int id;

        /**
         * Unlike the other keys this one is camelCase, so the JSON must spell it secretKey exactly
         * for it to be filled.
         */
        @SerializedName("secretKey")
        String secretKey;


        /**
         * Five parameters here are Strings, so passing adjacent ones in the wrong order still
         * compiles but stores values in the wrong fields.
         */
        public HistoryPremiumModel(int userId, String transactionId,
                                   String transactionForm, String transactionTime,
                                   String value, String currency, int premiumType, int id,
                                   String secretKey) {
            this.userId = userId;
            this.transactionId = transactionId;
            this.transactionForm = transactionForm;
            this.transactionTime = transactionTime;
            this.value = value;
            this.currency = currency;
            this.premiumType = premiumType;
            this.id = id;
            this.secretKey = secretKey;
        }


        public int getUserId() {
            return userId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getTransactionForm() {
            return transactionForm;
        }

        public String getTransactionTime() {
            return transactionTime;
        }

        public String getValue() {
            return value;
        }

        public String getCurrency() {
            return currency;
        }

        public int getPremiumType() {
            return premiumType;
        }

        public int getId() {
            return id;
        }

        public String getSecretKey() {
            return secretKey;
        }

    }
}
