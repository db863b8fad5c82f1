/*
 * Shows the cached news categories in a list so the user can mark favourites, and handles a
 * location switch and the system location settings screen. onCreateView binds the views and fills
 * the list from the key-value cache; the adapter reports edits back through onCategoryChanged. On
 * back, onBackClick rebuilds the selected ids and compares them with the stored ones, then either
 * finishes the activity or asks whether to save. The location callbacks share the switch and the
 * locationSwitchBusy and locationDisabled flags, and most of them enable push tracking.
 */
package com.jalrolix.mocha.module.netnews.EditCategoryNews.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import core.common.base.data.cache.KeyValueCache;
import app.chat.ViewItemListener;
import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.module.tabnews.category.adapter.CategoryAdapter;
import com.jalrolix.mocha.module.tabnews.category.init.CategoryInitializer;
import com.jalrolix.mocha.module.news.listener.CategoryListener;
import com.jalrolix.mocha.module.news.model.Category;
import com.jalrolix.mocha.module.news.model.FavouriteCategories;
import com.jalrolix.mocha.module.response.CategoryResponse;
import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.newdetails.utils.PushTracker;
import com.jalrolix.mocha.v5.dialog.DialogConfirm;
import com.jalrolix.mocha.v5.home.base.BaseDialogFragment;
import com.jalrolix.mocha.v5.home.base.DialogHelper;
import com.jalrolix.mocha.v5.widget.SwitchButton;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

public class EditChildCategoriesFragment extends BaseFragment implements CategoryListener, ViewItemListener {
    @BindView(R.id.list_view)
    ListView listView;
    /**
     * The list the adapter shows; after initCategories it is the cached response's own list, so
     * selections made in the adapter change these same objects.
     */
    ArrayList<Category> categories = new ArrayList<>();
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.sc_location_new)
    SwitchButton scLocation;
    /**
     * The favourites read from the cache when the view is built; never null after initCategories.
     */
    private FavouriteCategories savedFavourites;
    /**
     * Stays null until checkFavouriteChanges runs with a non-empty category list; that same object
     * is what the save path writes to the cache.
     */
    private FavouriteCategories editedFavourites;
    private CategoryAdapter adapter;
    boolean hasChanges = false;
    /**
     * Set only when the location check after the settings screen fails, and read on back to enable
     * push tracking.
     */
    boolean locationDisabled = false;
    /**
     * Only ever reset to false here, 500 ms after each switch update.
     */
    private boolean locationSwitchBusy;

    /**
     * Collects the ids of the selected categories in list order, then sets hasChanges by comparing
     * them with the saved ids. If the list is empty, editedFavourites keeps its old value, which
     * is null on first use, so hasChanges ends up false.
     */
    private void checkFavouriteChanges() {

        if (categories != null && categories.size() != 0) {
            editedFavourites = new FavouriteCategories();

            List<String> ids = new ArrayList<>();
            for (Category category : categories) {
                if (category.isSelected())
                    ids.add("" + category.getId());
            }

            editedFavourites.setIds(ids);
        }

        // Compares the hash codes of the two id lists, so order counts: saved ["3","7"] against
        // selected ["3","7"] gives no change, while ["7","3"] counts as a change.
        if (savedFavourites != null && editedFavourites != null
                && savedFavourites.getIds().hashCode() != editedFavourites.getIds().hashCode()) {
            hasChanges = true;
        } else
            hasChanges = false;
    }

    public static EditChildCategoriesFragment newInstance() {
        EditChildCategoriesFragment fragment = new EditChildCategoriesFragment();
        new CategoryInitializer();
        return fragment;
    }



    @Override
    public void onItemViewClicked(View view, Object item, int position) {
        Logger.d("Alex", "---------off location-------" + position);

        // The position value 1019 is compared as given; only that case opens the location
        // settings, with request code 1044. Both branches check the switch and clear the busy flag
        // after 500 ms.
        if (position == 1019) {
            scLocation.setChecked(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    locationSwitchBusy = false;
                }
            }, 500);
            // Any exception from starting the settings screen is logged and ignored, so the switch
            // stays checked.
            try {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1044);
            } catch (Exception ex) {
                Logger.d(tag, "Exception" + ex);
            }
        } else {
            scLocation.setChecked(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    locationSwitchBusy = false;
                }
            }, 500);
        }
    }

    @Override
    public void onCategoryChanged(Category category, int position) {
        // This flag is recomputed by checkFavouriteChanges on back, so the final decision to
        // prompt rests on the id comparison.
        hasChanges = true;
        categories.set(position, category);
    }


    /**
     * Needs listView already bound. A missing favourites entry becomes an empty
     * FavouriteCategories, and a missing category list becomes an empty list.
     */
    protected void initCategories( View view) {
        CategoryResponse categoryList = KeyValueCache.getInstance().get("list_category_v5", CategoryResponse.class);
        savedFavourites = KeyValueCache.getInstance().get("FAVOURITE", FavouriteCategories.class);
        if (savedFavourites == null) {
            savedFavourites = new FavouriteCategories();
        }

        // update selected for categories (if any)
        if (savedFavourites.getIds().size() > 0 && categoryList != null && categoryList.getCategories().size() > 0) {
            // Cached ids are strings, so each category id is turned into a string before matching;
            // the inner loop stops at the first match.
            for (Category category : categoryList.getCategories()) {

                for (String id : savedFavourites.getIds()) {
                    if (id.equals(category.getId() + "")) {
                        category.setSelected(true);
                        break;
                    }
                }
            }
        }
        if (categoryList == null) {
            categories = new ArrayList<Category>();
        } else {
            categories = categoryList.getCategories();
        }
        adapter = new CategoryAdapter(getBaseActivity(), this);
        adapter.setData(categories);
        listView.setAdapter(adapter);
    }

    /**
     * onLeftClick writes editedFavourites to the cache under "FAVOURITE" and finishes the
     * activity; onRightClick finishes without writing. Both dismiss the dialog first.
     */
    public void showSaveDialog() {
        DialogConfirm dialog = DialogConfirm.newInstance(null, getString(R.string.want_to_save_your_change_tab),
                0,
                R.string.dont_save,
                R.string.save);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onLeftClick(int from) {
                hasChanges = false;
                KeyValueCache.getInstance().put("FAVOURITE", editedFavourites);
                PushTracker.getInstance().setPushEnabled(true);
                dialog.dismiss();
                getBaseActivity().finish();
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                getBaseActivity().finish();
            }

            @Override
            public void onShowMessage(String message) {
                DialogHelper.showMessage(this, message);
            }
        });
        dialog.show(getChildFragmentManager(), "");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every request code, including 1043 and 1044. If location is on and a current
        // location exists, the switch is checked and a new fix is requested; otherwise the switch
        // is unchecked and updates are stopped.
        if (LocationHelper.getInstance(ApplicationController.getInstance()).isLocationEnabled() && LocationHelper.getInstance(ApplicationController.getInstance()).hasCurrentLocation()) {
            scLocation.setChecked(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    locationSwitchBusy = false;
                }
            }, 500);
            LocationHelper.getInstance(ApplicationController.getInstance()).requestLocation(new LocationHelper.LocationListener() {
                @Override
                public void onFail() {
                    Logger.i(tag, "loadListStrangerAround: onFail");
                }

                @Override
                public void onResponse(Location location) {
                    Logger.i(tag, "loadListStrangerAround getCurrentLatLng: onResponse: " + location.getLatitude() + "," + location.getLongitude());
                    // The cached location is cleared before the new fix is stored, and push
                    // tracking is enabled only after a fix arrives.
                    LocationHelper.getInstance(ApplicationController.getInstance()).clearLocationCache(null);
                    LocationHelper.getInstance(ApplicationController.getInstance()).setLocation(location);
                    PushTracker.getInstance().setPushEnabled(true);

                }
            });
        } else {
            // Setting locationDisabled here makes the next back press enable push tracking as
            // well.
            scLocation.setChecked(false);
            LocationHelper.getInstance(ApplicationController.getInstance()).stopLocationUpdates();
            locationDisabled = true;
            PushTracker.getInstance().setPushEnabled(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    locationSwitchBusy = false;
                }
            }, 500);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ApplicationController app = (ApplicationController) context.getApplicationContext();
        Resources contextRes = getContext().getApplicationContext().getResources();

    }

    @OnClick(R.id.btnBack)
    public void onBackClick() {
        // Does nothing if the fragment has no activity. Otherwise changes are checked first so
        // hasChanges is up to date before choosing between the dialog and finishing.
        if (getBaseActivity() != null) {
            checkFavouriteChanges();
            if (locationDisabled) {
                PushTracker.getInstance().setPushEnabled(true);
            }
            if (hasChanges)
                showSaveDialog();
            else
                getBaseActivity().finish();
        }
    }


    @OnClick(R.id.iv_info)
    public void onClickInfo() {
        // Image getter for the help HTML: the two known image names map to heart drawables drawn
        // at 1.4 times their intrinsic size.
        Spanned rs = Html.fromHtml(getString(R.string.content_help_customize_tab_news), source -> {
            int id = 0;
            float scale = 1f;
            try {
                switch (source) {
                    case "ic_checkbox_selected.png":
                        id = R.drawable.ic_v5_heart_violet;
                        scale = 1.4f;
                        break;
                    case "ic_add_tab.png":
                        id = R.drawable.ic_v5_heart_normal;
                        scale = 1.4f;
                        break;
                }
            } catch (Exception ignored) {
            }

            LevelListDrawable d = new LevelListDrawable();
            Drawable empty = getResources().getDrawable(id);
            // The size is truncated to an int; for example, an intrinsic width of 24 gives 24 ×
            // 1.4 = 33.6, which becomes 33.
            int width = (int) (empty.getIntrinsicWidth() * scale);
            int height = (int) (empty.getIntrinsicHeight() * scale);
            d.addLevel(0, 0, empty);
            d.setBounds(0, 0, width, height);
            return d;
        }, null);
        Dialog dialog = new Dialog(getBaseActivity(), R.style.DialogFullscreen);
        dialog.setContentView(R.layout.dialog_config_news);
        TextView tvTitle = dialog.findViewById(R.id.tvTitleDialog);
        TextView tvAction = dialog.findViewById(R.id.tvAction);
        TextView tvMessage = dialog.findViewById(R.id.tvMessageDialog);
        tvTitle.setText(getString(R.string.guideline_config_tab_news));
        tvMessage.setText(rs);
        tvAction.setText(getString(R.string.btn_understood));
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The help dialog closes only through its action button, not by back or an outside touch.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_category, container, false);
        Unbinder unbinder = ButterKnife.bind(this, view);
        setUnbinder(unbinder);
        // Binding must come before initCategories, which sets the adapter on the bound listView.
        initCategories(view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d("Alex", "Permission");
        // For request code 1438 the switch is unchecked whatever the result; only when the first
        // permission is granted does the settings screen open, with request code 1043, and its
        // result comes back through onActivityResult.
        if (requestCode == 1438) {
            scLocation.setChecked(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    locationSwitchBusy = false;
                }
            }, 500);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1043);
                } catch (ActivityNotFoundException ex) {
                    Logger.d(tag, "Exception" + ex);
                }
            }
        }
    }

}
