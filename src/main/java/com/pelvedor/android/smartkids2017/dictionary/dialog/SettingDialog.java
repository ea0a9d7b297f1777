/*
 * Shows a settings panel and a parent gate, which is a small arithmetic question the user must
 * answer before an outside action goes ahead. The caller builds it with newInstance and gives it a
 * delegate and a type with setType: type 1 opens the settings panel and type 2 opens the gate
 * directly. initUI sizes both panels from the screen height, loads their backgrounds, sets the
 * labels for the chosen language and posts the entrance animation. A click stores a mode code in
 * modeInSetting and then either dismisses at once or switches to the gate, and only a correct gate
 * answer or the feedback and language rows set isShowMoreApp. onDismiss frees the bitmaps and
 * passes the flag, type, mode and stored ids to the delegate.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.minotro.ppclinkads.AppDataManager;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissSettingDialog;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public class SettingDialog extends DialogFragment implements View.OnClickListener {
    private View mainView;

    private IDismissSettingDialog iDismissSettingDialog;

    private RelativeLayout content;

    private ImageView fb, youtube, web, phone, email, zalo;

    /**
     * Set only through newInstance, so an instance made with the public constructor keeps it null,
     * and initUI and onClick skip the steps that need it.
     */
    private Context context;
    private TextView txtTellFriend, txtRate, txtFeedBack, txtConnect, title;
    private TextView operation, result1, result2, result3;
    /**
     * Stays -1 until setDataParentGate runs, then holds the button index (0 to 2) whose number
     * equals the expected answer.
     */
    private int indexTrueAnswer = -1;
    private ImageView iconLanguage;
    private TextView txtLanguage;

    private ImageView imgClose;
    private RelativeLayout parentGate;
    private int widthBgr, heightBgr;
    private int widthParentGate, heightParentGate;

    /**
     * type picks the first panel in ShowAnimationRunnable (1 settings, 2 gate); modeInSetting is
     * the code of the last row or icon tapped and goes to the delegate on dismiss.
     */
    private int type, modeInSetting;
    /**
     * Sent to the delegate as the go-ahead flag; it stays false when the dialog is closed or the
     * gate question is answered wrongly.
     */
    private boolean isShowMoreApp = false;
    private Bitmap bitmapParentGate, bitmapSetting;
    private Drawable drawableParentGate, drawableSetting;

    private int campaignId;
    private int adcreativeId;
    private int positionNotification;
    /**
     * Holds the delayed entrance runnable so onDismiss can cancel it before it touches released
     * views.
     */
    private Handler handlerShowAnimation;

    private static final String TAG = CategoryDetail.class.getSimpleName();

    public SettingDialog() {
    }

    /**
     * Keeps the Context used for string lookups and dp conversions; reached only through
     * newInstance.
     */
    private SettingDialog(Context context) {
        this.context = context;
    }

    public static SettingDialog newInstance(Context context) {
        SettingDialog instance = new SettingDialog(context);
        return instance;
    }

    public void setDelegate(IDismissSettingDialog delegate) {
        this.iDismissSettingDialog = delegate;
    }

    /**
     * Must be called before the dialog is shown, because the runnable posted by initUI reads type
     * to choose the panel to animate.
     */
    public void setType(int type, int positionNotification) {
        this.type = type;
        this.positionNotification = positionNotification;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public void setAdcreativeId(int adcreativeId) {
        this.adcreativeId = adcreativeId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window background comes from a color resource, and the panel images are set on the
        // inner layouts in initUI.
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_80);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        // Requesting the no-title feature here works because the dialog has no content yet when
        // onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the same instance across a configuration change also keeps context and the
        // values given by the setters, which are not saved in the Bundle.
        setRetainInstance(true);//change configuration will not recreate
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removing the pending runnable stops the entrance animation from running against views
        // that are being released.
        if (handlerShowAnimation != null) {
            handlerShowAnimation.removeCallbacksAndMessages(null);
            handlerShowAnimation = null;
        }
        if (bitmapParentGate != null) {
            // The bitmap is recycled before the background is cleared, so parentGate and content
            // keep no drawable around after this point.
            bitmapParentGate.recycle();
            bitmapParentGate = null;
        }
        if (parentGate != null) {
            parentGate.setBackground(null);
        }
        if (bitmapSetting != null) {
            bitmapSetting.recycle();
            bitmapSetting = null;
        }
        if (content != null) {
            content.setBackground(null);
        }
        if (content != null) {
            content.removeAllViews();
            content = null;
        }
        // Sends the outcome to the delegate: for example, a correct answer after tapping rate
        // sends isShowMoreApp true with mode 3, and a close tap sends false with whatever mode was
        // last stored.
        if (iDismissSettingDialog != null) {
            iDismissSettingDialog.onDismissSettingDialog(isShowMoreApp, type, modeInSetting, positionNotification, campaignId, adcreativeId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, detaching the dismiss listener and message before the view
        // goes keeps the dialog's teardown during a configuration change from being taken as a
        // user dismissal.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        if (getDialog() != null) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.layout_setting, container, false);
        return mainView;
    }

    /**
     * Looks up and wires every view, sets fonts and language texts, sizes the two panels and the
     * close button, then posts the entrance animation after 300 ms.
     */
    private void initUI() {
        fb = mainView.findViewById(R.id.id_icon_fb);
        fb.setOnClickListener(this);

        youtube = mainView.findViewById(R.id.id_icon_youtube);
        youtube.setOnClickListener(this);

        web = mainView.findViewById(R.id.id_icon_web);
        web.setOnClickListener(this);
        phone = mainView.findViewById(R.id.id_icon_phone);
        phone.setOnClickListener(this);
        email = mainView.findViewById(R.id.id_icon_email);
        email.setOnClickListener(this);
        zalo = mainView.findViewById(R.id.id_icon_zalo);
        zalo.setOnClickListener(this);

        imgClose = mainView.findViewById(R.id.id_img_close);
        imgClose.setOnClickListener(this);

        txtConnect = mainView.findViewById(R.id.id_connect);
        // Each label gets the bold font only when the shared typeface has been loaded, otherwise
        // it keeps the layout font.
        if (Global.booBold != null) {
            txtConnect.setTypeface(Global.booBold);
        }
        title = mainView.findViewById(R.id.id_title);
        if (Global.booBold != null) {
            title.setTypeface(Global.booBold);
        }

        txtLanguage = mainView.findViewById(R.id.id_txt_language);
        if (Global.booBold != null) {
            txtLanguage.setTypeface(Global.booBold);
        }

        txtTellFriend = mainView.findViewById(R.id.id_txt_tellfriend);
        if (Global.booBold != null) {
            txtTellFriend.setTypeface(Global.booBold);
        }
        txtRate = mainView.findViewById(R.id.id_txtrate);
        if (Global.booBold != null) {
            txtRate.setTypeface(Global.booBold);
        }
        txtFeedBack = mainView.findViewById(R.id.id_txtfeedback);
        if (Global.booBold != null) {
            txtFeedBack.setTypeface(Global.booBold);
        }

        // Stays 0 when there is no live activity, so the texts then fall back to the language-0
        // strings.
        int language = 0;
        if (getActivity() != null && !getActivity().isFinishing()) {
            language = Utils.getSharedPreferences(getActivity()).getInt("smartkid_language", 0);
        }
        /*0: vn, 1: en, 2: fr, 3: de, 4:pt, 5: es, 6:it*/
        if (language == 0) {
            if (context != null) {
                txtTellFriend.setText("" + context.getString(R.string.tellfriend_vn));
                txtRate.setText("" + context.getString(R.string.rate_vn));
                txtFeedBack.setText("" + context.getString(R.string.feedback_vn));
                txtConnect.setText("" + context.getString(R.string.connect_vn));
                title.setText("" + context.getString(R.string.title_vn));
            }
        } else if (language == 1) {
            if (context != null) {
                txtTellFriend.setText("" + context.getString(R.string.tellfriend_en));
                txtRate.setText("" + context.getString(R.string.rate_en));
                txtFeedBack.setText("" + context.getString(R.string.feedback_en));
                txtConnect.setText("" + context.getString(R.string.connect_en));
                title.setText("" + context.getString(R.string.title_en));
            }
        } else if (language == 2) {//fr
            if (context != null) {
                txtTellFriend.setText("" + context.getString(R.string.tellfriend_fr));
                txtRate.setText("" + context.getString(R.string.rate_fr));
                txtFeedBack.setText("" + context.getString(R.string.feedback_fr));
            }
        } else if (language == 6) {//it
            if (context != null) {
                txtTellFriend.setText("" + context.getString(R.string.tellfriend_it));
                txtRate.setText("" + context.getString(R.string.rate_it));
                txtFeedBack.setText("" + context.getString(R.string.feedback_it));
            }
        } else if (language == 5) {//es
            if (context != null) {
                txtTellFriend.setText("" + context.getString(R.string.tellfriend_es));
                txtRate.setText("" + context.getString(R.string.rate_es));
                txtFeedBack.setText("" + context.getString(R.string.feedback_es));
            }
        } else if (language == 4) {//pt
            if (context != null) {
                txtTellFriend.setText("" + context.getString(R.string.tellfriend_pt));
                txtRate.setText("" + context.getString(R.string.rate_pt));
                txtFeedBack.setText("" + context.getString(R.string.feedback_pt));
            }
        } else if (language == 3) {//de
            if (context != null) {
                txtTellFriend.setText("" + context.getString(R.string.tellfriend_de));
                txtRate.setText("" + context.getString(R.string.rate_de));
                txtFeedBack.setText("" + context.getString(R.string.feedback_de));
            }
        }

        final RelativeLayout bgr_feedback = mainView.findViewById(R.id.id_bgr_feedback);
        bgr_feedback.setOnClickListener(this);
        final RelativeLayout bgr_rate = mainView.findViewById(R.id.id_bgr_rate);
        bgr_rate.setOnClickListener(this);

        // Premium users with user info loaded do not see the feedback row.
        if (MainActivity.userInfo != null && AppDataManager.getInstance().isPremiumUser) {
            bgr_feedback.setVisibility(View.GONE);
        } else {
            bgr_feedback.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams params;
        // Stopping here leaves content, parentGate and the handler unset, so no panel is animated;
        // onDismiss checks each of these for null.
        if (getActivity() == null || getActivity().isFinishing() || context == null) {
            return;
        }

        final RelativeLayout bgr_tellfriend = mainView.findViewById(R.id.id_bgr_tell_friend);
        bgr_tellfriend.setOnClickListener(this);
        final RelativeLayout bgr_language = mainView.findViewById(R.id.id_bgr_language);
        if (bgr_language != null) {
            bgr_language.setOnClickListener(this);
            bgr_language.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams paramsTellfriend = (RelativeLayout.LayoutParams) bgr_tellfriend.getLayoutParams();
            paramsTellfriend.leftMargin = 0;
            bgr_tellfriend.setLayoutParams(paramsTellfriend);

            RelativeLayout.LayoutParams paramsRate = (RelativeLayout.LayoutParams) bgr_rate.getLayoutParams();
            if (getActivity() != null && !getActivity().isFinishing()) {
                paramsRate.leftMargin = Utils.convertDpToPixel(45, getActivity().getApplicationContext());
            }
            bgr_rate.setLayoutParams(paramsRate);

            RelativeLayout.LayoutParams paramsFeedback = (RelativeLayout.LayoutParams) bgr_feedback.getLayoutParams();
            if (getActivity() != null && !getActivity().isFinishing()) {
                paramsFeedback.leftMargin = Utils.convertDpToPixel(45, getActivity().getApplicationContext());
            }
            bgr_feedback.setLayoutParams(paramsFeedback);
        }
        iconLanguage = mainView.findViewById(R.id.id_icon_language);
        // The language icon and caption are only set for languages 0 and 1, and each shows the
        // button for the other language.
        if (language == 0) {//vn
            iconLanguage.setImageResource(R.drawable.setting_btn_english);
            if (getActivity() != null && getActivity().getApplicationContext() != null)
                txtLanguage.setText(getActivity().getApplicationContext().getString(R.string.title_language_setting_vn));
        } else if (language == 1) {
            iconLanguage.setImageResource(R.drawable.setting_btn_vietnamese);
            txtLanguage.setText(getActivity().getApplicationContext().getString(R.string.title_language_setting_en));
        }

        content = mainView.findViewById(R.id.id_bgr_content);
        params = (RelativeLayout.LayoutParams) content.getLayoutParams();
        // The panel height leaves a 20 dp margin on the screen height and the width scales by
        // 1641/1154 with integer division; with 680 px of height the width is 680*1641/1154 = 966
        // px.
        heightBgr = Global.screenHeight - Utils.convertDpToPixel(20, context);
        widthBgr = (heightBgr * 1641) / 1154;
        params.height = heightBgr;
        params.width = widthBgr;
        content.setLayoutParams(params);

        if (getActivity() != null && !getActivity().isFinishing()) {
            // The background is decoded at the panel size and kept in bitmapSetting so onDismiss
            // can recycle it.
            bitmapSetting = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_setting, widthBgr, heightBgr);
            drawableSetting = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapSetting);
            content.setBackground(drawableSetting);
        }

        parentGate = mainView.findViewById(R.id.id_bgr_parent_gate);
        params = (RelativeLayout.LayoutParams) parentGate.getLayoutParams();
        // The gate size only sets the decode size of its bitmap, while the gate layout itself
        // takes the same width and height as the settings panel.
        heightParentGate = Global.screenHeight - Utils.convertDpToPixel(60, context);
        widthParentGate = (heightParentGate * 1549) / 1093;
        params.height = heightBgr;
        params.width = widthBgr;
        parentGate.setLayoutParams(params);

        if (getActivity() != null && !getActivity().isFinishing()) {
            bitmapParentGate = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_parents_gate, widthParentGate, heightParentGate);
            drawableParentGate = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapParentGate);
            parentGate.setBackground(drawableParentGate);
        }

        operation = mainView.findViewById(R.id.id_operation);
        result1 = mainView.findViewById(R.id.id_result_1);
        // The tags hold the button index 0 to 2, but onClick tells the buttons apart by view id.
        result1.setTag(0);
        result1.setOnClickListener(this);

        result2 = mainView.findViewById(R.id.id_result_2);
        result2.setTag(1);
        result2.setOnClickListener(this);

        result3 = mainView.findViewById(R.id.id_result_3);
        result3.setTag(2);
        result3.setOnClickListener(this);

        if (Global.booMedium != null) {
            operation.setTypeface(Global.booMedium);
            result1.setTypeface(Global.booMedium);
            result2.setTypeface(Global.booMedium);
            result3.setTypeface(Global.booMedium);
        }

        params = (RelativeLayout.LayoutParams) imgClose.getLayoutParams();
        if (context == null) {
            return;
        }
        // With heightBgr 680 px this width is 680*1641/1030 = 1083 px; on a 1600 px screen the
        // margin is ((1600-1083)/2 - 60 dp)/2, which is (258-120)/2 = 69 px if 60 dp is 120 px.
        int widthImgBgrSetting = (heightBgr * 1641) / 1030;
        params.leftMargin = ((Global.screenWidth - widthImgBgrSetting) / 2 - Utils.convertDpToPixel(60, context)) / 2;
        imgClose.setLayoutParams(params);

        handlerShowAnimation = new Handler();
        handlerShowAnimation.postDelayed(new ShowAnimationRunnable(), 300);
    }

    /**
     * Runs once after the delay. It shows one panel, hides the other, anchors the close button to
     * the right of the shown panel and starts its pulse; a type other than 1 or 2 shows nothing.
     */
    class ShowAnimationRunnable implements Runnable {

        @Override
        public void run() {
            if (type == 1) {//setting
                parentGate.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams paramClose = (RelativeLayout.LayoutParams) imgClose.getLayoutParams();
                paramClose.addRule(RelativeLayout.RIGHT_OF, content.getId());
                imgClose.setLayoutParams(paramClose);
                startAnimation(content);
            } else if (type == 2) {//parent gate
                setDataParentGate();
                content.setVisibility(View.GONE);
                parentGate.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams paramClose = (RelativeLayout.LayoutParams) imgClose.getLayoutParams();
                paramClose.addRule(RelativeLayout.RIGHT_OF, parentGate.getId());
                imgClose.setLayoutParams(paramClose);
                startAnimation(parentGate);
            }
        }
    }

    /**
     * Builds the gate question from two different numbers between 1 and 10 and a random operator,
     * writes three candidate answers to the buttons and records which button is correct. For
     * example, 3 and 7 with "-" show "7 - 3 = ?", expect 4, and offer 10, 4 and 21 in an order
     * from Utils.getRandomListIndex.
     */
    private void setDataParentGate() {
        int num1, num2, expectedValue;
        String operatorString = null;
        Random random = new Random();
        int nextInt = random.nextInt(10) + 1;
        int nextInt1 = nextInt;
        // Redraws until the second number differs from the first, so a difference is never 0.
        while (nextInt1 == nextInt) {
            nextInt1 = random.nextInt(10) + 1;
        }
        int nextInt2 = random.nextInt(3);
        switch (nextInt2) {
            case 0:
                num1 = nextInt;
                num2 = nextInt1;
                operatorString = "+";
                expectedValue = num1 + num2;
                break;
            case 1:
                // For subtraction the larger number comes first, so the expected value is at least
                // 1.
                num1 = nextInt >= nextInt1 ? nextInt : nextInt1;
                num2 = nextInt >= nextInt1 ? nextInt1 : nextInt;
                operatorString = "-";
                expectedValue = num1 - num2;
                break;
            case 2:
                num1 = nextInt;
                num2 = nextInt1;
                operatorString = "x";
                expectedValue = num1 * num2;
                break;
            default:
                expectedValue = 0;
                break;
        }
        if (!TextUtils.isEmpty(operatorString) && operation != null) {
            // The larger number is always written first; for "+" and "x" the order does not change
            // the answer.
            operation.setText((nextInt > nextInt1 ? nextInt + " " + operatorString + " " + nextInt1 : nextInt1 + " " + operatorString + " " + nextInt) + " = ?");
        }

        ArrayList<Integer> listResultInit = new ArrayList<>();
        // The candidates are the sum, the positive difference and the product, so exactly one of
        // them comes from the chosen operator, though two can share a value.
        listResultInit.add(nextInt + nextInt1);
        listResultInit.add(nextInt >= nextInt1 ? nextInt - nextInt1 : nextInt1 - nextInt);
        listResultInit.add(nextInt * nextInt1);

        // Each of the three buttons shows the candidate at the index this call returns for that
        // position.
        int[] listResultRandom = Utils.getRandomListIndex(3, 3);

        ArrayList<Integer> listResultExpect = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            int result = listResultInit.get(listResultRandom[i]);
            listResultExpect.add(result);
            if (getTextViewResult(i) != null) {
                getTextViewResult(i).setText(result + "");
            }
        }

        for (int i = 0; i < listResultExpect.size(); i++) {
            // The Integer from the list is unboxed before the comparison, so it compares values.
            // When two candidates are equal (2 and 2 give sum and product 4), the first matching
            // button counts as correct and the other does not.
            if (listResultExpect.get(i) == expectedValue) {
                indexTrueAnswer = i;
                break;
            }
        }
    }

    /**
     * Maps button index 0 to 2 onto the three result views and returns null for any other index.
     */
    private TextView getTextViewResult(int index) {
        TextView textView = null;
        switch (index) {
            case 0:
                textView = result1;
                break;
            case 1:
                textView = result2;
                break;
            case 2:
                textView = result3;
                break;
        }
        return textView;
    }

    /**
     * Pulses the layout about its centre to 1.2, then 0.9, then 1.0 over 250 + 200 + 50 ms, then
     * shows the close button. The pivot uses the settings panel size, which is also the size given
     * to the gate layout.
     */
    private void startAnimation(final RelativeLayout layout) {
        int halfWidth = widthBgr / 2;
        int halfHeight = heightBgr / 2;
        layout.setPivotX(halfWidth);
        layout.setPivotY(halfHeight);
        ObjectAnimator titleScaleX = ObjectAnimator.ofFloat(layout, "scaleX", 1.2f);
        ObjectAnimator titleScaleY = ObjectAnimator.ofFloat(layout, "scaleY", 1.2f);
        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.setInterpolator(new DecelerateInterpolator());
        scaleUp.playTogether(titleScaleX, titleScaleY);
        scaleUp.setDuration(250);

        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(layout, "scaleX", 0.9f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(layout, "scaleY", 0.9f);
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.setInterpolator(new DecelerateInterpolator());
        scaleDown.playTogether(scaleDownX, scaleDownY);
        scaleDown.setDuration(200);

        ObjectAnimator scaleNormalX = ObjectAnimator.ofFloat(layout, "scaleX", 1f);
        ObjectAnimator scaleNormalY = ObjectAnimator.ofFloat(layout, "scaleY", 1f);
        AnimatorSet scaleNormal = new AnimatorSet();
        scaleNormal.setInterpolator(new DecelerateInterpolator());
        scaleNormal.playTogether(scaleNormalX, scaleNormalY);
        scaleNormal.setDuration(50);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(scaleUp, scaleDown, scaleNormal);
        animatorSet.start();

        // The listener is added right after start(), but the set runs on later frames, so
        // onAnimationEnd is still delivered.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startAnimationImageClose();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Grows the close button to full scale and fades it to full opacity from whatever scale and
     * alpha it has; startAnimationShowParentGate shrinks it to 0 first so that it grows in again.
     */
    private void startAnimationImageClose() {
        if (context != null) {
            // The pivot is the centre of a 55 dp box, converted to pixels and halved with integer
            // division.
            imgClose.setPivotX(Utils.convertDpToPixel(55, context) / 2);
            imgClose.setPivotY(Utils.convertDpToPixel(55, context) / 2);
        }
        ObjectAnimator scaleNormalX = ObjectAnimator.ofFloat(imgClose, "scaleX", 1f);
        ObjectAnimator scaleNormalY = ObjectAnimator.ofFloat(imgClose, "scaleY", 1f);
        AnimatorSet scaleNormal = new AnimatorSet();
        scaleNormal.setInterpolator(new DecelerateInterpolator());
        scaleNormal.playTogether(scaleNormalX, scaleNormalY);
        scaleNormal.setDuration(300);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(imgClose, "alpha", 1f);
        alpha.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(scaleNormal, alpha);
        animatorSet.start();
    }

    @Override
    public void onClick(View view) {
        // The click sound plays unless the "read_sound" preference is false, and it also plays
        // when context is null. The host activity must be a MainActivity because of the cast.
        boolean isChecked = true;
        if (context != null) {
            isChecked = Utils.getSharedPreferences(context).getBoolean("read_sound", true);
        }
        if (getActivity() != null && !getActivity().isFinishing() && ((MainActivity) getActivity()).getInstance() != null && isChecked) {
            if (((MainActivity) getActivity()).getInstance().get() != null) {
                ((MainActivity) getActivity()).getInstance().get().playSoundClick();
            }
        }
        switch (view.getId()) {
            // Feedback and language set the go-ahead flag and dismiss at once without the gate.
            case R.id.id_bgr_feedback:
                modeInSetting = 4;//feedback
                isShowMoreApp = true;
                dismiss();
                break;
            case R.id.id_bgr_language:
                modeInSetting = 5;//language
                isShowMoreApp = true;
                dismiss();
                break;
            case R.id.id_bgr_rate:
                modeInSetting = 3;//rate
                // Rate, tell-friend and each contact icon only store their mode code and open the
                // gate; the delegate gets the flag as true only after a correct answer.
                showParentGateFromNoAds();
                break;
            case R.id.id_bgr_tell_friend:
                modeInSetting = 2;//tell friend
                showParentGateFromNoAds();
                break;
            case R.id.id_icon_zalo:
                modeInSetting = 11;
                showParentGateFromNoAds();
                break;
            case R.id.id_icon_fb:
                modeInSetting = 6;
                showParentGateFromNoAds();
                break;
            case R.id.id_icon_youtube:
                modeInSetting = 7;
                showParentGateFromNoAds();
                break;
            case R.id.id_icon_web:
                modeInSetting = 8;
                showParentGateFromNoAds();
                break;
            case R.id.id_icon_email:
                modeInSetting = 10;
                showParentGateFromNoAds();
                break;
            case R.id.id_icon_phone:
                modeInSetting = 9;
                showParentGateFromNoAds();
                break;
            case R.id.id_img_close:
                dismiss();
                break;
            // Any answer closes the dialog, and only the button matching indexTrueAnswer sets the
            // flag first.
            case R.id.id_result_1:
                if (indexTrueAnswer == 0) {
                    isShowMoreApp = true;
                    dismiss();
                } else {
                    dismiss();
                }
                break;
            case R.id.id_result_2:
                if (indexTrueAnswer == 1) {
                    isShowMoreApp = true;
                    dismiss();
                } else {
                    dismiss();
                }
                break;
            case R.id.id_result_3:
                if (indexTrueAnswer == 2) {
                    isShowMoreApp = true;
                    dismiss();
                } else {
                    dismiss();
                }
                break;
        }
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Requests CALL_PHONE with request code 1011 when it is not granted, and otherwise starts the
     * call; onRequestPermissionsResult calls this again once the permission is granted.
     */
    public void onCall() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1011);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0123456789"));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only to request code 1011 and ignores an empty result array, which can come back
        // when the request is interrupted.
        if (requestCode == 1011) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCall();
            }
        }
    }

    /**
     * Draws a new question each time, so going through the gate again gives different numbers,
     * then hides the settings panel and animates the gate in.
     */
    private void showParentGateFromNoAds() {
        setDataParentGate();
        content.setVisibility(View.GONE);
        startAnimationShowParentGate(parentGate, content);
    }

    /**
     * The gate starts at half scale with the close button shrunk to 0 and anchored to its right,
     * then runs the same 1.2 to 0.9 to 1.0 pulse before the close button grows back.
     */
    private void startAnimationShowParentGate(final RelativeLayout layoutShow, final RelativeLayout layoutHide) {
        int halfWidth = widthBgr / 2;
        int halfHeight = heightBgr / 2;
        layoutShow.setPivotX(halfWidth);
        layoutShow.setPivotY(halfHeight);
        layoutShow.setScaleX(0.5f);
        layoutShow.setScaleY(0.5f);
        layoutShow.setVisibility(View.VISIBLE);

        imgClose.setScaleX(0f);
        imgClose.setScaleY(0f);
        RelativeLayout.LayoutParams paramClose = (RelativeLayout.LayoutParams) imgClose.getLayoutParams();
        paramClose.addRule(RelativeLayout.RIGHT_OF, layoutShow.getId());
        imgClose.setLayoutParams(paramClose);

        ObjectAnimator titleScaleX = ObjectAnimator.ofFloat(layoutShow, "scaleX", 1.2f);
        ObjectAnimator titleScaleY = ObjectAnimator.ofFloat(layoutShow, "scaleY", 1.2f);
        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.setInterpolator(new DecelerateInterpolator());
        scaleUp.playTogether(titleScaleX, titleScaleY);
        scaleUp.setDuration(250);

        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(layoutShow, "scaleX", 0.9f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(layoutShow, "scaleY", 0.9f);
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.setInterpolator(new DecelerateInterpolator());
        scaleDown.playTogether(scaleDownX, scaleDownY);
        scaleDown.setDuration(200);

        ObjectAnimator scaleNormalX = ObjectAnimator.ofFloat(layoutShow, "scaleX", 1f);
        ObjectAnimator scaleNormalY = ObjectAnimator.ofFloat(layoutShow, "scaleY", 1f);
        AnimatorSet scaleNormal = new AnimatorSet();
        scaleNormal.setInterpolator(new DecelerateInterpolator());
        scaleNormal.playTogether(scaleNormalX, scaleNormalY);
        scaleNormal.setDuration(50);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(scaleUp, scaleDown, scaleNormal);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startAnimationImageClose();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
}
