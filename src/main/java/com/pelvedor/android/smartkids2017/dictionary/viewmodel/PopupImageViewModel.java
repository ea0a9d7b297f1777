/*
 * Handles taps on an image ad popup, where what a banner tap does depends on the typePopup fixed
 * at construction. Type 1 counts the tap per creative in shared preferences and opens the
 * creative's click URL. Types 2 and 3 only set isShowGooglePlay or isShowBrowser and dismiss,
 * leaving the action to whoever reads those flags, and any other type does nothing. The close
 * image dismisses the popup.
 */
package com.pelvedor.android.smartkids2017.dictionary.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.BaseObservable;

import com.minotro.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PopupImage;
import com.pelvedor.android.smartkids2017.utils.Utils;

public class PopupImageViewModel extends BaseObservable {
    private Context context;
    private PopupImage popupImage;
    /**
     * Both flags stay false until the banner is tapped with type 2 or 3, and they are never reset.
     */
    private boolean isShowGooglePlay = false;
    private boolean isShowBrowser = false;
    private int typePopup;
    private Campaign.AdCreatives adCreatives;

    public PopupImageViewModel(Context context, PopupImage popupImage, Campaign.AdCreatives adCreatives, int typePopup) {
        this.context = context;
        this.popupImage = popupImage;
        this.adCreatives = adCreatives;
        this.typePopup = typePopup;
    }

    public boolean isShowGooglePlay() {
        return isShowGooglePlay;
    }

    public boolean isShowBrowser() {
        return isShowBrowser;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.banner:
                switch (typePopup) {
                    case 1:
                        // The counter key ends with the creative id: for id 7 the key is
                        // "number_click_popupbanner_7" and a stored 2 becomes 3; commit writes it
                        // synchronously before the URL is opened.
                        int numberClick = Utils.getSharedPreferences(context).getInt("number_click_popupbanner_" + adCreatives.getId(), 0);
                        numberClick++;
                        Utils.getSharedPreferences(context).edit().putInt("number_click_popupbanner_" + adCreatives.getId(), numberClick).commit();
                        // An empty URL shows a short error toast and leaves the popup open.
                        if (!TextUtils.isEmpty(adCreatives.getAd_creative_info().getClick_url())) {
                            Intent viewIntent =
                                    new Intent("android.intent.action.VIEW",
                                            Uri.parse(adCreatives.getAd_creative_info().getClick_url()));
                            context.startActivity(viewIntent);
                            if (popupImage != null) {
                                popupImage.dismissAllowingStateLoss();
                            }
                        } else {
                            Toast.makeText(context, "error link", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        isShowGooglePlay = true;
                        if (popupImage != null) {
                            popupImage.dismissAllowingStateLoss();
                        }
                        break;
                    case 3:
                        isShowBrowser = true;
                        if (popupImage != null) {
                            popupImage.dismissAllowingStateLoss();
                        }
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
