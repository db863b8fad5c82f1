/*
 * Builds and runs the bottom-sheet dialogs that share one item or a list of chat messages with
 * contacts, post it to the in-app social feed, or pass it to other apps, plus a feedback sheet for
 * a guideline. A constructor turns the shared object into shareUrl, a list of images or a message
 * type. A show method then inflates a layout, wires its buttons and search box, and starts an
 * async contact load whose results fill the adapter through onContactsLoaded and
 * onSearchCompleted. Picking a contact moves the row through integer states kept in itemStates,
 * with a delayed send that an undo snackbar can cancel. The social path may load link metadata or
 * upload images, then posts through WSOnMedia. Delayed UI steps run on one main-looper handler,
 * and autoSendRunnable reports a dismissal to the listener 250 ms after a sheet closes unless
 * another sheet shows first.
 */
package com.jalrolix.mocha.module.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.framework.base.api.http.callback.ApiCallback;
import core.framework.base.app.common.ActionHelper;
import core.framework.base.app.common.ScreenUtil;
import app.core.base.data.constant.MessageConstants;
import app.base.core.movie.model.Clip;
import core.framework.base.media.model.Movie;
import c.f.b.log.Analytics;
import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;
import app.chat.ThrottledClickListener;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ChooseContactActivity;
import com.jalrolix.mocha.adapter.RecyclerViewHelper;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AvatarBusiness;
import com.jalrolix.mocha.business.ContentBusiness;
import com.jalrolix.mocha.business.MediaFileBusiness;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.AccountInfo;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.helper.KeyboardHelper;
import com.jalrolix.mocha.helper.ListenerManager;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.ui.image.ImageUtils;
import com.jalrolix.mocha.module.media.model.MediaItem;
import com.jalrolix.mocha.module.contact.model.ContactItem;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.search.helper.ContactSearchManager;
import com.jalrolix.mocha.module.share.adapter.ShareContactAdapter;
import com.jalrolix.mocha.module.share.adapter.ShareImageAdapter;
import com.jalrolix.mocha.module.share.listener.DownloadBitmapListener;
import com.jalrolix.mocha.module.share.listener.DownloadUriListener;
import com.jalrolix.mocha.module.share.listener.ShareActionListener;
import com.jalrolix.mocha.module.share.listener.ShareContentListener;
import com.jalrolix.mocha.module.share.listener.ShareDialogListener;
import com.jalrolix.mocha.module.share.listener.ShareItemListener;
import com.jalrolix.mocha.module.share.task.DownloadBitmapTask;
import com.jalrolix.mocha.module.share.task.DownloadUriTask;
import com.jalrolix.mocha.module.share.task.LoadContactsTask;
import com.jalrolix.mocha.module.search.SearchContactsTask;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ReengSearchView;
import com.jalrolix.mocha.ui.v.callback.SwitchListener;
import com.jalrolix.mocha.ui.v.request.GuidelineRequests;
import com.jalrolix.mocha.ui.snackbar.CustomSnackbar;
import com.jalrolix.mocha.ui.snackbar.SnackbarPosition;
import com.jalrolix.mocha.ui.tokenautocomplete.TagsCompletionView;
import com.vtg.app.mynatcom.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * The helper is the listener for its own adapter rows, the contact load and search tasks, and
 * image uploads, so results of those async steps come back into the methods below on this one
 * object.
 */
public final class ShareContentHelper implements ShareActionListener, ShareContentListener, MediaFileBusiness.SocialImageCallback, ShareItemListener {
	
	private ApplicationController applicationController;
	private BaseSlidingFragmentActivity activity;
	private Handler handler;
	private View dialogView;
	/**
	 * shareDialog holds the social post sheet and forwardDialog the contact sheet, which the
	 * guideline feedback sheet also reuses. Each show method creates a fresh dialog and overwrites
	 * the field, so only the last one created can be dismissed through it.
	 */
	private OptionDialog shareDialog, forwardDialog;
	/**
	 * These views point into whichever layout was inflated last. toolbar is the header shown on
	 * full expansion; it is set to null once made visible, so a later collapse no longer hides it.
	 */
	private View toolbar, postButton, loadingView, previewLayout;
	private ImageView coverImage;
	private TextView titleView, contentTitleView;
	private ReengSearchView searchView;
	private ShareContactAdapter adapter;
	private ShareDialogListener listener;
	/**
	 * shareData is the object given to the first constructor. Later steps check its runtime type
	 * again (ReengMessage, ContactItem) to choose a send path or a tracking event.
	 */
	private Object shareData;
	/**
	 * shareUrl is the text that gets copied, sent or posted; whatever its name, it may hold plain
	 * text, a file path, a contact line or a map link, and isNetworkUrl records whether it is a
	 * network url.
	 */
	private String shareUrl;
	private String title, mediaType;
	private String shareLabel, contentTitle;
	private boolean guidelineYes;
	private String guidelineId;
	private TagsCompletionView statusEdit;
	/**
	 * allItems holds the last full contact load and is what a search filters.
	 */
	private ArrayList<ContactProvisional> allItems;
	/**
	 * filteredItems is the very list instance handed to the adapter in initDisplayValues, so it is
	 * only cleared and refilled in place, never reassigned, or the adapter would stop seeing
	 * changes.
	 */
	private ArrayList<ContactProvisional> filteredItems;
	/**
	 * The four comparators are set by initSortComparators inside loadContacts and reused by
	 * searchContacts, so a search sorts with them only after a load has run on this helper.
	 */
	private Comparator nameComparator;
	private Comparator keyComparator;
	private Comparator threadComparator;
	private Comparator contactComparator;
	/**
	 * Latest state per contact id, shared by the pick, undo, send and resend steps. States used
	 * here: 1 can be picked, 2 waits under the undo snackbar, 5 a send has started, 4 the send
	 * failed. refreshItemStates copies these onto the list rows.
	 */
	private HashMap<String, ContactProvisional> itemStates = new HashMap<>();
	private LoadContactsTask loadContactsTask;
	private SearchContactsTask searchTask;
	/**
	 * Images to share, filled by the first constructor for image items or by the message sheet's
	 * social button; each entry can carry a local file path and a remote url.
	 */
	private ArrayList<FeedContent.ImageContent> imageContents;
	private boolean isNetworkUrl;
	private boolean isImageShare;
	/**
	 * Payload for a social post: parsed from link metadata, built fresh for an image post, or
	 * created as a status post in submitPost when still null.
	 */
	private FeedContent feedContent;
	private ArrayList<ReengMessage> messages;
	private MessageConstants.MessageType messageType;
	private boolean autoSend;
	/**
	 * Selects the tracking category: each value from 1 to 5 maps to one category in the track
	 * methods; the default 0, or any other value, sends no event.
	 */
	private int shareType = 0;
	/**
	 * False only while a metadata request is in flight; onPostClicked submits nothing while it is
	 * false.
	 */
	private boolean metaDataLoaded = true;
	private CustomSnackbar snackbar;
	/**
	 * Posted 250 ms after any sheet is dismissed and removed whenever a sheet shows or a show
	 * method starts, so moving from one sheet straight to the next within that delay does not
	 * report a dismissal to the listener.
	 */
	private Runnable autoSendRunnable = () -> {
		if (listener != null) {
			listener.onDialogDismissed(autoSend);
		}
	};
	private int screenWidth, screenHeight;
	/**
	 * isSheetExpanded is true once the current sheet has been fully expanded; it stops the
	 * keyboard and state callbacks from repeating the expansion steps. isLandscape is fixed in
	 * initDisplayValues.
	 */
	private boolean isSheetExpanded, isLandscape;
	private boolean showSocialLayout;
	private String keySearch;
	/**
	 * Updated only by the focus listener wired in showPopupShareContent and cleared when that
	 * sheet is dismissed; the keyboard listener reads it.
	 */
	private boolean isSearchFocused = false;
	/**
	 * Hides the keyboard from both input views and from the activity, since it may be open for
	 * either one; hideKeyboard runs it through the handler.
	 */
	private Runnable hideKeyboardRunnable = new Runnable() {
		@Override
		public void run() {
			Logger.verbose("ShareContentBusiness", "Runnable hideKeyboard");
			KeyboardHelper.hideSoftKeyboardFromView(searchView, activity);
			KeyboardHelper.hideSoftKeyboardFromView(statusEdit, activity);
			KeyboardHelper.hideSoftKeyboard(activity);
		}
	};
	/**
	 * When the keyboard opens for the focused search box while the contact sheet is still
	 * collapsed, the sheet is expanded and its toolbar shown, so the list is not squeezed under
	 * the keyboard at half height.
	 */
	private net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener keyboardListener = new net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener() {
		@Override
		public void onVisibilityChanged(boolean isOpen) {
			Logger.debug("ShareContentBusiness", "KeyboardVisibilityEvent isOpen: " + isOpen);
			if (isOpen && isSearchFocused && !isSheetExpanded && forwardDialog != null && forwardDialog.isShowing()) {
				BottomSheetBehavior sheet = forwardDialog.getBottomSheetBehavior();
				if (sheet != null) {
					if (toolbar != null) {
						toolbar.setVisibility(View.VISIBLE);
						toolbar = null;
					}
					// The larger screen side is used as peek height so the sheet opens fully
					// whatever the orientation.
					sheet.setPeekHeight(Math.max(screenWidth, screenHeight));
					sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
				}
				isSheetExpanded = true;
			}
		}
	};
	private SwitchListener switchListener;

	/**
	 * Derives shareUrl, shareLabel, contentTitle, mediaType and, for images, imageContents from
	 * the runtime type of shareData. A type not matched below, or a matched one without a link,
	 * leaves shareUrl null, so isNetworkUrl ends false and showPopupShareContent returns without
	 * showing anything.
	 */
	public ShareContentHelper(BaseSlidingFragmentActivity activity, Object shareData) {
		Logger.info("ShareContentBusiness", "ShareContentBusiness object: " + shareData);
		applicationController = ApplicationController.getInstance();
		this.activity = activity;
		this.shareData = shareData;
		this.shareUrl = null;
		this.mediaType = null;
		this.isImageShare = false;
		// Default label for the other-app chooser; only a Video replaces it.
		this.shareLabel = activity.getResources().getString(R.string.share);
		this.contentTitle = null;
		if (shareData instanceof String) {
			this.shareUrl = (String) shareData;
		} else if (shareData instanceof Video) {
			Video video = (Video) shareData;
			this.shareUrl = video.getLink();
			this.contentTitle = video.getTitle();
			// Movie videos get the movie host swap and the rest the music host swap; mediaType
			// "video" is later passed to the external share helper.
			if (video.isMovie()) {
				this.shareUrl = swapMovieDomain(applicationController, this.shareUrl);
			} else {
				this.shareUrl = swapMusicDomain(applicationController, this.shareUrl);
			}
			this.shareLabel = activity.getResources().getString(R.string.title_share_video_other);
			this.mediaType = "video";
		} else if (shareData instanceof PlayListModel) {
			PlayListModel playList = (PlayListModel) shareData;
			this.shareUrl = playList.getUrl();
			this.shareUrl = swapMusicDomain(applicationController, this.shareUrl);
		} else if (shareData instanceof AllModel) {
			AllModel allModel = (AllModel) shareData;
			this.shareUrl = allModel.getUrl();
			this.shareUrl = swapMusicDomain(applicationController, this.shareUrl);
			this.contentTitle = allModel.getName();
		} else if (shareData instanceof Movie) {
			Movie movie = (Movie) shareData;
			this.shareUrl = movie.getLink();
			this.shareUrl = swapMovieDomain(applicationController, this.shareUrl);
		} else if (shareData instanceof Clip) {
			Clip clip = (Clip) shareData;
			this.shareUrl = clip.getLink();
			this.shareUrl = swapMovieDomain(applicationController, this.shareUrl);
		} else if (shareData instanceof ContactItem) {
			ContactItem contactItem = (ContactItem) shareData;
			this.shareUrl = ActionHelper.getNewsShareUrl(contactItem);
		} else if (shareData instanceof ShareTarget) {
			ShareTarget target = (ShareTarget) shareData;
			this.shareUrl = ActionHelper.getTargetShareUrl(target);
		} else if (shareData instanceof MediaModel) {
			MediaModel mediaModel = (MediaModel) shareData;
			this.shareUrl = mediaModel.getUrl();
			this.shareUrl = swapMusicDomain(applicationController, this.shareUrl);
		} else if (shareData instanceof ReengMessage) {
			ReengMessage reengMessage = (ReengMessage) shareData;
			this.messageType = reengMessage.getMessageType();
			// Each message type below fills shareUrl differently; a type not listed keeps shareUrl
			// null.
			if (messageType == MessageConstants.MessageType.text) {
				this.shareUrl = reengMessage.getContent();
			} else if (messageType == MessageConstants.MessageType.image) {
				this.isImageShare = true;
				// The image ratio is stored as text in the video content uri field: "1.5" gives
				// 1.5, while a null or unparsable value throws and falls back to 1.
				float ratio;
				try {
					ratio = Float.parseFloat(reengMessage.getVideoContentUri());
				} catch (Exception e) {
					ratio = 1;
				}
				FeedContent.ImageContent image = new FeedContent.ImageContent(reengMessage.getFileId(),
						reengMessage.getDirectLinkMedia(), reengMessage.getDirectLinkMedia(), ratio);
				image.setFilePath(reengMessage.getFilePath());
				imageContents = new ArrayList<>();
				imageContents.add(image);
				// For an image message shareUrl is the local file path, which the other-app share
				// and the image post use.
				this.shareUrl = reengMessage.getFilePath();
			} else if (messageType == MessageConstants.MessageType.shareContact) {
				// A shared contact becomes its content and its file name joined by one space.
				this.shareUrl = reengMessage.getContent() + " " + reengMessage.getFileName();
			} else if (messageType == MessageConstants.MessageType.shareLocation) {
				// A configured map link template gets its latitude_param and longitude_param
				// placeholders replaced by the message's file path and image url fields; without a
				// template the message content is shared as it is.
				String url = applicationController.getAvatarBusiness().getConfig("location.google.map.url");
				if (CollectionUtils.notEmpty(url)) {
					url = url.replace("latitude_param", reengMessage.getFilePath());
					url = url.replace("longitude_param", reengMessage.getImageUrl());
					this.shareUrl = url;
				} else {
					this.shareUrl = reengMessage.getContent();
				}
			} else if (messageType == MessageConstants.MessageType.inviteShareMusic) {
				// Music invites and video-watch messages share the link of the attached song
				// model; with no model shareUrl stays null.
				MediaModel mediaModel = reengMessage.getSongModel(applicationController.getMediaBusiness());
				if (mediaModel != null) {
					this.shareUrl = mediaModel.getUrl();
				}
			} else if (messageType == MessageConstants.MessageType.watch_video) {
				MediaModel mediaModel = reengMessage.getSongModel(applicationController.getMediaBusiness());
				if (mediaModel != null) {
					this.shareUrl = mediaModel.getUrl();
				}
			}
		} else if (shareData instanceof FeedModelOnMedia) {
			FeedModelOnMedia feedModel = (FeedModelOnMedia) shareData;
			FeedContent feedContent = feedModel.getFeedContent();
			if (feedContent != null) {
				String itemType = feedContent.getItemType();
				String itemSubType = feedContent.getItemSubType();
				// Media feed items share their link, image and banner items their url, and total
				// items their open link.
				if ("song".equals(itemType) || "album".equals(itemType) ||
						"video".equals(itemType) || "news".equals(itemType) ||
						"audio".equals(itemType) || "film".equals(itemType)) {
					this.shareUrl = feedContent.getLink();
				} else if ("image".equals(itemType)) {
					this.shareUrl = feedContent.getUrl();
				} else if ("total".equals(itemType)) {
					this.shareUrl = feedContent.getOpenLink();
				} else if ("banner".equals(itemType)) {
					this.shareUrl = feedContent.getUrl();
				} else if ("profile_avatar".equals(itemType)) {
					// The three profile item types and the social_image subtype share the whole
					// image list and use the first image's url as shareUrl; an empty list leaves
					// isImageShare false and shareUrl null.
					if (CollectionUtils.hasItems(feedContent.getListImage())) {
						this.isImageShare = true;
						this.imageContents = feedContent.getListImage();
						FeedContent.ImageContent image = imageContents.get(0);
						if (image != null) {
							this.shareUrl = image.getImageUrl(applicationController);
						}
					}
				} else if ("profile_cover".equals(itemType)) {
					if (CollectionUtils.hasItems(feedContent.getListImage())) {
						this.isImageShare = true;
						this.imageContents = feedContent.getListImage();
						FeedContent.ImageContent image = imageContents.get(0);
						if (image != null) {
							this.shareUrl = image.getImageUrl(applicationController);
						}
					}
				} else if ("profile_album".equals(itemType)) {
					if (CollectionUtils.hasItems(feedContent.getListImage())) {
						this.isImageShare = true;
						this.imageContents = feedContent.getListImage();
						FeedContent.ImageContent image = imageContents.get(0);
						if (image != null) {
							this.shareUrl = image.getImageUrl(applicationController);
						}
					}
				} else if ("profile_status".equals(itemType)) {
					// Status items share their description text, so isNetworkUrl is normally false
					// for them and the plain text layout is used.
					this.shareUrl = feedContent.getDescription();
				} else if ("social".equals(itemType)) {
					if ("social_audio".equals(itemSubType)) {
						this.shareUrl = feedContent.getContentUrl();
					} else if ("social_video".equals(itemSubType)) {
						this.shareUrl = feedContent.getContentUrl();
					} else if ("social_channel".equals(itemSubType)) {
						this.shareUrl = feedContent.getContentUrl();
					} else if ("social_film".equals(itemSubType)) {
						this.shareUrl = feedContent.getContentUrl();
					} else if ("social_link".equals(itemSubType)) {
						this.shareUrl = feedContent.getContentUrl();
					} else if ("social_status".equals(itemSubType)) {
						this.shareUrl = feedContent.getContentStatus();
					} else if ("social_publish_video".equals(itemSubType)) {
						this.shareUrl = feedContent.getContentUrl();
					} else if ("social_image".equals(itemSubType)) {
						if (CollectionUtils.hasItems(feedContent.getListImage())) {
							this.isImageShare = true;
							this.imageContents = feedContent.getListImage();
							FeedContent.ImageContent image = imageContents.get(0);
							if (image != null) {
								this.shareUrl = image.getImageUrl(applicationController);
							}
						}
					}
				}
			}
		} else if (shareData instanceof MediaItem) {
			// Only a MediaItem wrapping a Movie yields a link; other wrapped data leaves shareUrl
			// null.
			MediaItem media = (MediaItem) shareData;
			Object realObject = media.getData();
			if (realObject instanceof Movie) {
				Movie movie = (Movie) realObject;
				this.shareUrl = movie.getLink();
				this.shareUrl = swapMovieDomain(applicationController, this.shareUrl);
			}
		}
		// Decides later which layout, copy toast and tracking action are used; a null shareUrl
		// gives false.
		isNetworkUrl = URLUtil.isNetworkUrl(this.shareUrl);
		initDisplayValues();
	}

	/**
	 * Used for sharing a list of chat messages through showPopupMessages. shareData and
	 * messageType stay null, so showPopupForwardMessage and showPopupShareContent return early on
	 * a helper built this way.
	 */
	public ShareContentHelper(BaseSlidingFragmentActivity activity, ArrayList<ReengMessage> reengMessages, boolean showSocialLayout) {
		Logger.info("ShareContentBusiness", "ShareContentBusiness listMsg: " + reengMessages);
		applicationController = ApplicationController.getInstance();
		this.activity = activity;
		this.messages = reengMessages;
		this.showSocialLayout = showSocialLayout;
		initDisplayValues();
	}

	/**
	 * Only the guideline feedback sheet uses a helper built here; no share data is set.
	 */
	public ShareContentHelper(BaseSlidingFragmentActivity activity, String guidelineId, boolean guidelineYes,  SwitchListener switchListener) {
		applicationController = ApplicationController.getInstance();
		this.activity = activity;
		this.guidelineYes = guidelineYes;
		this.guidelineId = guidelineId;
		this.switchListener = switchListener;
		initDisplayValues();
	}

	/**
	 * Passed to the listener's onDialogDismissed when autoSendRunnable fires.
	 */
	public void setAutoSend(boolean autoSend) {
		this.autoSend = autoSend;
	}

	public void setListener(ShareDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Applied by setupBottomSheet when a sheet shows, so set it before calling a show method.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Fetches preview data for a link while the social sheet shows its loading view. On success
	 * the preview block is filled; on failure or an unusable answer the link itself goes into the
	 * status box, so the user always ends with something to post.
	 */
	private void loadContentMetaData(String link) {
		if (applicationController == null) {
			return;
		}
		// Clearing feedContent first makes a failed load fall back to a plain status post instead
		// of reusing an earlier preview.
		feedContent = null;
		metaDataLoaded = false;
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		if (previewLayout != null) {
			previewLayout.setVisibility(View.GONE);
		}
		// Results are applied only while the social sheet is still showing, but metaDataLoaded is
		// set in every case so a later post click is not ignored.
		new WSOnMedia(applicationController).getMetaData(link, response -> {
			metaDataLoaded = true;
			if (shareDialog != null && shareDialog.isShowing()) {
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = -1;
					if (jsonObject.has("code")) {
						code = jsonObject.getInt("code");
					}
					// Only code 200 yields a FeedContent parsed from the "content" string with
					// Gson; a missing code counts as -1, and any other code or a parse error
					// leaves feedContent null.
					if (code == 200) {
						String strContent = jsonObject.getString("content");
						feedContent = new Gson().fromJson(strContent, FeedContent.class);
					}
				} catch (Exception e) {
					Logger.error("ShareContentBusiness", e);
				}
				// Without metadata the link becomes the editable status text, interpreted as HTML.
				if (feedContent == null) {
					if (statusEdit != null) {
						statusEdit.setText(Html.fromHtml(shareUrl));
					}
				} else {
					// An empty content url is filled from the item url so the post carries a link
					// either way.
					if (TextUtils.isEmpty(feedContent.getContentUrl())) {
						feedContent.setContentUrl(feedContent.getUrl());
					}
					if (previewLayout != null) {
						previewLayout.setVisibility(View.VISIBLE);
					}
					ImageUtils.loadImage(coverImage, feedContent.getImageUrl());
					if (contentTitleView != null) {
						contentTitleView.setText(feedContent.getItemName());
					}
				}
			}
		}, error -> {
			Logger.error("ShareContentBusiness", error);
			metaDataLoaded = true;
			if (shareDialog != null && shareDialog.isShowing()) {
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (statusEdit != null) {
					statusEdit.setText(Html.fromHtml(shareUrl));
				}
			}
		}, true);
	}

    /**
     * Returns "" for a missing activity or a non-positive id, so the tracking calls always get a
     * string.
     */
    private String getStringOrEmpty(int resId) {
        return activity != null && resId > 0 ? activity.getString(resId) : "";
    }

	/**
	 * Each track method below sends one event whose category comes from shareType and whose action
	 * names the user step; the pattern is the same in all of them.
	 */
	private void trackDisplayShareDialog() {
		if (activity != null) {
			if (shareType == 1) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_share_content),
						getStringOrEmpty(R.string.ga_share_content_display), "");
			} else if (shareType == 2) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
						getStringOrEmpty(R.string.ga_share_content_display), "");
			} else if (shareType == 3) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
						getStringOrEmpty(R.string.ga_share_content_display), "");
			} else if (shareType == 4) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
						getStringOrEmpty(R.string.ga_share_content_display), "");
			} else if (shareType == 5) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
						getStringOrEmpty(R.string.ga_share_content_display), "");
			}
		}
	}

	/**
	 * The action tells copying a link from copying plain text by isNetworkUrl.
	 */
	private void trackCopyLink() {
		if (activity != null) {
			if (shareType == 1) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_share_content),
						getStringOrEmpty(isNetworkUrl ? R.string.ga_share_content_click_copy_link : R.string.ga_share_content_click_copy), "");
			} else if (shareType == 2) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
						getStringOrEmpty(isNetworkUrl ? R.string.ga_share_content_click_copy_link : R.string.ga_share_content_click_copy), "");
			} else if (shareType == 3) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
						getStringOrEmpty(isNetworkUrl ? R.string.ga_share_content_click_copy_link : R.string.ga_share_content_click_copy), "");
			} else if (shareType == 4) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
						getStringOrEmpty(isNetworkUrl ? R.string.ga_share_content_click_copy_link : R.string.ga_share_content_click_copy), "");
			} else if (shareType == 5) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
						getStringOrEmpty(isNetworkUrl ? R.string.ga_share_content_click_copy_link : R.string.ga_share_content_click_copy), "");
			}
		}
	}

	/**
	 * Tracks the click on the dedicated external share button of the content sheet.
	 */
	private void trackShareFacebook() {
		if (activity != null) {
			if (shareType == 1) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_share_content),
						getStringOrEmpty(R.string.ga_share_content_click_facebook), "");
			} else if (shareType == 2) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
						getStringOrEmpty(R.string.ga_share_content_click_facebook), "");
			} else if (shareType == 3) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
						getStringOrEmpty(R.string.ga_share_content_click_facebook), "");
			} else if (shareType == 4) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
						getStringOrEmpty(R.string.ga_share_content_click_facebook), "");
			} else if (shareType == 5) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
						getStringOrEmpty(R.string.ga_share_content_click_facebook), "");
			}
		}
	}

	/**
	 * Tracks the click that hands the content to another app through the system chooser.
	 */
	private void trackShareOtherApp() {
		if (activity != null) {
			if (shareType == 1) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_share_content),
						getStringOrEmpty(R.string.ga_share_content_click_other_app), "");
			} else if (shareType == 2) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
						getStringOrEmpty(R.string.ga_share_content_click_other_app), "");
			} else if (shareType == 3) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
						getStringOrEmpty(R.string.ga_share_content_click_other_app), "");
			} else if (shareType == 4) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
						getStringOrEmpty(R.string.ga_share_content_click_other_app), "");
			} else if (shareType == 5) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
						getStringOrEmpty(R.string.ga_share_content_click_other_app), "");
			}
		}
	}

	/**
	 * Tracks closing the contact sheet with its close button.
	 */
	private void trackCloseShareDialog() {
		if (activity != null) {
			if (shareType == 1) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_share_content),
						getStringOrEmpty(R.string.ga_share_content_click_close), "");
			} else if (shareType == 2) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
						getStringOrEmpty(R.string.ga_share_content_click_close), "");
			} else if (shareType == 3) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
						getStringOrEmpty(R.string.ga_share_content_click_close), "");
			} else if (shareType == 4) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
						getStringOrEmpty(R.string.ga_share_content_click_close), "");
			} else if (shareType == 5) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
						getStringOrEmpty(R.string.ga_share_content_click_close), "");
			}
		}
	}

	/**
	 * The social post sheet uses its own five categories, again chosen by shareType.
	 */
	private void trackDisplaySocialDialog() {
		if (activity != null) {
				if (shareType == 1) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social1),
							getStringOrEmpty(R.string.ga_share_content_display), "");
				} else if (shareType == 2) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social2),
							getStringOrEmpty(R.string.ga_share_content_display), "");
				} else if (shareType == 3) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social3),
							getStringOrEmpty(R.string.ga_share_content_display), "");
				} else if (shareType == 4) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social4),
							getStringOrEmpty(R.string.ga_share_content_display), "");
				} else if (shareType == 5) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social5),
							getStringOrEmpty(R.string.ga_share_content_display), "");
				}
		}
	}
	/**
	 * Tracks closing the social post sheet with its close button.
	 */
	private void trackCloseSocialDialog() {
		if (activity != null) {
				if (shareType == 1) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social1),
							getStringOrEmpty(R.string.ga_share_content_click_close), "");
				} else if (shareType == 2) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social2),
							getStringOrEmpty(R.string.ga_share_content_click_close), "");
				} else if (shareType == 3) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social3),
							getStringOrEmpty(R.string.ga_share_content_click_close), "");
				} else if (shareType == 4) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social4),
							getStringOrEmpty(R.string.ga_share_content_click_close), "");
				} else if (shareType == 5) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social5),
							getStringOrEmpty(R.string.ga_share_content_click_close), "");
				}
		}
	}

	/**
	 * The listener is removed before cancelling so a load that finishes anyway cannot deliver its
	 * rows to this helper; cancel(true) may also interrupt the worker thread.
	 */
	private void cancelShareTask() {
		if (loadContactsTask != null) {
			loadContactsTask.setListener(null);
			loadContactsTask.cancel(true);
			loadContactsTask = null;
		}
	}

	/**
	 * The click is tracked even while metadata is still loading, but submitPost runs only once
	 * metaDataLoaded is true, so a click during loading does nothing else.
	 */
	private void onPostClicked() {
		if (activity != null && !activity.isFinishing()) {
			if (shareType == 1) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social1),
						getStringOrEmpty(R.string.ga_share_content_click_post), "");
			} else if (shareType == 2) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social2),
						getStringOrEmpty(R.string.ga_share_content_click_post), "");
			} else if (shareType == 3) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social3),
						getStringOrEmpty(R.string.ga_share_content_click_post), "");
			} else if (shareType == 4) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social4),
						getStringOrEmpty(R.string.ga_share_content_click_post), "");
			} else if (shareType == 5) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social5),
						getStringOrEmpty(R.string.ga_share_content_click_post), "");
			}
			if (metaDataLoaded) {
				submitPost();
			}
		}
	}

	/**
	 * Detaching the listener first keeps an older search from overwriting the list after a newer
	 * one has started.
	 */
	private void cancelSearchTask() {
		if (searchTask != null) {
			searchTask.setListener(null);
			searchTask.cancel(true);
			searchTask = null;
		}
	}

	/**
	 * Chooses how images reach the post: local files are uploaded first and onSuccess or onError
	 * continues, while images already held in feedContent are posted at once. An empty imagePath
	 * or a finishing activity stops before anything, tracking included.
	 */
	private void postContentToSocial(String imagePath) {
		if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(imagePath)) {
			if (shareType == 1) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social1),
						getStringOrEmpty(R.string.ga_share_content_click_post), "");
			} else if (shareType == 2) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social2),
						getStringOrEmpty(R.string.ga_share_content_click_post), "");
			} else if (shareType == 3) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social3),
						getStringOrEmpty(R.string.ga_share_content_click_post), "");
			} else if (shareType == 4) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social4),
						getStringOrEmpty(R.string.ga_share_content_click_post), "");
			} else if (shareType == 5) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_post_on_social5),
						getStringOrEmpty(R.string.ga_share_content_click_post), "");
			}
			hideKeyboard();
			// Without a connection only a toast is shown and the button stays enabled.
			if (!NetworkHelper.isConnected(activity)) {
				activity.showToast(R.string.no_connectivity_check_again);
			} else if (CollectionUtils.hasItems(messages)
					&& CollectionUtils.hasItems(imageContents)) {
				// Branch for a message list with images, set up by the message sheet's social
				// button: every non-empty file path is uploaded, and the post button stays
				// disabled until a result arrives.
				if (postButton != null) {
					postButton.setEnabled(false);
				}
				activity.showLoadingDialog("", R.string.processing);
				ArrayList<String> list = new ArrayList<>();
				for (FeedContent.ImageContent imageContent : imageContents) {
					if (imageContent != null
							&& !TextUtils.isEmpty(imageContent.getFilePath())) {
						list.add(imageContent.getFilePath());
					}
				}
				applicationController.getNotificationBusiness().uploadImages(list, this);
			} else if (shareData instanceof ReengMessage
					&& !((ReengMessage) shareData).isForwardingMessage()
					&& CollectionUtils.hasItems(imageContents)) {
				// Branch for a single image message that is not a forwarding message: its local
				// file is uploaded in the same way.
				if (postButton != null) {
					postButton.setEnabled(false);
				}
				activity.showLoadingDialog("", R.string.processing);
				ArrayList<String> list = new ArrayList<>();
				for (FeedContent.ImageContent imageContent : imageContents) {
					if (imageContent != null
							&& !TextUtils.isEmpty(imageContent.getFilePath())) {
						list.add(imageContent.getFilePath());
					}
				}
				applicationController.getNotificationBusiness().uploadImages(list, this);
			} else if (feedContent != null && CollectionUtils.hasItems(feedContent.getListImage())) {
				submitPost();
			} else if (!isImageShare) {
				if (postButton != null) {
					postButton.setEnabled(false);
				}
				activity.showLoadingDialog("", R.string.processing);
				ArrayList<String> list = new ArrayList<>();
				list.add(imagePath);
				applicationController.getNotificationBusiness().uploadImages(list, this);
			}
		}
	}

	/**
	 * Sends the share to one contact row. The row is marked state 5 first so the list shows the
	 * send, then the target thread is resolved and the content sent. If no thread resolves or no
	 * message reports success, the row becomes state 4, which a later tap retries, and a toast is
	 * shown.
	 */
	private void sendShareItem(ContactProvisional item) {
		if (activity != null && !activity.isFinishing() && item != null) {
			item.setState(5);
			itemStates.put(item.getId(), item);
			refreshItemStates();
			boolean isSuccess = false;
			MessageBusiness messageBusiness = ApplicationController.getInstance().getMessageBusiness();
			ThreadMessage threadMessage = null;
			if (item.getData() instanceof ThreadMessage) {
				threadMessage = ((ThreadMessage) item.getData());
				// A stored thread with a negative id is passed to insertNewThread before anything
				// is sent into it.
				if (threadMessage.isStorageThread() && threadMessage.getId() < 0) {
					messageBusiness.insertNewThread(threadMessage);
				}
			} else if (item.getData() instanceof Contact) {
				// A contact or a bare number is mapped to an existing thread or a new one through
				// findExistingOrCreateNewThread.
				threadMessage = messageBusiness.findExistingOrCreateNewThread(((Contact) item.getData()).getNumber());
			} else if (item.getData() instanceof String) {
				threadMessage = messageBusiness.findExistingOrCreateNewThread((String) item.getData());
			}
			if (threadMessage != null) {
				// Content is chosen in this order: the message list, the single message from
				// shareData, the image list, then shareUrl as text. isSuccess turns true as soon
				// as any single message succeeds, so a partial failure is not reported.
				if (CollectionUtils.hasItems(messages)) {
					for (ReengMessage message : messages) {
						if (message
								.getMessageType() == MessageConstants.MessageType.file) {
							// File messages are resent from their local path with a type name
							// derived from the file extension; the send call's result is not used,
							// and success is judged only by path, name and type all being
							// non-empty.
							String path = message.getFilePath();
							String nameFile = message.getFileName();
							String md5 = MessageConstants.FileType.fromExtension(
									FileHelper.getExtension(path)).toString();
							messageBusiness.createAndSendMessageFile(activity,
									threadMessage, path, md5, nameFile);
							if (CollectionUtils.notEmpty(path)
									&& CollectionUtils.notEmpty(nameFile)
									&& CollectionUtils.notEmpty(md5)) {
								isSuccess = true;
							}
						} else {
							boolean success = messageBusiness.sendNewMessage(
									activity, threadMessage, message, null);
							if (success) {
								isSuccess = true;
							}
						}
					}
				} else if (shareData instanceof ReengMessage) {
					ReengMessage message = (ReengMessage) shareData;
					// Music invites and video-watch messages are sent as plain text carrying
					// shareUrl; this changes the shared message object itself, so later sends
					// reuse the text form.
					if (MessageConstants.MessageType.watch_video == messageType
							|| MessageConstants.MessageType.inviteShareMusic == messageType) {
						message.setContent(shareUrl);
						message.setMessageType(MessageConstants.MessageType.text);
					}
					if (message.isForwardingMessage()) {
						isSuccess = messageBusiness.sendForwardingMessage(
								activity, threadMessage, message, null);
					} else {
						if (MessageConstants.MessageType.image == messageType) {
							message.setDirectLinkMedia("");
						}
						isSuccess = messageBusiness.sendNewMessage(activity,
								threadMessage, message, null);
					}
				} else if (isImageShare) {
					// Each image becomes its own forwarding image message. A url without http or
					// https gets a leading slash, and the ratio goes back into the video content
					// uri field as text, the same field the constructor reads it from.
					for (FeedContent.ImageContent image : imageContents) {
						ReengMessage message = new ReengMessage();
						message.setForwardingMessage(true);
						message.setMessageType(MessageConstants.MessageType.image);
						message.setChatMode(1);
						message.setFileType("image");
						if (image.getImgUrl() != null
								&& (image.getImgUrl().startsWith("http://") || image
										.getImgUrl().startsWith("https://"))) {
							message.setDirectLinkMedia(image.getImgUrl());
						} else {
							message.setDirectLinkMedia("/" + image.getImgUrl());
						}
						message.setFileId(image.getIdImage());
						message.setVideoContentUri(String.valueOf(image
								.getRatioImage()));
						message.setStatus(5);
						boolean success = messageBusiness
								.sendForwardingMessage(activity, threadMessage,
										message, null);
						if (success) {
							isSuccess = true;
						}
					}
				} else {
					isSuccess = messageBusiness.sendMessageText(activity,
							threadMessage, shareUrl, null, null, false);
				}
			}
			// Failure also covers the case where no thread could be resolved.
			if (!isSuccess) {
				activity.showToast(R.string.msg_share_content_error);
				item.setState(4);
				itemStates.put(item.getId(), item);
				refreshItemStates();
			}
		}
	}

	/**
	 * Called when a contact sheet closes: rows still in state 2, whose undo snackbar has not yet
	 * run out, are sent at once so closing the sheet does not drop them. The keys are copied first
	 * because sendShareItem writes to the same map while the loop runs.
	 */
	private void resendPendingItems() {
		if (itemStates != null) {
			CopyOnWriteArraySet<String> set = new CopyOnWriteArraySet<>(itemStates.keySet());
			for (String key : set) {
				try {
					ContactProvisional item = itemStates.get(key);
					if (item != null && item.getState() == 2) {
						// Removing the entry before sending is undone by sendShareItem, which
						// stores the row again with its new state.
						itemStates.remove(key);
						sendShareItem(item);
					}
				} catch (Exception e) {
					Logger.error("ShareContentBusiness", e);
				}
			}
		}
	}


	/**
	 * Closes the sheets and opens the contact chooser with the content packed as a serialized
	 * message list under "list_reeng_message", built in the same order as in sendShareItem. Both
	 * the action type and the request code are 21, and "auto_forward" is set to true.
	 */
	private void openChooseContact() {
		dismissAllDialogs();
		if (applicationController == null || activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, ChooseContactActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("action_type", 21);
		bundle.putInt("thread_id", -1);
		bundle.putBoolean("auto_forward", true);
		ArrayList<ReengMessage> messagesForward = new ArrayList<>();
		if (CollectionUtils.hasItems(messages)) {
			messagesForward.addAll(messages);
		} else if (shareData instanceof ReengMessage) {
			ReengMessage reengMessage = (ReengMessage) shareData;
			// A forwarding message is marked as sent and read before it is handed over; music
			// invites and video-watch messages become plain text with shareUrl, as when sending
			// directly.
			if (reengMessage.isForwardingMessage()) {
				if (MessageConstants.MessageType.watch_video == messageType
						|| MessageConstants.MessageType.inviteShareMusic == messageType) {
					reengMessage.setContent(shareUrl);
					reengMessage.setMessageType(MessageConstants.MessageType.text);
				}
				reengMessage.setDirection(MessageConstants.MessageDirection.send);
				reengMessage.setReadState(1);
			}
			messagesForward.add(reengMessage);
		} else if (isImageShare) {
			for (FeedContent.ImageContent image : imageContents) {
				if (image != null) {
					ReengMessage message = new ReengMessage();
					message.setForwardingMessage(true);
					message.setMessageType(MessageConstants.MessageType.image);
					message.setChatMode(1);
					message.setFileType("image");
					// Here URLUtil decides whether the image url is kept or gets a leading slash.
					message.setDirectLinkMedia(URLUtil.isNetworkUrl(image.getImgUrl()) ? image.getImgUrl() : "/" + image.getImgUrl());
					message.setFileId(image.getIdImage());
					message.setVideoContentUri(String.valueOf(image.getRatioImage()));
					message.setStatus(5);
					messagesForward.add(message);
				}
			}
		} else {
			// Plain content is wrapped in a new text message with status 6.
			ReengMessage message = new ReengMessage();
			message.setContent(shareUrl);
			message.setMessageType(MessageConstants.MessageType.text);
			message.setStatus(6);
			messagesForward.add(message);
		}
		bundle.putSerializable("list_reeng_message", messagesForward);
		intent.putExtras(bundle);
		activity.openActivityForResult(intent, 21, true);
		if (shareType == 1) {
			activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_share_content),
					getStringOrEmpty(R.string.ga_share_content_click_create_group), "");
		} else if (shareType == 2) {
			activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
					getStringOrEmpty(R.string.ga_share_content_click_create_group), "");
		} else if (shareType == 3) {
			activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
					getStringOrEmpty(R.string.ga_share_content_click_create_group), "");
		} else if (shareType == 4) {
			activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
					getStringOrEmpty(R.string.ga_share_content_click_create_group), "");
		} else if (shareType == 5) {
			activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
					getStringOrEmpty(R.string.ga_share_content_click_create_group), "");
		}
	}

	/**
	 * Cancels any running search, then filters allItems on the thread pool with the comparators
	 * set by loadContacts; results come back through onSearchCompleted. Anonymous accounts get no
	 * search, just as loadContacts loads nothing for them.
	 */
	private void searchContacts(String query) {
		cancelSearchTask();
		if (applicationController.getAccountBusiness().isAnonymousLogin()) {
			return;
		}
		searchTask = new SearchContactsTask(applicationController);
		searchTask.setThreadComparator(threadComparator);
		searchTask.setContactComparator(contactComparator);
		searchTask.setKeyComparator(keyComparator);
		searchTask.setNameComparator(nameComparator);
		searchTask.setListener(this);
		searchTask.setContacts(allItems);
		searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
	}

	/**
	 * Sets peek height and start state from orientation and defaultExpand. On a 1080 x 2340
	 * portrait screen a collapsed start peeks 2340 / 2 = 1170 px and an expanded start uses 2340;
	 * in landscape 2340 x 1080 the peek is min = 1080 and the sheet counts as expanded.
	 */
	private void setupBottomSheet(OptionDialog dialog, boolean defaultExpand) {
		isSheetExpanded = false;
		if (titleView != null && CollectionUtils.notEmpty(title)) {
			titleView.setText(title);
		}
		BottomSheetBehavior sheet = dialog.getBottomSheetBehavior();
		if (sheet != null) {
			if (isLandscape) {
				sheet.setPeekHeight(Math.min(screenWidth, screenHeight));
				isSheetExpanded = true;
			} else if (defaultExpand) {
				sheet.setPeekHeight(Math.max(screenWidth, screenHeight));
				isSheetExpanded = true;
			} else {
				sheet.setPeekHeight(Math.max(screenWidth, screenHeight) / 2);
				isSheetExpanded = false;
			}
			// The first expansion by the user hides the keyboard, shows the toolbar and raises the
			// peek height. Hiding the sheet closes both sheets. Collapsing hides the toolbar
			// unless it was already shown and cleared.
			sheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
				@Override
				public void onStateChanged(@NonNull View bottomSheet, int newState) {
					Logger.debug("ShareContentBusiness", "bottomSheetBehavior onStateChanged newState: " + newState);
					if (newState == BottomSheetBehavior.STATE_EXPANDED) {
						if (!isSheetExpanded) {
							hideKeyboard();
							if (toolbar != null) {
								toolbar.setVisibility(View.VISIBLE);
								toolbar = null;
							}
							if (sheet != null) {
								sheet.setPeekHeight(Math.max(screenWidth, screenHeight));
							}
							isSheetExpanded = true;
						}
					} else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
						dismissAllDialogs();
						dismissShareDialog();
					} else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
						if (toolbar != null) {
							toolbar.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onSlide(@NonNull View bottomSheet, float slideOffset) {
				}
			});
			// An expanded start shows the toolbar at once and clears the field, so later collapses
			// keep it visible.
			if (isSheetExpanded) {
				if (toolbar != null) {
					toolbar.setVisibility(View.VISIBLE);
					toolbar = null;
				}
				sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
			} else {
				sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
			}
		}
	}

	// The item is sent when the snackbar is dismissed, unless it was undone before.
	private void showUndoSnackbar(ContactProvisional item) {
		// Dismissing a snackbar that is still shown runs its own dismiss handling, so the contact
		// picked before is sent before this one gets its snackbar.
		if (snackbar != null && snackbar.isShown()) {
			snackbar.dismiss();
		}
		CustomSnackbar undoSnackbar = CustomSnackbar.make(dialogView);
		// The user has 7000 ms to undo before the dismiss handler sends the row.
		undoSnackbar.setDuration(7000);
		undoSnackbar.setMessage(R.string.msg_sent_content);
		undoSnackbar.setAction(R.string.btn_share_content_state_undo, v12 -> {
			if (undoSnackbar != null) {
				// Turning off dismiss notification first stops this dismissal from sending the
				// row; the row then goes back to state 1.
				undoSnackbar.setNotifyOnDismiss(false);
				undoSnackbar.dismiss();
			}
			item.setState(1);
			itemStates.put(item.getId(), item);
			refreshItemStates();
			if (shareType == 1) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_share_content),
						getStringOrEmpty(R.string.ga_share_content_click_undo), "");
			} else if (shareType == 2) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
						getStringOrEmpty(R.string.ga_share_content_click_undo), "");
			} else if (shareType == 3) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
						getStringOrEmpty(R.string.ga_share_content_click_undo), "");
			} else if (shareType == 4) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
						getStringOrEmpty(R.string.ga_share_content_click_undo), "");
			} else if (shareType == 5) {
				activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
						getStringOrEmpty(R.string.ga_share_content_click_undo), "");
			}
		});
		undoSnackbar.setNotifyOnDismiss(true);
		undoSnackbar.setSnackbarListener(new CustomSnackbar.SnackbarListener() {
			@Override
			public void onShow() {
				Logger.debug("ShareContentBusiness", "onShowSnack");
			}

			@Override
			public void onDismiss() {
				Logger.debug("ShareContentBusiness", "onDismissSnack");
				try {
					// Only a row still in state 2 is sent; an undone row (state 1) or one already
					// sent by resendPendingItems (state 5 or 4) is skipped.
					ContactProvisional _item = itemStates.get(item.getId());
					if (_item != null && _item.getState() == 2) {
						itemStates.remove(item.getId());
						sendShareItem(item);
					}
				} catch (Exception e) {
					Logger.error("ShareContentBusiness", e);
				}
			}
		});
		undoSnackbar.setPosition(SnackbarPosition.BOTTOM);
		snackbar = undoSnackbar;
		snackbar.show();
	}

	/**
	 * Posting runs the hide after the current event has been handled; every constructor creates
	 * the handler through initDisplayValues.
	 */
	private void hideKeyboard() {
		Logger.debug("ShareContentBusiness", "hideKeyboard");
		if (handler != null) {
			handler.post(hideKeyboardRunnable);
		}
	}

	/**
	 * Shows the loading view of whatever layout was inflated last.
	 */
	@Override
	public void onStartLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts on the row's current state: 1 is picked and put under the undo snackbar, 4 is retried,
	 * and 2 or 5 opens the chat with that contact. Other states do nothing.
	 */
	@Override
	public void onItemClick(ContactProvisional item, int childPosition) {
		if (activity != null && !activity.isFinishing()) {
			int state = item.getState();
			if (state == 1) {
				item.setState(2);
				itemStates.put(item.getId(), item);
				refreshItemStates();
				showUndoSnackbar(item);
				// A first pick in a collapsed sheet expands it so the snackbar and the row states
				// are in view.
				if (!isSheetExpanded && forwardDialog != null) {
					BottomSheetBehavior sheet = forwardDialog.getBottomSheetBehavior();
					if (sheet != null) {
						sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
					}
				}
			} else if (state == 4) {
				// A retry sends at once without a new undo snackbar.
				sendShareItem(item);
				if (shareType == 1) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_share_content),
							getStringOrEmpty(R.string.ga_share_content_click_retry), "");
				} else if (shareType == 2) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
							getStringOrEmpty(R.string.ga_share_content_click_retry), "");
				} else if (shareType == 3) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
							getStringOrEmpty(R.string.ga_share_content_click_retry), "");
				} else if (shareType == 4) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
							getStringOrEmpty(R.string.ga_share_content_click_retry), "");
				} else if (shareType == 5) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
							getStringOrEmpty(R.string.ga_share_content_click_retry), "");
				}
			} else if (state == 2 || state == 5) {
				// Opening a chat also closes the sheets; closing the contact sheet runs
				// resendPendingItems, so a row still waiting in state 2 is sent at that moment.
				if (item.getData() instanceof ThreadMessage) {
					NavigationHelper.openThreadChat(activity, (ThreadMessage) item.getData());
				} else if (item.getData() instanceof Contact) {
					// For a contact the thread is looked up or created by number; only if that
					// yields nothing is the contact chat opened instead.
					ThreadMessage thread = ApplicationController.getInstance().getMessageBusiness().findExistingOrCreateNewThread(((Contact) item.getData()).getNumber());
					if (thread == null) {
						NavigationHelper.openContactChat(activity, (Contact) item.getData());
					} else {
						NavigationHelper.openThreadChat(activity, thread);
					}
				} else if (item.getData() instanceof String) {
					ThreadMessage thread = ApplicationController.getInstance().getMessageBusiness().findExistingOrCreateNewThread((String) item.getData());
					if (thread != null) {
						NavigationHelper.openThreadChat(activity, thread);
					}
				}
				if (shareType == 1) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_share_content),
							getStringOrEmpty(R.string.ga_share_content_click_open_chat), "");
				} else if (shareType == 2) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_forward_message),
							getStringOrEmpty(R.string.ga_share_content_click_open_chat), "");
				} else if (shareType == 3) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_other_app),
							getStringOrEmpty(R.string.ga_share_content_click_open_chat), "");
				} else if (shareType == 4) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_from_deeplink),
							getStringOrEmpty(R.string.ga_share_content_click_open_chat), "");
				} else if (shareType == 5) {
					activity.trackingEvent(getStringOrEmpty(R.string.ga_share_dialog_to_friend),
							getStringOrEmpty(R.string.ga_share_content_click_open_chat), "");
				}
				dismissAllDialogs();
			}
		}
	}

	/**
	 * Replaces the full list and refills the adapter's list in place; the loading view is hidden
	 * only while the contact sheet is showing.
	 */
	@Override
	public void onContactsLoaded(ArrayList<ContactProvisional> items) {
		if (loadingView != null) {
			if (forwardDialog != null && forwardDialog.isShowing()) {
				loadingView.setVisibility(View.GONE);
			}
		}
		allItems = items;
		if (filteredItems != null) {
			filteredItems.clear();
			filteredItems.addAll(allItems);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The query is not compared with the current key, so the list shows the result of whichever
	 * search finished last; cancelSearchTask detaching older tasks keeps that the newest.
	 */
	@Override
	public void onSearchCompleted(String query, ArrayList<ContactProvisional> filteredData) {
		if (activity != null) {
			if (filteredItems != null) {
				filteredItems.clear();
				filteredItems.addAll(filteredData);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Set before showing a sheet, since the show tracking reads it when the sheet appears.
	 */
	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	/**
	 * Forward sheet for one chat message; it needs a helper built from a ReengMessage, since
	 * messageType is set only there. The six listed message types get the layout with the social
	 * post button, other types one without it, and contact loading starts right after showing.
	 */
	public void showPopupForwardMessage() {
		dismissAllDialogs();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (messageType == null || !(shareData instanceof ReengMessage)) {
			return;
		}
		if (handler != null && autoSendRunnable != null) {
			handler.removeCallbacks(autoSendRunnable);
		}
		forwardDialog = new OptionDialog(activity);
		forwardDialog.setKeyboardListener(keyboardListener);
		if (messageType == MessageConstants.MessageType.text
				|| messageType == MessageConstants.MessageType.image
				|| messageType == MessageConstants.MessageType.shareContact
				|| messageType == MessageConstants.MessageType.shareLocation
				|| messageType == MessageConstants.MessageType.inviteShareMusic
				|| messageType == MessageConstants.MessageType.watch_video) {
			dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_forward_message, null, false);
		} else {
			dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_forward_message_no_social, null, false);
		}
		titleView = dialogView.findViewById(R.id.tv_title);
		View buttonClose = dialogView.findViewById(R.id.button_close);
		View buttonCreateGroup = dialogView.findViewById(R.id.button_new_group);
		View buttonShareOnSocial = dialogView.findViewById(R.id.button_post_on_social);
		View buttonShareWithOtherApp = dialogView.findViewById(R.id.button_share_with_other_app);
		searchView = dialogView.findViewById(R.id.search_view);
		loadingView = dialogView.findViewById(R.id.loading);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
		if (buttonCreateGroup != null) {
			buttonCreateGroup.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					openChooseContact();
				}
			});
		}
		if (buttonShareOnSocial != null) {
			buttonShareOnSocial.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					// Text-like messages open the text post sheet and image messages the image
					// post sheet; other types do nothing here.
					if (messageType == MessageConstants.MessageType.text
							|| messageType == MessageConstants.MessageType.shareContact
							|| messageType == MessageConstants.MessageType.shareLocation
							|| messageType == MessageConstants.MessageType.inviteShareMusic
							|| messageType == MessageConstants.MessageType.watch_video) {
						showShareContentDialog();
					} else if (messageType == MessageConstants.MessageType.image) {
						showShareImageDialog();
					}
				}
			});
		}
		if (buttonShareWithOtherApp != null) {
			buttonShareWithOtherApp.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					trackShareOtherApp();
					// An image message passes its local file path to the image share; everything
					// else is shared as text.
					if (messageType == MessageConstants.MessageType.image) {
						ActionHelper.shareImage(activity, shareUrl, shareLabel);
					} else {
						ActionHelper.shareText(activity, shareUrl, shareLabel);
					}
					dismissAllDialogs();
				}
			});
		}
		if (buttonClose != null) {
			buttonClose.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					trackCloseShareDialog();
					dismissAllDialogs();
				}
			});
		}
		searchView.setHint(R.string.hint_search_share_content);
		searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Returning false lets the default action handling go on after the keyboard is hidden.
		searchView.setOnEditorActionListener((v1, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				hideKeyboard();
			}
			return false;
		});
		searchView.addTextChangedListener(new TextWatcher() {
			// oldKeySearch lives in this watcher, so each new sheet starts its debounce history
			// empty.
			private String oldKeySearch;
			private Runnable searchRunnable = new Runnable() {
				@Override
				public void run() {
					Logger.verbose("ShareContentBusiness", "runnableSearch run doSearch keySearch= '" + keySearch + "'");
					searchContacts(keySearch);
				}
			};

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					keySearch = "";
				} else {
					keySearch = s.toString().trim();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				Logger.verbose("ShareContentBusiness", "afterTextChanged keySearch= '" + keySearch + "', oldKeySearch= '" + oldKeySearch + "'");
				// Each change of the key cancels the pending search. A non-empty key is searched 300 ms after
				// typing stops. An empty key restores the full list at once without a task.
				if (handler != null && !keySearch.equals(oldKeySearch)) {
					handler.removeCallbacks(searchRunnable);
				}
				if (TextUtils.isEmpty(keySearch)) {
					if (filteredItems != null) {
						filteredItems.clear();
						if (CollectionUtils.hasItems(allItems)) {
							filteredItems.addAll(allItems);
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					if (!keySearch.equals(oldKeySearch)) {
						Logger.verbose("ShareContentBusiness", "handlerSharing.postDelayed runnableSearch");
						if (handler != null) {
							handler.postDelayed(searchRunnable, 300);
						}
					}
				}
				oldKeySearch = keySearch;
			}
		});
		setupTouchToHideKeyboard(dialogView);
		RecyclerViewHelper.setupVerticalRecyclerView(activity, recyclerView, null, adapter, false);
		recyclerView.setNestedScrollingEnabled(true);
		forwardDialog.setContentView(dialogView);
		// Showing this sheet cancels a pending dismissal report from the previous sheet.
		forwardDialog.setOnShowListener(dialogInterface -> {
			setupBottomSheet(forwardDialog, true);
			trackDisplayShareDialog();
			if (handler != null && autoSendRunnable != null) {
				handler.removeCallbacks(autoSendRunnable);
			}
			if (listener != null) {
				listener.onDialogShown();
			}

		});
		// Closing the sheet sends rows still waiting for their undo to expire, then schedules the
		// dismissal report.
		forwardDialog.setOnDismissListener(dialogInterface -> {
			Logger.debug("ShareContentBusiness", "showPopupForwardMessage dialogChooseContacts onDismiss");
			resendPendingItems();
			if (handler != null && autoSendRunnable != null) {
				handler.removeCallbacks(autoSendRunnable);
				handler.postDelayed(autoSendRunnable, 250);
			}
		});
		forwardDialog.show();
		loadContacts();
	}

	/**
	 * Feedback sheet for a guideline answer that reuses forwardDialog and its show and dismiss
	 * handling. The preselected answer is highlighted from guidelineYes; submitting sends the id,
	 * the answer and the trimmed text, and the switch listener learns the outcome before the sheet
	 * closes. No contacts are loaded here.
	 */
	@SuppressLint("ResourceAsColor")
    public void showGuidelineFeedback() {
		if (this.activity == null || this.activity.isFinishing()) {
			return;
		}
		this.forwardDialog = new OptionDialog(this.activity);
		this.forwardDialog.setKeyboardListener(keyboardListener);
		dialogView = this.activity.getLayoutInflater().inflate(R.layout.dialog_guideline_feedback, null, false);

		ImageView imgClose = dialogView.findViewById(R.id.imgClose);

		Button btnYes = dialogView.findViewById(R.id.btnYes);
		Button btnNo = dialogView.findViewById(R.id.btnNo);
		EditText edtFeedback = dialogView.findViewById(R.id.edtFeedback);
		Button btnSubmit = dialogView.findViewById(R.id.btnSubmit);

		// Only the button matching the given answer is restyled; the other keeps its layout look.
		if (guidelineYes) {
			btnYes.setBackgroundResource(R.drawable.bg_guide_btn_selected);
			btnYes.setTextColor(Color.parseColor("#FFFFFF"));

			Drawable yesIcon = this.activity.getResources().getDrawable(R.drawable.ic_guide_yes_white);
			btnYes.setCompoundDrawablesWithIntrinsicBounds(yesIcon, null, null, null);
		} else {
			btnNo.setBackgroundResource(R.drawable.bg_guide_btn_selected);
			btnNo.setTextColor(Color.parseColor("#FFFFFF"));

			Drawable noIcon = this.activity.getResources().getDrawable(R.drawable.ic_guide_no_white);
			btnNo.setCompoundDrawablesWithIntrinsicBounds(noIcon, null, null, null);
		}

		if (imgClose != null) {
			imgClose.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					forwardDialog.dismiss();
				}
			});
		}

		// The watcher changes only the submit button's background; submitting with empty text is
		// still possible.
		edtFeedback.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					btnSubmit.setBackgroundResource(R.drawable.bg_guide_btn_selected);
				} else {
					btnSubmit.setBackgroundResource(R.drawable.bg_btn_submit);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		if (btnSubmit != null) {
			btnSubmit.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					GuidelineRequests guidelineRequests = new GuidelineRequests(applicationController);
					guidelineRequests.submitQuestion(guidelineId, guidelineYes,
							edtFeedback.getText().toString().trim(), new ApiCallback() {
								@Override
								public void onFailure(String message) {
									super.onFailure(message);
									Logger.debug("ShareContentBusiness", "onFailure: " + message);
									// Failure reports false and success true to the switch
									// listener; the sheet is dismissed either way.
									switchListener.onToggle(false);
									forwardDialog.dismiss();
								}

								@Override
								public void onSuccess(String result) throws Exception {
									Logger.debug("ShareContentBusiness", "onSuccess: " + result);
									switchListener.onToggle(true);
									forwardDialog.dismiss();
								}
							});
				}
			});
		}

		forwardDialog.setContentView(dialogView);
		forwardDialog.setOnShowListener(dialogInterface -> {
			setupBottomSheet(forwardDialog, true);
			trackDisplayShareDialog();
			if (handler != null && autoSendRunnable != null) {
				handler.removeCallbacks(autoSendRunnable);
			}
			if (listener != null) {
				listener.onDialogShown();
			}

		});
		forwardDialog.setOnDismissListener(dialogInterface -> {
			Logger.debug("ShareContentBusiness", "showPopupForwardMessage dialogChooseContacts onDismiss");
			resendPendingItems();
			if (handler != null && autoSendRunnable != null) {
				handler.removeCallbacks(autoSendRunnable);
				handler.postDelayed(autoSendRunnable, 250);
			}
		});
		forwardDialog.show();
	}

	/**
	 * Runs from every constructor: measures the screen, creates the contact adapter bound to
	 * filteredItems, and creates the main-looper handler used by every delayed step. isLandscape
	 * is true only when width exceeds height, so a square screen counts as portrait.
	 */
	private void initDisplayValues() {
		filteredItems = new ArrayList<>();
		screenWidth = ScreenUtil.getScreenWidth(activity);
		screenHeight = ScreenUtil.getScreenHeight(activity);
		isLandscape = screenWidth > screenHeight;
		adapter = new ShareContactAdapter(activity, isLandscape);
		adapter.setListener(this);
		adapter.setItems(filteredItems);
		if (titleView != null && CollectionUtils.notEmpty(title)) {
			titleView.setText(title);
		}
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * The stored state is copied onto both lists, in case they hold separate objects for the same
	 * id, and each filtered position is redrawn. A null itemStates or an empty list simply skips
	 * that part.
	 */
	private void refreshItemStates() {
		if (itemStates == null) {
			return;
		}
		if (CollectionUtils.hasItems(allItems)) {
			for (ContactProvisional item : allItems) {
				ContactProvisional _item = itemStates.get(item.getId());
				if (_item != null) {
					item.setState(_item.getState());
				}
			}
		}
		if (CollectionUtils.hasItems(filteredItems)) {
			for (int i = 0; i < filteredItems.size(); i++) {
				ContactProvisional item = filteredItems.get(i);
				ContactProvisional _item = itemStates.get(item.getId());
				if (_item != null) {
					item.setState(_item.getState());
				}
				if (adapter != null) {
					adapter.notifyItemChanged(i);
				}
			}
		}
	}

	/**
	 * Comparators come from ContactSearchManager and are shared by the load and search tasks.
	 */
	private void initSortComparators() {
		nameComparator = ContactSearchManager.getNameComparator();
		keyComparator = ContactSearchManager.getKeyComparator();
		threadComparator = ContactSearchManager.getThreadComparator();
		contactComparator = ContactSearchManager.getContactComparator();
	}

	/**
	 * Upload failure re-enables the post button and closes the loading dialog opened in
	 * postContentToSocial.
	 */
	@Override
	public void onError(int errorCode, String message, ArrayList<String> urls) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (postButton != null) {
			postButton.setEnabled(true);
		}
		activity.showToast(R.string.e601_error_but_undefined);
		activity.hideLoadingDialog();
	}

	/**
	 * Each returned string is a JSON object with desc, link, thumb and ratio; thumb falls back to
	 * link, and an entry that fails to parse is skipped. Two strings where one lacks ratio give
	 * one image, and the post goes ahead with it. With no usable image, or no feedContent, the
	 * button is re-enabled and an error toast shown.
	 */
	@Override
	public void onSuccess(ArrayList<String> imageUrls) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (CollectionUtils.hasItems(imageUrls)) {
			if (feedContent != null) {
				// Clearing first replaces the local images with their uploaded versions instead of
				// adding to them.
				feedContent.getListImage().clear();
				for (int i = 0; i < imageUrls.size(); i++) {
					try {
						JSONObject json = new JSONObject(imageUrls.get(i));
						String desc = json.optString("desc");
						String link = json.optString("link");
						String thumb = json.optString("thumb");
						if (TextUtils.isEmpty(thumb)) {
							thumb = link;
						}
						// The double is turned into a float through BigDecimal before being
						// stored.
						float ratio = BigDecimal.valueOf(json.getDouble("ratio")).floatValue();
						feedContent.addImageContent(desc, link, thumb, ratio);
					} catch (Exception e) {
						Logger.error("ShareContentBusiness", e);
					}
				}
				if (CollectionUtils.hasItems(feedContent.getListImage())) {
					submitPost();
					return;
				}
			}
		}
		if (postButton != null) {
			postButton.setEnabled(true);
		}
		activity.showToast(R.string.e601_error_but_undefined);
		activity.hideLoadingDialog();
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Public way to close both the contact sheet and the social post sheet.
	 */
	public void closeAllDialogs() {
		dismissAllDialogs();
		dismissShareDialog();
	}

	/**
	 * Stops contact load and search, hides the keyboard and closes only the contact sheet; the
	 * social post sheet needs dismissShareDialog.
	 */
	private void dismissAllDialogs() {
		cancelShareTask();
		cancelSearchTask();
		hideKeyboard();
		if (forwardDialog != null) {
			forwardDialog.dismiss();
		}
	}

	private void dismissShareDialog() {
		hideKeyboard();
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}

	/**
	 * Some item subtypes trigger a numbered mission through LuckyWheelHelper. A local feed entry
	 * is then built with the current user, the current time for all three stamps and one more
	 * share, handed to ListenerManager.notifyNewFeed, and the post sheet is closed.
	 */
	private void onPostSucceeded() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (feedContent != null) {
			if ("social_link".equals(feedContent.getItemSubType())) {
				LuckyWheelHelper.getInstance(applicationController).doMission(11);
			} else if ("social_image".equals(feedContent.getItemSubType())) {
				LuckyWheelHelper.getInstance(applicationController).doMission(2);
			} else if ("social_status".equals(feedContent.getItemSubType())) {
				LuckyWheelHelper.getInstance(applicationController).doMission(20);
			}
		}
		FeedModelOnMedia feed = new FeedModelOnMedia();
		feed.setFeedContent(feedContent);
		feed.setIsLike(0);
		feed.setIsShare(0);
		feed.setBase64RowId("");
		// The share count is raised on the posted content before the feed is announced.
		long countShare = feed.getFeedContent().getCountShare();
		feed.getFeedContent().setCountShare(countShare + 1L);
		UserInfo userInfo = new UserInfo(applicationController.getAccountBusiness().getUserNumber(),
				applicationController.getAccountBusiness().getUserName());
		feed.setUserInfo(userInfo);
		feed.setActionType(FeedModelOnMedia.ActionLogApp.POST);
		feed.getFeedContent().setUserInfo(userInfo);
		feed.getFeedContent().setStamp(System.currentTimeMillis());
		feed.setTimeStamp(System.currentTimeMillis());
		feed.setTimeServer(System.currentTimeMillis());
		ListenerManager.getInstance().notifyNewFeed(feed);
		activity.hideLoadingDialog();
		if (postButton != null) {
			postButton.setEnabled(true);
		}
		activity.showToast(R.string.share_content_successfully);
		dismissShareDialog();
	}

	/**
	 * Keeps the sheet open with the button enabled again, so the user can retry.
	 */
	private void onPostFailed() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.hideLoadingDialog();
		if (postButton != null) {
			postButton.setEnabled(true);
		}
		activity.showToast(R.string.e601_error_but_undefined);
	}

	/**
	 * Needs statusEdit from a social sheet. The status text and tags come from the edit view, and
	 * a missing feedContent becomes a social_status post. A fresh url from generateUrl is set on
	 * the content and passed to logAppV6; only a response with code 200 counts as success.
	 */
	private void submitPost() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		hideKeyboard();
		if (!NetworkHelper.isConnected(activity)) {
			activity.showToast(R.string.no_connectivity_check_again);
			// The loading dialog is hidden here too because the upload path may have opened it
			// before calling this method.
			activity.hideLoadingDialog();
			return;
		}
		if (postButton != null) {
			postButton.setEnabled(false);
		}
		ContentBusiness contentBusiness = applicationController.getMochaBusiness();
		ArrayList<TagMocha> listTag = ContentBusiness.convertToTags(statusEdit.getUserInfo());
		String content = TextHelper.formatTagContent(statusEdit.getTextTag());
		if (feedContent == null) {
			feedContent = new FeedContent();
			feedContent.setItemType("social");
			feedContent.setItemSubType("social_status");
		}
		String url = contentBusiness.generateUrl();
		FeedModelOnMedia.ActionLogApp action = FeedModelOnMedia.ActionLogApp.POST;
		feedContent.setContentStatus(content);
		feedContent.setContentListTag(listTag);
		feedContent.setUrl(url);
		activity.showLoadingDialog("", R.string.processing);
		new WSOnMedia(applicationController).logAppV6(url, "", feedContent, action, "", "", "", null, response -> {
			Logger.verbose("ShareContentBusiness", "logAppV6: " + response);
			boolean success = false;
			try {
				JSONObject checkJs = new JSONObject(response);
				if (checkJs.has("code") && checkJs.getInt("code") == 200) {
					success = true;
				}
			} catch (Exception e) {
				Logger.error("ShareContentBusiness", e);
			}
			if (success) {
				onPostSucceeded();
			} else {
				onPostFailed();
			}
		}, error -> {
			Logger.verbose("ShareContentBusiness", "Response error" + error.getMessage());
			onPostFailed();
		});
	}

	// Replaces the link's host with the configured sharing host when it is one of the configured original hosts.
	private static String swapMovieDomain(ApplicationController app, String sharing) {
		// With originals "h1|h2", swap "s1" and a link whose host is h2, the first occurrence of
		// h2 in the link becomes s1. A host not in the list, an empty host or an empty config
		// returns the link unchanged; a null app returns it without any lookup.
		if (app != null) {
			String host = TextHelper.getDomain(sharing);
			String originalDomains = "";
			String swapDomains = "";
			if (CollectionUtils.notEmpty(host)) {
				AvatarBusiness avatarBusiness = app.getAvatarBusiness();
				originalDomains = avatarBusiness
						.getConfig("domain.kmovies.sharing.original");
				swapDomains = avatarBusiness.getConfig("domain.kmovies.sharing.swap");
				if (CollectionUtils.notEmpty(originalDomains) && CollectionUtils.notEmpty(swapDomains)) {
					String[] arrOrigin = originalDomains.split("\\|");
					for (String origin : arrOrigin) {
						Logger.debug("ShareContentBusiness", "swapDomainMovies domain: " + origin);
						if (host.equals(origin)) {
							sharing = sharing.replaceFirst(host, swapDomains);
							break;
						}
					}
				}
			}
			Logger.info("ShareContentBusiness", "swapDomainMovies domain: "
					+ host + ", domainOriginal: " + originalDomains
					+ ", domainSwap: " + swapDomains + "\nresult: " + sharing);
		}
		return sharing;
	}

	/**
	 * Same steps as swapMovieDomain with the music config keys; a "-" in either key also turns the
	 * swap off.
	 */
	private static String swapMusicDomain(ApplicationController app, String sharing) {
		if (app != null) {
			String host = TextHelper.getDomain(sharing);
			String originalDomains = "";
			String swapDomains = "";
			if (CollectionUtils.notEmpty(host)) {
				AvatarBusiness avatarBusiness = app.getAvatarBusiness();
				originalDomains = avatarBusiness
						.getConfig("domain.kmusic.sharing.original");
				swapDomains = avatarBusiness.getConfig("domain.kmusic.sharing.swap");
				if (CollectionUtils.notEmpty(originalDomains) && !"-".equals(originalDomains) && CollectionUtils.notEmpty(swapDomains) && !"-".equals(swapDomains)) {
					String[] arrOrigin = originalDomains.split("\\|");
					for (String origin : arrOrigin) {
						Logger.debug("ShareContentBusiness", "swapDomainMusic domain: " + origin);
						if (host.equals(origin)) {
							sharing = sharing.replaceFirst(host, swapDomains);
							break;
						}
					}
				}
			}
			Logger.info("ShareContentBusiness", "swapDomainMusic domain: "
					+ host + ", domainOriginal: " + originalDomains
					+ ", domainSwap: " + swapDomains + "\nresult: " + sharing);
		}
		return sharing;
	}

	/**
	 * Social post sheet for text or a link. Both sheets are closed first, and their dismiss
	 * handlers post autoSendRunnable, which this sheet's show listener removes again. A network
	 * link starts a metadata load; any other text goes straight into the status box as HTML.
	 */
	private void showShareContentDialog() {
		dismissAllDialogs();
		dismissShareDialog();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (handler != null && autoSendRunnable != null) {
			handler.removeCallbacks(autoSendRunnable);
		}
		shareDialog = new OptionDialog(activity);
		shareDialog.setKeyboardListener(keyboardListener);
		dialogView = activity.getLayoutInflater().inflate(isLandscape ? R.layout.dialog_share_content_on_social_land : R.layout.dialog_share_content_on_social, null, false);
		toolbar = dialogView.findViewById(R.id.layout_toolbar);
		titleView = dialogView.findViewById(R.id.tv_title);
		View buttonClose = dialogView.findViewById(R.id.button_close);
		postButton = dialogView.findViewById(R.id.button_post);
		loadingView = dialogView.findViewById(R.id.loading);
		previewLayout = dialogView.findViewById(R.id.layout_preview_content);
		contentTitleView = dialogView.findViewById(R.id.tv_title_content);
		coverImage = dialogView.findViewById(R.id.iv_cover_content);
		statusEdit = dialogView.findViewById(R.id.edit_status);
		EllipsisTextView nameView = dialogView.findViewById(R.id.tv_profile_name);
		TextView contactAvatarView = dialogView.findViewById(R.id.tv_contact_avatar);
		ImageView avatarView = dialogView.findViewById(R.id.iv_profile_avatar);
		String name = "";
		// Anonymous users or accounts without an avatar url get the default icon; only then is the
		// name left empty for anonymous users.
		if (avatarView != null) {
			AccountInfo account = applicationController.getAccountBusiness().getCurrentAccount();
			if (account == null || applicationController.getAccountBusiness().isAnonymousLogin()) {
				avatarView.setVisibility(View.VISIBLE);
				if (contactAvatarView != null) {
					contactAvatarView.setVisibility(View.GONE);
				}
				ImageUtils.loadImageResource(avatarView, R.drawable.ic_user_v5);
			} else {
				name = account.getName();
				if (TextUtils.isEmpty(account.getAvatarUrl())) {
					avatarView.setVisibility(View.VISIBLE);
					if (contactAvatarView != null) {
						contactAvatarView.setVisibility(View.GONE);
					}
					ImageUtils.loadImageResource(avatarView, R.drawable.ic_user_v5);
				} else {
					applicationController.getImageProfileBusiness().displayAccountAvatar(avatarView, contactAvatarView, null, account, null);
				}
			}
		}
		if (nameView != null) {
			nameView.setText(name);
		}
		if (postButton != null) {
			postButton.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v12) {
					onPostClicked();
				}
			});
		}
		if (buttonClose != null) {
			buttonClose.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v12) {
					trackCloseSocialDialog();
					dismissShareDialog();
				}
			});
		}
		shareDialog.setContentView(dialogView);
		shareDialog.setOnShowListener(dialogInterface -> {
			if (handler != null && autoSendRunnable != null) {
				handler.removeCallbacks(autoSendRunnable);
			}
			if (listener != null) {
				listener.onDialogShown();
			}
			// The sheet opens expanded, and the keyboard is shown 300 ms later once the sheet is
			// laid out.
			setupBottomSheet(shareDialog, true);
			if (shareDialog != null && shareDialog.isShowing()) {
				if (handler != null) {
					handler.postDelayed(() -> KeyboardHelper.showSoftKeyboard(activity, statusEdit), 300);
				}
			}
			trackDisplaySocialDialog();
		});
		shareDialog.setOnDismissListener(dialogInterface -> {
			if (handler != null && autoSendRunnable != null) {
				handler.removeCallbacks(autoSendRunnable);
				handler.postDelayed(autoSendRunnable, 250);
			}

		});
		shareDialog.show();
		// The metadata load starts only after show, because its result is applied only while
		// shareDialog is showing.
		if (isNetworkUrl) {
			loadContentMetaData(shareUrl);
		} else {
			statusEdit.setText(Html.fromHtml(shareUrl));
		}
	}

	/**
	 * Social post sheet for images. feedContent is reset to a social_image item holding a copy of
	 * imageContents, which the horizontal list shows and postContentToSocial later posts. The
	 * local adapter only serves that image list and leaves the contact adapter field untouched.
	 */
	private void showShareImageDialog() {
		dismissAllDialogs();
		dismissShareDialog();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (handler != null && autoSendRunnable != null) {
			handler.removeCallbacks(autoSendRunnable);
		}
		feedContent = new FeedContent();
		feedContent.setItemType("social");
		feedContent.setItemSubType("social_image");
		if (CollectionUtils.hasItems(imageContents)) {
			feedContent.getListImage().clear();
			feedContent.getListImage().addAll(imageContents);
		}
		shareDialog = new OptionDialog(activity);
		shareDialog.setKeyboardListener(keyboardListener);
		dialogView = activity.getLayoutInflater().inflate(isLandscape ? R.layout.dialog_share_image_on_social_land : R.layout.dialog_share_image_on_social, null, false);
		toolbar = dialogView.findViewById(R.id.layout_toolbar);
		titleView = dialogView.findViewById(R.id.tv_title);
		View buttonClose = dialogView.findViewById(R.id.button_close);
		postButton = dialogView.findViewById(R.id.button_post);
		loadingView = dialogView.findViewById(R.id.loading);
		statusEdit = dialogView.findViewById(R.id.edit_status);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
		EllipsisTextView nameView = dialogView.findViewById(R.id.tv_profile_name);
		TextView contactAvatarView = dialogView.findViewById(R.id.tv_contact_avatar);
		ImageView avatarView = dialogView.findViewById(R.id.iv_profile_avatar);
		RecyclerViewHelper<RecyclerViewHelper.ViewHolder, FeedContent.ImageContent> adapter = new ShareImageAdapter(activity);
		adapter.setItems(feedContent.getListImage());
		RecyclerViewHelper.setupHorizontalRecyclerView(activity, recyclerView, null, adapter, false);
		String name = "";
		if (avatarView != null) {
			AccountInfo account = applicationController.getAccountBusiness().getCurrentAccount();
			if (account == null || applicationController.getAccountBusiness().isAnonymousLogin()) {
				avatarView.setVisibility(View.VISIBLE);
				if (contactAvatarView != null) {
					contactAvatarView.setVisibility(View.GONE);
				}
				ImageUtils.loadImageResource(avatarView, R.drawable.ic_user_v5);
			} else {
				name = account.getName();
				if (TextUtils.isEmpty(account.getAvatarUrl())) {
					avatarView.setVisibility(View.VISIBLE);
					if (contactAvatarView != null) {
						contactAvatarView.setVisibility(View.GONE);
					}
					ImageUtils.loadImageResource(avatarView, R.drawable.ic_user_v5);
				} else {
					applicationController.getImageProfileBusiness().displayAccountAvatar(avatarView, contactAvatarView, null, account, null);
				}
			}
		}
		if (nameView != null) {
			nameView.setText(name);
		}
		if (postButton != null) {
			postButton.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					// shareUrl serves as the image path for the non-image upload branch and must
					// be non-empty, or the click does nothing.
					postContentToSocial(shareUrl);
				}
			});
		}
		if (buttonClose != null) {
			buttonClose.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					trackCloseSocialDialog();
					dismissShareDialog();
				}
			});
		}
		shareDialog.setContentView(dialogView);
		shareDialog.setOnShowListener(dialogInterface -> {
			if (handler != null && autoSendRunnable != null) {
				handler.removeCallbacks(autoSendRunnable);
			}
			if (listener != null) {
				listener.onDialogShown();
			}
			setupBottomSheet(shareDialog, true);
			if (shareDialog != null && shareDialog.isShowing()) {
				if (handler != null) {
					handler.postDelayed(() -> KeyboardHelper.focusAndShowSoftKeyboard(activity, statusEdit), 300);
				}
			}
			trackDisplaySocialDialog();

		});
		shareDialog.setOnDismissListener(dialogInterface -> {
			if (handler != null && autoSendRunnable != null) {
				handler.removeCallbacks(autoSendRunnable);
				handler.postDelayed(autoSendRunnable, 250);
			}
		});
		shareDialog.show();
	}

	/**
	 * Comparators are set before the anonymous check, so a search configured afterwards still has
	 * them; for anonymous users nothing loads and the list stays empty.
	 */
	private void loadContacts() {
		cancelShareTask();
		initSortComparators();
		if (applicationController.getAccountBusiness().isAnonymousLogin()) return;
		loadContactsTask = new LoadContactsTask(applicationController);
		loadContactsTask.setThreadComparator(threadComparator);
		loadContactsTask.setContactComparator(contactComparator);
		loadContactsTask.setListener(this);
		loadContactsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Downloads every image to bitmaps on the thread pool behind a loading dialog, then passes
	 * them to the external share helper and closes the sheets. An empty result shows an error
	 * toast and leaves the sheet open.
	 */
	private void shareImageBitmaps() {
		if (applicationController == null || activity == null || activity.isFinishing()) {
			return;
		}
		if (CollectionUtils.isNullOrEmpty(imageContents)) {
			return;
		}
		DownloadBitmapTask downloadTask = new DownloadBitmapTask(applicationController, imageContents);
		downloadTask.setListener(new DownloadBitmapListener() {
			@Override
			public void onDownloadCompleted(ArrayList<Bitmap> bitmaps) {
				if (activity == null || activity.isFinishing()) {
					return;
				}
				activity.hideLoadingDialog();
				if (CollectionUtils.isNullOrEmpty(bitmaps)) {
					activity.showToast(R.string.e601_error_but_undefined);
				} else {
					ActionHelper.shareImagesToFacebook(activity, bitmaps);
					dismissAllDialogs();
				}
			}

			@Override
			public void onDownloadStarted() {
				if (activity != null) {
					activity.showLoadingDialog("", R.string.processing);
				}
			}

			@Override
			public void onBitmapDownloaded(Bitmap bitmap) {
			}
		});
		downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Same flow as shareImageBitmaps, but produces uris and hands them to the system chooser with
	 * shareLabel.
	 */
	private void shareImageUris() {
		if (applicationController == null || activity == null || activity.isFinishing()) {
			return;
		}
		if (CollectionUtils.isNullOrEmpty(imageContents)) {
			return;
		}
		DownloadUriTask downloadTask = new DownloadUriTask(applicationController, imageContents);
		downloadTask.setListener(new DownloadUriListener() {
			@Override
			public void onDownloadCompleted(ArrayList<Uri> uris) {
				if (activity == null || activity.isFinishing()) {
					return;
				}
				activity.hideLoadingDialog();
				if (CollectionUtils.isNullOrEmpty(uris)) {
					activity.showToast(R.string.e601_error_but_undefined);
				} else {
					ActionHelper.shareMultipleImages(activity, uris, shareLabel);
					dismissAllDialogs();
				}
			}

			@Override
			public void onDownloadStarted() {
				if (activity != null) {
					activity.showLoadingDialog("", R.string.processing);
				}
			}
		});
		downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Main share sheet for a helper built from one object. An image share without images, or any
	 * other share without shareUrl, returns without showing anything. The layout depends on image
	 * share, network link or plain text, each with a landscape variant; unlike the other sheets it
	 * starts collapsed unless in landscape.
	 */
	public void showPopupShareContent() {
		dismissAllDialogs();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (isImageShare && CollectionUtils.isNullOrEmpty(imageContents)) {
			return;
		}
		if (!isImageShare && TextUtils.isEmpty(shareUrl)) {
			return;
		}
		if (handler != null && autoSendRunnable != null) {
			handler.removeCallbacks(autoSendRunnable);
		}
		forwardDialog = new OptionDialog(activity);
		forwardDialog.setKeyboardListener(keyboardListener);
		if (isImageShare) {
			dialogView = activity.getLayoutInflater().inflate(isLandscape ? R.layout.dialog_share_image_mocha_land : R.layout.dialog_share_image_mocha, null, false);
		} else if (isNetworkUrl) {
			dialogView = activity.getLayoutInflater().inflate(isLandscape ? R.layout.dialog_share_content_land : R.layout.dialog_share_content, null, false);
		} else {
			dialogView = activity.getLayoutInflater().inflate(isLandscape ? R.layout.dialog_share_text_land : R.layout.dialog_share_text, null, false);
		}
		toolbar = dialogView.findViewById(R.id.layout_toolbar);
		titleView = dialogView.findViewById(R.id.tv_title);
		View buttonClose = dialogView.findViewById(R.id.button_close);
		View buttonCreateGroup = dialogView.findViewById(R.id.button_new_group);
		View buttonShareOnSocial = dialogView.findViewById(R.id.button_post_on_social);
		View buttonCopy = dialogView.findViewById(R.id.button_copy_link);
		View buttonShareFacebook = dialogView.findViewById(R.id.button_share_facebook);
		View buttonShareWithOtherApp = dialogView.findViewById(R.id.button_share_with_other_app);
		searchView = dialogView.findViewById(R.id.search_view);
		loadingView = dialogView.findViewById(R.id.loading);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
		if (buttonCreateGroup != null) {
			buttonCreateGroup.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					openChooseContact();
				}
			});
		}
		if (buttonShareOnSocial != null) {
			buttonShareOnSocial.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					// The social button picks the post sheet from isImageShare alone.
					if (isImageShare) {
						showShareImageDialog();
					} else {
						showShareContentDialog();
					}
				}
			});
		}
		if (buttonCopy != null) {
			buttonCopy.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					if (activity != null) {
						// The same copy is announced as a link or as text depending on
						// isNetworkUrl.
						TextHelper.copyToClipboard(activity, shareUrl);
						activity.showToast(isNetworkUrl ? R.string.copy_link_successfully : R.string.copy_to_clipboard);
						trackCopyLink();
					}
					dismissAllDialogs();
				}
			});
		}
		// Text shared to Facebook and other apps is built from contentTitle when it is set, otherwise it is shareUrl.
		String message = TextUtils.isEmpty(contentTitle) ? shareUrl : String.format(activity.getResources().getString(R.string.content_share_app_other), contentTitle);
		if (buttonShareFacebook != null) {
			buttonShareFacebook.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					trackShareFacebook();
					// Images are downloaded before sharing; text is shared at once, with mediaType
					// "video" only for a Video.
					if (isImageShare) {
						shareImageBitmaps();
					} else {
						ActionHelper.shareToFacebook(activity, message, mediaType);
						dismissAllDialogs();
					}
				}
			});
		}
		if (buttonShareWithOtherApp != null) {
			buttonShareWithOtherApp.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					trackShareOtherApp();
					if (isImageShare) {
						shareImageUris();
					} else {
						ActionHelper.shareText(activity, message, shareLabel);
						dismissAllDialogs();
					}
				}
			});
		}
		if (buttonClose != null) {
			buttonClose.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					trackCloseShareDialog();
					dismissAllDialogs();
				}
			});
		}
		searchView.setHint(R.string.hint_search_share_content);
		searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		searchView.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				hideKeyboard();
			}
			return false;
		});
		searchView.addTextChangedListener(new TextWatcher() {
			private String oldKeySearch;
			private Runnable searchRunnable = new Runnable() {
				@Override
				public void run() {
					Logger.verbose("ShareContentBusiness", "runnableSearch run doSearch");
					searchContacts(keySearch);
				}
			};

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					keySearch = "";
				} else {
					keySearch = s.toString().trim();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				Logger.verbose("ShareContentBusiness", "afterTextChanged keySearch= '" + keySearch + "', oldKeySearch= '" + oldKeySearch + "'");
				// Every change cancels the pending search; a non-empty key that differs from the
				// last one schedules a new search in 300 ms. Typing "an" then "ann" within 300 ms
				// runs one search, for "ann".
				if (handler != null) {
					handler.removeCallbacks(searchRunnable);
				}
				if (TextUtils.isEmpty(keySearch)) {
					if (filteredItems != null) {
						filteredItems.clear();
						if (CollectionUtils.hasItems(allItems)) {
							filteredItems.addAll(allItems);
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					if (!keySearch.equals(oldKeySearch)) {
						Logger.verbose("ShareContentBusiness", "handlerSharing.postDelayed runnableSearch");
						if (handler != null) {
							handler.postDelayed(searchRunnable, 300);
						}
					}
				}
				oldKeySearch = keySearch;
			}
		});
		// Feeds the keyboard listener, which expands the collapsed sheet when this box has focus.
		searchView.setOnFocusChangeListener((v, hasFocus) -> {
			Logger.debug("ShareContentBusiness", "onFocusChange hasFocus: " + hasFocus);
			isSearchFocused = hasFocus;
		});
		setupTouchToHideKeyboard(dialogView);
		RecyclerViewHelper.setupVerticalRecyclerView(activity, recyclerView, null, adapter, false);
		recyclerView.setNestedScrollingEnabled(true);
		forwardDialog.setContentView(dialogView);
		// Focus is cleared so a later sheet does not expand on the keyboard from this one.
		forwardDialog.setOnDismissListener(dialogInterface -> {
			Logger.debug("ShareContentBusiness", "showPopupShareContent dialogChooseContacts onDismiss");
			isSearchFocused = false;
			resendPendingItems();
			if (handler != null && autoSendRunnable != null) {
				handler.removeCallbacks(autoSendRunnable);
				handler.postDelayed(autoSendRunnable, 250);
			}

		});
		forwardDialog.setOnShowListener(dialogInterface -> {
			setupBottomSheet(forwardDialog, false);
			trackDisplayShareDialog();
			if (handler != null && autoSendRunnable != null) {
				handler.removeCallbacks(autoSendRunnable);
			}
			if (listener != null) {
				listener.onDialogShown();
			}
		});
		forwardDialog.show();
		loadContacts();
		// Article shares also log an analytics event with the item's source and tab.
		if (shareData instanceof ContactItem) {
			ContactItem contactItem = (ContactItem) shareData;
			Map<String, Object> dataTracking = new HashMap<>();
			dataTracking.put("article_source", contactItem.getSource());
			dataTracking.put("article_tab", contactItem.getTab());
			Analytics.logEvent(ApplicationController.getInstance(), "netnews_article_share", dataTracking);
		}
	}

	/**
	 * Share sheet for a chat message list from the second constructor; it returns when the list is
	 * null or empty. The social section shows only when showSocialLayout is true, and contacts
	 * load after the sheet shows.
	 */
	public void showPopupMessages() {
		dismissAllDialogs();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (CollectionUtils.isNullOrEmpty(messages)) {
			return;
		}
		if (handler != null && autoSendRunnable != null) {
			handler.removeCallbacks(autoSendRunnable);
		}
		forwardDialog = new OptionDialog(activity);
		forwardDialog.setKeyboardListener(keyboardListener);
		dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_share_messages, null, false);
		titleView = dialogView.findViewById(R.id.tv_title);
		View buttonClose = dialogView.findViewById(R.id.button_close);
		View buttonCreateGroup = dialogView.findViewById(R.id.button_new_group);
		View buttonShareOnSocial = dialogView.findViewById(R.id.button_post_on_social);
		View layoutOnSocial = dialogView.findViewById(R.id.layout_on_social);
		searchView = dialogView.findViewById(R.id.search_view);
		loadingView = dialogView.findViewById(R.id.loading);
		RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
		if (layoutOnSocial != null) {
			layoutOnSocial.setVisibility(showSocialLayout ? View.VISIBLE : View.GONE);
		}
		if (buttonCreateGroup != null) {
			buttonCreateGroup.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					openChooseContact();
				}
			});
		}
		if (buttonClose != null) {
			buttonClose.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					trackCloseShareDialog();
					dismissAllDialogs();
				}
			});
		}
		if (buttonShareOnSocial != null) {
			buttonShareOnSocial.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					if (activity == null || activity.isFinishing()) {
						return;
					}
					if (CollectionUtils.isNullOrEmpty(messages)) {
						return;
					}
					// The first message decides which social dialog opens and must have a file
					// path, or content for a text message. For images, every image message in the
					// list is collected, the first one included.
					ReengMessage message = messages.get(0);
					String path = message == null ? null : (message.getMessageType() == MessageConstants.MessageType.text ? message.getContent() : message.getFilePath());
					if (TextUtils.isEmpty(path)) {
						return;
					}
					// The first message's path or text becomes shareUrl, and isNetworkUrl is
					// recomputed so the post sheets treat it like content from the first
					// constructor.
					shareUrl = path;
					isNetworkUrl = URLUtil.isNetworkUrl(shareUrl);
					if (message.getMessageType() == MessageConstants.MessageType.text) {
						showShareContentDialog();
					} else if (message.getMessageType() == MessageConstants.MessageType.image) {
						// These image entries hold only local file paths, which is why
						// postContentToSocial uploads them before posting.
						imageContents = new ArrayList<>();
						for (ReengMessage item : messages) {
							if (item != null && item.getMessageType() == MessageConstants.MessageType.image) {
								FeedContent.ImageContent imageContent = new FeedContent.ImageContent();
								imageContent.setFilePath(item.getFilePath());
								imageContents.add(imageContent);
							}
						}
						showShareImageDialog();
					}
				}
			});
		}
		searchView.setHint(R.string.hint_search_share_content);
		searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		searchView.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				hideKeyboard();
			}
			return false;
		});
		searchView.addTextChangedListener(new TextWatcher() {
			private String oldKeySearch;
			private Runnable searchRunnable = new Runnable() {
				@Override
				public void run() {
					Logger.verbose("ShareContentBusiness", "runnableSearch run doSearch keySearch= '" + keySearch + "'");
					searchContacts(keySearch);
				}
			};

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					keySearch = "";
				} else {
					keySearch = s.toString().trim();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				Logger.verbose("ShareContentBusiness", "afterTextChanged keySearch= '" + keySearch + "', oldKeySearch= '" + oldKeySearch + "'");
				if (handler != null) {
					handler.removeCallbacks(searchRunnable);
				}
				if (TextUtils.isEmpty(keySearch)) {
					if (filteredItems != null) {
						filteredItems.clear();
						if (CollectionUtils.hasItems(allItems)) {
							filteredItems.addAll(allItems);
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					if (!keySearch.equals(oldKeySearch)) {
						Logger.verbose("ShareContentBusiness", "handlerSharing.postDelayed runnableSearch");
						if (handler != null) {
							handler.postDelayed(searchRunnable, 300);
						}
					}
				}
				oldKeySearch = keySearch;
			}
		});
		setupTouchToHideKeyboard(dialogView);
		RecyclerViewHelper.setupVerticalRecyclerView(activity, recyclerView, null, adapter, false);
		recyclerView.setNestedScrollingEnabled(true);
		forwardDialog.setContentView(dialogView);
		forwardDialog.setOnShowListener(dialogInterface -> {
			setupBottomSheet(forwardDialog, true);
			trackDisplayShareDialog();
			if (handler != null && autoSendRunnable != null) {
				handler.removeCallbacks(autoSendRunnable);
			}
			if (listener != null) {
				listener.onDialogShown();
			}

		});
		forwardDialog.setOnDismissListener(dialogInterface -> {
			Logger.debug("ShareContentBusiness", "showPopupForwardMessage dialogChooseContacts onDismiss");
			resendPendingItems();
			if (handler != null && autoSendRunnable != null) {
				handler.removeCallbacks(autoSendRunnable);
				handler.postDelayed(autoSendRunnable, 250);
			}
		});
		forwardDialog.show();
		loadContacts();
	}

	/**
	 * Walks the view tree depth first and makes each non-EditText view hide the keyboard on touch.
	 * Returning false leaves the touch to the view's own handling, so buttons and lists still
	 * work, and skipping EditTexts keeps the keyboard when an input is touched.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void setupTouchToHideKeyboard(View view) {
		if (view == null || activity == null || activity.isFinishing()) {
			return;
		}
		if (!(view instanceof EditText)) {
			view.setOnTouchListener((v, event) -> {
				hideKeyboard();
				return false;
			});
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				setupTouchToHideKeyboard(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
