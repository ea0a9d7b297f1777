/*
 * Maps the app's six data-bound layouts to their generated binding classes, and translates between
 * layout tags, layout ids and binding property names. INTERNAL_LAYOUT_ID_LOOKUP turns an R.layout
 * id into a local constant from 1 to 6. getDataBinder switches on that constant, checks the root
 * view's tag against the expected string and builds the matching BindingImpl class. getLayoutId
 * maps the same tag strings back to R.layout ids, and convertBrIdToString names the ids declared
 * in BR. collectDependencies adds the base-adapters mapper from the data-binding library.
 */
package com.pelvedor.android.smartkids2017;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvedor.android.smartkids2017.databinding.ActiveByCardDialogBindingImpl;
import com.pelvedor.android.smartkids2017.databinding.LayoutLoginBindingImpl;
import com.pelvedor.android.smartkids2017.databinding.LayoutUserInfoBindingImpl;
import com.pelvedor.android.smartkids2017.databinding.PopupImageDialogBindingImpl;
import com.pelvedor.android.smartkids2017.databinding.PopupRateAppBindingImpl;
import com.pelvedor.android.smartkids2017.databinding.PelvedorGalleryDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 marks
   * a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVEBYCARDDIALOG = 1;

  private static final int LAYOUT_LAYOUTLOGIN = 2;

  private static final int LAYOUT_LAYOUTUSERINFO = 3;

  private static final int LAYOUT_POPUPIMAGEDIALOG = 4;

  private static final int LAYOUT_POPUPRATEAPP = 5;

  private static final int LAYOUT_VKIDSGALLERYDIALOG = 6;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.active_by_card_dialog, LAYOUT_ACTIVEBYCARDDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_login, LAYOUT_LAYOUTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_user_info, LAYOUT_LAYOUTUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_image_dialog, LAYOUT_POPUPIMAGEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_rate_app, LAYOUT_POPUPRATEAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pelvedor_gallery_dialog, LAYOUT_VKIDSGALLERYDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Example: a layout id absent from the table looks up as 0, skips this block and falls through
    // to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Every bound root must carry a tag; a null tag throws rather than producing a silent null
      // binding.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVEBYCARDDIALOG: {
          // The tag must match this string exactly; a known layout carrying any other tag throws
          // IllegalArgumentException instead of returning null.
          if ("layout/active_by_card_dialog_0".equals(tag)) {
            return new ActiveByCardDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for active_by_card_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOGIN: {
          if ("layout/layout_login_0".equals(tag)) {
            return new LayoutLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_login is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTUSERINFO: {
          if ("layout/layout_user_info_0".equals(tag)) {
            return new LayoutUserInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_user_info is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPIMAGEDIALOG: {
          if ("layout/popup_image_dialog_0".equals(tag)) {
            return new PopupImageDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for popup_image_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPRATEAPP: {
          if ("layout/popup_rate_app_0".equals(tag)) {
            return new PopupRateAppBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for popup_rate_app is invalid. Received: " + tag);
        }
        case  LAYOUT_VKIDSGALLERYDIALOG: {
          if ("layout/pelvedor_gallery_dialog_0".equals(tag)) {
            return new PelvedorGalleryDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for pelvedor_gallery_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty arrays return null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout, only the first view's tag is checked for null; every path then returns
    // null, so none of the six layouts is bound through this overload.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value an unknown tag gets.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Checking for null before unboxing keeps a missing entry from throwing, so unknown tags also
    // give 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 2 match the constants in BR; SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The holder class is initialized on first access to sKeys, so the table is built only when a
   * name is first requested.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "userInfoViewModel");
      sKeys.put(2, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The keys are the same tag strings getDataBinder checks, so getLayoutId(tag) gives exactly
     * the layout id that getDataBinder accepts with that tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/active_by_card_dialog_0", com.pelvedor.android.smartkids2017.R.layout.active_by_card_dialog);
      sKeys.put("layout/layout_login_0", com.pelvedor.android.smartkids2017.R.layout.layout_login);
      sKeys.put("layout/layout_user_info_0", com.pelvedor.android.smartkids2017.R.layout.layout_user_info);
      sKeys.put("layout/popup_image_dialog_0", com.pelvedor.android.smartkids2017.R.layout.popup_image_dialog);
      sKeys.put("layout/popup_rate_app_0", com.pelvedor.android.smartkids2017.R.layout.popup_rate_app);
      sKeys.put("layout/pelvedor_gallery_dialog_0", com.pelvedor.android.smartkids2017.R.layout.pelvedor_gallery_dialog);
    }
  }
}
