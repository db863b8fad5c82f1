/*
 * Shows the guide home screen: a list whose first group holds function shortcuts and whose last
 * group holds questions, each fetched by its own request. onCreate binds views, builds the
 * RecyclerView and adapter over a shared items list, then starts both requests. Each success
 * parses the body with Gson, wraps the data in a FunctionGroup of type 1 or 2, and refreshes the
 * adapter. Taps come back through CombinedActionListener: a function item opens
 * GuideDetailActivity and a guide content item opens WebViewGuideActivity.
 */
package com.jalrolix.mocha.ui.guideline.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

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
import com.jalrolix.mocha.ui.guideline.adapter.GuideAdapter;
import com.jalrolix.mocha.ui.v.callback.CombinedActionListener;
import com.jalrolix.mocha.ui.v.model.FunctionGroup;
import com.jalrolix.mocha.ui.v.model.FunctionItem;
import com.jalrolix.mocha.ui.v.model.FunctionListResponse;
import com.jalrolix.mocha.ui.v.model.GuideContent;
import com.jalrolix.mocha.ui.v.model.QuestionListResponse;
import com.jalrolix.mocha.ui.v.request.GuidelineRequests;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreHelper;
import com.jalrolix.mocha.ui.view.load_more.widget.LoadingFooter;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class GuideActivity extends BaseSlidingFragmentActivity implements CombinedActionListener {
    private static final String TAG = GuideActivity.class.getSimpleName();
    /**
     * ButterKnife fills this during bind, which is why the field is not private.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    GuideAdapter adapter;
    /**
     * The same list object is handed to the adapter, so adding to it and then notifying updates
     * the screen.
     */
    ArrayList<FunctionGroup> items;
    Unbinder unbinder;
    GuidelineRequests presenter;
    ApplicationController application;
    @OnClick(R.id.layout_search_view)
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
        setContentView(R.layout.activity_guide);
        setStatusBarTransparent(this);
        unbinder = ButterKnife.bind(this);
        // Assigns the application field inline while building the request helper.
        presenter = new GuidelineRequests(application = ApplicationController.getInstance());
        // Must run before the two loads, because their callbacks write to items and adapter.
        setupRecyclerView();
        loadTopGuides();
        loadBottomGuides();
    }

    private void loadTopGuides() {
        presenter.getFunctionList(new ApiCallback() {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                String tag = TAG;
                String message = "onFailure: " + error;
            }

            @Override
            public void onSuccess(String body) throws Exception {
                FunctionListResponse response = new GsonBuilder().create().fromJson(body, FunctionListResponse.class);
                FunctionGroup functionGroup = new FunctionGroup();
                functionGroup.setFunctions(response.getData());
                functionGroup.setType(1);
                // Inserting at index 0 keeps functions above questions whatever order the
                // responses arrive in. Example: questions first gives [questions], then functions
                // give [functions, questions].
                items.add(0, functionGroup);
                adapter.notifyDataSetChanged();
            }
        });
    }


    private void loadBottomGuides() {
        presenter.getQuestionList(new ApiCallback() {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                String tag = TAG;
                String message = "onFailure: " + error;
            }

            @Override
            public void onSuccess(String body) throws Exception {
                QuestionListResponse response = new GsonBuilder().create().fromJson(body, QuestionListResponse.class);
                FunctionGroup functionGroup = new FunctionGroup();
                functionGroup.setQuestions(response.getData());
                functionGroup.setType(2);
                // Appended at the end, so questions stay below any function group.
                items.add(functionGroup);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupRecyclerView() {
        items = new ArrayList<>();
        adapter = new GuideAdapter(this);
        recyclerView.setHasFixedSize(true);
        LoadMoreHelper.addFooterView(recyclerView, new LoadingFooter(this));
        layoutManager = new CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        RecyclerViewHelper.initRecyclerView(this, recyclerView, (CustomLinearLayoutManager) layoutManager, adapter, true, 2);
        adapter.setItems(items);
        adapter.setListener(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarTransparent(Activity activity) {
        // The status-bar change applies only on Lollipop and later; earlier versions keep the
        // default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.bg_about);
            // setStatusBarColor takes effect only with this flag set. The transparent bar then
            // shows the bg_about drawable set as the window background.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    @Override
    public void onItemAction(int action, Object obj) {
        Intent intent = new Intent(this, GuideDetailActivity.class);
        FunctionItem item = (FunctionItem) obj;
        // GuideDetailActivity reads these "id" and "title" extras, with 0 as the id when one is
        // missing.
        intent.putExtra("id", item.getFunctionId());
        intent.putExtra("title", item.getFunctionName());
        startActivity(intent);
    }

    @Override
    public void onItemChange(int action, Object obj) {
        // Casts without checking, so the adapter must send a GuideContent through this callback.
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
