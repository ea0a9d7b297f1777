/*
 * Two callbacks: a no-argument dismissal and an item click with an action int.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IDismissMoreGameDialog {
    void onDismissMoreGameDialog();
    void onClickItem(int moreGameAction);
}
