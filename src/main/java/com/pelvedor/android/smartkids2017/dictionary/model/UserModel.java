package com.pelvedor.android.smartkids2017.dictionary.model;

import com.google.gson.annotations.SerializedName;
import com.pelvedor.android.smartkids2017.dictionary.model.buyinapp.PremiumResult;

import java.util.ArrayList;

/**
 * User profile with its premium records; the premium flag is the client's own and callers reset it
 * to false whenever a user is loaded.
 */
public class UserModel {

    @SerializedName("id")
    int id;

    @SerializedName("avatar")
    String avatar;

    @SerializedName("full_name")
    String fullName;

    @SerializedName("user_name")
    String userName;

    /**
     * Stays null when the JSON has no premium list, so size() on it needs data first.
     */
    @SerializedName("premium")
    ArrayList<PremiumResult.PremiumModel> arrayPremium;

    /**
     * Not sent by the server; it is kept in the stored copy of the user but set again by callers.
     */
    boolean isPremiumUser;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFullName() {
        return fullName;
    }

    public String getUserName() {
        return userName;
    }

    public ArrayList<PremiumResult.PremiumModel> getArrayPremium() {
        return arrayPremium;
    }

    public void setArrayPremium(ArrayList<PremiumResult.PremiumModel> arrayPremium) {
        this.arrayPremium = arrayPremium;
    }

    public boolean isPremiumUser() {
        return isPremiumUser;
    }

    public void setPremiumUser(boolean premiumUser) {
        isPremiumUser = premiumUser;
    }
}
