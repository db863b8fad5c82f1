/*
 * A pager of service detail pages. Each page holds a RecyclerView filled with a
 * ModelServiceDetail, which is fetched from "wsGetServiceDetailNew" using the code of the item at
 * that page's position in listServices. Call setListServices before any page loads, because
 * getPageData, onPageChanged and the subscribe callback all index into that list by pager
 * position. The header title joins the current service name with either a fixed label or the
 * search query. It is rebuilt on each page change, and also after binding when the list has a
 * single item. Subscribe and unsubscribe taps go through regUnregService, and a successful result
 * marks the item as processing.
 */
package com.mq.myvtg.fragment.tabservices;

import android.os.Build;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterServicesDetail;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.base.BaseFrgmtPagerDetail;
import com.mq.myvtg.fragment.FrgmtTabServices;
import com.mq.myvtg.model.ModelBasePageData;
import com.mq.myvtg.model.ModelDoAction;
import com.mq.myvtg.model.ModelServiceDetail;
import com.mq.myvtg.model.ModelServiceDetailSubPackage;
import com.mq.myvtg.model.ModelServiceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrgmtServicesDetail extends BaseFrgmtPagerDetail {

    private List<ModelServiceItem> listServices = new ArrayList<>();
    private FrgmtTabServices.Type type = FrgmtTabServices.Type.Recommend;
    private String currentServiceName = "";
    private String searchQuery = "";

    public FrgmtServicesDetail setType(FrgmtTabServices.Type type) {
        this.type = type;
        return this;
    }

    public FrgmtServicesDetail setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
        return this;
    }

    /**
     * currentItem must be a valid index into a non-empty list, or get throws. A null list leaves
     * the field null and sets no page count.
     */
    public FrgmtServicesDetail setListServices(List<ModelServiceItem> listServices, int currentItem) {
        this.listServices = listServices;
        if (listServices != null) {
            this.listServices = listServices;
            setPageCount(listServices.size(), currentItem);
            currentServiceName = listServices.get(currentItem).name;
        }
        return this;
    }

    @Override
    protected String getTitleString() {
        // With an empty query the title is "name" then the detail label on a second line. With a
        // query it is the formatted search label then the name.
        if (searchQuery.equals(""))
            return currentServiceName + "\n" + getString(R.string.label_service_detail);
        else {
            return getString(R.string.label_header_service_detail_search, searchQuery) + "\n" + currentServiceName;
        }
    }

    @Override
    protected void onPageChanged(int position) {
        super.onPageChanged(position);
        // Keeps the header title in step with the page the user swiped to.
        currentServiceName = listServices.get(position).name;
        resetHeaderTitle();
    }

    @Override
    protected ViewGroup createPageView(LayoutInflater inflater, ViewGroup container, int position) {
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.cell_pager_service_detail, container, false);
        // setClipToOutline exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            contentView.setClipToOutline(true);
        return contentView;
    }

    @Override
    protected void bindPageView(View v, ModelBasePageData data) {
        RecyclerView recycleView;
        // The page view may be the RecyclerView itself or a layout containing one with id
        // recycleview.
        if (v instanceof RecyclerView)
            recycleView = (RecyclerView) v;
        else
            recycleView = (RecyclerView) v.findViewById(R.id.recycleview);
        AdapterServicesDetail adapter = (AdapterServicesDetail) recycleView.getAdapter();
        // The adapter and layout manager are created only the first time a page view is bound.
        // Later binds of the same view reuse them and only replace the data below.
        if (adapter == null) {
            adapter = new AdapterServicesDetail(new AdapterServicesDetail.AdapterServices03Listener() {

                @Override
                public void subUnsubService(final View view, final ModelServiceDetailSubPackage model, final com.mq.myvtg.util.Enum.ServiceAction action, String serviceName, String refCode, String priceSubOrUnsub) {
                    // The item is captured at tap time, so a swipe before the asynchronous
                    // callback cannot change which item gets marked.
                    final ModelServiceItem tappedItem = listServices.get(viewPager.getCurrentItem());
                    regUnregService(new BaseFrgmt.ActionDoneListener() {

                        @Override
                        public void onActionDone(boolean isSuccess, Object data) {
                            if (!isSuccess)
                                return;

                            // The tapped view is cast to Button and made visible again once the
                            // action succeeds.
                            Button button = (Button) view;
                            button.setVisibility(View.VISIBLE);

                            if (data != null) {
                                ModelDoAction result = (ModelDoAction) data;
                                // The item is taken from the page that was current when the
                                // user tapped.
                                ModelServiceItem item = tappedItem;
                                if (result.isSuccess()) {
                                    // state 2: request is being processed (model is null for
                                    // the service itself, set only for a sub-package)
                                    if (model != null) model.state = 2;
                                    item.state = 2;
                                    button.setText(R.string.label_services03_btn_processing);
                                    button.setEnabled(false);
                                }
                            }
                        }
                    }, action, serviceName, refCode, priceSubOrUnsub, null, null, null, null);
                }
            }).setType(type);
            recycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recycleView.setAdapter(adapter);
        }

        ModelServiceDetail data1 = (ModelServiceDetail) data;
        adapter.setData(data1);

        // With only one service, the name from the fetched detail replaces the list item's name in
        // the title.
        if (listServices.size() == 1) {
            currentServiceName = data1.name;
            resetHeaderTitle();
        }
    }

    @Override
    protected boolean getPageData(final int position) {
        // When the base class declines the load, no request is sent and false is returned.
        if (!super.getPageData(position))
            return false;
        ModelServiceItem item = listServices.get(position);

        HashMap<String, Object> params = new HashMap<>();
        params.put("serviceCode", item.code);
        requestObject("wsGetServiceDetailNew", params, ModelServiceDetail.class, new BaseFrgmt.RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean isSuccess, Object data) {
                // The position captured here routes the response to the page that asked for it,
                // even if the user has swiped on meanwhile.
                getPageDataDone(isSuccess, position, (ModelBasePageData) data);
            }
        });
        return true;
    }
}
