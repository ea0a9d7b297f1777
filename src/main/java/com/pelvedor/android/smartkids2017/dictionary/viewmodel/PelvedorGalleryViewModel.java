/*
 * Drives the gallery dialog: on construction it fills the title and description from the saved
 * language index, setData then installs a five-column staggered grid adapter over a campaign list
 * held through a soft reference, and openGame later resolves a tapped position against that same
 * list to either launch the installed app or open the campaign URL. The close button handler
 * dismisses the owning dialog. setData must be called before openGame, because openGame reads the
 * reference that setData stores.
 */
package com.pelvedor.android.smartkids2017.dictionary.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.minotro.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.databinding.PelvedorGalleryDialogBinding;
import com.pelvedor.android.smartkids2017.dictionary.adapter.PelvedorGalleryAdapter;
import com.pelvedor.android.smartkids2017.dictionary.dialog.PelvedorGalleryDialog;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnClickItemMoreGame;
import com.pelvedor.android.smartkids2017.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class PelvedorGalleryViewModel extends BaseObservable {
    private Context context;
    private PelvedorGalleryDialogBinding pelvedorGalleryDialogBinding;
    private PelvedorGalleryDialog pelvedorGalleryDialog;
    /**
     * Held softly so the garbage collector may clear the list under memory pressure; once it is
     * cleared, openGame finds null and does nothing.
     */
    private SoftReference<ArrayList<Campaign>> notificationsArrayListSoftReference;

    public PelvedorGalleryViewModel(Context context, PelvedorGalleryDialogBinding pelvedorGalleryDialogBinding, PelvedorGalleryDialog pelvedorGalleryDialog) {
        this.context = context;
        this.pelvedorGalleryDialogBinding = pelvedorGalleryDialogBinding;
        this.pelvedorGalleryDialog = pelvedorGalleryDialog;
        initUI();
    }

    /**
     * Sets the title from a per-language string resource and the content from a fixed literal; the
     * whole step is skipped when the context or binding is null.
     */
    private void initUI() {
        if (context != null && pelvedorGalleryDialogBinding != null) {
            // The language index comes from the shared preferences key smartkid_language and
            // defaults to 0 when unset; a value outside 0 to 6 matches no case and leaves both
            // views unchanged.
            switch (Utils.getSharedPreferences(context.getApplicationContext()).getInt("smartkid_language", 0)) {
                case 0:
                    pelvedorGalleryDialogBinding.idTvTitle.setText(context.getString(R.string.pelvedor_gallery_vn));
                    pelvedorGalleryDialogBinding.idTvContent.setText("Khám phá chương trình giáo dục sớm theo tiêu chuẩn quốc tế giúp trẻ khám phá tối đa khả năng tư duy và sáng tạo.");
                    break;
                case 1:
                    pelvedorGalleryDialogBinding.idTvTitle.setText(context.getString(R.string.pelvedor_gallery_en));
                    pelvedorGalleryDialogBinding.idTvContent.setText("Explore early childhood education programs to help your kids develop their thinking and creativity.");
                    break;
                case 2:
                    pelvedorGalleryDialogBinding.idTvTitle.setText(context.getString(R.string.pelvedor_gallery_fr));
                    pelvedorGalleryDialogBinding.idTvContent.setText("Explore early childhood education programs to help your kids develop their thinking and creativity.");
                    break;
                case 3:
                    pelvedorGalleryDialogBinding.idTvTitle.setText(context.getString(R.string.pelvedor_gallery_de));
                    pelvedorGalleryDialogBinding.idTvContent.setText("Explore early childhood education programs to help your kids develop their thinking and creativity.");
                    break;
                case 4:
                    pelvedorGalleryDialogBinding.idTvTitle.setText(context.getString(R.string.pelvedor_gallery_pt));
                    pelvedorGalleryDialogBinding.idTvContent.setText("Explore early childhood education programs to help your kids develop their thinking and creativity.");
                    break;
                case 5:
                    pelvedorGalleryDialogBinding.idTvTitle.setText(context.getString(R.string.pelvedor_gallery_es));
                    pelvedorGalleryDialogBinding.idTvContent.setText("Explore early childhood education programs to help your kids develop their thinking and creativity.");
                    break;
                case 6:
                    pelvedorGalleryDialogBinding.idTvTitle.setText(context.getString(R.string.pelvedor_gallery_it));
                    pelvedorGalleryDialogBinding.idTvContent.setText("Explore early childhood education programs to help your kids develop their thinking and creativity.");
                    break;
            }
        }
    }

    /**
     * Each call replaces the soft reference and builds a fresh adapter, so a repeated call
     * discards the previous adapter and list.
     */
    public void setData(ArrayList<Campaign> notificationsArrayList, IOnClickItemMoreGame iOnClickItemMoreGame) {
        notificationsArrayListSoftReference = new SoftReference<>(notificationsArrayList);
        try {
            // Five spans laid out vertically, so items fill rows of five columns whose heights may
            // differ.
            pelvedorGalleryDialogBinding.idRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
            pelvedorGalleryDialogBinding.idRecyclerview.setHasFixedSize(true);
            PelvedorGalleryAdapter pelvedorGalleryAdapter = new PelvedorGalleryAdapter();
            pelvedorGalleryAdapter.setDelegate(iOnClickItemMoreGame, notificationsArrayListSoftReference.get());
            pelvedorGalleryDialogBinding.idRecyclerview.setAdapter(pelvedorGalleryAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the close image acts; dismissAllowingStateLoss lets the dialog close even after its
     * host has saved its state.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.id_img_close) {
            if (pelvedorGalleryDialog != null) {
                pelvedorGalleryDialog.dismissAllowingStateLoss();
            }
        }
    }

    public void openGame(int position) {
        ArrayList<Campaign> arrayList = notificationsArrayListSoftReference.get();
        if (arrayList != null) {
            // Accepts only 0 through size minus 1; with three campaigns, position 3 or -1 is
            // ignored.
            if (position < arrayList.size() && position > -1) {
                showMoreApp(arrayList.get(position));
            }
        }
    }

    private void showMoreApp(Campaign campaign) {
        // Campaigns without an app id are skipped entirely, even if they carry a URL.
        if (campaign == null || context == null || TextUtils.isEmpty(campaign.getAppid())) {
            return;
        }
        try {
            // When the app is not installed, the campaign URL is opened with a view intent, and
            // the system picks whatever activity handles it.
            if (!Utils.appInstalledOrNot(context.getApplicationContext(), campaign.getAppid())) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getUrl()));
                context.startActivity(i);
            } else {
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity, and in that case nothing starts.
                Intent i = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(campaign.getAppid());
                if (i != null)
                    context.startActivity(i);
            }
        } catch (Exception e) {
            // Errors such as no activity being able to handle the intent are printed and
            // swallowed.
            e.printStackTrace();
        }
    }
}
