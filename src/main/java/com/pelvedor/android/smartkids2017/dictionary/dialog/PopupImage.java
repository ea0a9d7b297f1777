/*
 * Shows one image in a dialog over a dark background, and what it does is chosen by typePopup.
 * Type 1 shows the campaign creative's image and counts impressions per creative. Type 2 shows the
 * image at link, counts every show and records the date of the first one. Type 3 only shows the
 * image at link. The setters must be called before the view is created: onCreateView passes
 * adCreatives and typePopup to the data-bound view model, and onViewCreated reads them. On
 * dismiss, the view model's two flags and browserLink go to the delegate.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.minotro.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.databinding.PopupImageDialogBinding;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.PopupImageViewModel;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.util.Calendar;

public class PopupImage extends DialogFragment {
    private PopupImageDialogBinding popupImageDialogBinding;
    private PopupImageViewModel popupImageViewModel;
    private Campaign.AdCreatives adCreatives;
    private int typePopup;
    private String link;
    private String browserLink;
    private IDismissPopupImageDialog iDismissPopupImageDialog;

    public void setTypePopup(int typePopup) {
        this.typePopup = typePopup;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Null or empty values are ignored, so an earlier value stays: setting "a" then "" leaves "a".
     */
    public void setBrowserLink(String browserLink) {
        if (!TextUtils.isEmpty(browserLink)) {
            this.browserLink = browserLink;
        }
    }

    public void setAdCreatives(Campaign.AdCreatives adCreatives) {
        this.adCreatives = adCreatives;
    }

    public void setiDismissPopupImageDialog(IDismissPopupImageDialog iDismiss) {
        this.iDismissPopupImageDialog = iDismiss;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_80);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        popupImageDialogBinding = DataBindingUtil.inflate(inflater, R.layout.popup_image_dialog, container, false);
        View v = popupImageDialogBinding.getRoot();
        // The view model gets the field values as they are at this moment; later setter calls do
        // not reach it.
        popupImageViewModel = new PopupImageViewModel(getContext(), this, adCreatives, typePopup);
        popupImageDialogBinding.setViewmodel(popupImageViewModel);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any other value, including the default 0 on a fresh instance, leaves the banner empty.
        switch (typePopup) {
            case 1:
                // Campaign banner: image comes from the ad creative
                if (adCreatives != null && adCreatives.getAd_creative_info() != null && !TextUtils.isEmpty(adCreatives.getAd_creative_info().getImage())) {
                    String image = adCreatives.getAd_creative_info().getImage();
                    if (!image.contains("http://") && !image.contains("https://")) {
                        image = "http://cdn.vendor.example" + image;
                    }
                    Utils.displayPopupImage(getContext(), popupImageDialogBinding.banner, image);

                    // The key includes the creative id, so each creative has its own count,
                    // committed synchronously; the first show of creative 7 stores 1 under
                    // "..._7". Nothing is counted when the creative has no image.
                    int numberImpressionBanner = Utils.getSharedPreferences(getContext()).getInt("number_impression_popupbanner_" + adCreatives.getId(), 0);
                    numberImpressionBanner += 1;
                    Utils.getSharedPreferences(getContext()).edit().putInt("number_impression_popupbanner_" + adCreatives.getId(), numberImpressionBanner).commit();
                }
                break;
            case 2:
                String link = this.link;
                if (!this.link.contains("http://") && !link.contains("https://")) {
                    link = "http://cdn.vendor.example" + link;
                }

                Utils.displayPopupImage(getContext(), popupImageDialogBinding.banner, link);

                // One counter is shared by all type 2 popups, whatever image they show.
                int numberShowPopupPurchase = Utils.getSharedPreferences(getContext()).getInt("number_show_popuppurchase", 0);
                numberShowPopupPurchase += 1;
                Utils.getSharedPreferences(getContext()).edit().putInt("number_show_popuppurchase", numberShowPopupPurchase).commit();

                // The date is written only when the counter reaches 1, so later shows keep the
                // first date, in dd/MM/yyyy form.
                if (numberShowPopupPurchase == 1) {
                    String timeFirstShow = Utils.convertDateToString(Calendar.getInstance().getTime(), "dd/MM/yyyy");
                    Utils.getSharedPreferences(getContext()).edit().putString("time_first_show_popuppurchase", timeFirstShow).commit();
                }
                break;
            // Type 3 displays the image and counts nothing.
            case 3:
                String link1 = this.link;
                if (!this.link.contains("http://") && !link1.contains("https://")) {
                    link1 = "http://cdn.vendor.example" + link1;
                }
                Utils.displayPopupImage(getContext(), popupImageDialogBinding.banner, link1);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (iDismissPopupImageDialog != null) {
            // browserLink is null here if no non-empty value was ever set.
            iDismissPopupImageDialog.onDismissPopupImage(popupImageViewModel.isShowGooglePlay(), popupImageViewModel.isShowBrowser(), browserLink);
        }
    }

    public interface IDismissPopupImageDialog {
        void onDismissPopupImage(boolean isShowGooglePlay, boolean isShowBrowser, String browserLink);
    }
}
