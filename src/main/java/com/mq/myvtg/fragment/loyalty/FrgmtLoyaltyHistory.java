/*
 * Shows the user's loyalty point history by merging two lists fetched at the same time: telecom
 * redeem history and partner gift redeem history. getSubPointHistory sends both requests with the
 * same params. Each success sets its done flag and appends to listSubPoint, and only when both
 * flags are set does addList fill the adapter or show the empty view. A non-empty list given
 * through setData skips the requests on first display. Pull-to-refresh and the retry button reset
 * the flags and the adapter and fetch again, while the info button opens the loyalty introduction
 * screen.
 */
package com.mq.myvtg.fragment.loyalty;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.loyalty.AdapterSubPoints;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.listener.OnScrollToLoadMoreListener;
import com.mq.myvtg.model.loyalty.ModelLoyaltyHistoryPoint;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrgmtLoyaltyHistory extends BaseFrgmt implements View.OnClickListener {
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private AdapterSubPoints adapterSub;
	boolean isLoading = true;
	private ImageView imgIntro;
	private ImageView buttonRetry;
	private LinearLayout linearEmpty;
	List<ModelLoyaltyHistoryPoint> listSubPoint = new ArrayList<>();
	private Button btnAll;
	private Button btnSub;
	private Button btnAdd;
	/**
	 * Both flags must be true before the merged list is shown. doRefresh resets them.
	 */
	boolean isTelecoDone;
	boolean isPartnerDone;

	public FrgmtLoyaltyHistory() {
	}

	public FrgmtLoyaltyHistory setData(List<ModelLoyaltyHistoryPoint> listSubPoint) {
		// The given list is used as it is. getSubPointHistory clears this same list object before
		// fetching again.
		this.listSubPoint = listSubPoint;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and returned again, so setup runs once per fragment instance.
		if (contentView != null) {
			return contentView;
		}
		contentView = inflater.inflate(R.layout.frgmt_loyalty_history, container, false);
		contentView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		setupList();
		setupHeader(contentView);
		showBtnBack(contentView);
		return contentView;
	}

	private void setupList() {

		swipeRefreshLayout = contentView.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				doRefresh();
			}
		});
		recyclerView = contentView.findViewById(R.id.list_history);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		this.adapterSub = new AdapterSubPoints(false);
		recyclerView.setAdapter(adapterSub);

		recyclerView.addOnScrollListener(new OnScrollToLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (isLoading) {
				}
			}
		});

		imgIntro = contentView.findViewById(R.id.btn_search);
		imgIntro.setVisibility(View.VISIBLE);
		imgIntro.setImageResource(R.drawable.ic_info_loyalty);
		imgIntro.setOnClickListener(this);

		// A null or empty list starts a fetch. A given list goes straight to the adapter.
		if (listSubPoint == null || listSubPoint.size() == 0) {
			getSubPointHistory();
		} else {
			adapterSub.addData(listSubPoint);
		}

		linearEmpty = contentView.findViewById(R.id.linear_empty);
		buttonRetry = contentView.findViewById(R.id.btn_reload);
		buttonRetry.setOnClickListener(this);
	}

	private void showView() {
		swipeRefreshLayout.setVisibility(View.VISIBLE);
		linearEmpty.setVisibility(View.GONE);
	}

	private void emptyView() {
		swipeRefreshLayout.setVisibility(View.GONE);
		linearEmpty.setVisibility(View.VISIBLE);
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.title_history);
	}

	private void getSubPointHistory() {
		// Cleared so that both responses append to an empty list.
		listSubPoint.clear();
		isLoading = true;
		UIHelper.showProgress(getActivity());
		final HashMap<String, Object> params = new HashMap<>();
		params.put("isdn", client.getIsdn());
		// Asks for a single page of at most 200 entries from each service.
		params.put("limit", 200);
		params.put("page", 1);

		requestList("wsGetTelecomRedeemHistory", params, ModelLoyaltyHistoryPoint.class, (success, data) -> {
			if (success) {
				List<ModelLoyaltyHistoryPoint> list = (List<ModelLoyaltyHistoryPoint>) data;
				isTelecoDone = true;
				addList(list);
			} else {
				UIHelper.hideProgress();
				swipeRefreshLayout.setRefreshing(false);
				emptyView();
			}
		});

		requestList("wsGetPartnerGiftRedeemHistory", params, ModelLoyaltyHistoryPoint.class, (success, data) -> {
			if (success) {
				List<ModelLoyaltyHistoryPoint> list = (List<ModelLoyaltyHistoryPoint>) data;
				isPartnerDone = true;
				addList(list);
			} else {
				UIHelper.hideProgress();
				swipeRefreshLayout.setRefreshing(false);
				emptyView();
			}
		}, null, "wsResponse.object", null);
	}

	private void addList(List<ModelLoyaltyHistoryPoint> list) {
		UIHelper.hideProgress();
		swipeRefreshLayout.setRefreshing(false);
		isLoading = false;
		if (list != null) {
			listSubPoint.addAll(list);
		}
		// Example: telecom returns 3 entries and partner returns 2. After the second response,
		// listSubPoint holds 5 and the adapter gets all 5 in arrival order.
		if (isPartnerDone && isTelecoDone) {
			if (listSubPoint.size() == 0 || listSubPoint == null) {
				emptyView();
			} else {
				showView();
				adapterSub.addData(listSubPoint);
			}
		}
	}

	private void doRefresh() {
		isLoading = false;
		// The adapter is cleared first, so refetched rows do not stack on top of the old ones.
		if (adapterSub != null) {
			adapterSub.clearData();
		}
		// The flags are reset so the merged list waits for both new responses.
		isTelecoDone = false;
		isPartnerDone = false;
		getSubPointHistory();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_search:
				goNextHideTabbar(new FrgmtLoyaltyIntroduction());
				break;
			case R.id.btn_reload:
				// Retry makes the list visible again before fetching. A failure switches back to
				// the empty view.
				showView();
				doRefresh();
				break;
		}
	}

}
