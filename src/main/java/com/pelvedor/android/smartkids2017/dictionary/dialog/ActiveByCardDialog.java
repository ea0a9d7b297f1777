/*
 * Shows a dialog for activating the app with a card; data binding fills its layout, and
 * ActiveByCardViewModel holds its behaviour. Callers build it with newInstance and call
 * setDelegate before showing it. onCreateView creates the view model, onViewCreated asks it to set
 * up the UI, and onDismiss reports back to the delegate. showVNPay opens a payment web page for a
 * phone number. When that activity returns, the dialog marks the user for refresh and closes, and
 * onDismiss passes that flag to the delegate.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.databinding.ActiveByCardDialogBinding;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissActiveByCardDialog;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.ActiveByCardViewModel;
import com.pelvedor.android.smartkids2017.utils.Utils;

public class ActiveByCardDialog extends DialogFragment {
    private Context context;
    private ActiveByCardViewModel activeByCardViewModel;
    private IDismissActiveByCardDialog iDismissActiveByCardDialog;
    private ActiveByCardDialogBinding activeByCardDialogBinding;

    /**
     * When true, the view model's setupUI is told to show only the contact part; it is read in
     * onViewCreated, so setDelegate must run before the view is created.
     */
    private boolean isOnlyShowContact = false;
    /**
     * Becomes true only after returning from the payment page, and is passed to the delegate on
     * dismiss.
     */
    private boolean refreshUser = false;
    public static final int REQUEST_CODE_VNPAY = 2002;

    public ActiveByCardDialog() {
    }

    private ActiveByCardDialog(Context context) {
        this.context = context;
    }

    public static ActiveByCardDialog newInstance(Context context) {
        return new ActiveByCardDialog(context);
    }

    public void setDelegate(IDismissActiveByCardDialog iDismissActiveByCardDialog, boolean isOnlyShowContact) {
        this.iDismissActiveByCardDialog = iDismissActiveByCardDialog;
        this.isOnlyShowContact = isOnlyShowContact;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activeByCardDialogBinding = DataBindingUtil.inflate(inflater, R.layout.active_by_card_dialog, container, false);
        View view = activeByCardDialogBinding.getRoot();
        // The view model is built here, so it exists only once the view is created; onViewCreated
        // and onDismiss use it afterwards.
        activeByCardViewModel = new ActiveByCardViewModel(getActivity(), this, activeByCardDialogBinding);
        activeByCardDialogBinding.setViewmodel(activeByCardViewModel);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activeByCardViewModel != null) {
            activeByCardViewModel.setupUI(isOnlyShowContact);
        }
        // OR-ing in the underline flag keeps the text's existing paint flags while underlining the
        // buy-code link.
        activeByCardDialogBinding.idBuyActivationCode.setPaintFlags(activeByCardDialogBinding.idBuyActivationCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (iDismissActiveByCardDialog != null) {
            // Passes whether the view model chose to show the upgrade offer and whether a payment
            // round trip happened.
            iDismissActiveByCardDialog.onDismissActiveByCard(activeByCardViewModel.isShowUpgradePro(), refreshUser);
        }
    }

    public void showVNPay(String phoneNumber) {
        String vnpayUrl;
        if (MainActivity.userInfo != null) {
            // The URL path carries the package name, the phone number and, when
            // MainActivity.userInfo is set, that user's id; without a user the id segment is left
            // off.
            vnpayUrl = String.format("https://pay.payportal.example/package_id/%s/phone/%s/user_id/%s", "com.pelvedor.android.smartkids2017", phoneNumber, MainActivity.userInfo.getUserId());
        } else {
            vnpayUrl = String.format("https://pay.payportal.example/package_id/%s/phone/%s", "com.pelvedor.android.smartkids2017", phoneNumber);
        }
        // commit writes the phone number synchronously under PHONE_VNPAY, so it is saved before
        // the browser takes over.
        Utils.getSharedPreferences(getContext()).edit().putString("PHONE_VNPAY", phoneNumber).commit();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vnpayUrl));
        // Starting for a result makes onActivityResult run with this request code when the user
        // comes back.
        startActivityForResult(intent, REQUEST_CODE_VNPAY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any result code, including a cancel, marks the user
        // for refresh and closes the dialog.
        if (requestCode == REQUEST_CODE_VNPAY) {
            refreshUser = true;
            // Allowing state loss lets the dismiss go through even if the fragment's state was
            // already saved while the other activity was in front.
            dismissAllowingStateLoss();
        }
    }
}
