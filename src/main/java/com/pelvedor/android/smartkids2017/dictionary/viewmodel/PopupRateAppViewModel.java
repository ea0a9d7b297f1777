/*
 * Turns a star tap on the rating popup into two flags exposed through getters: every star sets
 * isRatedApp, while only four or five stars also set isShowStore. Each star and the close image
 * dismiss the popup, and close alone sets neither flag.
 */
package com.pelvedor.android.smartkids2017.dictionary.viewmodel;

import android.content.Context;
import android.view.View;

import androidx.databinding.BaseObservable;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupRateApp;

public class PopupRateAppViewModel extends BaseObservable {
    private Context context;
    private PopupRateApp popupImage;
    /**
     * Both flags start false, are only ever set to true and are never reset.
     */
    private boolean isShowStore = false;
    private boolean isRatedApp = false;

    public PopupRateAppViewModel(Context context, PopupRateApp popupImage) {
        this.context = context;
        this.popupImage = popupImage;

    }

    public boolean isRatedApp() {
        return isRatedApp;
    }

    public boolean isShowStore() {
        return isShowStore;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // One to three stars record a rating without setting isShowStore.
            case R.id.star1:
                isRatedApp = true;
                if (popupImage != null) {
                    popupImage.dismissAllowingStateLoss();
                }
                break;
            case R.id.star2:
                isRatedApp = true;
                if (popupImage != null) {
                    popupImage.dismissAllowingStateLoss();
                }
                break;
            case R.id.star3:
                isRatedApp = true;
                if (popupImage != null) {
                    popupImage.dismissAllowingStateLoss();
                }
                break;
            case R.id.star4:
                isRatedApp = true;
                isShowStore = true;
                if (popupImage != null) {
                    popupImage.dismissAllowingStateLoss();
                }
                break;
            case R.id.star5:
                isRatedApp = true;
                isShowStore = true;
                if (popupImage != null) {
                    popupImage.dismissAllowingStateLoss();
                }
                break;

            case R.id.id_img_close:
                if (popupImage != null) {
                    popupImage.dismissAllowingStateLoss();
                }
                break;

        }
    }
}
