/*
 * Shows a dialog with a two-column staggered grid of Campaign entries passed in through
 * setDelegate, titled in the language stored under smartkid_language. The list is held only
 * through a SoftReference, so setDelegate has to run before the view is built, and the list may
 * already be cleared when openGame reads it. Taps on grid items reach onClickItemMoreGame and are
 * passed to the IDismissMoreGameDialog delegate. openGame(position) opens the chosen app or its
 * Play Store page. The back icon plays a click sound and dismisses, and dismissal notifies the
 * delegate.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.minotro.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.activity.MainActivity;
import com.pelvedor.android.smartkids2017.dictionary.adapter.MoreGameAdapter;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IDismissMoreGameDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnClickItemMoreGame;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class MoreGame extends DialogFragment implements View.OnClickListener, IOnClickItemMoreGame {
    private View mainView;
    private ImageView imgBack;
    private static final String TAG = CategoryDetail.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Soft, so the garbage collector may clear the list; openGame checks get() for null, and the
     * adapter receives whatever get() returns.
     */
    private SoftReference<ArrayList<Campaign>> notificationsArrayListSoftReference;
    private IDismissMoreGameDialog iDismissMoreGameDialog;
    private TextView title;
    private Context context;

    public static MoreGame newInstance(Context context) {
        return new MoreGame(context);
    }

    private MoreGame(Context context) {
        this.context = context;
    }

    public MoreGame() {
    }

    public void setDelegate(IDismissMoreGameDialog iDismissMoreGameDialog, ArrayList<Campaign> arrayList) {
        this.iDismissMoreGameDialog = iDismissMoreGameDialog;
        this.notificationsArrayListSoftReference = new SoftReference<>(arrayList);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialogDetailAlphabet = super.onCreateDialog(savedInstanceState);
        dialogDetailAlphabet.getWindow().setBackgroundDrawableResource(R.color.black_80);
        dialogDetailAlphabet.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        dialogDetailAlphabet.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialogDetailAlphabet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the application context when the public constructor was used; the instance
        // is kept across configuration changes.
        if (context == null) context = getActivity().getApplicationContext();
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (iDismissMoreGameDialog != null) {
            iDismissMoreGameDialog.onDismissMoreGameDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, detaching the dismiss listener and message keeps the teardown
        // of the view from reaching onDismiss and notifying the delegate.
        if ((getDialog() != null) && getRetainInstance())
            getDialog().setOnDismissListener(null);

        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.layout_moregame, container, false);
        return mainView;
    }

    private void initUI() {
        imgBack = mainView.findViewById(R.id.id_icon_back_moregame);
        imgBack.setOnClickListener(this);

        title = mainView.findViewById(R.id.id_txt_title);
        // Indices 0 to 6 pick a localized gallery title. Any other value, or a missing activity or
        // context, leaves the layout's own title text.
        if (getActivity() != null && context != null) {
            SharedPreferences sharedPreferences = Utils.getSharedPreferences(getActivity().getApplicationContext());
            int mSmartKidLanguage = sharedPreferences.getInt("smartkid_language", 0);
            switch (mSmartKidLanguage) {
                case 0:
                    title.setText(context.getString(R.string.pelvedor_gallery_vn));
                    break;
                case 1:
                    title.setText(context.getString(R.string.pelvedor_gallery_en));
                    break;
                case 2:
                    title.setText(context.getString(R.string.pelvedor_gallery_fr));
                    break;
                case 3:
                    title.setText(context.getString(R.string.pelvedor_gallery_de));
                    break;
                case 4:
                    title.setText(context.getString(R.string.pelvedor_gallery_pt));
                    break;
                case 5:
                    title.setText(context.getString(R.string.pelvedor_gallery_es));
                    break;
                case 6:
                    title.setText(context.getString(R.string.pelvedor_gallery_it));
                    break;
            }
        }
        try {
            recyclerView = mainView.findViewById(R.id.id_recyclerview);
            recyclerView.setNestedScrollingEnabled(false);
            // Two vertical columns; setHasFixedSize tells RecyclerView that adapter changes do not
            // alter its own size.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            recyclerView.setHasFixedSize(true);
            MoreGameAdapter moreGameAdapter = new MoreGameAdapter();
            // If setDelegate was never called, the reference is null and this throws; the catch
            // logs it and the grid gets no adapter.
            moreGameAdapter.setDelegate(this, notificationsArrayListSoftReference.get());
            recyclerView.setAdapter(moreGameAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The click sound needs read_sound, which defaults to true, and a live instance from
        // MainActivity; the cast requires the host activity to be MainActivity.
        SharedPreferences sharedPreferences = Utils.getSharedPreferences(context);
        boolean isSoundOn = sharedPreferences.getBoolean("read_sound", true);
        if (getActivity() != null && ((MainActivity) getActivity()).getInstance() != null && isSoundOn && ((MainActivity) getActivity()).getInstance().get() != null) {
            ((MainActivity) getActivity()).getInstance().get().playSoundClick();
        }
        switch (v.getId()) {
            case R.id.id_icon_back_moregame:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickItemMoreGame(int type, int pos, int id) {
        if (iDismissMoreGameDialog != null) {
            iDismissMoreGameDialog.onClickItem(type);
        }
    }

    public void openGame(int position) {
        ArrayList<Campaign> campaignArrayList = notificationsArrayListSoftReference.get();
        // Accepts positions from 0 to size minus one. With three campaigns, position 3 or -1 does
        // nothing, and so does a cleared list.
        if (campaignArrayList != null && position < campaignArrayList.size() && position > -1) {
            Campaign notification = campaignArrayList.get(position);
            showMoreApp(notification);
        }
    }

    private void showMoreApp(Campaign notification) {
        // Skips a null campaign, an empty app id, or a missing or finishing activity. Apps
        // reported as not installed open their Play Store details page. Installed apps start
        // through the package manager's launch intent, which is skipped when none exists.
        // Exceptions from either start are caught and logged.
        if (notification != null && getActivity() != null && !getActivity().isFinishing() && !TextUtils.isEmpty(notification.getAppid())) {
            try {
                if (!Utils.appInstalledOrNot(getActivity().getApplicationContext(), notification.getAppid())) {
                    Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + notification.getAppid()));
                    startActivity(intentLink);
                } else {
                    Intent intentLanuch = getActivity().getApplicationContext().getPackageManager().getLaunchIntentForPackage(notification.getAppid());
                    if (intentLanuch != null) {
                        startActivity(intentLanuch);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
