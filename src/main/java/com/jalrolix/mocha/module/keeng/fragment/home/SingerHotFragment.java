/*
 * Shows a paged three-column grid of singers, fetched page by page from the Keeng topic API, and
 * opens the tapped singer through the host activity. Setup waits 300 ms after the activity is
 * created, then builds the adapter and grid and starts the first load. Scrolling to the end
 * reaches onLazyLoad and pull-to-refresh reaches onRefresh, and both go through loadPage, where
 * isLoading lets only one request run at a time. Each result or final failure lands in
 * onTopicsLoaded, which frees the load slot, updates the list state and advances page.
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
import com.jalrolix.mocha.module.keeng.adapter.recycler.SingerAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengTopicApi;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.base.RecyclerFragment;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllTopic;
import com.jalrolix.mocha.module.keeng.utils.KeengLog;
import com.jalrolix.mocha.module.keeng.widget.CustomGridLayoutManager;
import com.jalrolix.mocha.ui.GridSpacingItemDecoration;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

public class SingerHotFragment extends RecyclerFragment<Topic> implements KeengItemListener {

	/**
	 * Next page to request, starting at 1; onTopicsLoaded adds one after each result it appends to
	 * the list, and onRefresh puts it back to 1.
	 */
	private int page = 1;

	private View backButton;
	private TextView titleView;

	private SingerAdapter adapter;
	private ListenerRegistry appEventBus;

	public SingerHotFragment() {
		// Overrides the inherited page size, so each request asks for 30 singers; with page 2 the
		// call becomes getSingerList(2, 30, ...).
		pageSize = 30;
	}
	public static SingerHotFragment newInstance() {
		Bundle args = new Bundle();
		SingerHotFragment fragment = new SingerHotFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_album_hot;
	}

	@Override
	public String getFragmentTag() {
		return "SingerHotFragment";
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

		// The adapter, grid and first request are built 300 ms after this call, if the fragment is
		// still added, so adapter stays null until then; onDestroy and onDetach check for that.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isAdded()) return;
				createController();
				adapter = new SingerAdapter(mActivity, getData(), tag);
				// The same count feeds both the layout manager and the spacing decoration, so the
				// gaps follow three columns.
				int spanCount = 3;
				CustomGridLayoutManager gridlayout = new CustomGridLayoutManager(mActivity, spanCount);
				recyclerView.setHasFixedSize(true);
				recyclerView.setLayoutManager(gridlayout);
				recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount,
						getResources().getDimensionPixelOffset(R.dimen.padding_normal), true));
				recyclerView.setAdapter(adapter);
				adapter.setListener(SingerHotFragment.this);
				adapter.setScrollListener(recyclerView, SingerHotFragment.this);
				adapter.setLoadMoreListener(recyclerView, SingerHotFragment.this);
				// The first load shows the full-screen progress; loads from refresh or scrolling
				// pass false.
				loadPage(true);
			}
		}, 300L);

		// Registered here and removed in onDestroyView, so the registry holds the fragment only
		// while its view exists.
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
		titleView.setText(getString(R.string.singer_hot));
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Drops the adapter's reference back to this fragment before it is destroyed.
		if (adapter != null) {
			adapter.setListener(null);
		}
		super.onDestroy();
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
		// Cancels any in-flight singer request by its path, then clears isLoading so a later
		// loadPage is not blocked by a request that will never answer, and hides every progress
		// indicator.
		RequestManager.getInstance().cancelRequest("/KeengWSRestful/ws/common/getSingerList");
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
		// Marks a refresh and restarts from the first page; while isRefresh is set, onLazyLoad
		// starts nothing.
		isRefresh = true;
		page = 1;
		loadPage(false);
	}

	@Override
	public void onItemClick(View view, int position) {
		// Any exception from looking up or opening the item is logged and the tap is ignored.
		try {
			Topic topic = adapter.getItem(position);
			if (topic != null) {
				if (mActivity != null) {
					mActivity.openSinger(topic);
				}
			}
		} catch (Exception e) {
			KeengLog.error(tag, e);
		}
	}

	@Override
	public void loadIfEmpty() {
		// Refreshes only when the device is online, the list view exists and no singers are loaded
		// yet.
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
		// A call made while a request is in flight is dropped, not queued.
		if (!isLoading) {
			if (showProgress) {
				showLoading();
			}
			isLoading = true;

			requestSingers();
		}
	}

	private void requestSingers() {
		KeengTopicApi api = new KeengTopicApi();
		api.getSingerList(page, pageSize, new Response.Listener<RestAllTopic>() {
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
		// Trace: the first failure sees errorCount 0, raises it to 1 and retries after 3000 ms; a
		// second failure sees 1 and reports null, and onTopicsLoaded then resets errorCount to 0
		// for the next load.
		if (errorCount < 1) {
			errorCount++;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					requestSingers();
				}
			}, 3 * 1000);
		} else {
			onTopicsLoaded(null);
		}
	}

	private void onTopicsLoaded(ArrayList<Topic> array) {
		KeengLog.debug(tag, "doAddResult ...............");
		// A success and a final failure both reset the retry count and free the load slot before
		// anything below can throw.
		errorCount = 0;
		isLoading = false;
		// Any exception in this block, for example from adapter still being null, is logged and
		// the remaining UI steps are skipped.
		try {
			adapter.setLoaded();
			checkLoadMore(array);
			if (array == null) {
				if (isRefresh) {
					isRefresh = false;
				}
				hideRefresh();
				// Tapping the error view starts a load with full-screen progress; page is
				// unchanged, so the same page is requested again.
				showLoadError(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadPage(true);
					}
				});
			} else {
				// The empty view appears only when nothing is loaded yet and the page came back
				// empty; an empty later page takes the else branch and still advances page.
				if (getData().isEmpty() && array.isEmpty()) {
					hideRefresh();
					showEmpty();
					hideLoadMore();
				} else {
					hideLoadMore();
					hideRefresh();
					hideLoadingView();
					addData(array);
					adapter.notifyDataSetChanged();
					page++;
				}
			}
		} catch (Exception e) {
			KeengLog.error(tag, e);
		}
	}


}
