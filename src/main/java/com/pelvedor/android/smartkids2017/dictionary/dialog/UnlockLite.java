/*
 * Shows a full-screen dialog that offers the full version and puts an arithmetic question in front
 * of the unlock step. initUI sizes both panels and loads their backgrounds, then a delayed
 * runnable reveals the offer panel with a pop animation. Tapping the unlock area swaps in the
 * question panel, filled by setDataParentGate. Tapping any answer or the close button dismisses
 * the dialog. onDismiss releases the bitmaps and reports isCorrect to the delegate set through
 * setDelegate.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissUnlockLite;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UnlockLite extends DialogFragment implements OnClickListener {

    private static final String TAG = CategoryDetail.class.getSimpleName();
    private Context context;
    private TextView tvMessage, tvUnlock;
    private TextView titleMessage, labelUnlock;
    private ImageView imgClose;
    private LinearLayout bgrUnlock;
    private RelativeLayout parentGate, content;

    private View mainView;
    private TextView operation;
    private TextView result1, result2, result3;
    /**
     * Position (0 to 2) of the answer view holding the right result; stays -1 until a question has
     * been generated, so no answer tap can match before then.
     */
    private int indexTrueAnswer = -1;
    /**
     * Set only when the tapped answer matches indexTrueAnswer; passed to the delegate on dismiss.
     */
    private boolean isCorrect = false;
    /**
     * Holds the delayed reveal posted in initUI; cleared in unBindDrawables so the runnable cannot
     * touch views after dismissal.
     */
    private Handler handlerShowAnimation;

    /**
     * The framework calls this no-arg constructor when it recreates the fragment; context is then
     * null until onCreate fills it.
     */
    public UnlockLite() {
        super();
    }

    private UnlockLite(Context context) {
        this.context = context;
    }

    public static UnlockLite newInstance(Context context) {
        return new UnlockLite(context);
    }

    /**
     * Receives the gate result once, from onDismiss; may stay null, in which case the result is
     * dropped.
     */
    private IDismissUnlockLite iDismissUnlockLite;

    public void setDelegate(IDismissUnlockLite iDismissUnlockLite) {
        this.iDismissUnlockLite = iDismissUnlockLite;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_80);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        // requestFeature must run before the dialog gets its content; super.onCreateDialog returns
        // a dialog whose content view has not been set yet.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers the no-arg constructor path, where no context was passed in.
        if (context == null) context = getActivity().getApplicationContext();
        // Retaining the instance keeps the fields, including the delegate and isCorrect, across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs before the delegate call, so the callback sees the bitmaps already recycled and the
        // content views removed.
        unBindDrawables();
        if (iDismissUnlockLite != null) iDismissUnlockLite.onDismissUnlockLite(isCorrect);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * With a retained instance the dismiss listener and message are cleared before the view goes
     * away, so tearing the view down on a configuration change does not fire onDismiss and report
     * a result early.
     */
    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    private Bitmap bitmapParentGate, bitmapSetting;
    private Drawable drawableParentGate, drawableSetting;

    /**
     * Stops the pending reveal first, so it cannot run against views that are being cleared below.
     * Then it recycles both decoded bitmaps and detaches them from their layouts. content is set
     * to null at the end, so later calls that use content would fail.
     */
    private void unBindDrawables() {

        if (handlerShowAnimation != null) {
            handlerShowAnimation.removeCallbacksAndMessages(null);
            handlerShowAnimation = null;
        }

        if (bitmapParentGate != null) {
            bitmapParentGate.recycle();
            bitmapParentGate = null;
        }
        parentGate.setBackground(null);
        if (bitmapSetting != null) {
            bitmapSetting.recycle();
            bitmapSetting = null;
        }
        content.setBackground(null);
        if (content != null) {
            content.removeAllViews();
            content = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.layout_unlock_lite, container, false);
        return mainView;
    }

    private int widthBgr, heightBgr;

    private void initUI() {
        imgClose = (ImageView) mainView.findViewById(R.id.id_img_close);
        imgClose.setOnClickListener(this);
        bgrUnlock = (LinearLayout) mainView.findViewById(R.id.id_bgr_unlock);
        bgrUnlock.setOnClickListener(this);
        tvMessage = (TextView) mainView.findViewById(R.id.id_message);
        tvUnlock = (TextView) mainView.findViewById(R.id.id_txt_unlock);
        //-----------------------------------------------------------
        int languageType = Utils.getSharedPreferences(context.getApplicationContext()).getInt("smartkid_language", 0);
        switch (languageType) {
            case 0:
                tvMessage.setText(context.getApplicationContext().getString(R.string.message_unlock_vn));
                tvUnlock.setText(context.getApplicationContext().getString(R.string.button_unlock_vn));
                break;
            case 1:
                tvMessage.setText(context.getApplicationContext().getString(R.string.message_unlock_en));
                tvUnlock.setText(context.getApplicationContext().getString(R.string.button_unlock_en));
                break;
        }
        // These look up the same ids as tvMessage and tvUnlock, so they are the same two views;
        // only their typeface is set here.
        titleMessage = (TextView) mainView.findViewById(R.id.id_message);
        if (Global.booBold != null) titleMessage.setTypeface(Global.booBold);
        labelUnlock = (TextView) mainView.findViewById(R.id.id_txt_unlock);
        if (Global.booBold != null) labelUnlock.setTypeface(Global.booBold);

        content = (RelativeLayout) mainView.findViewById(R.id.id_bgr_content);
        RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams) content.getLayoutParams();
        // The panel height is the screen height minus 60dp, and the width keeps a 1599:1153 ratio.
        // For example, a 1080px screen where 60dp is 180px gives height 900 and width
        // 900*1599/1153 = 1247 (integer division).
        heightBgr = Global.screenHeight - Utils.convertDpToPixel(60f, context);
        widthBgr = heightBgr * 1599 / 1153;
        paramsContent.height = heightBgr;
        paramsContent.width = widthBgr;
        content.setLayoutParams(paramsContent);
        if (getActivity() != null) {
            // The bitmap is decoded at roughly the panel size, so the whole source image is not
            // loaded into memory.
            bitmapSetting = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.lite_cut_0000_bgr_full_version, widthBgr, heightBgr);
            drawableSetting = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapSetting);
            content.setBackground(drawableSetting);
        }

        parentGate = (RelativeLayout) mainView.findViewById(R.id.id_bgr_parent_gate_unlocklite);
        RelativeLayout.LayoutParams paramsParentGate = (RelativeLayout.LayoutParams) parentGate.getLayoutParams();
        heightParentGate = Global.screenHeight - Utils.convertDpToPixel(60f, context);
        widthParentGate = heightParentGate * 1599 / 1153;
        // The gate panel takes the same size as the content panel, so both occupy the same area
        // when they swap.
        paramsParentGate.height = heightBgr;
        paramsParentGate.width = widthBgr;
        parentGate.setLayoutParams(paramsParentGate);
        if (getActivity() != null) {
            bitmapParentGate = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_parents_gate, widthParentGate, heightParentGate);
            drawableParentGate = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapParentGate);
            parentGate.setBackground(drawableParentGate);
        }
        operation = (TextView) mainView.findViewById(R.id.id_operation);
        result1 = (TextView) mainView.findViewById(R.id.id_result_1);
        result1.setTag(0);
        result1.setOnClickListener(this);
        result2 = (TextView) mainView.findViewById(R.id.id_result_2);
        result2.setTag(1);
        result2.setOnClickListener(this);
        result3 = (TextView) mainView.findViewById(R.id.id_result_3);
        result3.setTag(2);
        result3.setOnClickListener(this);
        if (Global.booMedium != null) {
            operation.setTypeface(Global.booMedium);
            result1.setTypeface(Global.booMedium);
            result2.setTypeface(Global.booMedium);
            result3.setTypeface(Global.booMedium);
        }
        RelativeLayout.LayoutParams paramsClose = (RelativeLayout.LayoutParams) imgClose.getLayoutParams();
        // Puts the close button halfway into the gap left of the panel, after subtracting 60dp.
        // With a 1920px width, a 1247px panel and 60dp = 180px: (673/2 - 180)/2 = (336 - 180)/2 =
        // 78.
        paramsClose.leftMargin = ((Global.screenWidth - (heightBgr * 1599 / 1153)) / 2 - Utils.convertDpToPixel(60f, context)) / 2;
        imgClose.setLayoutParams(paramsClose);

        handlerShowAnimation = new Handler();
        // Reveals the offer panel 300 ms after setup; unBindDrawables removes this callback if the
        // dialog closes first.
        handlerShowAnimation.postDelayed(new ShowAnimationRunnable(), 300);
    }

    private int widthParentGate, heightParentGate;

    /**
     * Hides the gate panel and shows the content panel. It anchors the close button to the right
     * of the content panel, then starts the pop-in.
     */
    class ShowAnimationRunnable implements Runnable {

        @Override
        public void run() {
            parentGate.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams paramsClose = (RelativeLayout.LayoutParams) imgClose.getLayoutParams();
            paramsClose.addRule(RelativeLayout.RIGHT_OF, content.getId());
            imgClose.setLayoutParams(paramsClose);
            startAnimation(content);
        }
    }

    /**
     * Picks two different numbers from 1 to 10 and an operator chosen among +, - and x. It fills
     * the three answer views with the sum, difference and product in an order taken from
     * Utils.getRandomListIndex. It then stores where the right value landed.
     */
    private void setDataParentGate() {

        Random rand = new Random();
        int number1 = 1 + rand.nextInt(10);
        int number2 = number1;
        // The numbers must differ: with equal numbers 2 and 2, the sum and the product are both 4,
        // and the question would have two correct buttons.
        while (number2 == number1) {
            number2 = 1 + rand.nextInt(10);
        }

        String operatorChar = null;
        int trueAnswer = 0;
        switch (rand.nextInt(3)) {
            case 0:
                operatorChar = "+";
                trueAnswer = number1 + number2;
                break;
            case 1:
                operatorChar = "-";
                // Subtraction always takes the larger minus the smaller, so the answer is never
                // negative; the displayed operation also puts the larger number first.
                trueAnswer = number1 > number2 ? number1 - number2 : number2 - number1;
                break;
            case 2:
                operatorChar = "x";
                trueAnswer = number1 * number2;
                break;
        }
        if (!TextUtils.isEmpty(operatorChar)) {
            // For example, number1 = 3, number2 = 7 and operator x show "7 x 3 = ?" with true
            // answer 21.
            operation.setText((number1 > number2 ? number1 + " " + operatorChar + " " + number2 : number2 + " " + operatorChar + " " + number1) + " = ?");
        }
        List<Integer> listAnswer = new ArrayList<>();
        // The three candidates are always distinct. With distinct numbers from 1 to 10, the
        // difference is below both the sum and the product, and the sum equals the product only
        // for 2 and 2. For 3 and 7 the buttons get 10, 4 and 21 in some order.
        listAnswer.add(number1 + number2);
        listAnswer.add(number1 > number2 ? number1 - number2 : number2 - number1);
        listAnswer.add(number1 * number2);
        // Each entry is read as an index into listAnswer for button i, so the values must lie from
        // 0 to 2.
        int[] rdIndexAnswer = Utils.getRandomListIndex(3, 3);
        List<Integer> listIndexAnswer = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            int item = listAnswer.get(rdIndexAnswer[i]);
            listIndexAnswer.add(item);
            TextView view = getTextViewResult(i);
            if (view != null)
                view.setText(item + "");
        }
        // Records the first button whose value equals trueAnswer. If none matches, indexTrueAnswer
        // keeps its old value.
        for (int i = 0; i < listIndexAnswer.size(); i++) {
            if (listIndexAnswer.get(i) == trueAnswer) {
                indexTrueAnswer = i;
                break;
            }
        }
    }

    /**
     * Maps a button position 0, 1 or 2 to its answer view; any other position gives null, which
     * the caller skips.
     */
    private TextView getTextViewResult(int idResult) {
        switch (idResult) {
            case 0:
                return result1;
            case 1:
                return result2;
            case 2:
                return result3;
            default:
                return null;
        }

    }

    /**
     * Runs a 500 ms pop scaled about the panel centre: 1.2 over 250 ms, then 0.9 over 200 ms, then
     * back to 1.0 over 50 ms. When it finishes, the close button animates in.
     */
    private void startAnimation(RelativeLayout relativeLayout) {

        relativeLayout.setPivotX(widthBgr / 2);
        relativeLayout.setPivotY(heightBgr / 2);

        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(relativeLayout, "scaleX", 1.2f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(relativeLayout, "scaleY", 1.2f);
        AnimatorSet animatorUp = new AnimatorSet();
        animatorUp.setInterpolator(new DecelerateInterpolator());
        animatorUp.playTogether(scaleUpX, scaleUpY);
        animatorUp.setDuration(250);

        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(relativeLayout, "scaleX", 0.9f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(relativeLayout, "scaleY", 0.9f);
        AnimatorSet animatorDown = new AnimatorSet();
        animatorDown.setInterpolator(new DecelerateInterpolator());
        animatorDown.playTogether(scaleDownX, scaleDownY);
        animatorDown.setDuration(200);

        ObjectAnimator scaleNormalX = ObjectAnimator.ofFloat(relativeLayout, "scaleX", 1.0f);
        ObjectAnimator scaleNormalY = ObjectAnimator.ofFloat(relativeLayout, "scaleY", 1.0f);
        AnimatorSet animatorNormal = new AnimatorSet();
        animatorNormal.setInterpolator(new DecelerateInterpolator());
        animatorNormal.playTogether(scaleNormalX, scaleNormalY);
        animatorNormal.setDuration(50);

        AnimatorSet animator = new AnimatorSet();
        animator.playSequentially(animatorUp, animatorDown, animatorNormal);
        animator.start();
        // The listener is added right after start(); the set begins on a later animation frame, so
        // onAnimationEnd is still received.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startAnimationImageClose();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Animates the close button from its current scale and alpha up to 1 around the centre of a
     * 55dp square. Scale takes 300 ms and alpha 500 ms. The gate path sets the scale to 0 first,
     * so there it grows from nothing.
     */
    private void startAnimationImageClose() {

        imgClose.setPivotX(Utils.convertDpToPixel(55f, context) / 2);
        imgClose.setPivotY(Utils.convertDpToPixel(55f, context) / 2);

        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(imgClose, "scaleX", 1.0f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(imgClose, "scaleY", 1.0f);
        AnimatorSet animatorUp = new AnimatorSet();
        animatorUp.setInterpolator(new DecelerateInterpolator());
        animatorUp.playTogether(scaleUpX, scaleUpY);
        animatorUp.setDuration(300);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(imgClose, "alpha", 1.0f);
        alpha.setDuration(500);
        AnimatorSet animator = new AnimatorSet();
        animator.setInterpolator(new AccelerateInterpolator());
        animator.playTogether(animatorUp, alpha);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        //get setting sound from sharedPreferences
        boolean settingSound = Utils.getSharedPreferences(context).getBoolean("read_sound", true);
        // Casts the host to MainActivity, so this dialog only works when shown from that activity.
        // The sound plays only when that activity's reference is still present.
        if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && settingSound && ((MainActivity) getActivity()).getInstance().get() != null) {
            ((MainActivity) ((MainActivity) getActivity()).getInstance().get()).playSoundClick();
        }
        switch (v.getId()) {
            case R.id.id_bgr_unlock:
                showParentGateToUnlock();
                break;
            case R.id.id_img_close:
                dismiss();
                break;
            // Any answer closes the dialog; only the button at indexTrueAnswer also sets
            // isCorrect, which onDismiss then reports.
            case R.id.id_result_1:
                if (indexTrueAnswer == 0) {
                    isCorrect = true;
                    dismiss();
                } else {
                    dismiss();
                }
                break;
            case R.id.id_result_2:
                if (indexTrueAnswer == 1) {
                    isCorrect = true;
                    dismiss();
                } else {
                    dismiss();
                }
                break;
            case R.id.id_result_3:
                if (indexTrueAnswer == 2) {
                    isCorrect = true;
                    dismiss();
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * A new question is generated every time the unlock area is tapped, before the gate panel
     * becomes visible.
     */
    private void showParentGateToUnlock() {
        setDataParentGate();
        content.setVisibility(View.GONE);
        parentGate.setVisibility(View.VISIBLE);
        startAnimationShowParentGate(parentGate);
    }

    /**
     * Starts the gate at half size and hides the close button at scale 0. It moves the close
     * button to the right of the gate panel, then plays the same 1.2, 0.9, 1.0 pop as
     * startAnimation, starting from 0.5. When the pop ends, the close button grows back in.
     */
    private void startAnimationShowParentGate(RelativeLayout relativeLayout) {

        relativeLayout.setPivotX(widthBgr / 2);
        relativeLayout.setPivotY(heightBgr / 2);
        relativeLayout.setScaleX(.5f);
        relativeLayout.setScaleY(.5f);
        imgClose.setScaleX(.0f);
        imgClose.setScaleY(.0f);

        RelativeLayout.LayoutParams paramsClose = (RelativeLayout.LayoutParams) imgClose.getLayoutParams();
        paramsClose.addRule(RelativeLayout.RIGHT_OF, relativeLayout.getId());
        imgClose.setLayoutParams(paramsClose);

        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(relativeLayout, "scaleX", 1.2f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(relativeLayout, "scaleY", 1.2f);
        AnimatorSet animatorUp = new AnimatorSet();
        animatorUp.setInterpolator(new DecelerateInterpolator());
        animatorUp.playTogether(scaleUpX, scaleUpY);
        animatorUp.setDuration(250);

        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(relativeLayout, "scaleX", 0.9f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(relativeLayout, "scaleY", 0.9f);
        AnimatorSet animatorDown = new AnimatorSet();
        animatorDown.setInterpolator(new DecelerateInterpolator());
        animatorDown.playTogether(scaleDownX, scaleDownY);
        animatorDown.setDuration(200);

        ObjectAnimator scaleNormalX = ObjectAnimator.ofFloat(relativeLayout, "scaleX", 1.0f);
        ObjectAnimator scaleNormalY = ObjectAnimator.ofFloat(relativeLayout, "scaleY", 1.0f);
        AnimatorSet animatorNormal = new AnimatorSet();
        animatorNormal.setInterpolator(new DecelerateInterpolator());
        animatorNormal.playTogether(scaleNormalX, scaleNormalY);
        animatorNormal.setDuration(50);

        AnimatorSet animator = new AnimatorSet();
        animator.playSequentially(animatorUp, animatorDown, animatorNormal);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startAnimationImageClose();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
