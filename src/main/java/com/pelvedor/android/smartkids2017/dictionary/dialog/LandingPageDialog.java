/*
 * Shows a web page inside a dialog, with a close icon that dismisses it. The URL must be set
 * through setLink before the view is created, because initUI loads it once right after the layout
 * is inflated. setRetainInstance keeps the link and delegate on the same instance across
 * configuration changes.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelvedor.android.smartkids2017.R;

public class LandingPageDialog extends DialogFragment {
	private View mainView;
	private RelativeLayout content;
	private ImageView imgClose;
	/**
	 * Read only in initUI; changing it after the view exists does not reload the page.
	 */
	private String link;
	private Context context;
	private WebView webView;

	public static LandingPageDialog newInstance(Context context){
		return new LandingPageDialog(context);
	}

	private LandingPageDialog(Context context) {
		this.context = context;
	}

	public interface IDismissLandingPage {
		void onDismissLandingPage();
	}

	public void setLink(String link){
		this.link = link;
	}

	private IDismissLandingPage iDismissLandingPage;

	public void setDelegate(IDismissLandingPage iDismissLandingPage) {
		this.iDismissLandingPage = iDismissLandingPage;
	}

	/**
	 * The framework constructor; unlike the other dialogs, onCreate does not fill in a context
	 * here, so context stays null on this path.
	 */
	public LandingPageDialog() {
		// Do nothing
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// No-title is requested before DialogFragment installs the content view.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		mainView = inflater.inflate(R.layout.layout_landing_page, container, false);
		return mainView;
	}

	private void initUI() {
		content = mainView.findViewById(R.id.id_bgr_content);

		imgClose = mainView.findViewById(R.id.id_img_close);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismissal allows state loss, so closing still works after the host has saved
				// its state.
				dismissAllowingStateLoss();
			}
		});
		webView = mainView.findViewById(R.id.webview);
		webView.loadUrl(link);
	}


	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
