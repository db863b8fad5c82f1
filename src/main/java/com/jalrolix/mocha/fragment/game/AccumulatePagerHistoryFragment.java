/*
 * Shows the manager's type 2 accumulate list as a history page and lets the user open items or
 * redeem them. The fragment registers as a history listener in onAttach and unregisters in
 * onDetach. If the history is already loaded, onCreateView builds the list; otherwise it shows
 * progress until onHistoryChanged reports success. The data always comes from AccumulateManager,
 * and this page does no fetching of its own.
 */
package com.jalrolix.mocha.fragment.game;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.f.b.log.Logger;

import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.adapter.GiftListAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.gift.AccumulatePointItem;
import com.jalrolix.mocha.fragment.BaseRecyclerViewFragment;
import com.jalrolix.mocha.helper.AccumulateManager;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.ui.widget.DividerItemDecoration2;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class AccumulatePagerHistoryFragment extends BaseRecyclerViewFragment implements AccumulateManager.GameHistoryListener, GiftListAdapter.GiftItemListener, BaseRecyclerViewFragment.ListActionListener{
    private final static String TAG = AccumulatePagerHistoryFragment.class.getSimpleName();

    private ListGamesActivity activity;
    private Resources resources;
    private ApplicationController app;

    private ArrayList<AccumulatePointItem> gifts = new ArrayList<>();
    private GiftListAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * When the history is not loaded yet, only the progress view is shown, and the list appears
     * once onHistoryChanged fires.
     */
    private void loadDataIfReady(){
        AccumulateManager accumulateManager = AccumulateManager.getInstance(app);
        if(accumulateManager.isHistoryLoaded()){
            setupAdapter();
        }else {
            showProgressLoading();
        }
    }

    @Override
    public void onRetryClick() {
    }

    private void setupRecyclerView(LayoutInflater inflater, View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // Clearing the adapter on each new view makes setupAdapter attach a layout manager,
        // decoration and adapter to the new RecyclerView, instead of only swapping items on an
        // adapter that belongs to the old view.
        adapter = null;
        createLoadingView(inflater, recyclerView, this);
        hideEmptyView();
    }

    private void setupAdapter(){
        Logger.info(TAG, "setAdapter ---------------> "+2);
        // The list is always read with key 2, whatever the manager holds under other keys. A null
        // result becomes an empty list so that the empty note shows.
        gifts = AccumulateManager.getInstance(app).getListAccumulate(2);
        if(gifts == null){
            gifts = new ArrayList<>();
        }
        // Decoration and the scroll listener are added only when the adapter is created, so
        // repeated history updates do not stack them on the same RecyclerView.
        if (adapter == null) {
            adapter = new GiftListAdapter(app, gifts);
            recyclerView.setLayoutManager(new LinearLayoutManager(app));
            recyclerView.addItemDecoration(new DividerItemDecoration2(app, 1));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            setupAdapterListeners();
        } else {
            adapter.setItems(gifts);
            adapter.notifyDataSetChanged();
        }
        if(gifts.isEmpty()){
            showEmptyNote(resources.getString(R.string.list_empty));
        }else {
            hideEmptyView();
        }
    }

    private void setupAdapterListeners(){
        adapter.setListener(this);
        recyclerView.addOnScrollListener(app.createRecyclerScrollHandler(null));
    }

    /**
     * Rebuilds the list once the history arrives; a failed load leaves the page as it is. Adapter
     * work is posted to the UI thread because the manager callback may arrive on another thread.
     */
    @Override
    public void onHistoryChanged(boolean success) {
        if (!success) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupAdapter();
            }
        });
    }

    @Override
    public void onMissionClick(AccumulatePointItem game) {

    }

    @Override
    public void onItemClick(AccumulatePointItem item) {
        String link = item.getDeepLink();
        UrlSchemeHandler.getInstance().openLink(activity, link);
    }

    @Override
    public void onExchangeClick(final AccumulatePointItem item) {
        // Redeems at once without a confirmation. The loading dialog stays up until one of the
        // callbacks below hides it.
        activity.showLoadingDialog(null, R.string.waiting);
        AccumulateManager.getInstance(app).exchangeGift(item, new AccumulateManager.GameExchangeCallback() {
            @Override
            public void onError(int errorCode, String desc) {
                activity.hideLoadingDialog();
                // An empty description falls back to a generic error string.
                if(!TextUtils.isEmpty(desc)){
                    activity.showToast(desc, Toast.LENGTH_LONG);
                }else {
                    activity.showToast(R.string.e601_error_but_undefined);
                }
            }

            @Override
            public void onSuccess(String des) {
                activity.showToast(des, Toast.LENGTH_LONG);
                activity.hideLoadingDialog();
            }

            @Override
            public void onExchangeFail(int code, String descEN, String descVI) {

            }
        });
    }

    @Override
    public void onAttach(Activity context) {
        activity = (ListGamesActivity) context;
        app = (ApplicationController) context.getApplicationContext();
        resources = activity.getResources();
        // The manager keeps this listener until onDetach removes it.
        AccumulateManager.getInstance(app).addHistoryListener(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycle_view, container, false);
        setupRecyclerView(inflater, rootView);
        loadDataIfReady();

        return rootView;
    }

    @Override
    public void onDetach() {
        AccumulateManager.getInstance(app).removeHistoryListener(this);
        super.onDetach();
    }
}
