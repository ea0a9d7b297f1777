/*
 * Shows a dialog where the user picks a language, then reports the chosen code to a delegate when
 * it closes. Callers create it with newInstance, then set the delegate, current language and
 * first-open flag before showing it. initUI, run from onViewCreated, loads a scaled background
 * bitmap and sets fonts and a title for the current language. It also wires each language row and
 * the close button to onClick and posts a scale animation 300 ms later. Any click may change the
 * code and always dismisses. onDismiss cancels the pending animation, frees the bitmap and calls
 * the delegate.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissChooseLanguage;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.Utils;

/**
 * Implements the click listener itself, so one onClick handles every language row and the close
 * button.
 */
public class ChooseLanguage extends DialogFragment implements View.OnClickListener {

    //region main resources
    private Context context;
    /**
     * Inflated root, kept so initUI can find child views and onDismiss can clear its background.
     */
    private View mainView;
    /**
     * Holds the delayed animation post; onDismiss removes its callbacks so the animation cannot
     * run after the dialog closes.
     */
    private Handler handlerShowAnimation;
    //endregion

    //region IDismissChooseLanguage
    private IDismissChooseLanguage iDismissChooseLanguage;
    //endregion

    private LinearLayout bgrEnglish, bgrEnglish2, bgrFrance, bgrGermany, bgrPortugal, bgrSpain, bgrItaly, bgrVietnam, bgrVietnam2;
    /**
     * initUI hides the first container and shows the second before the animation starts.
     */
    private LinearLayout bgrContent1, bgrContent2;
    private TextView tvTitle, tvEnglish, tvEnglish2, tvFrance, tvGermany, tvPortugal, tvSpain, tvItaly, tvVietnam, tvVietnam2;
    private ImageView imgClose;

    /**
     * Not read by the dialog's own logic; it is only passed back to the delegate in onDismiss.
     */
    private boolean theFirstOpen;

    // 0 = vi, 1 = en, 2 = fr, 3 = de, 4 = pt, 5 = es, 6 = it
    private int currentLanguage;
    /**
     * Target size for decoding the background, taken from the Global screen dimensions in initUI.
     */
    private int widthBgr;
    private int heightBgr;

    //region Custom bgr
    private Drawable drawableContent;
    /**
     * Decoded background bitmap owned by this dialog; onDismiss recycles it and nulls the field,
     * so it must not be shared with other views.
     */
    private Bitmap bitmapContent;
    //endregion

    //region life cycle
    public ChooseLanguage() {
    }

    private ChooseLanguage(Context context) {
        // Explicitly false for dialogs made through newInstance; setTheFirstOpen can change it
        // before the dialog is shown.
        theFirstOpen = false;
        this.context = context;
    }

    /**
     * The context kept here supplies the title strings in initUI; a dialog built through the
     * public no-argument constructor has none, and initUI then leaves the layout's own title text.
     */
    public static ChooseLanguage newInstance(Context context) {
        return new ChooseLanguage(context);
    }

    public boolean isTheFirstOpen() {
        return theFirstOpen;
    }

    public void setTheFirstOpen(boolean theFirstOpen) {
        this.theFirstOpen = theFirstOpen;
    }

    public void setDelegate(IDismissChooseLanguage iDismissChooseLanguage) {
        this.iDismissChooseLanguage = iDismissChooseLanguage;
    }

    public void setCurrentLanguage(int currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Darkens the window with a translucent black and applies the custom enter and exit
        // animations.
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_80);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        // requestFeature is called here, before DialogFragment sets the dialog's content view,
        // because it is not allowed afterwards.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as currentLanguage, the delegate and the
        // context across configuration changes; onDestroyView depends on this setting.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (handlerShowAnimation != null) {
            // Removes the pending ShowAnimationRunnable so it never runs on a dismissed dialog,
            // then drops the handler.
            handlerShowAnimation.removeCallbacksAndMessages(null);
            handlerShowAnimation = null;
        }

        //region recycler drawable and bitmap
        if (bitmapContent != null) {
            // Recycling frees the bitmap's pixels at once; the view background is cleared next so
            // it does not keep drawing a recycled bitmap.
            bitmapContent.recycle();
            bitmapContent = null;
        }
        mainView.setBackground(null);
        //endregion

        if (iDismissChooseLanguage != null) {
            // The delegate gets the code chosen in onClick, or the code from setCurrentLanguage
            // when the close button was used.
            iDismissChooseLanguage.onDismissChooseLanguage(currentLanguage, theFirstOpen);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // With a retained instance the dialog is dismissed as the view is destroyed on a
        // configuration change, so its dismiss listener and message are cleared first to keep that
        // from reaching onDismiss and the delegate.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run after onCreateView has set mainView, because every view lookup goes
        // through it.
        initUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.layout_choose_language, container, false);
        return mainView;
    }
    //endregion

    //region init UI
    private void initUI() {

        // On a 1080 by 1920 screen, for example, these two values are the requested size handed to
        // Utils.decodeSampledBitmapFromResource.
        heightBgr = Global.screenHeight;
        widthBgr = Global.screenWidth;

        // Without an attached activity no background is set, and bitmapContent stays null, so
        // onDismiss skips recycling.
        if (getActivity() != null) {
            bitmapContent = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_laguage, widthBgr, heightBgr);
            drawableContent = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapContent);
            mainView.setBackground(drawableContent);
        }

        //region init Animation
        bgrContent1 = (LinearLayout) mainView.findViewById(R.id.id_bgr_content1);
        bgrContent2 = (LinearLayout) mainView.findViewById(R.id.id_bgr_content2);
        //endregion

        //region init TextView
        tvEnglish = (TextView) mainView.findViewById(R.id.id_txt_english);
        tvEnglish2 = (TextView) mainView.findViewById(R.id.id_txt_english2);
        tvFrance = (TextView) mainView.findViewById(R.id.id_txt_france);
        tvGermany = (TextView) mainView.findViewById(R.id.id_txt_german);
        tvItaly = (TextView) mainView.findViewById(R.id.id_txt_italy);
        tvPortugal = (TextView) mainView.findViewById(R.id.id_txt_portugal);
        tvSpain = (TextView) mainView.findViewById(R.id.id_txt_spain);
        tvVietnam = (TextView) mainView.findViewById(R.id.id_txt_vietnam);
        tvVietnam2 = (TextView) mainView.findViewById(R.id.id_txt_vietnam2);
        tvTitle = (TextView) mainView.findViewById(R.id.id_tv_title);
        //endregion

        //region init bold text view
        if (Global.booBold != null) {
            // The font is applied only when Global.booBold has been loaded, and each text view is
            // null-checked, so a missing id skips that view instead of throwing.
            if (tvEnglish != null)
                tvEnglish.setTypeface(Global.booBold);
            if (tvEnglish2 != null)
                tvEnglish2.setTypeface(Global.booBold);
            if (tvFrance != null)
                tvFrance.setTypeface(Global.booBold);
            if (tvGermany != null)
                tvGermany.setTypeface(Global.booBold);
            if (tvItaly != null)
                tvItaly.setTypeface(Global.booBold);
            if (tvPortugal != null)
                tvPortugal.setTypeface(Global.booBold);
            if (tvSpain != null)
                tvSpain.setTypeface(Global.booBold);
            if (tvVietnam != null)
                tvVietnam.setTypeface(Global.booBold);
            if (tvVietnam2 != null)
                tvVietnam2.setTypeface(Global.booBold);
            if (tvTitle != null)
                tvTitle.setTypeface(Global.booBold);
        }
        //endregion

        //region init imageview
        imgClose = (ImageView) mainView.findViewById(R.id.id_img_close);
        // The close button shares onClick; its id falls to the default branch, so it dismisses
        // without changing the language.
        imgClose.setOnClickListener(this);
        //endregion

        //region set Data
        if (context != null) {
            // Picks the title in the current language, for example currentLanguage 3 shows the
            // German title; a value outside 0 to 6 leaves the layout's own title.
            switch (currentLanguage) {
                case 2:
                    tvTitle.setText("" + context.getString(R.string.title_choose_language_fr));
                    break;
                case 3:
                    tvTitle.setText("" + context.getString(R.string.title_choose_language_de));
                    break;
                case 4:
                    tvTitle.setText("" + context.getString(R.string.title_choose_language_pt));
                    break;
                case 5:
                    tvTitle.setText("" + context.getString(R.string.title_choose_language_es));
                    break;
                case 6:
                    tvTitle.setText("" + context.getString(R.string.title_choose_language_it));
                    break;
                case 0:
                    tvTitle.setText("" + context.getString(R.string.title_choose_language_vn));
                    break;
                case 1:
                    tvTitle.setText("" + context.getString(R.string.title_choose_language_en));
                    break;
            }
        }
        //endregion

        //region init Layout
        bgrEnglish = (LinearLayout) mainView.findViewById(R.id.id_bgr_english);
        // Every row, including the second English and second Vietnamese rows, routes to onClick,
        // where both rows of a pair set the same code.
        bgrEnglish.setOnClickListener(this);

        bgrEnglish2 = (LinearLayout) mainView.findViewById(R.id.id_bgr_english2);
        bgrEnglish2.setOnClickListener(this);

        bgrFrance = (LinearLayout) mainView.findViewById(R.id.id_bgr_france);
        bgrFrance.setOnClickListener(this);

        bgrGermany = (LinearLayout) mainView.findViewById(R.id.id_bgr_german);
        bgrGermany.setOnClickListener(this);

        bgrPortugal = (LinearLayout) mainView.findViewById(R.id.id_bgr_portugal);
        bgrPortugal.setOnClickListener(this);

        bgrSpain = (LinearLayout) mainView.findViewById(R.id.id_bgr_spain);
        bgrSpain.setOnClickListener(this);

        bgrItaly = (LinearLayout) mainView.findViewById(R.id.id_bgr_italy);
        bgrItaly.setOnClickListener(this);

        bgrVietnam = (LinearLayout) mainView.findViewById(R.id.id_bgr_vietnam);
        bgrVietnam.setOnClickListener(this);

        bgrVietnam2 = (LinearLayout) mainView.findViewById(R.id.id_bgr_vietnam2);
        bgrVietnam2.setOnClickListener(this);
        //endregion

        //region init Animation
        handlerShowAnimation = new Handler();
        // The animation starts 300 ms after setup, through the handler that onDismiss cancels.
        handlerShowAnimation.postDelayed(new ShowAnimationRunnable(), 300);
        // The first content block is hidden and the second shown before the posted animation runs.
        bgrContent1.setVisibility(View.GONE);
        bgrContent2.setVisibility(View.VISIBLE);
        //endregion

    }

    private void startAnimation(View animationView) {
        // The pivot is the screen centre in integer pixels, for example 540 and 960 on a 1080 by
        // 1920 screen, whatever the view's own size.
        animationView.setPivotX(Global.screenWidth / 2);
        animationView.setPivotY(Global.screenHeight / 2);

        // With a single target value, each animator runs from the view's current scale to 1.0;
        // both play together over 500 ms on a decelerating curve.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animationView, "scaleX", 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animationView, "scaleY", 1.0f);
        AnimatorSet scaleUpAnimation = new AnimatorSet();
        scaleUpAnimation.setInterpolator(new DecelerateInterpolator());
        scaleUpAnimation.playTogether(scaleX, scaleY);
        scaleUpAnimation.setDuration(500);
        scaleUpAnimation.start();
    }
    //endregion

    //region override
    @Override
    public void onClick(View v) {
        // Maps the clicked row to its language code, for example the Italy row gives 6 and the
        // Portugal row 4.
        switch (v.getId()) {
            case R.id.id_bgr_english:
                currentLanguage = 1;
                break;
            case R.id.id_bgr_english2:
                currentLanguage = 1;
                break;
            case R.id.id_bgr_france:
                currentLanguage = 2;
                break;
            case R.id.id_bgr_german:
                currentLanguage = 3;
                break;
            case R.id.id_bgr_italy:
                currentLanguage = 6;
                break;
            case R.id.id_bgr_portugal:
                currentLanguage = 4;
                break;
            case R.id.id_bgr_spain:
                currentLanguage = 5;
                break;
            case R.id.id_bgr_vietnam:
                currentLanguage = 0;
                break;
            case R.id.id_bgr_vietnam2:
                currentLanguage = 0;
                break;
            default:

                break;
        }
        // Every click, whatever the id, closes the dialog, and onDismiss then reports
        // currentLanguage.
        dismiss();
    }

    /**
     * An inner class, so it can reach mainView and startAnimation; initUI posts it once.
     */
    class ShowAnimationRunnable implements Runnable {

        @Override
        public void run() {
            startAnimation(mainView);
        }
    }
    //endregion
}
