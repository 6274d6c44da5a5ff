/*
 * Maps layout resource ids and root-view tags to this module's generated binding classes, and
 * names the binding-variable ids and the dependency mappers. getDataBinder first turns the
 * resource id into a small local index, then checks the root view's tag before it builds the
 * binding. getLayoutId does the reverse lookup, from tag to resource id.
 */
package com.selraro.whale.appmanage;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selraro.whale.appmanage.databinding.ActivityMainBindingImpl;
import com.selraro.whale.appmanage.databinding.ActivityPlayerBindingImpl;
import com.selraro.whale.appmanage.databinding.ActivityScanBindingImpl;
import com.selraro.whale.appmanage.databinding.ActivityWelcomeBindingImpl;
import com.selraro.whale.appmanage.databinding.ViewAgreementBindingImpl;
import com.selraro.whale.appmanage.databinding.ViewPromptBoxBindingImpl;
import com.selraro.whale.appmanage.databinding.ViewTitleBaseBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, which
   * getDataBinder treats as an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYPLAYER = 2;

  private static final int LAYOUT_ACTIVITYSCAN = 3;

  private static final int LAYOUT_ACTIVITYWELCOME = 4;

  private static final int LAYOUT_VIEWAGREEMENT = 5;

  private static final int LAYOUT_VIEWPROMPTBOX = 6;

  private static final int LAYOUT_VIEWTITLEBASE = 7;

  /**
   * Filled once in the static block below, sized for the seven layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_player, LAYOUT_ACTIVITYPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scan, LAYOUT_ACTIVITYSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_agreement, LAYOUT_VIEWAGREEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_prompt_box, LAYOUT_VIEWPROMPTBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_title_base, LAYOUT_VIEWTITLEBASE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_scan yields 3; a tag of layout/activity_scan_0 then builds
    // ActivityScanBindingImpl, and any other tag throws IllegalArgumentException.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root has no tag cannot be matched, so it fails with a
      // RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the _0 tag of its own layout.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPLAYER: {
          if ("layout/activity_player_0".equals(tag)) {
            return new ActivityPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_player is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCAN: {
          if ("layout/activity_scan_0".equals(tag)) {
            return new ActivityScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWELCOME: {
          if ("layout/activity_welcome_0".equals(tag)) {
            return new ActivityWelcomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWAGREEMENT: {
          if ("layout/view_agreement_0".equals(tag)) {
            return new ViewAgreementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_agreement is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPROMPTBOX: {
          if ("layout/view_prompt_box_0".equals(tag)) {
            return new ViewPromptBoxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_prompt_box is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTITLEBASE: {
          if ("layout/view_title_base_0".equals(tag)) {
            return new ViewTitleBaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_title_base is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from the lookup, because every known index either
    // returns or throws inside the switch.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Handles bindings built from several root views; a null or empty array yields null.
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked, and the method returns null in every case that does
    // not throw.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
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
    if (tag == null) {
      return 0;
    }
    // Reverse of the tag check above; a null or unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids follow the BR constants 0 to 5; any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the base-adapter mapper and the com.ice library mapper, so layouts outside this module
    // are resolved by those mappers.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ice.DataBinderMapperImpl());
    return result;
  }

  /**
   * Loaded on the first convertBrIdToString call, because a nested class's static block runs at
   * first use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "content");
      sKeys.put(2, "key");
      sKeys.put(3, "showTitle");
      sKeys.put(4, "title");
      sKeys.put(5, "value");
    }
  }

  /**
   * Keys are the root-view tags that the generated layouts carry, each paired with its layout
   * resource id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_main_0", com.selraro.whale.appmanage.R.layout.activity_main);
      sKeys.put("layout/activity_player_0", com.selraro.whale.appmanage.R.layout.activity_player);
      sKeys.put("layout/activity_scan_0", com.selraro.whale.appmanage.R.layout.activity_scan);
      sKeys.put("layout/activity_welcome_0", com.selraro.whale.appmanage.R.layout.activity_welcome);
      sKeys.put("layout/view_agreement_0", com.selraro.whale.appmanage.R.layout.view_agreement);
      sKeys.put("layout/view_prompt_box_0", com.selraro.whale.appmanage.R.layout.view_prompt_box);
      sKeys.put("layout/view_title_base_0", com.selraro.whale.appmanage.R.layout.view_title_base);
    }
  }
}
