// Stand-in for the in-app-billing v3 sample helper's com.android.billing.utils.Inventory (Play
// billing is a host service): the purchases owned, those of IabHelper.sOwned (none unless a test
// fills it).
package com.android.billing.utils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }
}
