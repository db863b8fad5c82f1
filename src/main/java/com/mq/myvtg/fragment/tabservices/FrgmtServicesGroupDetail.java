/*
 * Lists the services of one group, fetched from "wsGetServicesByGroup" by groupCode, in a
 * swipe-refresh list backed by AdapterServicesSubscribed. Callers chain setType, setTitleString
 * and setGroupCode before showing the fragment. An item tap opens FrgmtServicesDetail over the
 * adapter's filtered list at the tapped position. A subscribe tap registers through
 * regUnregService and marks the row as processing. The header search field filters the adapter as
 * text changes. A refresh closes the search bar and clears the query, and each load reapplies the
 * filter while the bar stays open.
 */
package com.mq.myvtg.fragment.tabservices;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterServicesSubscribed;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtSwipeRefresh;
import com.mq.myvtg.fragment.FrgmtTabServices;
import com.mq.myvtg.model.ModelDoAction;
import com.mq.myvtg.model.ModelServiceItem;
import com.mq.myvtg.util.GAHelper;

import java.util.HashMap;
import java.util.List;

public class FrgmtServicesGroupDetail extends BaseFrgmtSwipeRefresh {

    private String titleString;
    private String groupCode;
    private FrgmtTabServices.Type type = FrgmtTabServices.Type.Recommend;
    // search
    private boolean isSearching = false;
    private String searchQuery = "";
    private AdapterServicesSubscribed adapter;

    public FrgmtServicesGroupDetail setType(FrgmtTabServices.Type type) {
        this.type = type;
        return this;
    }

    public FrgmtServicesGroupDetail setTitleString(String titleString) {
        this.titleString = titleString;
        return this;
    }

    public FrgmtServicesGroupDetail setGroupCode(String groupCode) {
        this.groupCode = groupCode;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a content view already exists it is returned as-is, so the list is neither rebuilt
        // nor fetched again.
        if (contentView != null)
            return contentView;
        else
            return createViews(R.layout.frgmt_service_02, inflater, container);
    }

    private View createViews(int layoutId, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(layoutId, container, false);
        setupHeader(view);
        // The listeners read the adapter field, so it must be assigned before any click can
        // arrive.
        adapter = new AdapterServicesSubscribed(new AdapterServicesSubscribed.Listener() {

            @Override
            public void onClickItem(ModelServiceItem model, final int position) {
                // Passing the filtered data keeps position matched to the row as displayed. The
                // query is passed so the detail header can show it.
                goNext(new FrgmtServicesDetail().setListServices(adapter.getFillterData(), position).setType(type).setSearchQuery(searchQuery));
            }

            @Override
            public void onClickBtnSubscribe(final View parentView, final ModelServiceItem model, final int position) {
                regUnregService(new BaseFrgmt.ActionDoneListener() {

                    @Override
                    public void onActionDone(boolean isSuccess, Object data) {
                        if (!isSuccess)
                            return;
                        // state 2: request is being processed
                        model.state = 2;

                        Button btn = (Button) parentView;
                        String string = getString(R.string.label_services03_btn_processing);
                        btn.setText(string);
                        btn.setEnabled(false);
                    }
                }, com.mq.myvtg.util.Enum.ServiceAction.Register, model.code, model.name, "0", null, getString(R.string.label_btn_confirm_agree), getString(R.string.label_services03_btn_detail), new Runnable() {

                    @Override
                    public void run() {
                        goNext(new FrgmtServicesDetail().setListServices(adapter.getFillterData(), position).setType(type));
                    }
                });
            }
        }, type);

        RecyclerView recycleView;
        recycleView = (RecyclerView) view.findViewById(R.id.recycleview);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recycleView.setAdapter(adapter);
        // touch to hide keyboard
        recycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                // Returning false lets the touch still reach the RecyclerView, so scrolling keeps
                // working.
                return false;
            }
        });

        setupSwipeRefresh(view);

        getData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        GAHelper.enterScreen("ServicesSeeAllRecommend");
        hideSoftKeyboardDelay();
        // The adapter is null until createViews has run. When it exists, updateData is called on
        // each return to the screen.
        if (adapter != null)
            adapter.updateData();
    }

    @Override
    protected String getTitleString() {
        return titleString;
    }

    @Override
    protected int getIconHeaderBtnRight() {
        return getIconHeaderSearch();
    }

    @Override
    protected void onHeaderBtnRightClicked() {
        toggleSearchBar();
    }

    @Override
    protected void toggleSearchBar() {
        // Clears the searching flag before the base class shows or hides the bar.
        isSearching = false;
        super.toggleSearchBar();
    }

    @Override
    protected TextWatcher getInputSearchHeaderTextChangeListener() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the adapter. The text is kept in searchQuery so it can
                // be reapplied after a reload and handed to the detail screen.
                adapter.getFilter().filter(s.toString());
                isSearching = true;
                searchQuery = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    @Override
    protected void doActionDone(boolean isSuccess, ModelDoAction result, String myCommand) {
        super.doActionDone(isSuccess, result, myCommand);
    }

    @Override
    protected void getData() {
        super.getData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("serviceGroupId", groupCode);
        requestList("wsGetServicesByGroup", params, ModelServiceItem.class, new BaseFrgmt.RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean isSuccess, Object data) {
                getDataDone(isSuccess, data, null);
            }
        });
    }

    @Override
    protected void onBeginRefreshData() {
        super.onBeginRefreshData();
        try {
            // A refresh with the search bar open closes it and clears the query, so the reloaded
            // list is shown unfiltered.
            if (isSearchBarShown()) {
                hideSearchBar();
                isSearching = false;
                searchQuery = "";
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected boolean getDataDone(boolean isSuccess, Object data, String myCommand) {

        // While searching with rows already present, the loading and refresh indicators are hidden
        // before the base class handles the result.
        if (isSearchBarShown() && adapter != null && adapter.getData().size() > 0) {
            hideOnScreenLoadingIndicator();
            hideRefreshProgressBar();
        }

        // If the base class reports it handled the result, nothing is added.
        if (super.getDataDone(isSuccess, data, myCommand))
            return true;

        // On a pull-to-refresh the old rows are cleared first, so new data replaces the list
        // instead of being appended to it.
        if (isRefreshing) {
            isRefreshing = false;
            if (adapter != null) adapter.clearData();
        }

        adapter.addData((List) data);

        // Reapplies the open search to the newly added rows.
        if (isSearchBarShown())
            adapter.getFilter().filter(searchQuery);

        return false;
    }

    @Override
    protected boolean isShowBtnBack() {
        return true;
    }
}
