/*
 * Shows a congratulation dialog whose background is sized from the screen height, collects a
 * parent phone number, checks it and opens a payment page in another app with that number.
 * onCreateView stores mainView and onViewCreated then runs initUI, so every view lookup happens
 * after inflation; a number saved in shared preferences is filled in one second later. A send
 * click passes through a chain of checks in onClick, then addOrder repeats the empty and pattern
 * checks behind a network check before it builds the URL and starts the activity with request code
 * 2002, whose result closes the dialog. Dismissal recycles the decoded bitmap and then notifies
 * the optional listener.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.minotro.ppclinkads.PpclinkAds;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.utils.Global;
import com.pelvedor.android.smartkids2017.utils.NetworkController;
import com.pelvedor.android.smartkids2017.utils.Utils;

public class CongratulationsDialog extends DialogFragment implements View.OnClickListener{
	private View mainView;
	private RelativeLayout content;
	/**
	 * bitmapBgr belongs to this dialog: initUI decodes it, drawableBgr wraps it as the content
	 * background, and onDismiss recycles it and clears it.
	 */
	private Drawable drawableBgr;
	private Bitmap bitmapBgr;
	private int widthBgr, heightBgr;
	private ImageView imgClose;
	private EditText edtPhoneNumber;
	/**
	 * Set by newInstance, or in onCreate from the activity's application context when the
	 * no-argument constructor was used, so code that runs after onCreate has a context.
	 */
	private Context context;
	/**
	 * Called from onDismiss after the bitmap is released, whichever path closed the dialog (close
	 * icon or activity result).
	 */
	public interface IDismissCongratulationDialog{
		void onDismissCongratulationDialog();
	}

	public static CongratulationsDialog newInstance(Context context){
		return new CongratulationsDialog(context);
	}

	/**
	 * Private, so callers go through newInstance; the context passed in is kept only in this field
	 * and is never written to the saved-state bundle.
	 */
	private CongratulationsDialog(Context context) {
		this.context = context;

	}

	private IDismissCongratulationDialog iDismissCongratulationDialog;

	public IDismissCongratulationDialog getiDismissCongratulationDialog() {
		return iDismissCongratulationDialog;
	}

	public void setiDismissCongratulationDialog(IDismissCongratulationDialog iDismissCongratulationDialog) {
		this.iDismissCongratulationDialog = iDismissCongratulationDialog;
	}

	/**
	 * The fragment framework needs this to recreate the dialog; an instance built this way gets
	 * its context in onCreate.
	 */
	public CongratulationsDialog() {
		// Do nothing
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// requestFeature has to come before the content view, which DialogFragment attaches after
		// this method returns, so no-title is requested here along with the dimmed black_80 window
		// background.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().setBackgroundDrawableResource(R.color.black_80);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (context == null) context = getActivity().getApplicationContext();
		// A retained instance keeps context, the listener and the other fields across
		// configuration changes instead of being rebuilt through the no-argument constructor.
		setRetainInstance(true);
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI();

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.layout_congratulation, container, false);
		return mainView;
	}


	private void initUI(){
		content = mainView.findViewById(R.id.id_bgr_content);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
		// Height is the screen height minus a 20dp margin, and width follows a 1599:1147 ratio;
		// with screenHeight 1080 and 20dp converting to 40px, height is 1040 and width is
		// 1599*1040/1147 = 1449 after integer division.
		heightBgr = Global.screenHeight - Utils.convertDpToPixel(20, context);
		// keep the aspect ratio of the background image
		widthBgr = 1599 * (heightBgr) / 1147;
		layoutParams.height = heightBgr;
		layoutParams.width = widthBgr;
		content.setLayoutParams(layoutParams);

		// The bitmap is decoded only while the activity is alive; otherwise content keeps its
		// current background and bitmapBgr stays null, which onDismiss allows for.
		if (getActivity() != null && !getActivity().isFinishing()) {
			bitmapBgr = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(),
					R.drawable.bgr_chuc_mung, widthBgr, heightBgr);
			drawableBgr = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapBgr);
			content.setBackground((Drawable) drawableBgr);
		}
		imgClose = mainView.findViewById(R.id.id_img_close);
		imgClose.setOnClickListener(this);
		startAnimationImageClose();
		edtPhoneNumber = mainView.findViewById(R.id.id_edt_sdt);

		mainView.findViewById(R.id.btn_send).setOnClickListener(this);

		// The number is read once, before the delayed post, so a value saved later is not picked
		// up; an empty stored value leaves the field as it is.
		SharedPreferences sharedPreferences = Utils.getSharedPreferences(context);
		final String phoneNumber = sharedPreferences.getString("parents_phonenumber", "");
		// The Handler is bound to the current thread's looper; the runnable sets the text one
		// second after initUI, and nothing here cancels it if the dialog closes first.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(phoneNumber)) {
					edtPhoneNumber.setText(phoneNumber);
				}
			}
		}, 1000);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_send:
				// Any exception raised during the checks or in addOrder, for example from
				// substring, the config lookup or starting the activity, is printed, and the click
				// then does nothing more.
				try {
					// Language 0 picks the _vn strings and 1 picks the _en strings; any other
					// value shows no message but still stops the send.
					int language = Utils.getSharedPreferences(context).getInt("smartkid_language",
								0);
					if (edtPhoneNumber == null || TextUtils.isEmpty(edtPhoneNumber.getText())) {
						if (context != null) {
							if (language == 0) {
								Toast.makeText(context, context.getString(R.string.empty_phone_number_vn), Toast.LENGTH_SHORT).show();

							} else if (language == 1) {
								Toast.makeText(context, context.getString(R.string.empty_phone_number_en), Toast.LENGTH_SHORT).show();

							}
						}
						return;
					} else if (!isValidPhoneNumber(edtPhoneNumber.getText())) {
						if (context != null) {
							if (language == 0) {
								Toast.makeText(context, context.getString(R.string.invalidate_phone_number_vn), Toast.LENGTH_SHORT).show();

							} else if (language == 1) {
								Toast.makeText(context, context.getString(R.string.invalidate_phone_number_en), Toast.LENGTH_SHORT).show();

							}
						}
						return;
					} else {
						// Patterns.PHONE accepts many lengths and separators, so exactly ten
						// characters are also required: "0123456789" passes, while "+84 123 456
						// 789" matches the pattern but has 15 characters and is refused.
						if (edtPhoneNumber.getText().length() != 10) {
							if(language == 0){
								Toast.makeText(context, context.getString(R.string.invalidate_phone_number_vn), Toast.LENGTH_SHORT).show();
							}
							else if(language == 1){
								Toast.makeText(context, context.getString(R.string.invalidate_phone_number_en), Toast.LENGTH_SHORT).show();
							}
							return;
						}
						// The first three characters must appear somewhere in the phone-verify
						// config string, so "012" from "0123456789" has to be contained in it; an
						// empty config refuses every number, and this message does not depend on
						// the language.
						String mobile_code = edtPhoneNumber.getText().toString().substring(0, 3);
						if (TextUtils.isEmpty(PpclinkAds.getConfig().getPhoneVerify()) ||
								!TextUtils.isEmpty(PpclinkAds.getConfig().getPhoneVerify()) && !PpclinkAds.getConfig().getPhoneVerify().contains(mobile_code)) {
							Toast.makeText(context, context.getString(R.string.invalidate_phone_number),
									Toast.LENGTH_SHORT).show();
							return;
						}else{
							addOrder();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.id_img_close:
				dismiss();
			break;
		}
	}

	/**
	 * Null or empty input is refused before the pattern is tried; addOrder uses this for its
	 * second check.
	 */
	public final static boolean isValidPhoneNumber(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.PHONE.matcher(target).matches();
		}
	}


	/**
	 * The empty and pattern checks run again only when a context exists and a network connection
	 * is reported; with no connection it shows the no-internet message in the chosen language and
	 * returns before any URL is built.
	 */
	private void addOrder(){
		int language = Utils.getSharedPreferences(context).getInt("smartkid_language",
				0);

		if (context != null && NetworkController.isNetworkConnected(context)) {
			if (edtPhoneNumber == null || TextUtils.isEmpty(edtPhoneNumber.getText())) {
				if (context != null) {
					if(language == 0){
						Toast.makeText(context, context.getString(R.string.empty_phone_number_vn), Toast.LENGTH_SHORT).show();

					}
					else if(language == 1){
						Toast.makeText(context, context.getString(R.string.empty_phone_number_en), Toast.LENGTH_SHORT).show();

					}
				}
				return;
			} else if (!isValidPhoneNumber(edtPhoneNumber.getText())) {
				if (context != null) {
					if(language == 0){
						Toast.makeText(context, context.getString(R.string.invalidate_phone_number_vn), Toast.LENGTH_SHORT).show();

					}
					else if(language == 1){
						Toast.makeText(context, context.getString(R.string.invalidate_phone_number_en), Toast.LENGTH_SHORT).show();

					}
				}
				return;
			}
		} else {
			if (context != null) {
				if(language == 0){
					Toast.makeText(context, context.getString(R.string.msg_no_internet_vn), Toast.LENGTH_SHORT).show();

				}
				else if(language == 1){
					Toast.makeText(context, context.getString(R.string.msg_no_internet_en), Toast.LENGTH_SHORT).show();

				}
			}
			return;
		}

		// The phone text goes into the path as typed, and the user_id segment is added only when
		// MainActivity.userInfo is set.
		String url = "";
		if(MainActivity.userInfo != null){
			url = String.format("https://pay.shop.example/package_id/%s/phone/%s/user_id/%s", "com.pelvedor.android.smartkids2017", edtPhoneNumber.getText(), MainActivity.userInfo.getUserId());
		}
		else{
			url = String.format("https://pay.shop.example/package_id/%s/phone/%s", "com.pelvedor.android.smartkids2017", edtPhoneNumber.getText());
		}
		// ACTION_VIEW lets the system choose the app that opens the URL; request code 2002 is the
		// value onActivityResult matches to close this dialog.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivityForResult(i, 2002);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code closes the dialog, cancel included; the dismissal allows state loss
		// because results are delivered before the host resumes.
		if(requestCode == 2002){
			dismissAllowingStateLoss();
		}
	}

	private void startAnimationImageClose() {
		if (context != null) {
			// Scaling pivots at 27.5dp on each axis, half of 55dp; without a context the view
			// keeps its default pivot.
			imgClose.setPivotX(Utils.convertDpToPixel(55f, context) / 2);
			imgClose.setPivotY(Utils.convertDpToPixel(55f, context) / 2);
		}
		// ofFloat with a single value animates from the property's current value to 1, so there is
		// visible motion only when the icon starts with a scale or alpha below 1.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(imgClose, "scaleX", 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(imgClose, "scaleY", 1f);
		AnimatorSet animScale = new AnimatorSet();
		DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
		animScale.setInterpolator(decelerateInterpolator);
		animScale.playTogether(scaleX, scaleY);
		animScale.setDuration(300);

		ObjectAnimator alpha = ObjectAnimator.ofFloat(imgClose, "alpha", 1f);
		alpha.setDuration(500);

		AnimatorSet animAlpha = new AnimatorSet();
		AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
		animAlpha.setInterpolator(accelerateInterpolator);
		// The outer set has no duration of its own, so the 300ms scale and the 500ms fade keep
		// their lengths and start together.
		animAlpha.playTogether(animScale, alpha);

		animAlpha.start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Nulling the field after recycle keeps a second onDismiss call from recycling the same
		// bitmap again.
		if(bitmapBgr != null){
			bitmapBgr.recycle();
			bitmapBgr = null;
		}
		if(iDismissCongratulationDialog != null){
			iDismissCongratulationDialog.onDismissCongratulationDialog();
		}
	}
}
