/*
 * Shows a rate-the-app dialog backed by a data-bound view model. onViewCreated sizes the
 * background view from the screen height at a fixed 1401:1059 width-to-height proportion. On
 * dismiss it stores "config_rated" when the view model reports the app was rated, then passes the
 * view model's store flag to the delegate, if one is set.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.databinding.PopupRateAppBinding;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.PopupRateAppViewModel;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

public class PopupRateApp extends DialogFragment {
    private PopupRateAppBinding popupRateAppBinding;
    private PopupRateAppViewModel popupRateAppViewModel;
    private IDismissPopupRateApp iDismissPopupRateApp;

    public void setiDismissPopupRateApp(IDismissPopupRateApp iDismiss) {
        this.iDismissPopupRateApp = iDismiss;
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
        popupRateAppBinding = DataBindingUtil.inflate(inflater, R.layout.popup_rate_app, container, false);
        View v = popupRateAppBinding.getRoot();
        popupRateAppViewModel = new PopupRateAppViewModel(getContext(), this);
        popupRateAppBinding.setViewmodel(popupRateAppViewModel);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title keeps its layout typeface when the shared font has not been loaded.
        if (Global.booMedium != null) {
            popupRateAppBinding.title.setTypeface(Global.booMedium);
        }

        // The cast assumes bgrView sits in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popupRateAppBinding.bgrView.getLayoutParams();
        layoutParams.height = Global.screenHeight;
        // Integer math scales width from height: a height of 1059 gives 1401, and 2118 gives 2802.
        layoutParams.width = layoutParams.height * 1401 / 1059;
        int margin = Utils.convertDpToPixel(40.0f, getContext());

        // The vertical margin is the horizontal margin scaled by 1059/1401 and truncated, so 140
        // px gives 105 px.
        int marginVertical = margin * 1059 / 1401;
        layoutParams.setMargins(margin, marginVertical, margin, marginVertical);
        popupRateAppBinding.bgrView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The flag is only ever set to true here, so once stored it stays true whatever later
        // dialogs report.
        if ((popupRateAppViewModel != null) && (popupRateAppViewModel.isRatedApp())) {
            Utils.getSharedPreferences(getContext()).edit().putBoolean("config_rated", true).commit();
        }

        // Called after the rated flag is saved, so the delegate sees the updated preference.
        if (iDismissPopupRateApp != null) {
            iDismissPopupRateApp.onDismissPopupRateApp(popupRateAppViewModel.isShowStore());
        }
    }

    public interface IDismissPopupRateApp {
        void onDismissPopupRateApp(boolean isShowStore);
    }
}
