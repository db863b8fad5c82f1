/*
 * Lists the questions for one guide function, chosen by the "id" and "title" extras that
 * GuideActivity puts on the intent. onCreate binds views, shows the title, builds the list and
 * adapter around a shared items list, and requests that function's questions. On success the
 * parsed data is appended and the adapter refreshed. Tapping a question calls onItemChange, which
 * opens WebViewGuideActivity with the item's content, id and title.
 */
package com.jalrolix.mocha.ui.guideline.activity;

import android.content.Intent;
import android.os.Bundle;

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
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.ui.guideline.adapter.GuideQuestionDetailAdapter;
import com.jalrolix.mocha.ui.v.callback.ItemChangeListener;
import com.jalrolix.mocha.ui.v.model.GuideContent;
import com.jalrolix.mocha.ui.v.model.QuestionListResponse;
import com.jalrolix.mocha.ui.v.request.GuidelineRequests;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;
import com.jalrolix.mocha.ui.view.load_more.widget.LoadingFooter;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class GuideDetailActivity extends BaseSlidingFragmentActivity implements ItemChangeListener {
    private static final String TAG = GuideDetailActivity.class.getSimpleName();
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    GuideQuestionDetailAdapter adapter;
    /**
     * Declared as Object but filled only with the question data from the response.
     */
    ArrayList<Object> items;
    Unbinder unbinder;
    String title;
    int guideId;
    GuidelineRequests presenter;
    ApplicationController application;
    @OnClick(2131363065)
    public void onSearchClick() {
        Intent intent = new Intent(this, SearchGuideActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.img_back_home)
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_detail);
        GuideActivity.setStatusBarTransparent(this);
        unbinder = ButterKnife.bind(this);
        // Defaults to 0 when the extra is missing, and 0 is then sent in the request.
        guideId = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("title");
        // tvTitle is bound by the ButterKnife call above. A null title leaves the TextView empty.
        tvTitle.setText(title);
        presenter = new GuidelineRequests(application = ApplicationController.getInstance());
        // Must come before loadDetails, because the callback writes to items and adapter.
        setupRecyclerView();
        loadDetails();
    }

    private void loadDetails() {
        presenter.getFunctionQuestionList(guideId, new ApiCallback() {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                String tag = TAG;
                String message = "onFailure: " + error;
            }

            @Override
            public void onSuccess(String body) throws Exception {
                QuestionListResponse response = new GsonBuilder().create().fromJson(body, QuestionListResponse.class);
                // Appends after any rows already present, using the same list reference the
                // adapter holds.
                items.addAll(response.getData());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupRecyclerView() {
        items = new ArrayList<>();
        adapter = new GuideQuestionDetailAdapter(this, this);
        recyclerView.setHasFixedSize(true);
        LoadMoreHelper.addFooterView(recyclerView, new LoadingFooter(this));
        layoutManager = new CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        RecyclerViewHelper.initRecyclerView(this, recyclerView, (CustomLinearLayoutManager) layoutManager, adapter, true, 2);
        adapter.setItems(items);
    }

    @Override
    public void onItemChange(int action, Object obj) {
        // Casts without checking, so every object the adapter sends here must be a GuideContent.
        GuideContent item = (GuideContent) obj;
        Intent intent = new Intent(this, WebViewGuideActivity.class);
        intent.putExtra("GUIDE_CONTENT", item.getContent());
        intent.putExtra("GUIDE_ID", item.getId());
        intent.putExtra("GUIDE_TITLE", item.getTitle());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that ended before ButterKnife.bind ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
