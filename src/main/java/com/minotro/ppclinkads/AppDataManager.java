/*
 * Holds a process-wide premium-user flag in a lazily created singleton. getInstance creates the
 * instance on first use, and init and setIsPremiumUser both write the flag. onDestroy drops the
 * static instance, so the next getInstance starts fresh with the flag false.
 */
package com.minotro.ppclinkads;

import android.content.Context;

public class AppDataManager {
    public static AppDataManager instance;
    public boolean isPremiumUser;

    public static AppDataManager getInstance() {
        if (instance == null) {
            instance = new AppDataManager();
        }
        return instance;
    }

    public void init(Context context, boolean isPremiumUser) {
        this.isPremiumUser = isPremiumUser;
    }

    public void setIsPremiumUser(boolean isPremiumUser) {
        this.isPremiumUser = isPremiumUser;
    }

    public boolean getIsPremiumUser() {
        return this.isPremiumUser;
    }

    public void onDestroy() {
        if (instance != null) {
            instance = null;
        }
    }
}
