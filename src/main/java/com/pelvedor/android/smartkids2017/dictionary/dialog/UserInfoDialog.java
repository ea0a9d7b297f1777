/*
 * Shows the signed-in user's avatar, their name, and either a premium expiry line or an upgrade
 * banner, all read from the static MainActivity.userInfo. onCreateView inflates the binding and
 * creates the view model with the current delegate. It also sizes the main background from the
 * screen height. onViewCreated then fills the views through initUI. The fragment instance is
 * retained across configuration changes, and its dismissal notifies the delegate.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.databinding.LayoutUserInfoBinding;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissUserInfoDialog;
import com.pelvedor.android.smartkids2017.dictionary.model.buyinapp.PremiumResult;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.UserInfoViewModel;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserInfoDialog extends DialogFragment {
    private LayoutUserInfoBinding layoutUserInfoBinding;
    private UserInfoViewModel userInfoViewModel;
    private Context context;
    private IDismissUserInfoDialog iDismissUserInfoDialog;

    public static UserInfoDialog newInstance(Context context) {
        UserInfoDialog userInfoDialog = new UserInfoDialog(context);
        return userInfoDialog;
    }

    private UserInfoDialog(Context context) {
        this.context = context;
    }

    public UserInfoDialog() {
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(
                R.color.black_80);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so fields such as
        // iDismissUserInfoDialog survive recreation of the activity.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only the dismiss callback is fired here; the delegate's other callbacks are left to
        // whatever holds it, such as the view model.
        if (iDismissUserInfoDialog != null) {
            iDismissUserInfoDialog.onDismisssUserInfoDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // On a retained instance the fragment is the dialog's dismiss listener. Detaching it
        // before the view is torn down keeps destruction from running onDismiss and notifying the
        // delegate as if the user had closed the dialog.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public IDismissUserInfoDialog getiDismissUserInfoDialog() {
        return iDismissUserInfoDialog;
    }

    /**
     * Set this before the view is created: onCreateView hands the value current at that moment to
     * the view model, whereas onDismiss reads the field each time.
     */
    public void setiDismissUserInfoDialog(IDismissUserInfoDialog iDismissUserInfoDialog) {
        this.iDismissUserInfoDialog = iDismissUserInfoDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        layoutUserInfoBinding = DataBindingUtil.inflate(inflater, R.layout.layout_user_info, container, false);
        // The view model gets the delegate by value at this point, so a delegate set later reaches
        // onDismiss but not the view model.
        userInfoViewModel = new UserInfoViewModel(getContext(), this, layoutUserInfoBinding, iDismissUserInfoDialog);
        layoutUserInfoBinding.setUserInfoViewModel(userInfoViewModel);
        // A screen height of zero or less means no usable value, and the background keeps the size
        // given in the layout.
        if (Global.screenHeight > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutUserInfoBinding.bgrMainView.getLayoutParams();
            params.height = Global.screenHeight - Utils.convertDpToPixel(60, getContext());
            // The width keeps a fixed 1599:1069 ratio, with the multiplication done before the
            // integer division. Example: screen height 1080 with the dp conversion giving 160
            // leaves a height of 920, so width = 920*1599/1069 = 1376.
            params.width = params.height * 1599 / 1069;
            layoutUserInfoBinding.bgrMainView.setLayoutParams(params);
        }
        return layoutUserInfoBinding.getRoot();
    }

    private void initUI() {
        // ORing in the underline flag keeps any paint flags already set on the logout text.
        layoutUserInfoBinding.tvLogout.setPaintFlags(layoutUserInfoBinding.tvLogout.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // With no user or user data, the views keep their layout defaults and nothing below runs.
        if (MainActivity.userInfo != null && MainActivity.userInfo.getUserData() != null) {
            Utils.displayCircleImage(getContext(), layoutUserInfoBinding.avatar, MainActivity.userInfo.getUserData().getAvatar());
            // TextUtils.isEmpty treats both null and "" as empty, so the user name is the fallback
            // for either.
            if (!TextUtils.isEmpty(MainActivity.userInfo.getUserData().getFullName())) {
                layoutUserInfoBinding.tvUserName.setText(MainActivity.userInfo.getUserData().getFullName());
            } else {
                layoutUserInfoBinding.tvUserName.setText(MainActivity.userInfo.getUserData().getUserName());
            }
            // Premium users get the expiry line and lose the upgrade banner; other users see the
            // reverse.
            if (MainActivity.userInfo.getUserData().isPremiumUser()) {
                try {
                    if (MainActivity.userInfo.getUserData().getArrayPremium().size() > 0) {
                        // Only the first premium entry is read, cast to PremiumModel. A failed
                        // cast or a null list falls to the outer catch.
                        String endTime = ((PremiumResult.PremiumModel) MainActivity.userInfo.getUserData().getArrayPremium().get(0)).getEndTime();
                        if (!TextUtils.isEmpty(endTime)) {
                            // Input is parsed as year-month-day with a 24-hour time, and shown as
                            // time followed by day/month/year. Both use the default locale and
                            // time zone.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
                            try {
                                Date endDate = simpleDateFormat.parse(endTime);
                                Calendar endCalendar = Calendar.getInstance();
                                endCalendar.setTime(endDate);
                                int year = endCalendar.get(Calendar.YEAR);
                                // A year past 2100 marks a lifetime subscription
                                if (year > 2100) {
                                    layoutUserInfoBinding.tvExp.setText("HSD: Trọn đời");
                                    layoutUserInfoBinding.tvExp.setVisibility(View.VISIBLE);
                                } else {
                                    // Reformatting the parsed Date, rather than the raw string,
                                    // puts the time first and the date in day/month/year order.
                                    String endTimeStr = simpleDateFormatTime.format(endDate);
                                    layoutUserInfoBinding.tvExp.setText("HSD: " + endTimeStr);
                                    layoutUserInfoBinding.tvExp.setVisibility(View.VISIBLE);
                                }
                            } catch (ParseException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    // On any failure the expiry view keeps its prior visibility. The banner is
                    // still hidden below, because that step sits outside the try.
                    ex.printStackTrace();
                }
                layoutUserInfoBinding.bgrUpgradePro.setVisibility(View.GONE);
            } else {
                // Hiding the expiry line explicitly keeps it from showing a stale value for a
                // non-premium user.
                layoutUserInfoBinding.tvExp.setVisibility(View.GONE);
                layoutUserInfoBinding.bgrUpgradePro.setVisibility(View.VISIBLE);
            }
        }
    }
}
