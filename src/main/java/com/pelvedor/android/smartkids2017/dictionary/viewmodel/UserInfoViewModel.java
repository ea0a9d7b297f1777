/*
 * Handles taps in the user info dialog. After an optional click sound, the close image dismisses
 * the dialog itself. Taps on active, logout and unlock are passed to the IDismissUserInfoDialog
 * listener, which decides what follows, and with no listener those taps do nothing.
 */
package com.pelvedor.android.smartkids2017.dictionary.viewmodel;

import android.content.Context;
import android.view.View;

import androidx.databinding.BaseObservable;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.databinding.LayoutUserInfoBinding;
import com.pelvedor.android.smartkids2017.dictionary.dialog.UserInfoDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissUserInfoDialog;
import com.pelvedor.android.smartkids2017.utils.Utils;

public class UserInfoViewModel extends BaseObservable {
    private UserInfoDialog userInfoDialog;

    private LayoutUserInfoBinding layoutUserInfoBinding;

    private Context context;
    /**
     * Listener that receives the active-code, logout and unlock actions; it may be null.
     */
    private IDismissUserInfoDialog iDismissUserInfoDialog;

    public UserInfoViewModel(Context context, UserInfoDialog userInfoDialog, LayoutUserInfoBinding binding, IDismissUserInfoDialog dismissUserInfoDialog) {
        this.userInfoDialog = userInfoDialog;
        this.layoutUserInfoBinding = binding;
        this.context = context;
        this.iDismissUserInfoDialog = dismissUserInfoDialog;
    }

    public void onClick(View view) {
        // Same rule as the login dialog: the sound plays when "read_sound" is on (default true)
        // and the activity, cast to MainActivity, holds a live instance.
        boolean isReadSound = Utils.getSharedPreferences(context).getBoolean("read_sound", true);
        if (userInfoDialog != null && userInfoDialog.getActivity() != null && ((MainActivity) userInfoDialog.getActivity()).getInstance() != null
                && isReadSound && ((MainActivity) userInfoDialog.getActivity()).getInstance().get() != null) {
            ((MainActivity) userInfoDialog.getActivity()).getInstance().get().playSoundClick();
        }
        switch (view.getId()) {
            case R.id.id_img_close:
                if (userInfoDialog != null) {
                    userInfoDialog.dismissAllowingStateLoss();
                }
                break;
            // None of these three cases dismisses the dialog; only the listener acts.
            case R.id.bgr_active:
                if (iDismissUserInfoDialog != null) {
                    iDismissUserInfoDialog.onClickActiveCode();
                }
                break;
            case R.id.tv_logout:
                if (iDismissUserInfoDialog != null) {
                    iDismissUserInfoDialog.onClickLogout();
                }
                break;
            case R.id.bgr_unlock:
                if (iDismissUserInfoDialog != null) {
                    iDismissUserInfoDialog.onClickUnlockContent();
                }
                break;
        }
    }

}
