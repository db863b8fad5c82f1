/*
 * Pager of news details. The caller passes a list and start position through setListNews, and the
 * base pager calls getPageData for each page that needs content. That request to wsGetNewsDetail
 * by news id hands its result to getPageDataDone. bindPageView then fills the image, title and
 * HTML body into the page. The header title follows the name of the news item on the current page.
 */
package com.mq.myvtg.fragment.tabmore;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmtPagerDetail;
import com.mq.myvtg.model.ModelBasePageData;
import com.mq.myvtg.model.ModelNews;
import com.mq.myvtg.model.ModelNewsDetail;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrgmtNewsDetail extends BaseFrgmtPagerDetail {
    private List<ModelNews> listNews = new ArrayList<>();
    private String searchQuery = "";
    private String currentTitle = "";

    public FrgmtNewsDetail() {
    }

    /**
     * Copies the given list and sets the page count from its size. currentPosition must be a valid
     * index, or the get below throws. A null list leaves the page count unset.
     */
    public FrgmtNewsDetail setListNews(List<ModelNews> listNews, int currentPosition) {
        if (listNews != null) {
            if (this.listNews == null) {
                this.listNews = new ArrayList<>();
            }
            this.listNews.clear();
            this.listNews.addAll(listNews);

            setPageCount(this.listNews.size(), currentPosition);

            // The title is taken from the argument list, which holds the same items just copied.
            currentTitle = listNews.get(currentPosition).name;
        }
        return this;
    }

    public FrgmtNewsDetail setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
        return this;
    }

    @Override
    protected String getTitleString() {
        String title = getString(R.string.label_header_new_detail);
        // The search line is added first, but any non-empty currentTitle replaces the whole title,
        // so it shows only when no news name is set.
        if (!searchQuery.equals("")) {
            title += "\n" + getString(R.string.label_header_detail_search, searchQuery);
        }
        if (!currentTitle.equals("")) title = currentTitle;

        return title;
    }

    @Override
    protected ViewGroup createPageView(LayoutInflater inflater, ViewGroup container, int position) {
        ViewGroup layoutPage = (ViewGroup) inflater.inflate(R.layout.cell_pager_news_detail, container, false);
        // setClipToOutline exists only from API 21 onward, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutPage.setClipToOutline(true);
        }
        return layoutPage;
    }

    @Override
    protected void bindPageView(View layoutPage, ModelBasePageData baseData) {
        ModelNewsDetail data = (ModelNewsDetail) baseData;
        // A page with no loaded detail keeps its inflated layout unfilled.
        if (data == null) return;

        ImageView img = (ImageView) layoutPage.findViewById(R.id.img_news_detail);
        TextView tvTitle = (TextView) layoutPage.findViewById(R.id.tv_new_detail_title);
        WebView tvContent = (WebView) layoutPage.findViewById(R.id.tv_new_detail_content);

        UIHelper.prepareWebViewHighPerformance(tvContent);

        UIHelper.setImageUrl(getActivity(), img, data.imgDesUrl, R.drawable.img_introduce);

        tvTitle.setText(data.name);

        // Every literal "nowrap" in the HTML becomes "normal", so text the markup marked as
        // non-wrapping can wrap in the WebView.
        String newData = data.content.replace("nowrap", "normal");
        // With a null base URL, the HTML is loaded as UTF-8 text and relative links have no base
        // to resolve against.
        tvContent.loadDataWithBaseURL(null,
                newData,
                "text/html; charset=utf-8", "UTF-8",
                null);
    }

    @Override
    protected boolean getPageData(final int position) {
        // The base class decides whether this page still needs fetching; when it returns false, no
        // request is sent.
        if (!super.getPageData(position)) return false;

        ModelNews news = listNews.get(position);

        HashMap<String, Object> params = new HashMap<>();
        params.put("newsId", news.id);

        requestObject("wsGetNewsDetail", params, ModelNewsDetail.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object returnObj) {
                // The captured position sends the result to the page that asked for it, even if
                // the user has moved to another page.
                getPageDataDone(success, position, (ModelBasePageData) returnObj);
            }
        });

        return true;
    }

    @Override
    protected void onPageChanged(int position) {
        super.onPageChanged(position);

        // The header title is updated to the name of the news item now shown.
        currentTitle = listNews.get(position).name;
        resetHeaderTitle();
    }

    @Override
    protected boolean isEnableSwipeRefresh() {
        // Swipe to refresh is turned off for this pager.
        return false;
    }
}
