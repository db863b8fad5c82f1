/*
 * Shows one sticker collection, looked up by the id given to newInstance, with its name, sticker
 * count, icon and optional preview image, plus one button that either deletes the collection or
 * runs a StickerDownloadTask to download or update it. onAttach must run before onCreate, because
 * onCreate reads the collection through the StickerBusiness obtained there. onCreateView then
 * builds the views and listeners from that collection. Download progress and results come back
 * through the DownloadCallback methods, which drive a ProgressDialog. A result that arrives while
 * the fragment is paused is stored and replayed in onResume. Deletion goes through a confirmation
 * dialog that is given this fragment as listener and the code 150, the same code onItemViewClicked
 * checks before deleting.
 */
package com.jalrolix.mocha.fragment.sticker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.chat.ViewItemListener;
import c.f.b.log.Logger;
import core.framework.base.task.StickerDownloadTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalrolix.mocha.activity.StickerActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.StickerBusiness;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.helper.DialogHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.vtg.app.mynatcom.R;

public class PreviewStickerFragment extends Fragment implements ViewItemListener, StickerDownloadTask.DownloadCallback {
	private static final String TAG = PreviewStickerFragment.class.getSimpleName();
	private ProgressDialog progressDialog;
	private Resources resources;
	private StickerActivity activity;
	private ApplicationController app;
	private StickerBusiness collectionManager;
	private StickerCollection collection;

	// view
	private TextView nameText, amountText;
	private Button downloadButton, retryButton;
	private ImageView avatarView, moreButton, previewView;
	/**
	 * Non-null only between onResume and onPause. No Runnable is posted to it; download callbacks
	 * use null to hold a result while paused until onResume.
	 */
	private Handler handler;
	/**
	 * Set to this in onResume and handed to the delete confirmation dialog as its listener, so it
	 * is null before the first resume.
	 */
	private ViewItemListener callback;
	/**
	 * Set by the progress dialog's cancel button and dismiss listener, and reset to false when a
	 * new dialog is shown; while true, onDownloadComplete drops the result entirely, even while
	 * paused.
	 */
	private boolean cancelled = false;
	/**
	 * Result of a download that finished while paused, applied in onResume.
	 */
	private Boolean pendingResult;
	/**
	 * Holds at most one running task, because starting a download cancels and replaces any
	 * previous one.
	 */
	private StickerDownloadTask downloadTask;
	private ProgressLoading loadingView;
	private LinearLayout retryLayout;
	private TextView messageText;
	private RelativeLayout collectionInfoLayout;
	private Toolbar toolbar;
	/**
	 * Starts from the "update_sticker" argument, is forced true in onCreate when the server copy
	 * is newer, and is cleared after a successful download so the button falls back to delete.
	 */
	private boolean updateMode;
	/**
	 * Read from the arguments as an int and widened to long here.
	 */
	private long collectionId;

	/**
	 * Needs activity from onAttach and collection from onCreate; when collection is null, the
	 * loading view and info layout keep their inflated visibility and nothing is bound.
	 */
	private void initViews(View buttonsView) {
		nameText = (TextView) buttonsView.findViewById(R.id.more_sticker_name);
		amountText = (TextView) buttonsView.findViewById(R.id.more_sticker_amount);
		avatarView = (ImageView) buttonsView.findViewById(R.id.more_sticker_avatar);
		previewView = buttonsView.findViewById(R.id.img_preview);
		downloadButton = (Button) buttonsView.findViewById(R.id.more_sticker_download_button);
		collectionInfoLayout = buttonsView.findViewById(R.id.layout_collection_info);
		loadingView = buttonsView.findViewById(R.id.progress_loading);
		retryLayout = buttonsView.findViewById(R.id.layout_retry);
		retryLayout.setVisibility(View.GONE);
		messageText = buttonsView.findViewById(R.id.text_message);
		retryButton = buttonsView.findViewById(R.id.btn_retry);

		previewView.setVisibility(View.GONE);

		toolbar = activity.getToolBar();
		moreButton = (ImageView) toolbar.findViewById(R.id.ab_more_btn);
		moreButton.setVisibility(View.GONE);
		if (collection != null) {
			loadingView.setVisibility(View.GONE);
			collectionInfoLayout.setVisibility(View.VISIBLE);
			updateDownloadButton(collection);
			// A preview path stored as the text "null" is treated the same as a missing one, so no
			// request is made and the preview stays hidden.
			if (!TextUtils.isEmpty(collection.getCollectionPreviewPath()) && !"null".equals(collection.getCollectionPreviewPath())) {
				// The preview URL is the file domain prefix from preferences followed by the
				// collection's relative preview path.
				String fullAvatarLink = PreferenceHelper.getInstance(activity).getFileDomain() + collection.getCollectionPreviewPath();
				Logger.i(TAG, "preview " + fullAvatarLink);
				// The spinner is shown again over the preview and is hidden only by one of the two
				// listener callbacks below.
				loadingView.setVisibility(View.VISIBLE);
				previewView.setVisibility(View.VISIBLE);
				Glide.with(activity)
						.load(fullAvatarLink)
						.transition(DrawableTransitionOptions.withCrossFade())
						.listener(new RequestListener<Drawable>() {
							// Returning false lets Glide still apply its own failure handling to
							// the target; this listener only hides the spinner.
							@Override
							public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
								loadingView.setVisibility(View.GONE);
								return false;
							}

							// Returning false lets Glide put the drawable into previewView itself,
							// with the cross-fade set above.
							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								loadingView.setVisibility(View.GONE);
								return false;
							}
						})
						.into(previewView);
			}
		}
	}

	/**
	 * The keys written here are the ones onCreate reads back.
	 */
	public static PreviewStickerFragment newInstance(int collectionId, boolean updateMode) {
		PreviewStickerFragment previewFragment = new PreviewStickerFragment();
		Bundle arg = new Bundle();
		arg.putInt("sticker_collection_id", collectionId);
		arg.putBoolean("update_sticker", updateMode);
		previewFragment.setArguments(arg);
		return previewFragment;
	}

	/**
	 * Downloaded collections get the red delete style and everything else gets the purple
	 * free-download style; in update mode bindCollection overrides the label afterwards.
	 */
	private void updateDownloadButton(StickerCollection mStickerCollection) {
		if (mStickerCollection.isDownloaded()) {
			downloadButton.setBackgroundResource(R.drawable.selector_rec_w_border_red);
			downloadButton.setText(activity.getString(R.string.delete));
			downloadButton.setTextColor(ContextCompat.getColor(activity, R.color.bg_button_red));
		} else {
			downloadButton.setBackgroundResource(R.drawable.selector_rec_w_border_purple);
			downloadButton.setText(activity.getString(R.string.free_download));
			downloadButton.setTextColor(ContextCompat.getColor(activity, R.color.bg_mocha));
		}
	}

	private void bindCollection(StickerCollection mStickerCollection) {
		nameText.setText(mStickerCollection.getCollectionName());
		// Counts above 1 use the plural string and all others use the singular one, so 3 gives "3
		// " plus plural while 1 and 0 give the count plus singular.
		String amountStr = mStickerCollection.getNumberSticker() > 1 ? mStickerCollection.getNumberSticker() + " " +
				resources.getString(R.string.stickers_text) : mStickerCollection.getNumberSticker() + " " +
				resources.getString(R.string.stickers_text_single);
		amountText.setText(amountStr);

		String fullAvatarLink = PreferenceHelper.getInstance(app).getFileDomain() + mStickerCollection.getCollectionIconPath();
		Logger.i(TAG, "fullAvatarLink " + fullAvatarLink);
		ImageLoader.getInstance(app).displayImage(avatarView, fullAvatarLink);

		// This runs after initViews has already styled the button for the downloaded state, so in
		// update mode the update label replaces the delete label.
		if (updateMode) {
			downloadButton.setText(resources.getString(R.string.update));
			downloadButton.setBackgroundResource(R.drawable.selector_rec_w_border_purple);
			downloadButton.setTextColor(ContextCompat.getColor(activity, R.color.bg_mocha));
		}

	}

	/**
	 * Must run after initViews, because it binds text into the views found there; the download
	 * listener is attached only when a collection was found.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setListeners() {
		if (collection != null) {
			bindCollection(collection);
			downloadButton.setOnClickListener(view -> {
				Logger.i(TAG, "mSticker: " + collection);
				// A downloaded collection with no pending update asks for delete confirmation; a
				// collection that is not downloaded, or is in update mode, starts a download or
				// update.
				if (collection.isDownloaded() && !updateMode) {
					String voiceMsg = String.format(resources.getString(R.string
							.confirm_delete_sticker_collection), collection.getCollectionName());
					DialogHelper.getInstance().showConfirm(activity, "",
							voiceMsg,
							resources.getString(R.string.ok),
							resources.getString(R.string.cancel),
							callback, collection, 150);
				} else {
					// The previous task is cancelled first so that only one task reports back into
					// this fragment's dialog and fields.
					if (downloadTask != null) {
						downloadTask.cancel(true);
						downloadTask = null;
					}
					downloadTask = new StickerDownloadTask(app, collection, updateMode, this);
					downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			});
		}

		retryButton.setOnClickListener(view -> {
		});
	}

	/**
	 * The dialog is titled with this fragment's own collection rather than the collection the task
	 * passes in.
	 */
	@Override
	public void onDownloadStart(StickerCollection currentSticker) {
		showProgressDialog(collection.getCollectionName());
	}

	/**
	 * The code 150 matches the one passed to showConfirm in setListeners. After deletion, a
	 * non-zero collection state leaves the screen, while state 0 keeps the screen open and redraws
	 * the button.
	 */
	@Override
	public void onItemViewClicked(View view, Object entry, int mPos) {
		// delete the collection
		if (mPos == 150) {
			collectionManager.deleteStickerCollection(collection);

			// The state is read after deleteStickerCollection has run, so it reflects whatever
			// that call left on the object.
			if (collection.getCollectionState() != 0) {
				activity.onBackPressed();
			} else {
				updateDownloadButton(collection);
			}
		}
	}

	/**
	 * Relies on the dialog created by onDownloadStart. A negative progress switches the bar to
	 * indeterminate, and updates are ignored while paused.
	 */
	@Override
	public void onDownloadProgress(int progress) {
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
	 * Creates a fresh dialog on each call with a maximum of 100, so progress values are
	 * percentages; the cancel button and the dismiss listener both cancel the task and set
	 * cancelled.
	 */
	public void showProgressDialog(String message) {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(resources.getString(R.string.loading));
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.bg_voice_send_progress_bar);
		progressDialog.setProgressDrawable(drawable);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.cancel), (dialogInterface, i) -> {
			progressDialog.dismiss();
			if (downloadTask != null) {
				downloadTask.cancel(true);
				downloadTask = null;
			}
			cancelled = true;

		});
		// This listener also fires when onDownloadComplete dismisses the dialog, so cancelled then
		// stays true until the next call here resets it.
		progressDialog.setOnDismissListener(dialogInterface -> {
			if (downloadTask != null) {
				downloadTask.cancel(true);
				downloadTask = null;
			}
			cancelled = true;
		});
		// Reset before showing, so a new download's result is not dropped because of an earlier
		// cancellation.
		cancelled = false;
		progressDialog.show();
	}

	/**
	 * The cancelled check comes first, so a cancelled result is never stored for replay. The
	 * outcome is applied to this fragment's own collection field, not to the parameter.
	 */
	@Override
	public void onDownloadComplete(Boolean success, StickerCollection stickerCollection) {
		if (cancelled) {
			return;
		}
		// While paused, the result is kept and applied in onResume.
		if (handler == null) {
			pendingResult = success;
			return;
		}
		if (handler != null) {
			if (success) {
				progressDialog.dismiss();
				collection.setDownloaded(true);
				// Clearing update mode makes updateDownloadButton show the delete style after an
				// update succeeds.
				updateMode = false;
				activity.showToast(resources.getString(R.string.sticker_download_done), Toast.LENGTH_LONG);
				updateDownloadButton(collection);
			} else {
				progressDialog.dismiss();
				collection.setDownloaded(false);
				updateDownloadButton(collection);
				// When external storage is not mounted, a different failure message is shown from
				// the one for an ordinary download failure.
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					activity.showToast(resources.getString(R.string.prepare_photo_fail), Toast.LENGTH_LONG);
				} else {
					activity.showToast(resources.getString(R.string.sticker_download_fail), Toast.LENGTH_LONG);
				}
			}
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The host must be a StickerActivity, or the cast throws ClassCastException; resources, app
	 * and collectionManager are set here because onCreate and the views depend on them.
	 */
	@Override
	public void onAttach(Activity activity) {
		this.activity = (StickerActivity) activity;
		resources = this.activity.getResources();
		this.app = (ApplicationController) this.activity.getApplication();
		this.collectionManager = app.getStickerBusiness();
		super.onAttach(activity);
	}

	/**
	 * The collection is looked up only when arguments exist. A collection marked new is unmarked
	 * and saved at once. For example, with a downloaded collection whose last local update is 100
	 * and last server update is 200, update mode is forced on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			updateMode = getArguments().getBoolean("update_sticker", false);
			collectionId = getArguments().getInt("sticker_collection_id");
			collection = collectionManager.getStickerCollectionById(collectionId);
			if (collection != null && collection.isNew()) {
				collection.setIsNew(false);
				collectionManager.updateStickerCollection(collection);
			}
			if (collection != null && collection.isDownloaded() && collection.getLastLocalUpdate() < collection.getLastServerUpdate()) {
				updateMode = true;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews must precede setListeners, because setListeners writes into the views
		// initViews finds.
		View buttonsView = inflater.inflate(R.layout.fragment_preview_sticker, container, false);
		initViews(buttonsView);
		setListeners();
		return buttonsView;
	}

	@Override
	public void onPause() {
		// Clearing the handler is what marks the fragment as paused for the download callbacks.
		handler = null;
		super.onPause();
	}

	@Override
	public void onResume() {
		handler = new Handler();
		// The listener is assigned here rather than in onCreate, so a delete confirmation opened
		// before the first resume gets a null listener.
		this.callback = this;
		super.onResume();
		// The stored result is cleared before replay so that it is applied once; the replay still
		// passes through the cancelled check.
		if (pendingResult != null) {
			Boolean result = pendingResult;
			pendingResult = null;
			onDownloadComplete(result, collection);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The id is saved under the same key used for the creation argument, but as a long.
		outState.putLong("sticker_collection_id", collectionId);
		super.onSaveInstanceState(outState);
	}


}
