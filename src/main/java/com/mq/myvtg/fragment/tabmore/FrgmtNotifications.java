/*
 * Shows the current subscriber's notifications in a swipe-to-refresh list, with an empty panel and
 * a retry button when nothing loads. onCreateView reuses an existing contentView, so setupList,
 * and with it the first load, runs only when the view is first inflated. Every load, whether
 * first, retry or swipe, ends in getNoti, whose callback hands the result to getDataDone; that
 * method switches between the list and the empty panel. Tapping an item marks it in the adapter,
 * logs the click to the server, and may open a service detail screen using a code cut out of the
 * notification body.
 */
package com.mq.myvtg.fragment.tabmore;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mq.myvtg.R;
import com.mq.myvtg.adapter.AdapterNotification;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.fragment.tabservices.FrgmtServicesDetail;
import com.mq.myvtg.model.ModelNotification;
import com.mq.myvtg.model.ModelServiceItem;
import com.mq.myvtg.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrgmtNotifications extends BaseFrgmt {

	private RecyclerView recyclerView;
	private AdapterNotification adapterNotification;
	private SwipeRefreshLayout refreshLayout;
	private LinearLayout linearEmpty;
	private ImageView buttonRetry;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returning the cached view skips re-inflating, rebinding listeners and reloading when the
		// fragment's view is requested again.
		if (contentView != null) {
			return contentView;
		}

		contentView = inflater.inflate(R.layout.frgmt_notification, container, false);
		// setupHeader assigns headerView, so it must run before setHeaderTitle uses it.
		setupHeader(contentView);
		setupList(contentView);
		setHeaderTitle(headerView, getString(R.string.title_notification));

		return contentView;
	}

	private void setupList(View view) {
		linearEmpty = (LinearLayout) view.findViewById(R.id.linear_empty);
		buttonRetry = (ImageView) view.findViewById(R.id.btn_reload);
		buttonRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is made visible again before reloading; if the load fails or is empty,
				// getDataDone switches back to the empty panel.
				showView();
				doLoadData();
			}
		});
		recyclerView = (RecyclerView) view.findViewById(R.id.recycleview_noti);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
																		  false);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapterNotification = new AdapterNotification();
		recyclerView.setAdapter(adapterNotification);
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// Returning false lets the RecyclerView still scroll and deliver taps after the
				// keyboard is hidden.
				hideSoftKeyboard();
				return false;
			}
		});

		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		refreshLayout.setColorSchemeResources(R.color.colorPrimary);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLayout.setRefreshing(true);
				// A swipe refresh uses the swipe spinner rather than the full-screen indicator
				// that doLoadData shows; getDataDone stops the spinner in every outcome.
				adapterNotification.clearData();
				getNoti();
			}
		});

		adapterNotification.setItemListener(new AdapterNotification.ItemListener() {
			@Override
			public void onNotiDetail(ModelNotification model) {
				adapterNotification.updateClick(recyclerView, model.notificationId);
				logClickNoti(model.notificationId);
				// The service code is taken from the fifth colon-separated part of the body
				String[] split = model.bodyContent.split(":");
				// The guard ensures at least five parts, so index 4 exists, and a fifth part of at
				// least three characters; other bodies open no detail screen.
				if (split.length > 4 && split[4].length() > 2) {
					// The first character and the last two are dropped, for example a
					// six-character part keeps its characters at indexes 1 to 3.
					getServiceDetail(split[4].substring(1, split[4].length() - 2));
				}
			}
		});

		doLoadData();
	}

	private void logClickNoti(int id) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("isdn", client.getIsdn());
		params.put("notificationId", id);
		requestAction("wsLogClickNotification", params, new RequestFinishListener() {
			@Override
			public void onRequestFinish(boolean success, Object data) {
				// The result of the log request is ignored; the callback only removes the UI
				// helper's context.
				UIHelper.removeContext();
			}
		});
	}

	private void doLoadData() {
		showOnScreenLoadingIndicator();
		adapterNotification.clearData();
		getNoti();
	}

	@Override
	protected void setupHeader(View v) {
		// If the layout has no header view, headerView is left as it was and no back button is set
		// up.
		contentView = v;
		View header = v.findViewById(R.id.header);
		if (header == null) {
			return;
		}
		headerView = header;
		showBtnBack(v);
	}

	private void getNoti() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("isdn", client.getIsdn());
		requestList("wsGetListNotificationByIsdn", params, ModelNotification.class, new RequestFinishListener() {
			@Override
			public void onRequestFinish(boolean success, Object data) {
				hideOnScreenLoadingIndicator();
				// No message is passed, so a failed load calls informError with a null message.
				getDataDone(success, (List<ModelNotification>) data, null);
			}
		});
	}

	/**
	 * Both a failed load and a successful but null or empty result show the empty panel; only a
	 * non-empty list is added to the adapter.
	 */
	protected void getDataDone(boolean isDone, List<ModelNotification> data, String msg) {
		if (isDone) {
			refreshLayout.setRefreshing(false);
			if (data != null && !data.isEmpty()) {
				adapterNotification.addData(data);
				showView();
			} else {
				emptyView();
			}
		} else {
			UIHelper.informError(getActivity(), msg);
			refreshLayout.setRefreshing(false);
			emptyView();
		}
	}

	private void getServiceDetail(final String id) {
		// The code is wrapped as a one-item service list and the detail screen opens at index 0.
		List<ModelServiceItem> list = new ArrayList<>();
		ModelServiceItem modelServiceItem = new ModelServiceItem();
		modelServiceItem.code = id;
		list.add(modelServiceItem);
		if (id != null) {
			goNextHideTabbar(new FrgmtServicesDetail().setListServices(list, 0));
		}
	}

	private void showView() {
		recyclerView.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.VISIBLE);
		linearEmpty.setVisibility(View.GONE);
	}

	private void emptyView() {
		recyclerView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		linearEmpty.setVisibility(View.VISIBLE);
	}
}
