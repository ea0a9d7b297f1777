/*
 * Callback passing a single boolean, isGoToHome, on a home click.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IFinishDictionaryActivity {
    void onClickGoToHome(boolean isGoToHome);
}
