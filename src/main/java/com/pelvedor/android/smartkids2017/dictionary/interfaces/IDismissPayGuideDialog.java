/*
 * Two no-argument callbacks, one for dismissal and one for a home click.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

public interface IDismissPayGuideDialog {
    void onDismissPayGuideDialog();
    void onClickHomePayGuideDialog();
}
