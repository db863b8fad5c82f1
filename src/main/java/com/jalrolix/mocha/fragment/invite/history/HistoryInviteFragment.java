/*
 * Shows invite history records as a paged list that can be filtered by month and by state, hosted
 * in a ChooseContactActivity. onCreateView wires the toolbar and views, builds the filter options
 * and adapter, then starts the first load; each filter label opens a picker whose choice resets
 * paging and reloads. loadHistory sends timeFilter, offset and stateFilterType to
 * InviteHistoryApi, parses the JSON body with Gson, and either replaces the list (refresh) or
 * appends a page (load-more). convertToEntries turns records into header and item entries, and
 * onLoadMore advances offset by 10 before fetching the next page.
 */
package com.jalrolix.mocha.fragment.invite.history;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.framework.core.api.InviteHistoryApi;
import common.core.base.data.remote.ApiCallback;
import c.f.b.log.Logger;

import com.google.gson.Gson;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.invite.history.customRecyclerView.BaseLoadMoreAdapter;
import com.jalrolix.mocha.fragment.invite.history.customRecyclerView.loadmore.DefaultLoadMoreView;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.module.selfcare.fragment.SCBaseFragment;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

public class HistoryInviteFragment extends SCBaseFragment implements BaseLoadMoreAdapter.OnLoadMoreListener {
    private View actionBarView;
    private ImageView backButton;
    private RelativeLayout actionBarLayout;
    private ImageView moreButton;
    private EllipsisTextView titleTextView;
    private ChooseContactActivity chooseContactActivity;
    private ApplicationController applicationController;
    private Resources resources;

    private AppCompatTextView timeTextView;
    private AppCompatTextView stateTextView;

    private ArrayList<String> timeOptions = new ArrayList<>();
    private ArrayList<String> stateOptions = new ArrayList<>();

    private HistoryInviteAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; convertToEntries reads its last entry to decide whether
     * a new page needs a leading header.
     */
    ArrayList<HistoryInviteEntry> items = new ArrayList<>();

    /**
     * Paging offset sent to the API: reset to 0 on a filter change, raised by 10 per load-more and
     * lowered by 10 again when that load fails.
     */
    private int offset = 0;

    /**
     * Empty string means all months; otherwise the picked month label itself is sent as the
     * filter.
     */
    private String timeFilter = "";
    /**
     * API state filter: 3 for all, 1 for commission_state_0, 2 for commission_state_1, 0 for
     * commission_state_2.
     */
    private int stateFilterType = 3;
    /**
     * Index of the chosen label in stateOptions, used only to preselect the picker; it pairs with
     * the type (0 with 3, 1 with 0, 2 with 1, 3 with 2).
     */
    private int stateFilterCode = 0;
    /**
     * Index into timeOptions, starting at 0 ("all"), so the first load has no month filter.
     */
    private int timeIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history_invite;
    }

    @Override
    public String getFragmentTag() {
        return HistoryInviteFragment.class.getName();
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.log(tag, "onAttach :");
        // The host must be a ChooseContactActivity; any other activity makes this cast throw.
        chooseContactActivity = (ChooseContactActivity) activity;
        applicationController = (ApplicationController) chooseContactActivity.getApplicationContext();
        resources = chooseContactActivity.getResources();
        super.onAttach(activity);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must run first: it looks up recyclerView, timeTextView, stateTextView and backButton,
        // which setupData, setupFilterClicks and setupBackListener all use.
        initActionBar(view, container, inflater);
        setTransparentStatusBar(getActivity());
        setupData();
        setupFilterClicks();
        setupBackListener();
        return view;
    }

    private void initActionBar(View view, ViewGroup container, LayoutInflater layoutInflater) {
        // The toolbar view is read before the ab_detail layout is installed as its custom view,
        // and the title, back, layout and more views are then found through it.
        actionBarView = chooseContactActivity.getToolBarView();
        View ab = layoutInflater.inflate(R.layout.ab_detail, null);
        chooseContactActivity.setCustomViewToolBar(ab);
        timeTextView = view.findViewById(R.id.tv_time);
        stateTextView = view.findViewById(R.id.tv_type);
        recyclerView = view.findViewById(R.id.recycler_view);
        titleTextView = actionBarView.findViewById(R.id.ab_title);
        backButton = actionBarView.findViewById(R.id.ab_back_btn);
        actionBarLayout = actionBarView.findViewById(R.id.ab_detail);
        moreButton = actionBarView.findViewById(R.id.ab_more_btn);
        actionBarLayout.setBackground(applicationController.getResources().getDrawable(R.drawable.bg_sc_action_bar));
        backButton.setImageResource(R.drawable.ic_back_white);
        titleTextView.setTextColor(applicationController.getResources().getColor(com.spotxchange.R.color.white));
        moreButton.setVisibility(View.GONE);

        titleTextView.setText(resources.getString(R.string.invite_history));
        titleTextView.setTextColor(applicationController.getResources().getColor(com.spotxchange.R.color.white));
        // Widens the title to the full toolbar width and centers its text, so it stays centered
        // now that the more button is gone.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleTextView.setGravity(Gravity.CENTER);
    }

    @SuppressLint("StringFormatMatches")
    private void setupData() {
        // The order here fixes the picker indices that stateFilterCode refers to: 0 all, 1
        // commission_state_2, 2 commission_state_0, 3 commission_state_1.
        stateOptions.add(baseActivity.getString(R.string.sex_all));
        stateOptions.add(baseActivity.getString(R.string.commission_state_2));
        stateOptions.add(baseActivity.getString(R.string.commission_state_0));
        stateOptions.add(baseActivity.getString(R.string.commission_state_1));
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get 1 to 12 for the label format.
        int month = calendar.get(Calendar.MONTH) + 1;
        // Builds three options: all, the current month, and the month before it.
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                timeOptions.add(baseActivity.getString(R.string.sex_all));
            } else if (i == 1) {
                String dateStr = String.format(baseActivity.getString(R.string.sc_picker_date_invite), month, year);
                timeOptions.add(dateStr);
            } else {
                // Steps back one month across a year boundary: month 1 of year Y becomes month 12
                // of year Y-1.
                if (month == 1) {
                    month = 12;
                    year--;
                } else month--;
                String dateStr = String.format(baseActivity.getString(R.string.sc_picker_date_invite), month, year);
                timeOptions.add(dateStr);
            }
        }
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(baseActivity);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same items list the fragment later clears and refills.
        adapter = new HistoryInviteAdapter(baseActivity, R.layout.holder_history_invite, R.layout.holder_header_history_invite, items);
        adapter.setLoadMoreView(new DefaultLoadMoreView());
        adapter.setOnLoadMoreListener(this);
        adapter.setMode(1);
        recyclerView.setAdapter(adapter);
        timeTextView.setText(timeOptions.get(timeIndex));
        // Derives the initial timeFilter from the selected label, so "all" maps to an empty
        // filter.
        if(timeOptions.get(timeIndex).equals(baseActivity.getString(R.string.sex_all))){
            timeFilter = "";
        } else timeFilter = timeOptions.get(timeIndex);
        // The first load is a refresh, so it shows the loading dialog and replaces the list.
        loadHistory(true);
    }

    public static HistoryInviteFragment newInstance() {
        Bundle args = new Bundle();
        HistoryInviteFragment fragment = new HistoryInviteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Inserts a header entry whenever the time title changes from the previous record
    private ArrayList<HistoryInviteEntry> convertToEntries(ArrayList<InviteRecord> rawItems) {
        ArrayList<HistoryInviteEntry> entries = new ArrayList<>();
        // Seeded from the last loaded entry, so a load-more page that continues the same header
        // period adds no duplicate header; on a refresh items has just been cleared, so the first
        // record always gets one.
        InviteRecord lastItemStored = null;
        if (items.size() > 0) {
            lastItemStored = items.get(items.size() - 1).getData();
        }
        entries.clear();
        for (int i = 0; i < rawItems.size(); i++) {
            InviteRecord current = rawItems.get(i);
            // Example: titles A, A, B with an empty list give header A, record, record, header B,
            // record.
            String timeTitle = TimeHelper.formatHeaderTime(current.getTimestamp());
            if (lastItemStored == null) {
                entries.add(new HistoryInviteEntry(true, timeTitle));
            } else {
                String storedTimeTitle = TimeHelper.formatHeaderTime(lastItemStored.getTimestamp());
                if (!timeTitle.equals(storedTimeTitle)) {
                    entries.add(new HistoryInviteEntry(true, timeTitle));
                }
            }
            entries.add(new HistoryInviteEntry(current));
            lastItemStored = current;
        }
        return entries;
    }

    private void setupBackListener() {
        backButton.setOnClickListener((view) -> {
            chooseContactActivity.onBackPressed();
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setTransparentStatusBar(Activity activity) {
        // Below Lollipop the window is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable newdrawable = activity.getResources().getDrawable(R.drawable.bg_sc_action_bar);
            // With the system bar drawn transparent, the window background (the action bar
            // drawable) shows through behind the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(newdrawable);
        }
    }

    /**
     * Shared by both filters; the label passed in decides which filter the picked option updates,
     * compared by reference with timeTextView.
     */
    private void showPicker(AppCompatTextView label, ArrayList<String> data, String title) {
        com.bruce.pickerview.f.b_2.OptionPickerPopWin pickerView = new com.bruce.pickerview.f.b_2.OptionPickerPopWin(baseActivity,
                new com.bruce.pickerview.f.b_2.OnOptionPickedListener() {
            @Override
            public void onOptionPickCompleted(String selected, int position) {
                label.setText(selected);
                // A new filter restarts paging from the first page and empties the local list
                // before reloading.
                offset = 0;
                items.clear();
                if (label == timeTextView) {
                    timeIndex = position;
                    if (selected.equals(baseActivity.getString(R.string.sex_all))) {
                        timeFilter = "";
                    } else{
                        timeFilter = selected;
                    }
                } else {
                    // Matches by displayed text, so any label other than all, commission_state_0
                    // or commission_state_1 falls through to commission_state_2 (type 0, index 1).
                    if (selected.equals(baseActivity.getString(R.string.sex_all))) {
                        stateFilterType = 3;
                        stateFilterCode = 0;
                    } else if (selected.equals(baseActivity.getString(R.string.commission_state_0))) {
                        stateFilterType = 1;
                        stateFilterCode = 2;
                    } else if (selected.equals(baseActivity.getString(R.string.commission_state_1))) {
                        stateFilterType = 2;
                        stateFilterCode = 3;
                    }else {
                        stateFilterType = 0;
                        stateFilterCode = 1;
                    }
                }
                loadHistory(true);
            }
        });
        pickerView.options(data);
        pickerView.title(title);
        pickerView.textCancel(baseActivity.getString(R.string.cancel));
        pickerView.textConfirm(baseActivity.getString(R.string.choose));
        pickerView.btnTextSize(16);
        pickerView.viewTextSize(25);
        // Preselects the current choice: timeIndex for the time picker, stateFilterCode for the
        // state picker, both indices into the matching option list.
        pickerView.selectedPosition(label == timeTextView ? timeIndex : stateFilterCode);
        pickerView.build().showPopWin(baseActivity);
    }

    private void loadHistory(boolean refresh) {
        // Only refreshes show the blocking dialog; load-more relies on the adapter's load-more
        // view.
        if(refresh){
            baseActivity.showLoadingDialog(null, baseActivity.getString(R.string.waiting));
        }
        InviteHistoryApi api = new InviteHistoryApi();
        api.getInviteHistory(timeFilter, offset, stateFilterType, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result, String rawData) throws JSONException {
                // An empty body leaves the list unchanged and ends a load-more; the dialog is
                // still hidden.
                if (TextUtils.isEmpty(rawData)) {
                    if (!refresh) {
                        adapter.loadMoreEnd();
                    }
                }
                else{
                    Gson gson = new Gson();
                    // getData never returns null, so a body without a data field is handled like
                    // an empty page.
                    InviteHistoryResponse response = gson.fromJson(rawData, InviteHistoryResponse.class);
                    ArrayList<InviteRecord> responseItems = response.getData();
                    if (responseItems.size() > 0) {
                        int count = responseItems.size();
                        if (refresh) {
                            // Clears before converting, so convertToEntries starts with no
                            // previous record and opens with a header.
                            if (count != 0) {
                                items.clear();
                                ArrayList<HistoryInviteEntry> historyInviteEntries = convertToEntries(responseItems);
                                items.addAll(historyInviteEntries);
                                adapter.setNewData(items);
                                if (layoutManager != null) {
                                    // A refreshed list is scrolled back to the top after a filter
                                    // change.
                                    layoutManager.scrollToPosition(0);
                                }
                            }
                        } else {
                            if (count == 0) {
                                adapter.loadMoreEnd();
                            } else {
                                // Appended entries are built against the current last entry in
                                // items, continuing its header period.
                                ArrayList<HistoryInviteEntry> historyInviteEntries = convertToEntries(responseItems);
                                adapter.addData(historyInviteEntries);
                                adapter.loadMoreComplete();
                            }
                        }
                    } else {
                        // An empty refresh shows an empty list; an empty load-more page marks the
                        // end of paging.
                        if (refresh) {
                            items.clear();
                            adapter.setNewData(items);
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                }
                // The null check covers a callback that arrives after the fragment has lost its
                // activity.
                if (refresh && baseActivity != null) {
                    baseActivity.hideLoadingDialog();
                }
            }

            @Override
            public void onError(String s) {
                if (!refresh) {
                    // Undoes the advance from onLoadMore, so a retry asks for the same page:
                    // offset 10 becomes 20, fails, goes back to 10, and the next load-more
                    // requests 20 again.
                    offset -= 10;
                    adapter.loadMoreFail();
                }
                if (refresh && baseActivity != null) {
                    baseActivity.hideLoadingDialog();
                }
            }

            @Override
            public void onComplete() {
                // Also hides the dialog once the call finishes, whatever the outcome.
                if (refresh && baseActivity != null) {
                    baseActivity.hideLoadingDialog();
                }
            }
        });
    }

    private void setupFilterClicks() {
        timeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker(timeTextView, timeOptions, baseActivity.getString(R.string.sc_time_invite_v2));
            }
        });
        stateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker(stateTextView, stateOptions, baseActivity.getString(R.string.state));
            }
        });
    }

    @Override
    public void onLoadMore() {
        offset += 10;
        loadHistory(false);
    }
}
