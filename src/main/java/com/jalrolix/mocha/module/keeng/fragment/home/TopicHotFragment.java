/*
 * Shows a paged list of hot topics from the Keeng topic API and opens the tapped topic through the
 * host activity. Setup runs 300 ms after the activity is created: it builds the adapter and
 * recycler, then starts the first load. End-of-list scrolling and pull-to-refresh both go through
 * loadPage, guarded by isLoading so only one request runs at a time. Each response, or the failure
 * after one retry, reaches onTopicsLoaded, which frees the slot, updates empty, error or list
 * state, and moves currentPage forward.
 */
package com.jalrolix.mocha.module.keeng.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import core.framework.base.app.common.registry.ListenerRegistry;
import app.chat.ThrottledClickListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.module.keeng.RequestManager;
import com.jalrolix.mocha.module.keeng.adapter.recycler.TopicAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.base.RecyclerFragment;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllTopic;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class TopicHotFragment extends RecyclerFragment<Topic> implements KeengItemListener {

	private TopicAdapter adapter;
	private ListenerRegistry appEventBus;

	private View backButton;
	private TextView titleView;

	public static TopicHotFragment newInstance() {
		Bundle args = new Bundle();
		TopicHotFragment fragment = new TopicHotFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_album_hot;
	}

	@Override
	public String getFragmentTag() {
		return "TopicHotFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		backButton.setOnClickListener(new ThrottledClickListener() {
			@Override
			public void onThrottledClick(View v) {
				onBack();
			}
		});
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Until this runs, adapter is null; onDetach and onListItemClick guard against
				// that.
				createController();
				adapter = new TopicAdapter(mActivity, getData(), tag);
				setupRecycler(adapter, R.drawable.home_divider);
				adapter.setLoadMoreListener(recyclerView, TopicHotFragment.this);
				// Only this first load shows the full-screen progress.
				loadPage(true);
			}
		}, 300L);
		// Paired with the removal in onDestroyView.
		appEventBus = ApplicationController.getInstance().getListenerRegistry();
		if (appEventBus != null) {
			appEventBus.addListener(this);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) return null;
		titleView = rootView.findViewById(R.id.tv_title);
		backButton = rootView.findViewById(R.id.iv_back);
		titleView.setText(getString(R.string.topic_hot));
		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (appEventBus != null) {
			appEventBus.removeListener(this);
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels any hot-topic request still in flight by its path; clearing isLoading afterwards
		// lets a later loadPage start a fresh request.
		RequestManager.getInstance().cancelRequest("/KeengWSRestful/ws/common/getListTopicHot");
		isLoading = false;
		hideLoadMore();
		hideRefresh();
		hideLoadingView();
		if (adapter != null) {
			adapter.setLoaded();
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Paging is switched back on and restarts from page 1; with isRefresh set, onLazyLoad will
		// not start a parallel request.
		canLoadMore = true;
		currentPage = 1;
		loadPage(false);
	}

	@Override
	public void onListItemClick(View view, int position) {
		// A tap before the delayed setup, or with no host activity, does nothing.
		if (mActivity != null && adapter != null) {
			Topic topic = adapter.getItem(position);
			if (topic != null) {
				mActivity.openTopic(topic);
			}
		}
	}

	@Override
	public void loadIfEmpty() {
		// Refreshes only when online, with the list view present and no topics loaded.
		if (NetworkHelper.isConnected(mActivity)
				&& recyclerView != null
				&& getData().size() == 0) {
			onRefresh();
		}
	}

	@Override
	public void onLazyLoad() {
		if (!isLoading && !isRefresh && canLoadMore) {
			showLoadMore();
			loadPage(false);
		}
	}

	private void loadPage(boolean showProgress) {
		// Ignores the call while a request is already in flight.
		if (!isLoading) {
			if (showProgress) {
				showLoading();
			}
			isLoading = true;
			requestTopicHot();
		}
	}

	private void requestTopicHot() {
		KeengTopicApi api = new KeengTopicApi();
		api.getTopicHotList(currentPage, pageSize, new Response.Listener<RestAllTopic>() {
			@Override
			public void onResponse(RestAllTopic response) {
				onTopicsLoaded(response.getData());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				KeengLog.requestError(tag, error);
				retryLoad();
			}
		});
	}

	// Retries once after a short delay, then reports the failure.
	private void retryLoad() {
		// Example: after one failure errorCount goes from 0 to 1 and the request repeats 3000 ms
		// later; if that fails too, the null result is reported and onTopicsLoaded sets errorCount
		// back to 0.
		if (errorCount < 1) {
			errorCount++;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					requestTopicHot();
				}
			}, 3 * 1000);
		} else {
			onTopicsLoaded(null);
		}
	}

	private void onTopicsLoaded(ArrayList<Topic> array) {
		KeengLog.debug(tag, "doAddResult ...............");
		// Cleared first for every outcome, so an exception further down cannot leave isLoading
		// set.
		errorCount = 0;
		isLoading = false;
		// Exceptions in this block, such as from a null adapter, are logged and the remaining
		// updates skipped.
		try {
			adapter.setLoaded();
			checkLoadMore(array);
			if (array == null) {
				if (isRefresh) {
					isRefresh = false;
				}
				hideRefresh();
				showLoadError(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The retry keeps currentPage, asking for the page that failed, and shows
						// full-screen progress.
						loadPage(true);
					}
				});
			} else {
				// Empty view only when the list is empty and the page added nothing; if items
				// already show, an empty page still goes to the else branch and currentPage grows
				// by one.
				if (getData().size() == 0 && array.size() == 0) {
					hideRefresh();
					showEmpty();
					hideLoadMore();
				} else {
					hideLoadMore();
					hideRefresh();
					hideLoadingView();
					addData(array);
					adapter.notifyDataSetChanged();
					currentPage++;
				}
			}
		} catch (Exception e) {
			KeengLog.error(tag, e);
		}
	}

}
