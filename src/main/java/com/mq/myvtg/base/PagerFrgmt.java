package com.mq.myvtg.base;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.model.ModelBasePageData;

/**
 * Pager fragment
 */
public class PagerFrgmt extends Fragment {

    /**
     * Set by the setter chain in Adapter.getItem and held only in fields, not in fragment
     * arguments.
     */
    private ModelBasePageData model;
    private BaseFrgmtPagerDetail owner; // page owner
    private int position;
    protected ViewGroup contentView;
    private ImageView loading;
    private RelativeLayout errorContainer; // container of try again button
    private TextView tvTryAgain; // button request again when call api false
    private SwipeRefreshLayout refreshLayout; // refresh layout

    public PagerFrgmt() {
    }

    public PagerFrgmt setData(ModelBasePageData model) {
        this.model = model;
        return this;
    }

    public PagerFrgmt setOwner(BaseFrgmtPagerDetail owner) {
        this.owner = owner;
        return this;
    }

    public PagerFrgmt setPosition(int position) {
        this.position = position;
        return this;
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // contentView must be assigned before the owner callbacks below, because getPageDataDone
        // reads it through getContentView.
        contentView = (ViewGroup) inflater.inflate(R.layout.cell_pager_base_news_detail, container, false);
        loading = (ImageView) contentView.findViewById(R.id.img_loading);
        if (model == null || owner == null) { // recreated by the system without its page data
            return contentView;
        }
        // A base-class model is a placeholder, so the loading animation starts and data is
        // requested. Otherwise the loaded data is bound at once.
        if (model.isBaseClass()) {
            if (loading != null) {
                // Assumes the img_loading drawable is an AnimationDrawable.
                AnimationDrawable drawable = (AnimationDrawable) loading.getDrawable();
                drawable.start();
            }
            owner.getPageData(position);
        } else {
            owner.getPageDataDone(true, position, model);
        }
        // Found only after the owner callbacks above, so an onGetDataDone call made during those
        // callbacks sees null here and skips the error view.
        errorContainer = (RelativeLayout) contentView.findViewById(R.id.error_container);
        tvTryAgain = (TextView) contentView.findViewById(R.id.tv_try);
        if (tvTryAgain != null) { // request api again when call false
            tvTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows loading and hides the error before requesting again.
                    loading.setVisibility(View.VISIBLE);
                    errorContainer.setVisibility(View.GONE);
                    owner.getPageData(position);
                }
            });
        }
        // Set up for pull to refresh on page
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
        if (refreshLayout != null) { // pull to refresh layout is exist
            refreshLayout.setColorSchemeResources(R.color.colorPrimary);// Tạo màu cho vòng xoay
            // Disabled unless the owner overrides isEnableSwipeRefresh, which returns false in the
            // base class.
            refreshLayout.setEnabled(owner.isEnableSwipeRefresh());
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Turn on starting pull-to-refresh move
                    refreshLayout.setRefreshing(true);
                    owner.getPageData(position);
                }
            });
        }
        return contentView;
    }

    /**
     * Callback of get data done call when request success or false
     *
     * @param success request success or false
     */
    public void onGetDataDone(boolean success) {
        // Assumes onCreateView has already run and found img_loading.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        loading.setVisibility(View.GONE);
        if (errorContainer == null) { // layout not show error
            return;
        }
        if (!success) { // get data error
            errorContainer.setVisibility(View.VISIBLE);
        } else {
            errorContainer.setVisibility(View.GONE);
        }
    }
}
