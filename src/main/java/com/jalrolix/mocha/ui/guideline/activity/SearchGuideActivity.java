/*
 * Lets the user search guide articles and manage their search history. onCreate binds the views,
 * builds a GuidelineRequests helper, shows the history in the RecyclerView and fetches the saved
 * history. Pressing Done on the keyboard swaps the same RecyclerView over to a SearchAdapter
 * filled from a server search. Both adapters show the activity's own lists, so every callback
 * changes those lists in place and then calls notifyDataSetChanged. onItemChange records a guide
 * in history and opens WebViewGuideActivity, while onItemSelect deletes a history entry on the
 * server.
 */
package com.jalrolix.mocha.ui.guideline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import common.framework.base.api.http.callback.ApiCallback;

import com.google.gson.GsonBuilder;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.ui.guideline.adapter.SearchAdapter;
import com.jalrolix.mocha.ui.guideline.adapter.SearchHistoryAdapter;
import com.jalrolix.mocha.ui.v.callback.ItemChangeListener;
import com.jalrolix.mocha.ui.v.callback.ItemSelectListener;
import com.jalrolix.mocha.ui.v.model.GuideContent;
import com.jalrolix.mocha.ui.v.model.QuestionListResponse;
import com.jalrolix.mocha.ui.v.request.GuidelineRequests;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;
import com.jalrolix.mocha.ui.view.load_more.widget.LoadingFooter;
import com.jalrolix.mocha.v5.utils.ToastHelper;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class SearchGuideActivity extends BaseSlidingFragmentActivity implements ItemSelectListener, ItemChangeListener {

    @BindView(R.id.edt_search)
    EditText editSearch;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tvRecent)
    AppCompatTextView tvRecent;
    @BindView(R.id.tvDelete)
    AppCompatTextView tvDelete;
    Unbinder unbinder;
    GuidelineRequests presenter;
    /**
     * Backing list of the history adapter. It is typed Object, so onItemSelect casts its entries
     * back to GuideContent.
     */
    ArrayList<Object> recentSearches;
    /**
     * Backing list of the search adapter. Each response clears and refills it in place, so the
     * adapter always sees the same list object.
     */
    ArrayList<GuideContent> searchResults;
    /**
     * One layout manager is shared by both adapters, because the same RecyclerView switches from
     * history to results.
     */
    LinearLayoutManager layoutManager;
    SearchHistoryAdapter historyAdapter;
    ApplicationController controller;
    SearchAdapter searchAdapter;

    /**
     * Installs a new results adapter on every Done press, then starts the search for the trimmed
     * query. Before any reply arrives, the header switches to the results label and the delete-all
     * link is hidden.
     */
    private void performSearch() {
        searchAdapter = new SearchAdapter(this);
        RecyclerViewHelper.setupRecyclerView(this, recyclerView, layoutManager, searchAdapter, true, 2);
        // The adapter gets the same list that the callback fills, so clearing, adding and then
        // notifying is enough to refresh it.
        searchAdapter.setItems(searchResults);
        searchAdapter.setListener(this);
        String query = editSearch.getText().toString().trim();
        presenter.searchHistory(query, new ApiCallback(){
            @Override
            public void onFailure(String mess) {
                super.onFailure(mess);
                // A failed search also empties the list, so results from an earlier query are not
                // left under the new one.
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
                ToastHelper.showToast(getApplicationContext(), getString(R.string.e500_internal_server_error));
            }

            @Override
            public void onSuccess(String msg) throws Exception {
                searchResults.clear();
                QuestionListResponse res = new GsonBuilder().create().fromJson(msg, QuestionListResponse.class);
                // Items are added only when the response has at least one, so an empty reply
                // leaves the list empty after the clear above.
                if (res.getData().size() > 0) {
                    searchResults.addAll(res.getData());
                }
                searchAdapter.notifyDataSetChanged();
            }
        });

        tvRecent.setText(getString(R.string.resultSearches));
        tvDelete.setVisibility(View.GONE);
    }

    private void initViews() {
        // Both lists are created here, before any adapter receives them. Afterwards they are only
        // cleared and refilled, never reassigned.
        recentSearches = new ArrayList<>();
        searchResults = new ArrayList<>();
        // setup search history adapter
        recyclerView.setHasFixedSize(true);
        LoadMoreHelper.setFooterView(recyclerView, new LoadingFooter(this));
        // The history adapter is installed first. performSearch later puts a results adapter on
        // the same view and the same layout manager.
        layoutManager = new CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        historyAdapter = new SearchHistoryAdapter(this);
        RecyclerViewHelper.setupRecyclerView(this, recyclerView, layoutManager, historyAdapter, true, 2);
        historyAdapter.setItems(recentSearches);
        historyAdapter.setListeners(this::onItemSelect, this::onItemChange);
        // The editor listener below checks for this Done action before it starts a search.
        editSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Shows the keyboard 500 ms after setup. The focus and click listeners below show it again
        // whenever the field is used.
        editSearch.postDelayed(() -> KeyboardHelper.showKeyboard(SearchGuideActivity.this, editSearch), 500);
        editSearch.setOnFocusChangeListener((view, b) -> {
            if (b) {
                KeyboardHelper.showKeyboard(SearchGuideActivity.this, editSearch);
            }
        });
        editSearch.setOnClickListener(view -> KeyboardHelper.showKeyboard(SearchGuideActivity.this, editSearch));
        editSearch.setOnEditorActionListener((view, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                performSearch();
            }
            // Returning false marks the action as not consumed, so the default Done handling still
            // runs after the search starts.
            return false;
        });
    }

    /**
     * Fetches the saved history and sets the header to match. On failure or an empty reply, the
     * header shows the no-recent text and the delete link is hidden. Otherwise the header shows
     * the recent label, the delete link is shown and the list is refilled.
     */
    private void loadRecentSearches() {
        presenter.getHistory(new ApiCallback() {
            @Override
            public void onFailure(String mess) {
                super.onFailure(mess);
                // The null checks cover a reply that arrives after onDestroy, because unbinding
                // sets tvRecent and tvDelete to null.
                if (tvRecent != null)
                    tvRecent.setText(R.string.noRecentSearches);
                if (tvDelete != null) {
                    tvDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String msg) throws Exception {
                QuestionListResponse res = new GsonBuilder().create().fromJson(msg, QuestionListResponse.class);
                if (res == null || res.getData().size() <= 0) {
                    if (tvRecent != null)
                        tvRecent.setText(R.string.noRecentSearches);
                    if (tvDelete != null) {
                        tvDelete.setVisibility(View.GONE);
                    }
                } else {
                    // The list is cleared only when new items arrived, so an empty reply keeps
                    // whatever was already listed.
                    recentSearches.clear();
                    if (tvRecent != null)
                        tvRecent.setText(R.string.recentSearches);
                    if (tvDelete != null) {
                        tvDelete.setVisibility(View.VISIBLE);
                    }
                    recentSearches.addAll(res.getData());
                }
                // Posting to the RecyclerView's message queue makes the adapter refresh run on the
                // UI thread.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        historyAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Sends "all" as the key to clear the whole history on the server. The local list, header and
     * link are reset only on success. A failure leaves them unchanged and shows an error toast.
     */
    @OnClick(R.id.tvDelete)
    public void onDeleteClick() {
        presenter.deleteHistory("all", new ApiCallback() {
            @Override
            public void onFailure(String mess) {
                super.onFailure(mess);
                ToastHelper.showToast(getApplicationContext(), getString(R.string.e500_internal_server_error));
            }

            @Override
            public void onSuccess(String msg) throws Exception {
                recentSearches.clear();
                historyAdapter.notifyDataSetChanged();
                tvRecent.setText(getString(R.string.noRecentSearches));
                tvDelete.setVisibility(View.GONE);
            }
        });
    }

    @OnClick(R.id.imgBack)
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search_guide);
        // Binding has to happen before initViews, which uses the bound views straight away.
        unbinder = ButterKnife.bind(this);

        controller = ApplicationController.getInstance();
        presenter = new GuidelineRequests(controller);

        initViews();
        // initViews runs first, so historyAdapter and recentSearches already exist when the
        // history reply is applied.
        loadRecentSearches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding sets the bound view fields to null, which the null checks in
        // loadRecentSearches rely on.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Looks the entry up by position in recentSearches rather than using the item argument, then
     * asks the server to delete it by id. The local entry and the list are updated only after
     * success.
     */
    @Override
    public void onItemSelect(int postion, Object item) {
        GuideContent guideContent = (GuideContent) recentSearches.get(postion);
        presenter.deleteHistory(String.valueOf(guideContent.getId()), new ApiCallback() {
            @Override
            public void onFailure(String mess) {
                super.onFailure(mess);
                ToastHelper.showToast(getApplicationContext(), getString(R.string.e500_internal_server_error));

            }

            @Override
            public void onSuccess(String msg) throws Exception {
                recentSearches.remove(guideContent);
                historyAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemChange(int postion, Object item) {
        GuideContent guideContent = (GuideContent) item;
        presenter.addHistory(guideContent.getId(), guideContent.getTitle(), new ApiCallback() {
            @Override
            public void onSuccess(String msg) throws Exception {

            }
        });
        Intent intent = new Intent(this, WebViewGuideActivity.class);
        intent.putExtra("GUIDE_CONTENT", guideContent.getContent());
        intent.putExtra("GUIDE_ID", guideContent.getId());
        intent.putExtra("GUIDE_TITLE", guideContent.getTitle());
        startActivity(intent);
    }
}
