/*
 * Shows a list of campaigns in a dialog, rendered by a view model that is bound to a data-binding
 * layout. The host calls newInstance, then setDelegate with a listener and the campaigns, before
 * the view is created. onCreateView builds the binding and view model. onViewCreated passes the
 * stored list to the view model, with the dialog itself as click listener. Clicks that reach
 * onClickItemMoreGame, and the dialog's dismissal, are forwarded to the delegate when one is set.
 */
package com.pelvedor.android.smartkids2017.dictionary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.minotro.ppclinkads.model.Campaign;
import com.pelvedor.android.smartkids2017.R;
import com.pelvedor.android.smartkids2017.databinding.PelvedorGalleryDialogBinding;
import com.pelvedor.android.smartkids2017.dictionary.interfaces.IOnClickItemMoreGame;
import com.pelvedor.android.smartkids2017.dictionary.viewmodel.PelvedorGalleryViewModel;

import java.util.ArrayList;
import java.util.List;

public class PelvedorGalleryDialog extends DialogFragment implements IOnClickItemMoreGame {
    private Context context;
    /**
     * The dialog's own list, created empty at construction so onViewCreated always has a non-null
     * list to pass even if setDelegate was never called.
     */
    private ArrayList<Campaign> campaignArrayList = new ArrayList<>();
    private PelvedorGalleryViewModel pelvedorGalleryViewModel;
    private PelvedorGalleryDialogBinding pelvedorGalleryDialogBinding;
    private IDismissPelvedorGalleryDialog iDismissPelvedorGalleryDialog;

    public PelvedorGalleryDialog() {
    }

    private PelvedorGalleryDialog(Context context) {
        this.context = context;
    }

    public interface IDismissPelvedorGalleryDialog {
        void onDismissPelvedorGallery();

        void onClickItemGallery(int position, int campaignId, int actionId);
    }

    public PelvedorGalleryViewModel getPelvedorGalleryViewModel() {
        return pelvedorGalleryViewModel;
    }

    public static PelvedorGalleryDialog newInstance(Context context) {
        PelvedorGalleryDialog pelvedorGalleryDialog = new PelvedorGalleryDialog(context);
        return pelvedorGalleryDialog;
    }

    /**
     * Must run before the view is created, because onViewCreated reads the list only once. Calling
     * it twice replaces the contents rather than appending. The elements are shared with the
     * caller, but the list object is not, so later changes to the caller's list do not reach the
     * dialog.
     */
    public void setDelegate(IDismissPelvedorGalleryDialog iDismissPelvedorGalleryDialog, List<Campaign> campaignList) {
        this.iDismissPelvedorGalleryDialog = iDismissPelvedorGalleryDialog;
        this.campaignArrayList.clear();
        this.campaignArrayList.addAll(campaignList);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Styling goes on the dialog's window here, before it is shown: a colour resource as
        // background and a style resource for window animations.
        dialog.getWindow().setBackgroundDrawableResource(
                R.color.black_80);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogDetailAnimation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pelvedorGalleryDialogBinding = DataBindingUtil.inflate(inflater, R.layout.pelvedor_gallery_dialog, container, false);
        // The view model receives the binding and this dialog, so it can render into the layout
        // and report item clicks back through onClickItemMoreGame.
        pelvedorGalleryViewModel = new PelvedorGalleryViewModel(getContext(), pelvedorGalleryDialogBinding, this);
        pelvedorGalleryDialogBinding.setViewmodel(pelvedorGalleryViewModel);
        return pelvedorGalleryDialogBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This guards against onViewCreated running without a view model having been built in
        // onCreateView.
        if (pelvedorGalleryViewModel != null) {
            pelvedorGalleryViewModel.setData(campaignArrayList, this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The delegate is optional; with none set, dismissal produces no callback.
        if (iDismissPelvedorGalleryDialog != null) {
            iDismissPelvedorGalleryDialog.onDismissPelvedorGallery();
        }
    }

    @Override
    public void onClickItemMoreGame(int position, int campaignId, int deepLinkAction) {
        if (iDismissPelvedorGalleryDialog != null) {
            iDismissPelvedorGalleryDialog.onClickItemGallery(position, campaignId, deepLinkAction);
        }
    }
}
