/*
 * Keeps one process-wide set of listener lists, one list per kind of event, and passes each event
 * to every listener in the matching list. Components register through the add and remove methods,
 * and whoever produces an event calls a notify method, which runs each callback on the caller's
 * thread in registration order. Several registration names share one list, so a listener added
 * under one name also receives the other events sent to that list. The lists are
 * CopyOnWriteArrayList, so adding or removing during a notify loop does not disturb that loop.
 * Chat-connection listeners are handed on to XmppConnection instead of being stored here, and a
 * tab-config change also reloads the home tab config and drops shortcuts of disabled tabs.
 */
package com.jalrolix.mocha.helper;

import app.chat.CancelListener;
import app.chat.CompleteListener;
import app.chat.DataLoadListener;
import app.chat.EmptyListener;
import app.chat.FeedListener;
import app.chat.PlaceholderListener;
import app.chat.RefreshListener;
import app.chat.ReloadListener;
import app.chat.ResumeListener;
import app.chat.SimpleActionListener;
import app.chat.StringActionListener;
import app.chat.TagListener;

import c.f.b.log.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AvatarBusiness;
import com.jalrolix.mocha.database.model.BannerMocha;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.network.file.FileListener;
import com.jalrolix.mocha.network.file.FileTransferInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The constructor is private, so the only instance is the one getInstance returns, and the lists
 * last as long as that instance.
 */
public class ListenerManager {

	private static final String TAG = "c0";
	/**
	 * Filled by addContactListener and its three alias pairs (data-load, presence-change,
	 * contact-change). notifyPresenceChanged, notifyRosterChanged, notifyContactListInit and
	 * notifyContactsChanged all use this list, so each registered DataLoadListener receives all
	 * four events.
	 */
	private CopyOnWriteArrayList<DataLoadListener> contactListeners;
	/**
	 * Receives the Facebook request, avatar and cover events through onStickerSent, onTextShared
	 * and onTextRemoved respectively.
	 */
	private CopyOnWriteArrayList<StringActionListener> profileListeners;
	/**
	 * Served by notifyDataLoaded, which calls onReload; notifyLoadComplete uses the other list,
	 * loadDataListeners.
	 */
	private CopyOnWriteArrayList<ReloadListener> loadCompleteListeners;
	/**
	 * Filled by addLoadDataListener and addCompleteListener, and called through onComplete2 by
	 * notifyLoadComplete.
	 */
	private CopyOnWriteArrayList<CompleteListener> loadDataListeners;
	private CopyOnWriteArrayList<TagListener> generalListeners;
	private CopyOnWriteArrayList<AvatarBusiness.BannerListener> bannerListeners;
	private CopyOnWriteArrayList<PlaceholderListener> otherListeners;
	private CopyOnWriteArrayList<FeedListener> feedListeners;
	private CopyOnWriteArrayList<EmptyListener> dataListeners;
	private CopyOnWriteArrayList<FileListener> fileListeners;
	private CopyOnWriteArrayList<CancelListener> cancelListeners;
	private CopyOnWriteArrayList<ResumeListener> resumeListeners;
	/**
	 * Shared by four notify methods: background header, force update (delivered as onUpdateCheck),
	 * sticky banner and tab config.
	 */
	private CopyOnWriteArrayList<AvatarBusiness.ConfigListener> configListeners;
	private CopyOnWriteArrayList<ContactHelper.PrefixListener> prefixListeners;
	private CopyOnWriteArrayList<SimpleActionListener> loginAnonymousListeners;
	/**
	 * Starts null and is created on the first addSessionListener; until then removeSessionListener
	 * and notifySessionUpdate do nothing.
	 */
	private CopyOnWriteArrayList<RefreshListener> sessionListeners;
	/**
	 * Created on the first getInstance call and never reset here.
	 */
	private static ListenerManager instance;

	private ListenerManager() {
		this.contactListeners = new CopyOnWriteArrayList<>();
		this.profileListeners = new CopyOnWriteArrayList<>();
		this.loadDataListeners = new CopyOnWriteArrayList<>();
		this.loadCompleteListeners = new CopyOnWriteArrayList<>();
		this.generalListeners = new CopyOnWriteArrayList<>();
		this.bannerListeners = new CopyOnWriteArrayList<>();
		this.otherListeners = new CopyOnWriteArrayList<>();
		this.feedListeners = new CopyOnWriteArrayList<>();
		this.dataListeners = new CopyOnWriteArrayList<>();
		this.fileListeners = new CopyOnWriteArrayList<>();
		this.cancelListeners = new CopyOnWriteArrayList<>();
		this.resumeListeners = new CopyOnWriteArrayList<>();
		this.configListeners = new CopyOnWriteArrayList<>();
		this.prefixListeners = new CopyOnWriteArrayList<>();
		this.loginAnonymousListeners = new CopyOnWriteArrayList<>();
		// Unlike every other list, this one is created later, by addSessionListener.
		this.sessionListeners = null;
	}

	/**
	 * Checks the AvatarBusiness flag of seven tabs and removes the shortcut of each disabled one;
	 * enabled tabs are left alone, so no shortcut is added back. Example: video off and music on
	 * removes only the video shortcut.
	 */
	private void refreshTabs(ApplicationController app) {
		if(!app.getAvatarBusiness().isEnableTabVideo()) {
			ShortcutHelper.removeShortcut(ShortcutHelper.findTab(HomeTabManager.TabType.tab_video), app);
		}
		if(!app.getAvatarBusiness().isEnableTabMovie()){
			ShortcutHelper.removeShortcut(ShortcutHelper.findTab(HomeTabManager.TabType.tab_movie), app);
		}
		if(!app.getAvatarBusiness().isEnableTabMusic()) {
			ShortcutHelper.removeShortcut(ShortcutHelper.findTab(HomeTabManager.TabType.tab_music), app);
		}
		if(!app.getAvatarBusiness().isEnableTabNews()) {
			ShortcutHelper.removeShortcut(ShortcutHelper.findTab(HomeTabManager.TabType.tab_news), app);
		}
		if (!app.getAvatarBusiness().isEnableTabStranger()) {
			ShortcutHelper.removeShortcut(ShortcutHelper.findTab(HomeTabManager.TabType.tab_stranger), app);
		}
		if (!app.getAvatarBusiness().isEnableTabHot()) {
			ShortcutHelper.removeShortcut(ShortcutHelper.findTab(HomeTabManager.TabType.tab_hot), app);
		}
		if (!app.getAvatarBusiness().isEnableTabTiins()) {
			ShortcutHelper.removeShortcut(ShortcutHelper.findTab(HomeTabManager.TabType.tab_tiins), app);
		}
	}

	/**
	 * Synchronized so two threads calling it for the first time at once cannot build two
	 * instances.
	 */
	public static synchronized ListenerManager getInstance() {
		if (instance == null) {
			instance = new ListenerManager();
		}
		return instance;
	}

	public void notifyLoadComplete() {
		// With no listener registered, it only writes an info log and returns.
		if (loadDataListeners == null || loadDataListeners.isEmpty()) {
			Logger.info(TAG, "no listener for load data complate");
			return;
		}
		// The loop walks a snapshot of the list, so a listener that removes itself inside
		// onComplete2 causes no ConcurrentModificationException and the rest are still called. A
		// listener that throws stops the loop, and the exception reaches the caller; the other
		// notify loops behave the same way.
		for (CompleteListener listener : loadDataListeners) {
			listener.onComplete2();
		}
	}

	public void notifyFileCompleted(FileTransferInfo info) {
		// Returns without logging when no FileListener is registered; notifyCancelListeners and
		// notifyResumeListeners do the same, while most other notify methods write a log line.
		if(fileListeners == null || fileListeners.isEmpty()){
			return;
		}
		for (FileListener fileListener : fileListeners) {
			fileListener.onFileCompleted(info);
		}
	}

	/**
	 * count, total and percent are passed through unchanged; nothing here computes percent or
	 * checks it against count and total.
	 */
	public void notifyFileProgress(FileTransferInfo info, long count, long total, int percent) {
		if(fileListeners == null || fileListeners.isEmpty()){
			return;
		}
		for (FileListener fileListener : fileListeners) {
			fileListener.onFileProgress(info, count, total, percent);
		}
	}

	public void notifyLoginAnonymous() {
		if (loginAnonymousListeners == null || loginAnonymousListeners.isEmpty()) {
			// Logged at error level, unlike the info-level logs of the other notify methods.
			Logger.error(TAG, "no listener for mLoginAnonymousListener");
			return;
		}
		for (SimpleActionListener listener : loginAnonymousListeners) {
			listener.onAction();
		}
	}

	public void notifyFeedOnMedia(boolean overlay, boolean feedoff) {
		if (feedListeners == null || feedListeners.isEmpty()) {
			Logger.info(TAG, "no listener for onNotifyFeedOnMedia");
			return;
		}
		for (FeedListener listener : feedListeners) {
			// Both flags go as given to the same FeedListener list that also receives posted feeds
			// through onFeedSelected.
			listener.onFeedStateChanged(overlay, feedoff);
		}
	}

	/** A post made from this device: handed to the feed screens like a confirmed post. */
	public void notifyNewFeed(FeedModelOnMedia feed) {
		notifyPostFeedSuccess(feed);
	}

	/**
	 * notifyNewFeed also ends here, so listeners get the same onFeedSelected call for both.
	 */
	public void notifyPostFeedSuccess(FeedModelOnMedia feed) {
		if (feedListeners == null || feedListeners.isEmpty()) {
			Logger.info(TAG, "no listener for onPostFeedSuccess");
			return;
		}
		for (FeedListener listener : feedListeners) {
			listener.onFeedSelected(feed);
		}
	}

	/**
	 * The same ArrayList instance goes to every listener, so a listener that changes it changes
	 * what later listeners see.
	 */
	public void notifyPresenceChanged(ArrayList<Contact> contacts) {
		if (contactListeners == null || contactListeners.isEmpty()) {
			Logger.info(TAG, "no listener for presence changed");
			return;
		}
		for (DataLoadListener listener : contactListeners) {
			listener.onDataLoaded(contacts);
		}
	}

	public void notifyFacebookRequestChanged(String requestTo, String selectedName, int type) {
		if (profileListeners == null || profileListeners.isEmpty()) {
			Logger.info(TAG, "no listener for onRequestFacebook changed");
			return;
		}
		for(StringActionListener listener : profileListeners) {
			// requestTo, selectedName and type reach every profile listener unchanged.
			listener.onStickerSent(requestTo, selectedName, type);
		}
	}

	public void notifyRosterChanged() {
		if (contactListeners == null || contactListeners.isEmpty()) {
			Logger.info(TAG, "no listener for roster changed");
			return;
		}
		for (DataLoadListener listener : contactListeners) {
			// Carries no data; the roster change is signalled only by the onEmpty callback.
			listener.onEmpty();
		}
	}

	public void notifyCancelListeners() {
		if (cancelListeners == null || cancelListeners.isEmpty()) {
			return;
		}
		for (CancelListener listener : cancelListeners) {
			listener.onCancel();
		}
	}

	public void notifyPrefixUpdate(HashSet<ThreadMessage> mListThreadMessage) {
		if (prefixListeners == null || prefixListeners.isEmpty()) {
			Logger.info(TAG, "no listener for mPrefixUpdateListThread");
			return;
		}
		for (ContactHelper.PrefixListener listener : prefixListeners) {
			// Every listener gets the same HashSet instance.
			listener.onPrefixUpdated(mListThreadMessage);
		}
	}

	public void notifyResumeListeners() {
		if (resumeListeners == null || resumeListeners.isEmpty()) {
			return;
		}
		for (ResumeListener listener : resumeListeners) {
			listener.onResume2();
		}

	}

	/**
	 * A call in progress follows the chat connection: it is told when the connection comes back or
	 * drops, to send or drop its queued call data.
	 */
	public void addCallListener(core.framework.base.event.XmppConnectionListener listener) {
		// Removing first keeps a listener passed twice from being registered twice with
		// XmppConnection, as long as removeListener drops an existing entry.
		core.framework.base.xmpp.connection.XmppConnection.removeListener(listener);
		core.framework.base.xmpp.connection.XmppConnection.addListener(listener);
	}

	/**
	 * Goes straight to XmppConnection; this class holds no reference to call listeners.
	 */
	public void removeCallListener(core.framework.base.event.XmppConnectionListener listener) {
		core.framework.base.xmpp.connection.XmppConnection.removeListener(listener);
	}

	public void addFileListener(FileListener fileListener) {
		// contains compares with equals, so adding the same listener twice keeps one entry and one
		// callback per event; the other add methods follow the same rule.
		if (!fileListeners.contains(fileListener)) {
			fileListeners.add(fileListener);
		}
	}

	public void removeFileListener(FileListener fileListener) {
		// Removing a listener that was never added does nothing.
		if (fileListeners.contains(fileListener)) {
			fileListeners.remove(fileListener);
		}
	}

	public void addConfigListener(AvatarBusiness.ConfigListener listener) {
		if (!configListeners.contains(listener)) {
			configListeners.add(listener);
		}
	}

	public void removeConfigListener(AvatarBusiness.ConfigListener listener) {
		if (configListeners.contains(listener)) {
			configListeners.remove(listener);
		}
	}

	public void addBannerListener(AvatarBusiness.BannerListener listener) {
		if (!bannerListeners.contains(listener)) {
			bannerListeners.add(listener);
		}
	}

	public void removeBannerListener(AvatarBusiness.BannerListener listener) {
		if (bannerListeners.contains(listener)) {
			bannerListeners.remove(listener);
		}
	}

	public void addPrefixListener(ContactHelper.PrefixListener listener) {
		if (!prefixListeners.contains(listener)) {
			prefixListeners.add(listener);
		}
	}

	public void removePrefixListener(ContactHelper.PrefixListener listener) {
		if (prefixListeners.contains(listener)) {
			prefixListeners.remove(listener);
		}
	}

	public void addResumeListener(ResumeListener listener) {
		if (!resumeListeners.contains(listener)) {
			resumeListeners.add(listener);
		}
	}

	public void removeResumeListener(ResumeListener listener) {
		if (resumeListeners.contains(listener)) {
			resumeListeners.remove(listener);
		}
	}

	public void addLoginAnonymousListener(SimpleActionListener l) {
		if (!loginAnonymousListeners.contains(l)) {
			loginAnonymousListeners.add(l);
		}
	}

	public void removeLoginAnonymousListener(SimpleActionListener l) {
		if (loginAnonymousListeners.contains(l)) {
			loginAnonymousListeners.remove(l);
		}
	}

	public void addDataListener(EmptyListener listener) {
		if (!dataListeners.contains(listener)) {
			dataListeners.add(listener);
		}
	}

	public void removeDataListener(EmptyListener listener) {
		if (dataListeners.contains(listener)) {
			dataListeners.remove(listener);
		}
	}

	public void addContactListener(DataLoadListener listener) {
		if (!contactListeners.contains(listener)) {
			contactListeners.add(listener);
		}
	}

	public void removeContactListener(DataLoadListener listener) {
		if (contactListeners.contains(listener)) {
			contactListeners.remove(listener);
		}
	}

	/** The screens' names for addContactListener / addLoadDataListener and their removes. */
	public void addDataLoadListener(DataLoadListener listener) {
		// All three alias pairs use contactListeners. A listener added under one alias can be
		// removed under another, and adding it under two aliases still leaves a single entry.
		addContactListener(listener);
	}

	public void removeDataLoadListener(DataLoadListener listener) {
		removeContactListener(listener);
	}

	public void addPresenceChangeListener(DataLoadListener listener) {
		addContactListener(listener);
	}

	public void removePresenceChangeListener(DataLoadListener listener) {
		removeContactListener(listener);
	}

	public void addContactChangeListener(DataLoadListener listener) {
		addContactListener(listener);
	}

	public void removeContactChangeListener(DataLoadListener listener) {
		removeContactListener(listener);
	}

	public void addCompleteListener(CompleteListener listener) {
		// Goes to loadDataListeners, so the listener is called by notifyLoadComplete, not by
		// notifyDataLoaded.
		addLoadDataListener(listener);
	}

	public void removeCompleteListener(CompleteListener listener) {
		removeLoadDataListener(listener);
	}

	public void addGeneralListener(TagListener listener) {
		if (!generalListeners.contains(listener)) {
			generalListeners.add(listener);
		}
	}

	public void removeGeneralListener(TagListener listener) {
		if (generalListeners.contains(listener)) {
			generalListeners.remove(listener);
		}
	}

	public void addProfileListener(StringActionListener listener) {
		if (!profileListeners.contains(listener)) {
			profileListeners.add(listener);
		}
	}

	public void removeProfileListener(StringActionListener listener) {
		if (profileListeners.contains(listener)) {
			profileListeners.remove(listener);
		}
	}

	/**
	 * ReloadListeners added here are called by notifyDataLoaded.
	 */
	public void addLoadCompleteListener(ReloadListener listener) {
		if (!loadCompleteListeners.contains(listener)) {
			loadCompleteListeners.add(listener);
		}
	}

	public void removeLoadCompleteListener(ReloadListener listener) {
		if (loadCompleteListeners.contains(listener)) {
			loadCompleteListeners.remove(listener);
		}
	}

	public void addLoadDataListener(CompleteListener listener) {
		if (!loadDataListeners.contains(listener)) {
			loadDataListeners.add(listener);
		}
	}

	public void removeLoadDataListener(CompleteListener listener) {
		if (loadDataListeners.contains(listener)) {
			loadDataListeners.remove(listener);
		}
	}

	public void addOtherListener(PlaceholderListener listener) {
		// A null listener is ignored rather than stored.
		if (listener != null) {
			if (!otherListeners.contains(listener))
				otherListeners.add(listener);
		}
	}

	public void removeOtherListener(PlaceholderListener listener) {
		if (listener != null) {
			if (otherListeners.contains(listener))
				otherListeners.remove(listener);
		}
	}

	public void addFeedListener(FeedListener listener) {
		if(!feedListeners.contains(listener)) {
			feedListeners.add(listener);
		}
	}

	public void removeFeedListener(FeedListener listener) {
		if(feedListeners.contains(listener)) {
			feedListeners.remove(listener);
		}
	}

	public void addSessionListener(RefreshListener listener) {
		// Creates the list on first use; later adds skip duplicates like the other lists.
		if (sessionListeners == null) {
			sessionListeners = new CopyOnWriteArrayList<>();
		}

		if(!sessionListeners.contains(listener)) {
			sessionListeners.add(listener);
		}
	}

	public void removeSessionListener(RefreshListener listener) {
		// A remove before any add finds no list and does nothing.
		if (sessionListeners != null) {
			sessionListeners.remove(listener);
		}
	}

	public void notifySessionUpdate() {
		// Before any addSessionListener the list is null, and this returns without logging.
		if (sessionListeners == null) {
			return;
		}
		for (RefreshListener listener : sessionListeners) {
			listener.onRefreshRequested();
		}
	}


	public void notifyContactListInit(int filter) {
		if (contactListeners == null || contactListeners.isEmpty()) {
			Logger.info(TAG, "no listener for initContactListComplate");
			return;
		}
		for (DataLoadListener listener : contactListeners) {
			// filter is passed unchanged to onTabSelected of every contact listener.
			listener.onTabSelected(filter);
		}

	}

	public void notifyAvatarChanged(String url) {
		if (profileListeners == null || profileListeners.isEmpty()) {
			Logger.info(TAG, "no listener for onAvatar changed");
			return;
		}
		for (StringActionListener listener : profileListeners) {
			// The url arrives as onTextShared; notifyCoverChanged uses onTextRemoved on the same
			// list, so listeners tell avatar and cover apart by which callback they receive.
			listener.onTextShared(url);
		}
	}

	public void notifyConfigBackgroundHeaderChanged() {
		if (configListeners == null || configListeners.isEmpty()) {
			Logger.info(TAG, "no listener for onConfigBackgroundHeaderHomeChange");
			return;
		}
		for (AvatarBusiness.ConfigListener listener : configListeners) {
			listener.onBackgroundHeaderChange();
		}
	}

	public void notifyBannerChanged(ArrayList<BannerMocha> listBanner) {
		if (bannerListeners == null || bannerListeners.isEmpty()) {
			Logger.info(TAG, "no listener for onConfigBannerChanged");
			return;
		}
		for (AvatarBusiness.BannerListener listener : bannerListeners) {
			// The banner list is not copied; every listener gets the same ArrayList.
			listener.onConfigBannerChanged(listBanner);
		}
	}

	public void notifyDataLoaded() {
		if (loadCompleteListeners == null || loadCompleteListeners.isEmpty()) {
			Logger.info(TAG, "no listener for load data complate");
			return;
		}
		for (ReloadListener listener : loadCompleteListeners) {
			listener.onReload();
		}
	}

	public void notifyConfigForceUpdateChanged() {
		if (configListeners == null || configListeners.isEmpty()) {
			Logger.info(TAG, "no listener for onConfigForceUpdateHomeChanged");
			return;
		}
		for (AvatarBusiness.ConfigListener listener : configListeners) {
			// A force-update change reaches listeners as onUpdateCheck.
			listener.onUpdateCheck();
		}
	}

	public void notifyConfigStickyBannerChanged() {
		if (configListeners == null || configListeners.isEmpty()) {
			Logger.info(TAG, "no listener for onConfigStickyBannerChanged");
			return;
		}
		for (AvatarBusiness.ConfigListener listener : configListeners) {
			listener.onConfigStickyBannerChanged();
		}
	}

	public void notifyConfigTabChanged(ApplicationController app) {
		// Runs first, so the tab config is reloaded before any listener hears onConfigTabChanged
		// and before refreshTabs checks the tab flags.
		HomeTabManager.getInstance(app).loadTabConfig();
		if (configListeners == null || configListeners.isEmpty()) {
			Logger.info(TAG, "no listener for onConfigTabChanged");
		} else {
			for (AvatarBusiness.ConfigListener listener : configListeners) {
				listener.onConfigTabChanged();
			}
		}
		// tabs are refreshed whether or not any listener is registered
		refreshTabs(app);
	}

	public void notifyContactsChanged() {
		if (contactListeners == null || contactListeners.isEmpty()) {
			Logger.info(TAG, "no listener for contacts changed");
			return;
		}
		for (DataLoadListener listener : contactListeners) {
			// Contact changes arrive as onRetry2, a different callback from roster (onEmpty) and
			// presence (onDataLoaded) on the same list.
			listener.onRetry2();
		}
	}

	public void notifyCoverChanged(String url) {
		// Logs the url before the listener check, so it is logged even when nobody listens.
		Logger.info(TAG, "onCoverChange=" + url);
		if (profileListeners == null || profileListeners.isEmpty()) {
			Logger.info(TAG, "no listener for onCoverChange");
			return;
		}
		for (StringActionListener listener : profileListeners) {
			listener.onTextRemoved(url);
		}
	}

	/**
	 * Declared apart from the other lists but created with the instance, and final, so it is never
	 * null.
	 */
	private final CopyOnWriteArrayList<com.jalrolix.mocha.ui.tabvideo.listener.ChannelFollowListener> channelListeners = new CopyOnWriteArrayList<>();

	public void addListener(com.jalrolix.mocha.ui.tabvideo.listener.ChannelFollowListener listener) {
		// Ignores null and duplicates; addChannelListener performs the same operation under
		// another name.
		if (listener != null && !channelListeners.contains(listener)) {
			channelListeners.add(listener);
		}
	}

	public void addChannelListener(com.jalrolix.mocha.ui.tabvideo.listener.ChannelFollowListener listener) {
		addListener(listener);
	}

	public void removeChannelListener(com.jalrolix.mocha.ui.tabvideo.listener.ChannelFollowListener listener) {
		// No contains check is needed: CopyOnWriteArrayList.remove changes nothing when the
		// listener is absent.
		channelListeners.remove(listener);
	}

	/** A channel's follow state or details changed: every registered screen updates it. */
	public void notifyChannelChanged(com.jalrolix.mocha.model.tab_video.Channel channel) {
		// No empty check or log: with no listeners the loop simply does nothing.
		for (com.jalrolix.mocha.ui.tabvideo.listener.ChannelFollowListener listener : channelListeners) {
			listener.updateChannelFollow(channel);
		}
	}
}
