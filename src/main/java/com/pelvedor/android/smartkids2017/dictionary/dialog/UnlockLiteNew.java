/*
 * Shows a full-screen unlock offer as a retained DialogFragment. initUI sizes the layout to the
 * screen, fills texts and prices according to the stored language, and wires the click handlers.
 * The purchase buttons replace the offer with a parent gate that asks a random arithmetic
 * question, and tapping any of its three answers dismisses the dialog. onDismiss then hands the
 * collected flags (answer correct, purchase clicked, category) to the delegate set by setDelegate.
 * The phone-number option checks the input and posts an order through UserController, reporting
 * the outcome with toasts, while a child pay-guide dialog reports back through
 * IDismissPayGuideDialog.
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
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.minotro.ppclinkads.PpclinkAds;
import com.minotro.ppclinkads.model.Config;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissPayGuideDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissUnlockLite;
import com.pelvedor.android.smartkids2017.dictionary.model.ResponseAPI;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.ActiveByCardViewModel;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.UserController;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnlockLiteNew extends DialogFragment implements View.OnClickListener, IDismissPayGuideDialog {
    private static final String TAG = CategoryDetail.class.getSimpleName();
    private View mainView;
    private RelativeLayout content;
    private ImageView imgHome;
    private ImageView imgClose;
    /**
     * Full screen size, copied from Global in initUI. It sizes the offer panel and is reused as
     * the pivot for the parent-gate pop-in animation.
     */
    private int heightBgr, widthBgr;
    /**
     * Parent-gate panel size, derived in initUI from the screen height so the panel's background
     * keeps a fixed aspect ratio.
     */
    private int heightParentGate, widthParentGate;

    private TextView operation;
    private TextView result1, result2, result3;
    private RelativeLayout bgrOperation;
    private RelativeLayout bgrResult;

    private IDismissUnlockLite iDismissUnlockLite;
    /**
     * Position (0, 1 or 2) of the answer view that shows the correct result. It stays -1 until
     * setDataParentGate runs, so a tap before a question exists can never count as correct.
     */
    private int indexTrueAnswer = -1;

    /**
     * These flags are only collected here and passed unchanged to the delegate in onDismiss.
     * onClick sets isCorrect and isClickPurchase.
     */
    private boolean isCorrect = false;
    private boolean isClickPurchase = false;
    private boolean isClickActiveByCard = false;
    private boolean isOnlyShowContact = false;
    private TextView tvPayGuide;

    private TextView tvMessage;
    private TextView tvTitle;
    private TextView tvMessageFree;
    private TextView tvUnlock;

    private TextView tvOldPrice;
    private TextView tvNewPrice;

    /**
     * Posts the delayed entry animation. onDismiss clears and nulls it so the pending runnable
     * does not fire after the dialog is gone.
     */
    private Handler handlerShowAnimation;
    /**
     * Background bitmaps decoded in initUI at screen-derived sizes. onDismiss recycles them and
     * detaches the backgrounds.
     */
    private Bitmap bitmapUnlock;
    private Drawable drawableUnlock;
    private Bitmap bitmapParentGate;
    private Drawable drawableParentGate;

    private TextView tvUnlockLite;
    private TextView tvUnlockFree;
    private RelativeLayout parentGate;
    private Context context;
    private ImageView salePrice;
    private EditText edtPhone;
    private LinearLayout bgrPhone;
    /**
     * Read once near the end of initUI, so it only has an effect when set before the view is
     * created. Any non-empty value other than "vn" (case-insensitive) hides the phone-transfer
     * option.
     */
    private String countryFollowIP;

    public void setCountryFollowIP(String country) {
        this.countryFollowIP = country;
    }


    /**
     * Non-null only while the pay guide is open. showPayGuideDialog uses it to refuse opening a
     * second copy, and both guide callbacks reset it to null.
     */
    private PayGuideDialog payGuideDialog;

    /**
     * Not used for display. It is only forwarded to the delegate when the dialog is dismissed.
     */
    private String currentCategory =  null;

    /**
     * Takes effect only if called before initUI runs. When true, the parent gate is shown right
     * away instead of the offer panel.
     */
    public void setShowParentGate(boolean showParentGate) {
        this.isShowParentGate = showParentGate;
    }

    private boolean isShowParentGate = false;

    /**
     * Factory used to hand a Context to the private constructor. The instance keeps that context
     * for preferences, toasts and Glide.
     */
    public static UnlockLiteNew newInstance(Context context){
        UnlockLiteNew mPelvedor = new UnlockLiteNew(context);
        return mPelvedor;
    }
    private UnlockLiteNew(Context context) {
        this.context = context;
    }

    /**
     * No-argument constructor that the fragment framework needs to recreate the fragment. In that
     * case the context is filled in by onCreate.
     */
    public UnlockLiteNew() {
    }

    public void setDelegate(IDismissUnlockLite delegate){
        this.iDismissUnlockLite = delegate;
    }

    public void setCategoryCurrent(String name) {
        this.currentCategory = name;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The only reason you might override this method when using onCreateView() is
        // to modify any dialog characteristics. For example, the dialog includes a
        // title by default, but your custom layout might not need it. So here you can
        // remove the dialog title, but you must call the superclass to get the Dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_80);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        // requestFeature has to run before the dialog's content is set. DialogFragment attaches
        // the inflated view only after onCreateDialog returns, so calling it here is early enough.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers instances built through the public constructor, which have no context. The
        // application context is used so the field does not hold on to the activity.
        if (context == null) context = getActivity().getApplicationContext();
        // Retains the fragment across configuration changes. onDestroyView relies on this to
        // detach the old dialog's listeners.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Teardown runs for every way the dialog closes: the close and home icons, any answer tap, the
     * pay-guide home button or a successful order. The callback is cancelled first, the bitmaps
     * are freed, and then the outcome is reported.
     */
    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (handlerShowAnimation != null) {
            handlerShowAnimation.removeCallbacksAndMessages(null);
            handlerShowAnimation = null;
        }
        if (bitmapParentGate != null) {
            bitmapParentGate.recycle();
            bitmapParentGate = null;
        }
        parentGate.setBackground(null);
        if (bitmapUnlock != null) {
            bitmapUnlock.recycle();
            bitmapUnlock = null;
        }
        content.setBackground(null);

        // The delegate is optional. Without one, the answer and purchase flags are simply
        // discarded.
        if(iDismissUnlockLite != null){
            iDismissUnlockLite.onDismissUnlockLiteNew(isCorrect, isClickPurchase, isClickActiveByCard, currentCategory, isOnlyShowContact);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // While the fragment is retained, the old dialog is destroyed with its view. Clearing its
        // dismiss listener and message stops that teardown from dismissing the fragment itself.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * initUI needs mainView, which onCreateView has just inflated, so it runs here rather than in
     * onCreate. Every opening also logs a screen event.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        Utils.trackFirebaseScreen(getContext(), "Show_payment_screen");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.layout_unlock_lite_new, container, false);
        return mainView;
    }

    /**
     * Builds the whole screen in one pass: it sizes and paints the offer panel, applies the
     * language texts, then sizes the parent-gate panel and its question and answer areas. Finally
     * it schedules the entry animation and applies the two flags set earlier by the caller.
     */
    private void initUI() {
        RelativeLayout.LayoutParams paramsBgr = (RelativeLayout.LayoutParams) mainView.findViewById(R.id.id_bgr_content).getLayoutParams();
        content = (RelativeLayout) mainView.findViewById(R.id.id_bgr_content);
        heightBgr = Global.screenHeight;
        widthBgr = Global.screenWidth;
        paramsBgr.height = heightBgr;
        paramsBgr.width = widthBgr;
        content.setLayoutParams(paramsBgr);
        if (getActivity() != null) {
            // The background is decoded with sampling sized to the screen rather than at full
            // resource size, which keeps memory low. The bitmap is kept in a field so onDismiss
            // can recycle it.
            bitmapUnlock = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.thanhtoan_bgr, widthBgr, heightBgr);
            drawableUnlock = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapUnlock);
            content.setBackground(drawableUnlock);
        }

        tvPayGuide = (TextView) mainView.findViewById(R.id.id_guide_pay);
        tvPayGuide.setOnClickListener(this);
        tvMessage = (TextView) mainView.findViewById(R.id.id_content_unlock);
        tvMessageFree = (TextView) mainView.findViewById(R.id.id_content_unlock_free);
        tvTitle = (TextView) mainView.findViewById(R.id.id_txt_title_unlock);
        tvOldPrice = (TextView) mainView.findViewById(R.id.id_old_price);
        tvNewPrice = (TextView) mainView.findViewById(R.id.id_new_price);

        if (Global.booBold != null) {
            tvOldPrice.setTypeface(Global.booBold);
            tvNewPrice.setTypeface(Global.booBold);

        }
        tvUnlock = (TextView) mainView.findViewById(R.id.id_tv_unlock);
        tvUnlockLite = (TextView) mainView.findViewById(R.id.id_tv_unlock_lite);
        tvUnlock.setOnClickListener(this);
        tvUnlockLite.setOnClickListener(this);
        tvUnlockFree = (TextView) mainView.findViewById(R.id.id_tv_unlock_free);
        tvUnlockFree.setOnClickListener(this);
        salePrice = mainView.findViewById(R.id.sale_price);
        bgrPhone = mainView.findViewById(R.id.input_phone);
        edtPhone = mainView.findViewById(R.id.id_edt_sdt);
        // A phone number saved earlier under "parents_phonenumber" pre-fills the field after 500
        // ms, with the cursor placed at its end. An empty or missing value leaves the field blank.
        final String phoneNumber = Utils.getSharedPreferences(context).getString("parents_phonenumber", "");
        if (!TextUtils.isEmpty(phoneNumber)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    edtPhone.setText(phoneNumber);
                    edtPhone.setSelection(phoneNumber.length());
                }
            }, 500);

        }

        // The host MainActivity decides whether the phone-transfer option (free button, its
        // message and the phone input) is shown. If the instance reference is empty, the layout's
        // default visibility stays.
        if(((MainActivity) getActivity()).getInstance().get() != null) {
            if (((MainActivity) ((MainActivity) getActivity()).getInstance().get()).isHideVNPay()) {
                tvUnlockFree.setVisibility(View.GONE);
                tvMessageFree.setVisibility(View.GONE);
                bgrPhone.setVisibility(View.GONE);

            } else {
                tvUnlockFree.setVisibility(View.VISIBLE);
                tvMessageFree.setVisibility(View.VISIBLE);
                bgrPhone.setVisibility(View.VISIBLE);
            }
        }

        // 0 = Vietnamese, 1 = English
        int language = Utils.getSharedPreferences(context).getInt("smartkid_language", 0);
        if (getActivity()!=null && !getActivity().isFinishing()) {
            // Keeps each button at a fixed width-to-height ratio. For example, a 45 dp height of
            // 135 px gives 135 * 632 / 174 = 490 px for tvUnlock. Vietnamese and English size
            // tvUnlock and tvUnlockFree, while other languages size only tvUnlockLite at 40 dp.
            if (language == 0 || language == 1) {


                LinearLayout.LayoutParams paramButton = (LinearLayout.LayoutParams) tvUnlock.getLayoutParams();
                paramButton.height = Utils.convertDpToPixel(45, getActivity());
                paramButton.width = paramButton.height * 632 / 174;
                tvUnlock.setLayoutParams(paramButton);


                LinearLayout.LayoutParams paramButtonFree = (LinearLayout.LayoutParams) tvUnlockFree.getLayoutParams();
                paramButtonFree.height = Utils.convertDpToPixel(45, getActivity());
                paramButtonFree.width = paramButtonFree.height * 719 / 163;
                tvUnlockFree.setLayoutParams(paramButtonFree);


            }
            else {
                LinearLayout.LayoutParams paramButton = (LinearLayout.LayoutParams) tvUnlockLite.getLayoutParams();
                paramButton.height = Utils.convertDpToPixel(40, getActivity());
                paramButton.width = paramButton.height * 632 / 174;
                tvUnlockLite.setLayoutParams(paramButton);
            }

        }


        View line = mainView.findViewById(R.id.id_line);
        RelativeLayout.LayoutParams params = null;
        if (line != null){
            params = (RelativeLayout.LayoutParams) line.getLayoutParams();
            // The divider starts at 80 dp. Every non-Vietnamese case below narrows it to 50 dp.
            params.width = Utils.convertDpToPixel(80, getContext().getApplicationContext());
            line.setLayoutParams(params);
        }


            // Vietnamese and English use setPrice, which reads the remote config. The other
            // languages hard-code USD prices and show only tvUnlockLite. An unknown language code
            // falls to default and leaves the layout's own texts in place.
            switch (language) {
                case 0: // Vietnamese
                    tvMessage.setText(Html.fromHtml("• Mở khóa toàn bộ chương trình học trên ứng dụng.<br>• Dùng song song trên 2 thiết bị."));
                    tvUnlock.setText("Thanh toán");
                    tvMessageFree.setText("Bạn không có thẻ tín dụng để thanh toán? Vui lòng để lại số điện thoại để được hỗ trợ thanh toán qua chuyển khoản");
                    tvUnlockFree.setText("Gửi");
                    tvTitle.setText("MỞ KHÓA VIET KIDS");
                    tvPayGuide.setVisibility(View.VISIBLE);
                    tvPayGuide.setVisibility(View.GONE);
                    edtPhone.setHint(getString(R.string.hint_phone));
                    setPrice(0);

                    break;
                case 1: // English
                    // English gets the full payment layout only for this exact package name. Any
                    // other package shows the simpler unlock-lite variant with the paid and free
                    // buttons hidden.
                    if(!TextUtils.isEmpty(Global.packageName) && Global.packageName.equalsIgnoreCase("com.pelvedor.android.smartkids2017")) {
                        tvMessage.setText(Html.fromHtml("• Unlock all lessons & games on the app.<br>• Usage on 2 devices."));
                        tvUnlock.setText("Purchase");
                        tvMessageFree.setText("Don’t have credit cards to pay? Please leave your phone number to pay via bank transfer");
                        tvUnlockFree.setText("Send");
                        tvTitle.setText("UNLOCK VIET KIDS");
                        tvPayGuide.setVisibility(View.VISIBLE);
                        tvPayGuide.setVisibility(View.GONE);
                        edtPhone.setHint(getString(R.string.hint_phone_en));
                    }else {
                        tvMessage.setText(Html.fromHtml("• Unlock full version with more than 600 images and 18 topics<br>• No ads interruption"));
                        tvUnlock.setText("Unlock");
                        tvUnlock.setVisibility(View.GONE);
                        tvMessageFree.setVisibility(View.GONE);
                        tvUnlockFree.setVisibility(View.GONE);

                        tvUnlockLite.setText("Unlock");
                        tvUnlockLite.setVisibility(View.VISIBLE);
                        tvTitle.setText("UNLOCK ALL FEATURES");
                        tvPayGuide.setVisibility(View.GONE);
                    }
                    setPrice(0);
                    params.width = Utils.convertDpToPixel(50, getContext().getApplicationContext());
                    line.setLayoutParams(params);
                    break;
                case 2: // French
                    tvMessage.setText(Html.fromHtml("• Débloquer la leçon de tous les sujets<br>• Aucune interruption de publicité"));
                    tvUnlock.setText("Débloquer");
                    tvUnlock.setVisibility(View.GONE);

                    tvMessageFree.setText(Html.fromHtml("• Ou débloquer temporairement en regardant des annonces vidéo"));
                    tvUnlockFree.setText("Débloquer gratuitement");
                    tvTitle.setText("DÉBLOQUER");

                    tvPayGuide.setVisibility(View.GONE);

                    tvMessageFree.setVisibility(View.GONE);
                    tvUnlockFree.setVisibility(View.GONE);

                    tvUnlockLite.setText("Débloquer");
                    tvUnlockLite.setVisibility(View.VISIBLE);
                    tvPayGuide.setVisibility(View.GONE);
                    // These languages set their prices directly instead of calling setPrice, so
                    // remote price config has no effect on them.
                    tvOldPrice.setText("$5.99");
                    tvNewPrice.setText("$3.99");
                    params.width = Utils.convertDpToPixel(50, getContext().getApplicationContext());
                    line.setLayoutParams(params);
                    break;
                case 4: // Portuguese
                    tvMessage.setText(Html.fromHtml("• Desbloquear a lição de todos os tópicos<br>• Sem interrupção de anúncios"));
                    tvUnlock.setText("Desbloquear");
                    tvUnlock.setVisibility(View.GONE);
                    tvMessageFree.setText(Html.fromHtml("• Ou Desbloquear temporariamente assistindo anúncios de vídeo"));
                    tvUnlockFree.setText("Desbloquear gratuitamente");
                    tvTitle.setText("DESBLOQUEAR");

                    tvPayGuide.setVisibility(View.GONE);

                    tvMessageFree.setVisibility(View.GONE);
                    tvUnlockFree.setVisibility(View.GONE);

                    tvUnlockLite.setText("Desbloquear");
                    tvUnlockLite.setVisibility(View.VISIBLE);
                    tvPayGuide.setVisibility(View.GONE);
                    tvOldPrice.setText("$5.99");
                    tvNewPrice.setText("$3.99");
                    params.width = Utils.convertDpToPixel(50, getContext().getApplicationContext());
                    line.setLayoutParams(params);
                    break;
                case 5: // Spanish
                    tvMessage.setText(Html.fromHtml("• Desbloquear lección de todos los temas<br>• Sin interrupción de anuncios"));
                    tvUnlock.setText("Desbloquear");
                    tvUnlock.setVisibility(View.GONE);
                    tvMessageFree.setText(Html.fromHtml("• O desbloquear temporalmente viendo anuncios de video"));
                    tvUnlockFree.setText("Desbloquear gratis");
                    tvTitle.setText("DESBLOQUEAR");

                    tvPayGuide.setVisibility(View.GONE);

                    tvMessageFree.setVisibility(View.GONE);
                    tvUnlockFree.setVisibility(View.GONE);

                    tvUnlockLite.setText("Desbloquear");
                    tvUnlockLite.setVisibility(View.VISIBLE);
                    tvPayGuide.setVisibility(View.GONE);
                    tvOldPrice.setText("$5.99");
                    tvNewPrice.setText("$3.99");
                    params.width = Utils.convertDpToPixel(50, getContext().getApplicationContext());
                    line.setLayoutParams(params);
                    break;
                case 6: // Italian
                    tvMessage.setText(Html.fromHtml("• Sbloccare lezione su tutti gli argomenti<br>• Nessuna interruzione pubblicitaria"));
                    tvUnlock.setText("Sbloccare");
                    tvUnlock.setVisibility(View.GONE);
                    tvMessageFree.setText(Html.fromHtml("• O sbloccare temporaneamente guardando annunci video"));
                    tvUnlockFree.setText("Sbloccare gratuitamente");
                    tvTitle.setText("SBLOCCARE");

                    tvPayGuide.setVisibility(View.GONE);

                    tvMessageFree.setVisibility(View.GONE);
                    tvUnlockFree.setVisibility(View.GONE);

                    tvUnlockLite.setText("Sbloccare");
                    tvUnlockLite.setVisibility(View.VISIBLE);
                    tvPayGuide.setVisibility(View.GONE);
                    tvOldPrice.setText("$5.99");
                    tvNewPrice.setText("$3.99");
                    params.width = Utils.convertDpToPixel(50, getContext().getApplicationContext());
                    line.setLayoutParams(params);
                    break;
                case 3: // German
                    tvMessage.setText(Html.fromHtml("• Freischalten die Lektion aller Themen<br>• Keine Werbung"));
                    tvUnlock.setText("Freischalten");
                    tvUnlock.setVisibility(View.GONE);

                    tvTitle.setText("FREISCHALTEN");

                    tvMessageFree.setText(Html.fromHtml("• Oder öffnen zeitweilig durch Werbung des Videos"));
                    tvUnlockFree.setText("Gratis ausprobieren");
                    tvPayGuide.setVisibility(View.GONE);

                    tvUnlockLite.setVisibility(View.VISIBLE);
                    tvMessageFree.setVisibility(View.GONE);
                    tvUnlockFree.setVisibility(View.GONE);

                    tvUnlockLite.setText("Freischalten");
                    tvPayGuide.setVisibility(View.GONE);
                    tvOldPrice.setText("$5.99");
                    tvNewPrice.setText("$3.99");
                    params.width = Utils.convertDpToPixel(50, getContext().getApplicationContext());
                    line.setLayoutParams(params);
                    break;
                default:
                    break;
            }

        if (Global.booMedium != null) {
            tvMessage.setTypeface(Global.booMedium);
            tvMessageFree.setTypeface(Global.booMedium);
        }

        final RelativeLayout.LayoutParams paramsParentGate = (RelativeLayout.LayoutParams) mainView.findViewById(R.id.id_bgr_parent_gate_unlocklite).getLayoutParams();
        parentGate = (RelativeLayout) mainView.findViewById(R.id.id_bgr_parent_gate_unlocklite);
        // The panel fills the screen height minus 60 dp and keeps a 1549:1093 ratio. For example,
        // a 1080 px screen at density 3 gives 1080 - 180 = 900 px high and 900 * 1549 / 1093 =
        // 1275 px wide.
        heightParentGate = Global.screenHeight - Utils.convertDpToPixel(60, context);
        widthParentGate = heightParentGate * 1549 / 1093;
        paramsParentGate.height = heightParentGate;
        paramsParentGate.width = widthParentGate;
        parentGate.setLayoutParams(paramsParentGate);
        if (getActivity() != null) {
            bitmapParentGate = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(), R.drawable.bgr_parents_gate, widthParentGate, heightParentGate);
            drawableParentGate = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapParentGate);
            parentGate.setBackground(drawableParentGate);
        }

        bgrOperation = (RelativeLayout) mainView.findViewById(R.id.id_bgr_operation);
        // The question and answer areas scale with the panel height in the same 1093-unit grid. At
        // 900 px that gives a top margin of 900 * 212 / 1093 = 174 px, a question height of 287 px
        // and an answer height of 389 px.
        int topMarginBgrOperation = heightParentGate * 212 / 1093;
        RelativeLayout.LayoutParams paramsBgrOperation = (RelativeLayout.LayoutParams) bgrOperation.getLayoutParams();
        paramsBgrOperation.topMargin = topMarginBgrOperation;
        paramsBgrOperation.height = heightParentGate * 349 / 1093;
        bgrOperation.setLayoutParams(paramsBgrOperation);

        final RelativeLayout.LayoutParams paramsBgrResult = (RelativeLayout.LayoutParams) mainView.findViewById(R.id.id_bgr_result).getLayoutParams();
        bgrResult = (RelativeLayout) mainView.findViewById(R.id.id_bgr_result);
        paramsBgrResult.height = heightParentGate * 473 / 1093;
        bgrResult.setLayoutParams(paramsBgrResult);

        operation = (TextView) mainView.findViewById(R.id.id_operation);
        result1 = (TextView) mainView.findViewById(R.id.id_result_1);
        // The tags match the answer positions 0 to 2 used for indexTrueAnswer, while onClick
        // itself tells the three views apart by id.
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

        imgHome = (ImageView) mainView.findViewById(R.id.id_icon_home_unlock);
        imgHome.setOnClickListener(this);

        imgClose = (ImageView) mainView.findViewById(R.id.id_img_close);
        imgClose.setOnClickListener(this);

        // The entry animation starts 300 ms later through the handler that onDismiss cancels, so a
        // quick dismiss stops it from running.
        handlerShowAnimation = new Handler();
        handlerShowAnimation.postDelayed(new ShowAnimationRunnable(), 300);
        // Shows the parent gate straight away when the caller asked for it, which skips the offer
        // panel.
        if (isShowParentGate){
            showParentGateToUnlock();
        }

        // Outside Vietnam by IP, the phone-transfer option is hidden. The message gets a 40 dp top
        // margin to fill the space left behind. A null or empty country leaves everything as the
        // language switch set it.
        if(!TextUtils.isEmpty(countryFollowIP) && !countryFollowIP.equalsIgnoreCase("vn")){
            tvMessageFree.setVisibility(View.GONE);
            tvUnlockFree.setVisibility(View.GONE);
            LinearLayout.LayoutParams paramsMessage = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
            paramsMessage.topMargin = Utils.convertDpToPixel(40, getContext());
            tvMessage.setLayoutParams(paramsMessage);

        }
    }

    /**
     * Fills the old and new price labels. An argument of 0 uses the remote config when it is
     * present, and any other value writes fixed VND strings. Both callers here pass 0.
     */
    private void setPrice(int i) {
      DecimalFormat formatter = new DecimalFormat("#,###,###");
        if (i == 0) {
            int language = Utils.getSharedPreferences(context).getInt("smartkid_language", 0);

            Config config = PpclinkAds.getConfig();
            String price = null;
            String paymentDiscount = null;
            if (config!=null) {
                // Vietnamese (language 0) reads the VND price string and every other language
                // reads the USD one. If the config is null, both the price and the discount stay
                // null.
                price = language == 0? PpclinkAds.getConfig().getPriceVND():PpclinkAds.getConfig().getPriceUSD();
                paymentDiscount = PpclinkAds.getConfig().getPaymentDiscount();

            }
            String price_old = "149.000 đ";
            String price_new = "89.000 đ";
            // Config price format: "new,old,..."
            if (price != null) {
                // The config value is read as "new,old,extra". For example, "A,B,C" shows A as the
                // new price and B as the old one. Any string that does not split into exactly
                // three parts keeps the defaults above.
                String[] list = price.split(",");
                if (list!=null && list.length == 3) {
                    price_new = list[0];
                    price_old = list[1];
                }

            }



            tvOldPrice.setText(price_old);
            tvNewPrice.setText(price_new);

            // A non-empty discount value is loaded by Glide as an image into the sale badge. When
            // it is empty, the badge keeps its layout visibility.
            if (!TextUtils.isEmpty(paymentDiscount)) {
                salePrice.setVisibility(View.VISIBLE);
                Glide.with(context).load(paymentDiscount).into(salePrice);
            }
        }else {
            tvOldPrice.setText("149.000 VND");
            tvNewPrice.setText("89.000 VND");
        }

    }


    /**
     * Plays the click sound first when the "read_sound" preference is on (it defaults to true) and
     * the host activity instance is reachable. It then routes the tap by view id.
     */
    @Override
    public void onClick(View v) {
        if (Utils.getSharedPreferences(context).getBoolean("read_sound", true)) {
            if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && ((MainActivity) getActivity()).getInstance().get() != null) {
                ((MainActivity) ((MainActivity) getActivity()).getInstance().get()).playSoundClick();
            }
        }
        Bundle params = new Bundle();
        switch (v.getId()) {
            // Every answer tap closes the dialog, right or wrong, and only a match with
            // indexTrueAnswer sets isCorrect. The delegate reads that flag in onDismiss.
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

            case R.id.id_img_close:
                dismiss();
                break;
            case R.id.id_icon_home_unlock:
                dismiss();
                break;

            // Both purchase buttons only mark the click and show the parent gate. The purchase
            // itself is left to the delegate after a correct answer.
            case R.id.id_tv_unlock_lite:
                isClickPurchase = true;
                showParentGateToUnlock();
                break;
            case R.id.id_tv_unlock:
                isClickPurchase = true;
                showParentGateToUnlock();
                params = new Bundle();
                params.putString("item_id", "Button Thanh toán Google");
                Utils.logEvent_v2(getActivity(), "Tap_on_Google_Payment", params);
                break;
            case R.id.id_tv_unlock_free:

                int language = Utils.getSharedPreferences(context).getInt("smartkid_language", 0);

                // The phone goes through four checks in order: non-empty, accepted by
                // Patterns.PHONE, exactly 10 characters, and a first three characters found in the
                // config list. The first check that fails shows a toast and stops before any order
                // is placed.
                if (!TextUtils.isEmpty(edtPhone.getText().toString())) {

                    if (!isValidPhoneNumber(edtPhone.getText().toString())) {
                        if (context != null) {
                            if (language == 0) {
                                Toast.makeText(context, context.getString(R.string.invalidate_phone_number_vn), Toast.LENGTH_SHORT).show();
                            } else if (language == 1) {
                                Toast.makeText(context, context.getString(R.string.invalidate_phone_number_en), Toast.LENGTH_SHORT).show();
                            }

                        }
                        return;
                    }

                    // The length check runs after the pattern check, so a pattern-valid number
                    // such as "+84912345678" (12 characters) is still rejected here.
                    if (edtPhone.getText().toString().length() != 10) {
                        if (language == 0) {
                            Toast.makeText(context, context.getString(R.string.invalidate_phone_number_vn), Toast.LENGTH_SHORT).show();
                        } else if (language == 1) {
                            Toast.makeText(context, context.getString(R.string.invalidate_phone_number_en), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    // Only accept numbers whose prefix is in the configured list
                    String getNumberPhone = edtPhone.getText().toString().substring(0,3);
                    // The prefix test is a substring search in the configured string. For example,
                    // "0912345678" passes only if that string contains "091". An empty config
                    // string rejects every number.
                    if (TextUtils.isEmpty(PpclinkAds.getConfig().getPhoneVerify()) || !PpclinkAds.getConfig().getPhoneVerify().contains(getNumberPhone)) {
                        Toast.makeText(context, context.getString(R.string.invalidate_phone_number), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    callApi();


                } else {
                    if (context!=null) {
                        if (language == 0) {
                            Toast.makeText(context, context.getString(R.string.empty_phone_number_vn), Toast.LENGTH_SHORT).show();
                        } else if (language == 1) {
                            Toast.makeText(context, context.getString(R.string.empty_phone_number_en), Toast.LENGTH_SHORT).show();
                        }

                    }
                }


            break;
            case R.id.id_guide_pay:
                showPayGuideDialog();
                break;
        }
    }

    /**
     * Treats null and empty input as invalid before Android's general phone pattern is applied.
     * That pattern also accepts spaces, dashes and a leading "+".
     */
    public final static boolean isValidPhoneNumber(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    /**
     * Sends the order asynchronously. Both a network failure and a reply with no body end in
     * errorGetData, and a reply with a body goes to analyticResponse.
     */
    private void callApi() {


        Callback<ResponseAPI> callback = new Callback<ResponseAPI>() {
            @Override public void onResponse(Call<ResponseAPI> call, Response<ResponseAPI> response) {
                if (response!=null && response.body()!=null) {

                    analyticResponse(response);
                }else {
                    errorGetData(null);
                }

            }

            @Override public void onFailure(Call<ResponseAPI> call, Throwable t) {
                errorGetData(t);
            }
        };

        // Passes the app's package name (or "" without a context), an empty second field and the
        // typed phone number.
        UserController.addOrder(callback, context != null? context.getPackageName():"",  "",

                !TextUtils.isEmpty(edtPhone.getText().toString()) ? edtPhone.getText().toString():"");
    }



    /**
     * Status "1" means the order was accepted: it shows a success toast and closes the dialog. Any
     * other status shows the server's error text, or a generic localized message if that text is
     * empty. Localized toasts appear only for language 0 or 1.
     */
    private void analyticResponse(Response<ResponseAPI> response) {
        try {

            int language = Utils.getSharedPreferences(context).getInt("smartkid_language", 0);

            ResponseAPI body = response.body();
            if (body!=null) {

                if (!TextUtils.isEmpty(body.getStatus()) && body.getStatus().equalsIgnoreCase("1")) {
                    if (context != null) {
                        if (language == 0) {
                            Toast.makeText(context, context.getString(R.string.add_order_successful_vn), Toast.LENGTH_SHORT).show();
                        } else if (language == 1) {
                            Toast.makeText(context, context.getString(R.string.add_order_successful_en), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The reply can arrive after the activity has saved its state, and
                    // dismissAllowingStateLoss avoids the exception a plain dismiss would throw
                    // then.
                    dismissAllowingStateLoss();
                }else {
                    if (context != null) {
                        if (!TextUtils.isEmpty(body.getError())) {
                            Toast.makeText(context, body.getError(), Toast.LENGTH_SHORT).show();
                        } else {
                            if (language == 0) {
                                Toast.makeText(context, context.getString(R.string.message_error_vn), Toast.LENGTH_SHORT).show();
                            } else if (language == 1) {
                                Toast.makeText(context, context.getString(R.string.message_error_en), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }


            }else {
                errorGetData(null);
            }


        } catch (Exception ex) {
            // Any exception while reading the reply is logged and turned into the same generic
            // error toast as a failed request.
            Log.i(ActiveByCardViewModel.class.getSimpleName(),"error Exception getListCusOrder: " + ex.getMessage());
            errorGetData(null);
        }
    }

    /**
     * Logs the cause when there is one. It shows a generic error toast only for Vietnamese or
     * English and only when a context is available.
     */
    private void errorGetData(Throwable t) {
        if (t!=null ) {
            Log.e(ActiveByCardViewModel.class.getSimpleName(),"=======> error while add order: " +  t.getMessage());

        }
        if (context != null) {
            int language = Utils.getSharedPreferences(context).getInt("smartkid_language", 0);

            if (language == 0) {                Toast.makeText(context, context.getString(R.string.message_error_vn), Toast.LENGTH_SHORT).show();
            } else if (language == 1) {
                Toast.makeText(context, context.getString(R.string.message_error_en), Toast.LENGTH_SHORT).show();

            }


        }
    }

    /**
     * Opens the pay guide as a full-screen child dialog, with this fragment as its delegate. The
     * non-null payGuideDialog field works as an "already open" guard until one of the callbacks
     * below clears it.
     */
    private void showPayGuideDialog() {

        if (payGuideDialog != null) return;

        payGuideDialog = PayGuideDialog.newInstance(getContext().getApplicationContext());
        payGuideDialog.setDelegate(this);
        payGuideDialog.setStyle(DialogFragment.STYLE_NO_FRAME,
                R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
        payGuideDialog.show(getChildFragmentManager(), "PayGuideDialog");

    }

    //////////////////ANIMATION//////////////////
    class ShowAnimationRunnable implements Runnable {
        /**
         * Runs on the main thread through handlerShowAnimation, 300 ms after initUI.
         */
        @Override
        public void run() {
            startAnimation(mainView);
        }
    }

    /**
     * Animates the root view's scale to 1 on both axes over 500 ms, pivoting on the screen centre
     * with a decelerating curve.
     */
    private void startAnimation(View result) {
        result.setPivotX(Global.screenWidth / 2);
        result.setPivotY(Global.screenHeight / 2);
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(result, "scaleX", 1f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(result, "scaleY", 1f);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.setInterpolator(new DecelerateInterpolator());
        scaleDown.playTogether(scaleDownX, scaleDownY);
        scaleDown.setDuration(500);

        scaleDown.start();
    }


    /**
     * The question and answers are filled before the gate becomes visible, so the pop-in animation
     * never shows stale or empty values.
     */
    private void showParentGateToUnlock() {
        setDataParentGate();
        content.setVisibility(View.GONE);
        parentGate.setVisibility(View.VISIBLE);
        startAnimationShowParentGate(parentGate);
    }

    /**
     * Builds a random question from two distinct operands and one of three operations. It writes
     * the three candidate results into the answer views and records which position holds the
     * correct one.
     */
    private void setDataParentGate() {
        Random rand = new Random();
        int so1, so2, result;
        int phepToan;
        String kyTuPhepToan = null;

        // Each operand is drawn from 1 to 10. The loop below redraws the second until the two
        // differ, so the difference is never zero.
        so1 = rand.nextInt(10) + 1;
        so2 = rand.nextInt(10) + 1;

        while (so2 == so1) {
            so2 = rand.nextInt(10) + 1;
        }

        phepToan = rand.nextInt(3);
        result = 0;

        switch (phepToan) {
            case 0:
                kyTuPhepToan = "+";
                result = so1 + so2;
                break;
            case 1:
                kyTuPhepToan = "-";
                // Subtraction takes the absolute difference, which matches the text below that
                // always puts the larger operand first.
                result = so1 > so2 ? so1 - so2 : so2 - so1;
                break;
            case 2:
                kyTuPhepToan = "x";
                result = so1 * so2;
                break;
        }

        if (!TextUtils.isEmpty(kyTuPhepToan)) {
            // For example, so1 = 3, so2 = 7 and operation 2 display "7 x 3 = ?" with a result of
            // 21.
            operation.setText(so1 > so2 ? so1 + " " + kyTuPhepToan + " " + so2 + " = ?" : so2 + " " + kyTuPhepToan + " " + so1 + " = ?");
        }

        // The candidates are always the sum, the absolute difference and the product, so the
        // correct answer is one of them. With 3 and 7 the list is [10, 4, 21].
        List<Integer> list = new ArrayList<>();
        list.add(so1 + so2);
        list.add(so1 > so2 ? so1 - so2 : so2 - so1);
        list.add(so1 * so2);

        // Answer view j shows list[index[j]], so the three candidates appear in the order given by
        // the index array from Utils.
        int[] index = Utils.getRandomListIndex(3, 3);
        List<Integer> listIndex = new ArrayList<>();
        int numberTemp;
        TextView resultTextView;
        for (int j = 0; j < 3; j++) {
            numberTemp = j;
            listIndex.add(list.get(index[numberTemp]));
            resultTextView = getTextViewResult(numberTemp);
            if (resultTextView != null) {
                resultTextView.setText(list.get(index[numberTemp]) + "");
            }
        }

        // The first position whose value equals the result becomes the correct answer. If two
        // candidates happen to be equal, the earlier position wins.
        for (int i = 0; i < listIndex.size(); i++) {
            if (listIndex.get(i) == result) {
                indexTrueAnswer = i;
                break;
            }
        }

    }

    /**
     * Maps answer positions 0 to 2 to their views. Any other index yields null, which the caller
     * skips.
     */
    private TextView getTextViewResult(int index) {
        switch (index) {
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
     * Pops the gate in from half size, overshoots to 1.2 over 250 ms, settles to 0.9 over 200 ms
     * and ends at 1.0 over 50 ms. The close icon is revealed only once this sequence ends.
     */
    private void startAnimationShowParentGate(RelativeLayout result) {
        result.setPivotX(widthBgr / 2);
        result.setPivotY(heightBgr / 2);
        result.setScaleX(0.5f);
        result.setScaleY(0.5f);
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(result, "scaleX", 1.2f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(result, "scaleY", 1.2f);

        final AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.setInterpolator(new DecelerateInterpolator());
        scaleUp.playTogether(scaleUpX, scaleUpY);
        scaleUp.setDuration(250);


        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(result, "scaleX", 0.9f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(result, "scaleY", 0.9f);

        final AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.setInterpolator(new DecelerateInterpolator());
        scaleDown.playTogether(scaleDownX, scaleDownY);
        scaleDown.setDuration(200);

        ObjectAnimator scaleDown2X = ObjectAnimator.ofFloat(result, "scaleX", 1.0f);
        ObjectAnimator scaleDown2Y = ObjectAnimator.ofFloat(result, "scaleY", 1.0f);

        AnimatorSet scaleDown2 = new AnimatorSet();
        scaleDown2.setInterpolator(new DecelerateInterpolator());
        scaleDown2.playTogether(scaleDown2X, scaleDown2Y);
        scaleDown2.setDuration(50);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(scaleUp, scaleDown, scaleDown2);
        set.start();

        // The listener is added just after start, but the end event arrives only after the 500 ms
        // sequence, so it is still received.
        set.addListener(new Animator.AnimatorListener() {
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
     * Scales the close icon to 1 around its 55 dp centre over 300 ms while fading it to full
     * opacity over 500 ms, both played together.
     */
    private void startAnimationImageClose() {
        imgClose.setPivotX(Utils.convertDpToPixel(55, context) / 2);
        imgClose.setPivotY(Utils.convertDpToPixel(55, context) / 2);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imgClose, "scaleX", 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imgClose, "scaleY", 1.0f);
        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.setInterpolator(new DecelerateInterpolator());
        scaleUp.playTogether(scaleX, scaleY);
        scaleUp.setDuration(300);

        ObjectAnimator transparent = ObjectAnimator.ofFloat(imgClose, "alpha", 1.0f);
        transparent.setDuration(500);

        AnimatorSet showImgClose = new AnimatorSet();
        showImgClose.setInterpolator(new AccelerateInterpolator());
        showImgClose.playTogether(scaleUp, transparent);
        showImgClose.start();
    }

    /**
     * Closes the guide if it is still showing and clears the field, so a later tap on the guide
     * link can open it again.
     */
    @Override
    public void onDismissPayGuideDialog() {
        if (payGuideDialog != null) {
            if (payGuideDialog.getDialog() != null && payGuideDialog.getDialog().isShowing()) {
                payGuideDialog.dismiss();
            }
            payGuideDialog = null;
        }

    }

    /**
     * Closes the guide in the same way and then this dialog too. That triggers onDismiss and its
     * report to the delegate.
     */
    @Override
    public void onClickHomePayGuideDialog() {
        if (payGuideDialog != null) {
            if (payGuideDialog.getDialog() != null && payGuideDialog.getDialog().isShowing()) {
                payGuideDialog.dismiss();
            }
            payGuideDialog = null;
        }
        dismiss();

    }
}
