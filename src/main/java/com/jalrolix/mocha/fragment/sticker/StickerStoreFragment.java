/*
 * Lists sticker collections in a ListView: the store's collections, or, for type 1, the ones
 * already downloaded, chosen by the argument given to newInstance. Tapping a row opens the preview
 * screen through the activity. Deletion and downloads come in through the public confirmDelete and
 * startDownload, and their outcomes return through onItemViewClicked and the DownloadCallback
 * methods. On a completed delete or a successful download, these re-read the collections and id
 * list and push them into the adapter. A ProgressDialog tracks each download, and a result that
 * arrives while paused is held in two fields and replayed in onResume. An empty store at creation
 * triggers loadStickerStore(true) and leaves the list hidden.
 */
package com.jalrolix.mocha.fragment.sticker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.chat.ViewItemListener;
import c.f.b.log.Logger;
import core.framework.base.task.StickerDownloadTask;

import com.jalrolix.mocha.activity.StickerActivity;
import com.jalrolix.mocha.adapter.StickerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.StickerBusiness;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

public class StickerStoreFragment extends Fragment implements ViewItemListener, StickerDownloadTask.DownloadCallback {

	private static final String TAG = StickerStoreFragment.class.getSimpleName();
	private StickerActivity activity;
	private StickerBusiness collectionManager;
	private ApplicationController app;
	/**
	 * Replaced wholesale on every reload, so the adapter must be handed the new list each time.
	 */
	private List<StickerCollection> collections;
	/**
	 * Re-read from the business layer after each change and passed to the adapter together with
	 * the list.
	 */
	private ArrayList<Integer> selectedIds;
	private Toolbar toolbar;

	// view
	private ListView listView;
	private StickerAdapter adapter;
	private ImageView moreButton;
	private TextView titleText;
	private ViewItemListener callback;
	private StickerDownloadTask downloadTask;
	/**
	 * Non-null only between onResume and onPause, and used only as a flag that the fragment is
	 * resumed.
	 */
	private Handler handler;
	private boolean cancelled;
	/**
	 * Paired with pendingCollection; onResume uses pendingCollection being non-null as the sign
	 * that a result is waiting.
	 */
	private Boolean pendingSuccess;
	private StickerCollection pendingCollection;
	private ProgressDialog progressDialog;
	private ProgressLoading loadingView;
	private LinearLayout retryLayout;
	private TextView messageText;
	private Button retryButton;
	/**
	 * Stays -1 when there are no arguments; every branch except the empty-list load check in
	 * onCreateView then behaves as the store.
	 */
	private int fragmentType = -1; //0 store 1 chứa sticker của bản thân

	/**
	 * The list and loader start hidden until onCreateView decides what to show. The toolbar title
	 * uses the user title only for type 1, so fragmentType must already be set by onCreate.
	 */
	private void initViews(View buttonsView) {
		loadingView = buttonsView.findViewById(R.id.sticker_loading_progressbar);
		loadingView.setVisibility(View.GONE);
		listView = (ListView) buttonsView.findViewById(R.id.all_sticker_store);
		listView.setVisibility(View.GONE);
		collections = new ArrayList<>();

		retryLayout = buttonsView.findViewById(R.id.layout_retry);
		messageText = buttonsView.findViewById(R.id.text_message);
		retryButton = buttonsView.findViewById(R.id.btn_retry);

		messageText.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		toolbar = activity.getToolBar();
		moreButton = (ImageView) toolbar.findViewById(R.id.ab_more_btn);
		titleText = (TextView) toolbar.findViewById(R.id.ab_title);
		titleText.setText(activity.getResources().getString(fragmentType == 1 ? R.string.title_user_sticker : R.string.sticker_store));
	}

	public static StickerStoreFragment newInstance(int type) {
		StickerStoreFragment fragmentDownloadStore = new StickerStoreFragment();
		Bundle arg = new Bundle();
		arg.putInt("fragment_type", type);
		fragmentDownloadStore.setArguments(arg);
		return fragmentDownloadStore;
	}

	/**
	 * Re-queries by type and toggles the empty message, but does not touch the adapter; each
	 * caller pushes the result into the adapter afterwards.
	 */
	private void reloadCollections() {
		if (fragmentType == 1) {
			collections = collectionManager.getDownloadedCollections();
		} else {
			collections = collectionManager.getStoreCollections();
		}
		if (collections.isEmpty()) {
			messageText.setText(activity.getResources().getString(R.string.list_empty));
			messageText.setVisibility(View.VISIBLE);
		} else {
			messageText.setVisibility(View.GONE);
		}

	}

	private void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Logger.i(TAG, " mList.setOnItemClickListener");
				view.setSelected(true);
				StickerCollection stickercollection = collectionManager
						.getStickerCollectionById(collections.get(position).getServerId());

				collectionManager.updateStickerCollection(stickercollection);
				activity.navigateToStickerPreview(collections.get(position).getServerId(), false,
						true);
			}
		});
		retryButton.setOnClickListener(view -> {
		});
	}

	/**
	 * The dialog is titled with the collection the task reports, which can differ per row.
	 */
	@Override
	public void onDownloadStart(StickerCollection currentSticker) {
		showProgressDialog(currentSticker.getCollectionName());
	}

	/**
	 * The code 150 matches the one confirmDelete passes. The entry is the collection handed to the
	 * dialog, and after deletion both the list and the ids are reloaded so the row updates in
	 * place.
	 */
	@Override
	public void onItemViewClicked(View view, Object entry, int mPos) {
		// delete the collection
		if (mPos == 150) {
			collectionManager.deleteStickerCollection((StickerCollection) entry);
			selectedIds = collectionManager.getCollectionIds();
			reloadCollections();
			adapter.setCollections(collections);
			adapter.setCollectionIds(selectedIds);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Relies on the dialog from onDownloadStart; a negative value switches the bar to
	 * indeterminate, and updates are ignored while paused.
	 */
	@Override
	public void onDownloadProgress(int progress) {
		Logger.d(TAG, "onPregressUpdate: " + progress);
		if (handler != null) {
			if (progress < 0) {
				progressDialog.setIndeterminate(true);
			} else {
				progressDialog.setIndeterminate(false);
				progressDialog.setProgress(progress);
			}
		}
	}

	/**
	 * Both the flag and the collection are stored while paused because the adapter refresh needs
	 * the collection.
	 */
	@Override
	public void onDownloadComplete(Boolean success, StickerCollection collection) {
		// The cancelled flag is not consulted here. A result that arrives while paused is held
		// and delivered on resume.
		if (handler == null) {
			pendingSuccess = success;
			pendingCollection = collection;
			return;
		}
		if (handler != null) {
			if (success) {
				progressDialog.dismiss();
				collection.setDownloaded(true);
				activity.showToast(activity.getString(R.string.sticker_download_done), Toast.LENGTH_LONG);
				// Ids are re-read too, so the downloaded collection's row offers delete.
				selectedIds = collectionManager.getCollectionIds();
				reloadCollections();
				adapter.setCollections(collections);
				adapter.setCollectionIds(selectedIds);
				adapter.notifyDataSetChanged();
			} else {
				progressDialog.dismiss();
				collection.setDownloaded(false);
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					activity.showToast(activity.getString(R.string.prepare_photo_fail), Toast.LENGTH_LONG);
				} else {
					activity.showToast(activity.getString(R.string.sticker_download_fail), Toast.LENGTH_LONG);
				}
			}
		}
	}

	/**
	 * Called from outside this class; the previous task is cancelled first so only one download
	 * reports into the dialog and fields.
	 */
	public void startDownload(StickerCollection collection, boolean updateMode) {
		if (downloadTask != null) {
			downloadTask.cancel(true);
			downloadTask = null;
		}
		downloadTask = new StickerDownloadTask(app, collection, updateMode, this);
		downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Creates a new dialog per download with a maximum of 100, so progress values are percentages.
	 * The dismiss listener also runs when onDownloadComplete dismisses the dialog.
	 */
	public void showProgressDialog(String message) {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(activity.getString(R.string.loading));
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		Drawable drawable = ContextCompat.getDrawable(activity,
				R.drawable.bg_voice_send_progress_bar);
		progressDialog.setProgressDrawable(drawable);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDialog.dismiss();
						if (downloadTask != null) {
							downloadTask.cancel(true);
							downloadTask = null;
						}
						cancelled = true;
					}
				});

		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (downloadTask != null) {
					downloadTask.cancel(true);
					downloadTask = null;
				}
				cancelled = true;
			}
		});
		progressDialog.show();
	}

	/**
	 * Uses the listener set in onResume, so it should be called only once the fragment has
	 * resumed, and the code 150 routes the answer to the delete branch of onItemViewClicked.
	 */
	public void confirmDelete(StickerCollection collection) {
		String voiceMsg = String.format(activity.getString(R.string
				.confirm_delete_sticker_collection), collection.
				getCollectionName());
		DialogHelper.getInstance().showConfirm(activity,
				"",
				voiceMsg,
				activity.getString(R.string.ok), activity.getString(R.string.cancel),
				callback, collection, 150);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The host must be a StickerActivity; app and collectionManager are needed by onCreateView and
	 * by every callback.
	 */
	@Override
	public void onAttach(Activity activity) {
		this.activity = (StickerActivity) activity;
		this.app = (ApplicationController) this.activity.getApplication();
		this.collectionManager = app.getStickerBusiness();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// A missing key gives 0, the store type.
			fragmentType = getArguments().getInt("fragment_type", 0);
			Logger.i(TAG, "onCreate" + fragmentType);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Logger.i(TAG, "oncreateView" + fragmentType);
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_sticker_store, container, false);
		initViews(view);
		setListeners();
		selectedIds = collectionManager.getCollectionIds();
		collections = null;
		if (fragmentType == 1) {
			collections = collectionManager.getDownloadedCollections();
			moreButton.setVisibility(View.GONE);
		} else {
			collections = collectionManager.getStoreCollections();
			moreButton.setVisibility(View.VISIBLE);
		}
		if (collections == null || collections.isEmpty()) {
			if (fragmentType == 0) {
				collectionManager.loadStickerStore(true);
			} else {
				messageText.setText(activity.getResources().getString(R.string.list_empty));
				messageText.setVisibility(View.VISIBLE);
			}
		} else {
			loadingView.setVisibility(View.INVISIBLE);
			adapter = new StickerAdapter(activity, collections, this, selectedIds);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the handler makes the download callbacks hold or ignore their results until
		// resume.
		handler = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		handler = new Handler();
		this.callback = this;
		// The pending fields are cleared before replay, so the result is applied once.
		if (pendingCollection != null) {
			StickerCollection pending = pendingCollection;
			Boolean pendingResult = pendingSuccess;
			pendingCollection = null;
			pendingSuccess = null;
			onDownloadComplete(pendingResult, pending);
		}
		// The more button lives on the activity's toolbar, which the preview screen also changes,
		// so its visibility is set again on every resume.
		if(fragmentType == 0){
			moreButton.setVisibility(View.VISIBLE);
		}else{
			moreButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
