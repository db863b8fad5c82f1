/*
 * Maps two data-binding layouts to their binding classes. getDataBinder looks up a layout resource
 * id in INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag against the exact expected string,
 * and builds AdminPermissionBinding2 or CallHistoryDetailBinding. getLayoutId does the reverse,
 * from tag to resource id. Unknown layouts give null or 0, and collectDependencies adds the
 * library's DataBinderMapperImpl as another mapper.
 */
package com.jalrolix.mocha.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.jalrolix.mocha.app.databinding.AdminPermissionBinding2;
import com.jalrolix.mocha.app.databinding.CallHistoryDetailBinding;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class MochaDataBinderMapper extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYADMINPERMISSION = 1;

  private static final int LAYOUT_FRAGMENTCALLHISTORYDETAIL = 2;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the local ids start at 1 and a value above
   * 0 means the layout is one of these two.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admin_permission, LAYOUT_ACTIVITYADMINPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_call_history_detail, LAYOUT_FRAGMENTCALLHISTORYDETAIL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout must carry a tag; a missing tag throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADMINPERMISSION: {
          // Only the exact tag string is accepted. A known layout with any other tag throws
          // IllegalArgumentException with the tag it received.
          if ("layout/activity_admin_permission_0".equals(tag)) {
            return new AdminPermissionBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_admin_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCALLHISTORYDETAIL: {
          if ("layout/fragment_call_history_detail_0".equals(tag)) {
            return new CallHistoryDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_call_history_detail is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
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
    // Tags not in LayoutTagMap give 0, the same as a null tag.
    Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
    if (tmpVal == null) {
      return 0;
    }
    return tmpVal.intValue();
  }

  @Override
  public String convertBrIdToString(int dataBindingComponentId) {
    // Only id 0 is mapped, to "_all"; SparseArray.get returns null for any other id.
    return BrIdNames.names.get(dataBindingComponentId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new DataBinderMapperImpl());
    return result;
  }

  private static class LayoutTagMap {
    private static final HashMap<String, Integer> tagToLayoutId = new HashMap<>(2);

    static {
      tagToLayoutId.put("layout/activity_admin_permission_0", R.layout.activity_admin_permission);
      tagToLayoutId.put("layout/fragment_call_history_detail_0", R.layout.fragment_call_history_detail);
    }
  }

  private static class BrIdNames {
    private static final SparseArray<String> names = new SparseArray<>(1);

    static {
      names.put(0, "_all");
    }
  }
}
