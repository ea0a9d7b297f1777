// Stand-in for the in-app-billing v3 sample helper's com.android.billing.utils.Purchase (Play
// billing is a host service). The stand-in billing never creates one; only a test does, for
// IabHelper.sOwned.
package com.android.billing.utils;

public class Purchase {
    String mOrderId;
    String mPackageName;
    String mSku;
    String mDeveloperPayload;
    String mToken;

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo: " + mOrderId + " " + mSku;
    }
}
