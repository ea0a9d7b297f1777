/*
 * Shows a payment guide as a dialog: four numbered steps of HTML-formatted text over a dark
 * translucent background, with back and home icons. onCreateView inflates the layout into
 * mainView, then onViewCreated calls initUI to find the views, fill in the text and wire both
 * icons to onClick. A click plays a sound when the preference allows it. Back then dismisses the
 * dialog, and onDismiss tells the delegate; home only forwards to the delegate and leaves the
 * dialog open. Each delegate call is skipped while no delegate is set.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.minotro.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissPayGuideDialog;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class PayGuideDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = CategoryDetail.class.getSimpleName();
    private View mainView;
    private ImageView imgBack, imgHome;
    private TextView tvContentMasterCard, tvContentSimViettel, tvContentSimMobifone, tvContentQuestion;
    private SoftReference<ArrayList<Campaign>> notificationsArrayListSoftReference;
    private IDismissPayGuideDialog iDismissPayGuideDialog;
    /**
     * Set by newInstance, or filled with the application context in onCreate when the framework
     * used the no-arg constructor; onClick uses it to read shared preferences.
     */
    private Context context;

    public static PayGuideDialog newInstance(Context context) {
        return new PayGuideDialog(context);
    }

    private PayGuideDialog(Context context) {
        this.context = context;
    }

    /**
     * Needed for framework re-creation; context stays null until onCreate runs.
     */
    public PayGuideDialog() {
    }

    /**
     * Held only in a field; it lasts across configuration changes only because onCreate retains
     * the instance.
     */
    public void setDelegate(IDismissPayGuideDialog iDismiss) {
        this.iDismissPayGuideDialog = iDismiss;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_80);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        // Removing the title must happen before the dialog gets its content, so it is done here,
        // before the fragment's view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the application context rather than the activity, so the field does not
        // hold on to an activity that may be recreated.
        if (context == null) context = getActivity().getApplicationContext();
        // Keeps this instance and its fields, including the delegate, across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (iDismissPayGuideDialog != null)
            iDismissPayGuideDialog.onDismissPayGuideDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // On a retained instance, clearing the dismiss listener and message lets the dialog be
        // torn down while the view is rebuilt without running onDismiss and telling the delegate
        // the guide was closed.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment puts the returned view into the dialog
        // itself.
        mainView = inflater.inflate(R.layout.layout_payguide, container, false);

        return mainView;
    }


    /**
     * Requires mainView, so it must run after onCreateView, which is why onViewCreated calls it.
     */
    private void initUI() {
        imgBack = (ImageView) mainView.findViewById(R.id.id_icon_back);
        imgBack.setOnClickListener(this);

        imgHome = (ImageView) mainView.findViewById(R.id.id_icon_home);
        imgHome.setOnClickListener(this);

        tvContentMasterCard = (TextView) mainView.findViewById(R.id.id_content_visa_master_card);
        tvContentSimViettel = (TextView) mainView.findViewById(R.id.id_content_sim_viettel);
        tvContentSimMobifone = (TextView) mainView.findViewById(R.id.id_content_mobifone);
        tvContentQuestion = (TextView) mainView.findViewById(R.id.id_content_answer);

        // Each text view gets one step, with its number written into the HTML string in a colored
        // bold tag, so reordering the views means editing the numbers in the strings.
        tvContentMasterCard.setText(Html.fromHtml(
                "<font color='#F5FF24'><strong>1.</strong></font> Chọn hình thức thanh toán <strong>\"Tài khoản Google\"</strong>. Khi <strong>màn thanh toán</strong> hiện lên, bấm vào <strong>Tùy chọn thanh toán GPay</strong> để thêm/thay đổi phương thức thanh toán.<br>"
        ));

        tvContentSimViettel.setText(Html.fromHtml(
                "<font color='#F5FF24'><strong>2.</strong></font> Tại màn hình <strong>Phương thức thanh toán (Payment methods)</strong>, chọn <strong>Thêm Ví MoMo (Add MoMo e-wallet)</strong>, rồi bấm <strong>Tiếp tục (Continue)</strong><br>"
        ));

        tvContentSimMobifone.setText(Html.fromHtml(
                "<font color='#F5FF24'><strong>3.</strong></font> Đăng nhập lại vào Ví MoMo, và chọn <strong>Xác nhận</strong> tại màn hình <strong>Cấp quyền truy cập</strong><br>"
        ));

        tvContentQuestion.setText(Html.fromHtml(
                "<font color='#F5FF24'><strong>4.</strong></font> Nếu liên kết thành công, bạn sẽ được đưa trở lại <strong>màn thông tin gói mua & thanh toán</strong> ban đầu với <strong>tùy chọn thanh toán GPay là Ví MoMo vừa mới thêm</strong>. Sau đó bấm <strong>Mua với 1 nhấn (1-Tap Buy)</strong> và xác nhận mật khẩu/vân tay để hoàn tất giao dịch.<br>"
        ));
    }

    @Override
    public void onClick(View v) {
        // Defaults to true, so the click sound plays until the preference is turned off.
        boolean readSound = Utils.getSharedPreferences(context).getBoolean("read_sound", true);
        // The checks run left to right, so the activity, the object getInstance returns and the
        // result of its get() are each non-null before playSoundClick is called; the cast assumes
        // the host is MainActivity.
        if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && readSound && ((MainActivity) getActivity()).getInstance().get() != null) {
            ((MainActivity) getActivity()).getInstance().get().playSoundClick();
        }
        switch (v.getId()) {
            case R.id.id_icon_back:
                dismiss();
                break;
            case R.id.id_icon_home:
                // Home does not dismiss; closing is left to the delegate.
                if (iDismissPayGuideDialog != null)
                    iDismissPayGuideDialog.onClickHomePayGuideDialog();
                break;
        }
    }


}
