/*
 * Collects a parent's phone number and a child's birth year, checks them and sends them to the
 * server through UserController.openApp, then closes once a response with a body arrives.
 * onCreateView stores mainView and onViewCreated runs initUI, which binds the click handlers. The
 * birth year comes from a separate AlertDialog with a NumberPicker and is held in
 * birthdayChildrent, where 0 means no year has been chosen. isShowLogin is set only by the login
 * button and passed to the dismiss listener from onDismiss, so the caller can tell a login request
 * from any other close.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.minotro.ppclinkads.PpclinkAds;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.dictionary.model.OpenAppModel;
import com.pelvedor.android.smartkids2017.utils.UserController;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfoDialog extends DialogFragment implements View.OnClickListener {
	private View mainView;
	private RelativeLayout content;
	private Drawable drawableBgr;
	private Bitmap bitmapBgr;
	private int widthBgr, heightBgr;
	private ImageView imgClose;
	private EditText edtPhoneNumber;
	/**
	 * The framework uses this to recreate the fragment; onCreate then fills in context.
	 */
	public InfoDialog() {
	}
	public interface IDismissInfoDialog {
		/**
		 * isShowLoginDialog is true only when the dialog was closed by the login button.
		 */
		void onDismissInfoDialog(boolean isShowLoginDialog);
	}

	private IDismissInfoDialog iDismissInfoDialog;
	private TextView tvBirthday;

	public IDismissInfoDialog getiDismissInfoDialog() {
		return iDismissInfoDialog;
	}

	public void setiDismissInfoDialog(IDismissInfoDialog iDismissInfoDialog) {
		this.iDismissInfoDialog = iDismissInfoDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Covers the no-argument constructor path, so context is set before initUI and onClick use
		// it.
		if (context == null) context = getActivity().getApplicationContext();
		setRetainInstance(true);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI();

	}

	/**
	 * The chosen birth year, or 0 while none is chosen; the continue button stops at 0.
	 */
	private int birthdayChildrent = 0;
	private boolean isShowLogin = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.layout_info, container, false);
		return mainView;
	}

	private Context context;

	private InfoDialog(Context context){
		this.context = context;
	}
	public static InfoDialog newInstance(Context context) {
		return new InfoDialog(context);
	}

	private void initUI() {
		content = mainView.findViewById(R.id.id_bgr_content);

		// The background is decoded only while the host activity is alive; otherwise bitmapBgr
		// stays null, which onDismiss allows for.
		if (getActivity() != null && !getActivity().isFinishing()) {
			bitmapBgr = Utils.decodeSampledBitmapFromResource(getActivity().getApplicationContext().getResources(),
					R.drawable.thanhtoan_bgr, widthBgr, heightBgr);
			drawableBgr = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bitmapBgr);
			content.setBackground((Drawable) drawableBgr);
		}
		imgClose = mainView.findViewById(R.id.id_img_close);
		imgClose.setOnClickListener(this);
		edtPhoneNumber = mainView.findViewById(R.id.id_edt_sdt);
		mainView.findViewById(R.id.id_continue).setOnClickListener(this);
		mainView.findViewById(R.id.input_birthday).setOnClickListener(this);
		mainView.findViewById(R.id.id_login).setOnClickListener(this);
		mainView.findViewById(R.id.id_continue).setOnClickListener(this);

		tvBirthday = mainView.findViewById(R.id.id_tv_birthday);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The flag is set before dismissing so that onDismiss passes true to the listener.
			case R.id.id_login:
				isShowLogin = true;
				dismissAllowingStateLoss();
				break;
			case R.id.input_birthday:
				showDialogBirthday();

				break;
			case R.id.id_continue:
				// Language 0 selects the _vn messages and 1 the _en messages; any other value
				// shows nothing but still blocks.
				int language = Utils.getSharedPreferences(context).getInt("smartkid_language",
						0);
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
				} else {
					// Ten characters are required on top of Patterns.PHONE, which also accepts
					// spaces, dashes and a leading plus.
					if (edtPhoneNumber.getText().length() != 10) {
						if(language == 0){
							Toast.makeText(context, context.getString(R.string.invalidate_phone_number_vn), Toast.LENGTH_SHORT).show();

						}
						else if(language == 1){
							Toast.makeText(context, context.getString(R.string.invalidate_phone_number_en), Toast.LENGTH_SHORT).show();

						}
						return;
					}
					// The first three characters must occur somewhere in the phone-verify config
					// string; an empty config refuses every number, and this message does not
					// depend on the language.
					String mobile_code = edtPhoneNumber.getText().toString().substring(0, 3);
					if (TextUtils.isEmpty(PpclinkAds.getConfig().getPhoneVerify()) ||
							!TextUtils.isEmpty(PpclinkAds.getConfig().getPhoneVerify()) && !PpclinkAds.getConfig().getPhoneVerify().contains(mobile_code)) {
						Toast.makeText(context, context.getString(R.string.invalidate_phone_number),
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						// The birth year is checked only after the phone number passes, so a
						// missing year is reported last.
						if(birthdayChildrent == 0){
							if (context != null) {
								if(language == 0){
									Toast.makeText(context, context.getString(R.string.empty_birthday_childrent_vn), Toast.LENGTH_SHORT).show();

								}
								else if(language == 1){
									Toast.makeText(context, context.getString(R.string.empty_birthday_childrent_en), Toast.LENGTH_SHORT).show();

								}
							}
							return;
						}
						// commit writes synchronously, so the number is stored under the same key
						// that CongratulationsDialog reads for its prefill before the request is
						// sent.
						Utils.getSharedPreferences(getActivity().getApplicationContext()).edit().putString("parents_phonenumber",
								edtPhoneNumber.getText().toString()).commit();
						callApi();
					}
				}



				break;
			case R.id.id_img_close:
				dismissAllowingStateLoss();
				break;
		}
	}

	/**
	 * Sends the phone text and birth year; the dialog closes only when the response has a non-null
	 * body, while a failure is only logged and the dialog stays open for another try.
	 */
	private void callApi(){
		UserController.openApp(new Callback<OpenAppModel>() {
			@Override
			public void onResponse(Call<OpenAppModel> call, Response<OpenAppModel> response) {
				if (response != null && response.body() != null) {
					dismissAllowingStateLoss();
				}
			}

			@Override
			public void onFailure(Call<OpenAppModel> call, Throwable t) {
				Log.d(UserController.TAG, String.valueOf(t.getMessage()));

			}
		}, edtPhoneNumber.getText().toString(), birthdayChildrent);

	}
	public final static boolean isValidPhoneNumber(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.PHONE.matcher(target).matches();
		}
	}

	public void showDialogBirthday() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.layout_choose_year, null);
		dialogBuilder.setView(dialogView);
		final TextView btnOk = dialogView.findViewById(R.id.btn_ok);
		final NumberPicker np = (NumberPicker) dialogView.findViewById(R.id.numberPicker1);
		// The picker covers the current year and the 16 years before it, 17 values in all; an
		// earlier choice is restored, and with wrapping off, scrolling stops at either end.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		np.setMaxValue(year);
		np.setMinValue(year - 16);
		if(birthdayChildrent != 0){
			np.setValue(birthdayChildrent);
		}

		np.setWrapSelectorWheel(false);

		// requestFeature is called after create but before show, because AlertDialog installs its
		// content when it is first shown.
		final AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		alertDialog.show();
		np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the OK button saves the picked year to the field and the label; closing the
				// picker any other way keeps the earlier value.
				birthdayChildrent = np.getValue();
				tvBirthday.setText(String.valueOf(np.getValue()));
				alertDialog.dismiss();
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 2002 closes this dialog whatever the result code is.
		if(requestCode == 2002){
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The background bitmap is released before the listener runs, and nulling it prevents a
		// second recycle.
		if(bitmapBgr != null){
			bitmapBgr.recycle();
			bitmapBgr = null;
		}
		if(iDismissInfoDialog != null){
			iDismissInfoDialog.onDismissInfoDialog(isShowLogin);
		}
	}
}
