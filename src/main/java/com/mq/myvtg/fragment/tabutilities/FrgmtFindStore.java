/*
 * Lists stores near the user's location or in a chosen province and district, shows them through a
 * map-backed list adapter, and adds a sliding search panel over the results. Location updates from
 * AdapterFindStore call getData, which calls wsGetNearestStores, while isMoveToCurrentLocation is
 * true. Choosing a province or district, or finding GPS off, clears that flag and switches loading
 * to wsFindStoreByAddr. Province and district lists are fetched only when their cache is empty,
 * then handed to FrgmtFindStoreProvince, whose pick comes back through receiveObject. The progress
 * indicator is coordinated through isFirstGetData, isDialogShowing and isLoadingFindStore.
 */
package com.mq.myvtg.fragment.tabutilities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterFindStore;
import com.mq.myvtg.adapter.AdapterFindStoreSearch;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.dialog.CustomDialog;
import com.mq.myvtg.fragment.GGMapFragment;
import com.mq.myvtg.model.ModelSimpleIdName;
import com.mq.myvtg.model.ModelStore;
import com.mq.myvtg.util.Enum.ProvinceType;
import com.mq.myvtg.util.GAHelper;
import com.mq.myvtg.util.UIHelper;
import com.mq.myvtg.util.Utils;

import java.util.HashMap;
import java.util.List;

public class FrgmtFindStore extends BaseFrgmt {
    private AdapterFindStore adapter;
    private AdapterFindStoreSearch adapterSearch;
    private RecyclerView recyclerView;
    /**
     * Cached picker data; getProvinces skips the network while a list is non-empty, and
     * receiveObject sets listDistricts to null on a province change so the new province's
     * districts are fetched.
     */
    private List<ModelSimpleIdName> listProvinces;
    private List<ModelSimpleIdName> listDistricts;
    /**
     * getProvinces treats "-1" as no province chosen and refuses the district lookup until
     * receiveObject stores a picked id.
     */
    private String currentProvinceId = "-1";
    private String currentDistrictId = null;     // null means no district selected
    /**
     * Display labels pushed into the adapter; an empty string is what receiveObject stores for a
     * cleared district.
     */
    private String currentProvinceStr = "";
    private String currentDistrictStr = "";

    /**
     * Gate for location-driven loading: onLocationChanged fetches only while true. findStoreByAddr
     * clears it, while the my-location button and checkGPSSetting's GPS-on branch set it again.
     */
    private boolean isMoveToCurrentLocation = true;

    /**
     * Only the first nearest-store request shows progress, so later location updates refresh
     * without a spinner.
     */
    private boolean isFirstGetData = true;


    // search data
    private View layoutSearchResult, tvMsgNotFound;
    /**
     * Loaded once in initLayoutForSearch; visibleLayoutForSearch replaces their listeners on every
     * call.
     */
    private Animation showLayoutSearchResult, hideLayoutSearchResult;

    /**
     * Lets onResume skip the adapter refresh on the resume that directly follows creation.
     */
    private boolean isCreate = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An existing content view is returned as is, so the adapter, listeners and delayed GPS
        // check below are set up only once.
        if (contentView != null) return contentView;

        View view = inflater.inflate(R.layout.frgmt_find_store, container, false);
        setupHeader(view);

        // config recycler view
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        adapter = new AdapterFindStore(FrgmtFindStore.this, new GGMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // The map sits inside a list row, so the RecyclerView is told not to intercept the
                // touch and the map can take the drag.
                recyclerView.requestDisallowInterceptTouchEvent(true);
            }
        }, new AdapterFindStore.AdapterListener() {

            @Override
            public void onMyLocationClick() {

                // Re-enables following the location; stores are fetched at once only if the
                // adapter already has a fix, otherwise the next onLocationChanged does it.
                if (Utils.isLocationServiceEnabled(getActivity())) {

                    isMoveToCurrentLocation = true;
                    if (adapter != null && adapter.getCurrentLocation() != null) {
                        getData(adapter.getCurrentLocation().getLatitude(), adapter.getCurrentLocation().getLongitude());
                    }

                } else {

                    // Same GPS prompt as checkGPSSetting, but without the cancel and close
                    // handlers that restore the progress indicator.
                    CustomDialog dialog = new CustomDialog(getActivity());
                    dialog.setTitle(getString(R.string.title_turn_on_gps))
                            .setMess(getString(R.string.msg_turn_on_gps))
                            .setButtonNegative(getString(R.string.label_btn_close), null)
                            .setButtonPositive(getString(R.string.label_btn_config), null)
                            .setListener(new CustomDialog.Listener() {
                                @Override
                                public void onOK(CustomDialog dialog) {
                                    if (dialog != null) dialog.dismiss();

                                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            });
                    dialog.show();

                }
            }

            @Override
            public void gotoSearch(final ProvinceType type) {
                // The callback runs at once when the list is cached and after a successful fetch
                // otherwise. It never runs on failure, or when districts are asked for before a
                // province is chosen.
                getProvinces(type, new Runnable() {

                    @Override
                    public void run() {

                        adapter.clearMap();

                        // The current id lets the picker mark the present choice; for districts it
                        // is null when none is selected.
                        String currentIndex = type == ProvinceType.Province ? currentProvinceId : currentDistrictId;

                        goNext(new FrgmtFindStoreProvince().setFrgmtFrom(FrgmtFindStore.class.getSimpleName())
                                .setData(getListProvincesDistricts(type)).setType(type)
                                .setCurrentIndex(currentIndex));

                    }
                });
            }

            @Override
            public void gotoStore(ModelStore store) {
                gotoStoreDetail(store);
            }

            @Override
            public void onLocationChanged(double lat, double lng) {
                // After an address search has started, location updates no longer replace the
                // list.
                if (!isMoveToCurrentLocation) return;
                getData(lat, lng);
            }
        });

        // At creation these labels are still the initial empty strings; receiveObject updates the
        // adapter later.
        adapter.setProvince(currentProvinceStr);
        adapter.setDistrict(currentDistrictStr);

        recyclerView.setAdapter(adapter);

        initLayoutForSearch(view);

        // check turn on gps
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkGPSSetting();
            }
        }, 280);

        return view;
    }

    /**
     * findStoreByAddr consumes this flag: when it is true, findStoreByAddr resets it and skips
     * showing progress, because the GPS dialog was just opened.
     */
    private boolean isDialogShowing = false;
    /**
     * Suppresses the not-found message while the search panel slides in; set true when the
     * slide-in ends.
     */
    private boolean needShowTvNotFound = false;
    /**
     * True from findStoreByAddr until findStoreByAddrDone, so closing the GPS dialog mid-request
     * brings the progress indicator back.
     */
    private boolean isLoadingFindStore = false;

    private void checkGPSSetting() {
        // With GPS off, shows the prompt and immediately loads stores by address. That call also
        // clears isMoveToCurrentLocation, so a later location fix won't replace the list.
        if (!Utils.isLocationServiceEnabled(getActivity())) {
            CustomDialog dialog = new CustomDialog(getActivity());
            dialog.setTitle(getString(R.string.title_turn_on_gps))
                    .setMess(getString(R.string.msg_turn_on_gps))
                    .setButtonNegative(getString(R.string.label_btn_close), null)
                    .setButtonPositive(getString(R.string.label_btn_config), null)
                    .setListener(new CustomDialog.Listener() {
                        @Override
                        public void onOK(CustomDialog dialog) {
                            if (dialog != null) dialog.dismiss();

                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel(CustomDialog dialog) {
                            super.onCancel(dialog);
                            if (isLoadingFindStore) UIHelper.showProgress(getActivity());
                        }

                        @Override
                        public void onClose(CustomDialog dialog) {
                            super.onClose(dialog);
                            if (isLoadingFindStore) UIHelper.showProgress(getActivity());
                        }
                    });
            dialog.show();

            isDialogShowing = true;

            // Address search with the fixed province id "PNP" and no district.
            findStoreByAddr("PNP", null);

        } else isMoveToCurrentLocation = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // gotoStoreDetail leaves the list INVISIBLE; it is shown again on return.
        if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);

        GAHelper.enterScreen("FindStore");

        // Later resumes, such as coming back from the detail or picker screen, redraw the adapter.
        if (isCreate) isCreate = false;
        else adapter.notifyDataSetChanged();

        hideSoftKeyboardDelay();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the adapter makes the null checks elsewhere skip it after teardown.
        if (adapter != null) {
            adapter.removeReferences();
            adapter = null;
        }

    }

    @Override
    protected String getTitleString() {
        return getString(R.string.label_find_store);
    }

    @Override
    protected void onHeaderBtnRightClicked() {
        toggleSearchBar();
    }

    @Override
    public void receiveObject(String fromFrgmt, String key, Object o) {
        // Only picker results are handled; objects from other fragments are ignored.
        if (fromFrgmt.equals(FrgmtFindStoreProvince.class.getSimpleName())) {
            switch (key) {
                case "KEY_PROVINCE":
                    ModelSimpleIdName pro = (ModelSimpleIdName) o;
                    currentProvinceStr = pro.name;
                    currentProvinceId = pro.id;

                    adapter.setProvince(currentProvinceStr);

                    // A new province invalidates the cached districts and the selected district,
                    // which belonged to the old province.
                    if (listDistricts != null) listDistricts.clear();
                    listDistricts = null;

                    currentDistrictStr = "";
                    currentDistrictId = null;
                    if (adapter != null) adapter.setDistrict(currentDistrictStr);

                    break;

                case "KEY_DISTRICT":
                    ModelSimpleIdName dis = (ModelSimpleIdName) o;
                    currentDistrictStr = dis.name;
                    currentDistrictId = dis.id;

                    adapter.setDistrict(currentDistrictStr);

                    break;
            }
            Log.e(TAG, "" + currentProvinceStr);
            // Runs for either key. For example, picking province id "5" calls findStoreByAddr("5",
            // null), and a later district pick "12" calls findStoreByAddr("5", "12").
            findStoreByAddr(currentProvinceId, currentDistrictId);
        }
    }

    private void gotoStoreDetail(ModelStore store) {

        // Clears the map before navigating, as gotoSearch does, and resets the list to the top so
        // it reopens there.
        adapter.clearMap();

        recyclerView.setVisibility(View.INVISIBLE);
        if (recyclerView != null) recyclerView.scrollToPosition(0);

        goNext(new FrgmtFindStoreDetail()
                .setStore(store));
    }

    /**
     * Sends the coordinates to wsGetNearestStores and passes the returned ModelStore list to
     * adapter.addData through getDataDone.
     */
    private void getData(double latitude, double longitude) {
        Log.e("MAPS", "current location is:[" + latitude + ":" + longitude + "]");

        HashMap<String, Object> params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);

        if (isFirstGetData) {
            isFirstGetData = false;
            UIHelper.showProgress(getActivity());
        }
        requestList("wsGetNearestStores", params, ModelStore.class, new BaseFrgmt.RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object result) {
                getDataDone(success, (List) result, null);
            }

        });
    }

    private void getDataDone(boolean success, List<ModelStore> listStores, String msgError) {
        // Hides progress unconditionally, even when this request did not show it.
        UIHelper.hideProgress();
        if (!success) {
            if (msgError != null) UIHelper.informError(getActivity(), msgError);
            return;
        }
        // A failed request leaves the adapter's data unchanged.
        adapter.addData(listStores);
    }

    /**
     * The type picks which cache is read; the District list may be null after a province change.
     */
    private List<ModelSimpleIdName> getListProvincesDistricts(ProvinceType type) {
        return type == ProvinceType.Province ? listProvinces : listDistricts;
    }

    private void getProvinces(final ProvinceType type, final Runnable runAfterDone) {

        HashMap<String, Object> params = new HashMap<>();

        // Districts need a province id. With currentProvinceId "-1" an error is shown and
        // runAfterDone never runs.
        if (type == ProvinceType.District) {
            if (currentProvinceId.equals("-1")) {
                UIHelper.informError(getActivity(), getString(R.string.msg_select_province_first));
                return;
            }
            params.put("provinceId", currentProvinceId);
        }

        List<ModelSimpleIdName> listData = getListProvincesDistricts(type);
        // A cached empty list does not count as cached, so it is fetched again.
        if (listData != null && listData.size() > 0) {
            runAfterDone.run();
            return;
        }

        UIHelper.showProgress(getActivity());
        // type.getApiCode() chooses the service for provinces or districts; params holds
        // provinceId only for districts.
        requestList(type.getApiCode(), params, ModelSimpleIdName.class, new BaseFrgmt.RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object result) {
                getProvincesDone(type, success, (List) result, null, runAfterDone);
            }

        });
    }

    private void getProvincesDone(ProvinceType type, boolean success, List<ModelSimpleIdName> listProvinces, String msgError, Runnable runAfterDone) {
        UIHelper.hideProgress();
        if (!success) {
            if (msgError != null) UIHelper.informError(getActivity(), msgError);
            return;
        }

        // The parameter shadows the field, hence the explicit this; the result is cached under the
        // requested type.
        if (type == ProvinceType.Province) this.listProvinces = listProvinces;
        else this.listDistricts = listProvinces;

        runAfterDone.run();
    }


    //---------------------------------- search data ------------------------------------------------------------------------
    @Override
    protected void toggleSearchBar() {
        // The new direction comes from the panel's visibility: GONE slides it in, anything else
        // slides it out.
        super.toggleSearchBar();
        visibleLayoutForSearch(layoutSearchResult.getVisibility() == View.GONE);
    }

    @Override
    protected void hideSearchBar() {
        super.hideSearchBar();
        visibleLayoutForSearch(false);
    }

    @Override
    protected TextWatcher getInputSearchHeaderTextChangeListener() {
        return new TextWatcher() {
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each keystroke filters the search adapter; the resulting count comes back
                // through SearchListener.onSizeChanged.
                adapterSearch.getFilter().filter(charSequence.toString());
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {

            }
        };
    }

    /**
     * Takes the view just inflated in onCreateView; the parameter shadows the contentView field.
     */
    private void initLayoutForSearch(View contentView) {
        if (contentView == null) return;

        layoutSearchResult = contentView.findViewById(R.id.layout_search_result);
        tvMsgNotFound = layoutSearchResult.findViewById(R.id.tv_msg);

        // Touching the panel or its list hides the keyboard; returning false leaves the touch to
        // normal handling, so scrolling and item clicks still work.
        layoutSearchResult.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });

        RecyclerView recyclerView2 = (RecyclerView) layoutSearchResult.findViewById(R.id.recycleview_search);
        recyclerView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });

        recyclerView2.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapterSearch = new AdapterFindStoreSearch(this, new AdapterFindStoreSearch.SelectItemListener() {
            @Override
            public void onSelectItem(ModelStore store) {
                gotoStoreDetail(store);
            }
        }, new AdapterFindStoreSearch.SearchListener() {
            @Override
            public void onSizeChanged(int size) {
                // Counts reported before the slide-in ends are ignored, so the not-found message
                // can't flash during the animation.
                if (!needShowTvNotFound) return;

                if (size == 0) tvMsgNotFound.setVisibility(View.VISIBLE);
                else tvMsgNotFound.setVisibility(View.GONE);
            }
        });

        recyclerView2.setAdapter(adapterSearch);

        showLayoutSearchResult = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_down);
        hideLayoutSearchResult = AnimationUtils.loadAnimation(getActivity(), R.anim.exit_up);

    }

    private void visibleLayoutForSearch(boolean b) {
        if (b) {
            // The panel becomes visible when the animation starts, but the main adapter's stores
            // are copied into the search adapter only at its end. From that point the not-found
            // message can appear.
            showLayoutSearchResult.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    layoutSearchResult.setVisibility(View.VISIBLE);
                    if (tvMsgNotFound != null) tvMsgNotFound.setVisibility(View.GONE);

                    needShowTvNotFound = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    needShowTvNotFound = true;
                    if (adapter != null && adapterSearch != null)
                        adapterSearch.setData(adapter.getData());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            layoutSearchResult.startAnimation(showLayoutSearchResult);
        } else {
            // The panel is set GONE and its data cleared only after the exit animation finishes,
            // so the animation stays visible.
            hideLayoutSearchResult.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutSearchResult.setVisibility(View.GONE);
                    adapterSearch.clearData();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            layoutSearchResult.startAnimation(hideLayoutSearchResult);
        }
    }

    private void findStoreByAddr(String provinceId, String districtId) {
        // Marks a request in flight for the GPS dialog handlers and stops location updates from
        // overriding the address results.
        isLoadingFindStore = true;

        isMoveToCurrentLocation = false;

        Location location = adapter.getCurrentLocation();

        // Both coordinates are sent as 999.0 when the adapter has no location.
        double lat = 999.0;
        double lng = 999.0;

        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("latitude", lat);
        params.put("longitude", lng);
        params.put("provinceId", provinceId);
        params.put("districtId", districtId);

        // The flag is consumed here, so only the call made right after the GPS dialog opens skips
        // the progress indicator.
        if (isDialogShowing) isDialogShowing = false;
        else UIHelper.showProgress(getActivity());

        tvMsgNotFound.setVisibility(View.GONE);

        requestList("wsFindStoreByAddr", params, ModelStore.class, new BaseFrgmt.RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object result) {
                findStoreByAddrDone(success, (List) result, null);
            }
        });
    }

    private void findStoreByAddrDone(boolean success, List<ModelStore> listStores, String msgErrror) {
        // Cleared before the result check, so dialog cancel and close stop restoring progress even
        // after a failure.
        isLoadingFindStore = false;

        UIHelper.hideProgress();

        if (!success) {
            if (msgErrror != null) UIHelper.informError(getActivity(), msgErrror);
            return;
        }

        adapter.addData(listStores);
    }


    @Override
    protected boolean onBackPressed() {
        // With the search panel hidden, back leaves the screen: tear down the adapter, stop
        // requests and detach the list. With the panel visible, only the base handling runs.
        if (layoutSearchResult.getVisibility() == View.GONE) {

            if (adapter != null) {
                adapter.removeReferences();
                adapter = null;
            }

            UIHelper.hideProgress();

            // Cancels outstanding requests, so their callbacks don't reach the adapter that was
            // just set to null.
            if (client != null) client.cancelAllRequests(true);

            recyclerView.setVisibility(View.GONE);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        return super.onBackPressed();
    }

    @Override
    protected int getIconHeaderBtnRight() {
        // Right header button is the search toggle handled by onHeaderBtnRightClicked.
        return R.drawable.bg_btn_state_search;
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
