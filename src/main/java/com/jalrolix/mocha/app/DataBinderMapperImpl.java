/*
 * Maps inflated layouts to their generated binding classes for the data binding library. A layout
 * resource ID is first turned into a local code from 1 to 10 through INTERNAL_LAYOUT_ID_LOOKUP.
 * The root view's tag is then checked against the expected "layout/<name>_0" string before the
 * matching binding is built. getLayoutId runs the reverse path, from tag string to resource ID,
 * through LayoutTagMap. Both tables must list the same ten layouts, so a new layout needs a
 * constant, a lookup entry, a switch case and a tag entry; collectDependencies adds the
 * base-adapters mapper.
 */
package com.jalrolix.mocha.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vtg.app.mynatcom.R;

import layout.ActivityAdminPermissionBinding;
import layout.BottomSheetAgreePolicyBinding;
import layout.DialogWelcomeSurveyBinding;
import layout.FragmentCallHistoryDetailBinding;
import layout.FragmentMainSurveyBinding;
import layout.FragmentStepInputSurveyBinding;
import layout.FragmentStepSurveyBinding;
import layout.ItemOptionSurveyBinding;
import layout.ItemWhoLikeYouBinding;
import layout.ItemYourMatchV2Binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Codes start at 1 because SparseIntArray.get returns 0 for a missing key. Zero therefore means
   * "not a layout of this module", and no constant may use it.
   */
  private static final int LAYOUT_ACTIVITYADMINPERMISSION = 1;

  private static final int LAYOUT_BOTTOMSHEETAGREEPOLICY = 2;

  private static final int LAYOUT_DIALOGWELCOMESURVEY = 3;

  private static final int LAYOUT_FRAGMENTCALLHISTORYDETAIL = 4;

  private static final int LAYOUT_FRAGMENTMAINSURVEY = 5;

  private static final int LAYOUT_FRAGMENTSTEPINPUTSURVEY = 6;

  private static final int LAYOUT_FRAGMENTSTEPSURVEY = 7;

  private static final int LAYOUT_ITEMOPTIONSURVEY = 8;

  private static final int LAYOUT_ITEMWHOLIKEYOU = 9;

  private static final int LAYOUT_ITEMYOURMATCHV2 = 10;

  /**
   * The capacity of 10 matches the ten entries put in below, so the array does not grow.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_permission, LAYOUT_ACTIVITYADMINPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_agree_policy, LAYOUT_BOTTOMSHEETAGREEPOLICY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_welcome_survey, LAYOUT_DIALOGWELCOMESURVEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_call_history_detail, LAYOUT_FRAGMENTCALLHISTORYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_survey, LAYOUT_FRAGMENTMAINSURVEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_step_input_survey, LAYOUT_FRAGMENTSTEPINPUTSURVEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_step_survey, LAYOUT_FRAGMENTSTEPSURVEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_option_survey, LAYOUT_ITEMOPTIONSURVEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_who_like_you, LAYOUT_ITEMWHOLIKEYOU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_your_match_v2, LAYOUT_ITEMYOURMATCHV2);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an ID not in the table, get returns 0, the test below fails and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be checked, so it throws instead of returning
      // null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADMINPERMISSION: {
          // The tag is compared with equals on the literal. A tag of any other value or type, such
          // as an Integer, falls through to the IllegalArgumentException, which names the layout
          // and the tag received.
          if ("layout/activity_admin_permission_0".equals(tag)) {
            return new ActivityAdminPermissionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_admin_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETAGREEPOLICY: {
          if ("layout/bottom_sheet_agree_policy_0".equals(tag)) {
            return new BottomSheetAgreePolicyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_agree_policy is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGWELCOMESURVEY: {
          if ("layout/dialog_welcome_survey_0".equals(tag)) {
            return new DialogWelcomeSurveyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_welcome_survey is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCALLHISTORYDETAIL: {
          if ("layout/fragment_call_history_detail_0".equals(tag)) {
            return new FragmentCallHistoryDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_call_history_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINSURVEY: {
          if ("layout/fragment_main_survey_0".equals(tag)) {
            return new FragmentMainSurveyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_survey is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTEPINPUTSURVEY: {
          if ("layout/fragment_step_input_survey_0".equals(tag)) {
            return new FragmentStepInputSurveyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_step_input_survey is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTEPSURVEY: {
          if ("layout/fragment_step_survey_0".equals(tag)) {
            return new FragmentStepSurveyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_step_survey is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOPTIONSURVEY: {
          if ("layout/item_option_survey_0".equals(tag)) {
            return new ItemOptionSurveyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_option_survey is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWHOLIKEYOU: {
          if ("layout/item_who_like_you_0".equals(tag)) {
            return new ItemWhoLikeYouBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_who_like_you is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMYOURMATCHV2: {
          if ("layout/item_your_match_v2_0".equals(tag)) {
            return new ItemYourMatchV2Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_your_match_v2 is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only when the layout ID is unknown, because every case either returns or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup is done.
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked. For any of the ten layouts, a tagged first view still
    // reaches the null return, because no binding is built from an array here.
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
    // A null tag yields 0, the same value as an unknown tag, so callers test for 0 only.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagMap.layoutTags.get(tag);
    // A missing key gives null, which maps to 0 before unboxing; without the check, unboxing the
    // null would throw.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ID 0 has a name, "_all". Any other ID returns null from the SparseArray.
    String tmpVal = BrIdNames.brIdNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A fresh instance of the base-adapters mapper is made on every call, and it is the only
    // dependency.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder class, BrIdNames fills its table on first use, which is the first call to
   * convertBrIdToString.
   */
  private static class BrIdNames {
    static final SparseArray<String> brIdNames = new SparseArray<String>(1);

    static {
      brIdNames.put(0, "_all");
    }
  }

  private static class LayoutTagMap {
    /**
     * LayoutTagMap is filled only when getLayoutId first runs. Its keys must match the tag strings
     * compared in getDataBinder, and its values must be the same resource IDs used in the lookup
     * table.
     */
    static final HashMap<String, Integer> layoutTags = new HashMap<String, Integer>(10);

    static {
      layoutTags.put("layout/activity_admin_permission_0", R.layout.activity_admin_permission);
      layoutTags.put("layout/bottom_sheet_agree_policy_0", R.layout.bottom_sheet_agree_policy);
      layoutTags.put("layout/dialog_welcome_survey_0", R.layout.dialog_welcome_survey);
      layoutTags.put("layout/fragment_call_history_detail_0", R.layout.fragment_call_history_detail);
      layoutTags.put("layout/fragment_main_survey_0", R.layout.fragment_main_survey);
      layoutTags.put("layout/fragment_step_input_survey_0", R.layout.fragment_step_input_survey);
      layoutTags.put("layout/fragment_step_survey_0", R.layout.fragment_step_survey);
      layoutTags.put("layout/item_option_survey_0", R.layout.item_option_survey);
      layoutTags.put("layout/item_who_like_you_0", R.layout.item_who_like_you);
      layoutTags.put("layout/item_your_match_v2_0", R.layout.item_your_match_v2);
    }
  }
}
