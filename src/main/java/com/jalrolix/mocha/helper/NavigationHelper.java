package com.jalrolix.mocha.helper;

import com.jalrolix.mocha.database.model.StrangerPhoneNumber;
import com.jalrolix.mocha.database.model.StrangerInfo;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.jalrolix.mocha.database.model.CallHistoryEntry;
import android.net.Uri;
import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadMessage;

import c.f.b.log.CollectionUtils;
import c.f.b.log.Logger;

/**
 * Opens the app's screens: a chat (ChatActivity: "id", "THREAD_IS_GROUP"), a profile
 * (ContactDetailActivity: "number"), a home tab (HomeActivity: "tab_position"), a feature screen
 * (ModuleActivity: "TYPE"), the login, the store page of an app and web pages.
 */
public final class NavigationHelper {
    private static final String TAG = "NavigationHelper";
    static final String CHAT = "com.jalrolix.mocha.activity.ChatActivity";
    static final String CONTACT_DETAIL = "com.jalrolix.mocha.activity.ContactDetailActivity";
    static final String HOME = "com.jalrolix.mocha.activity.HomeActivity";
    static final String MODULE = "com.jalrolix.mocha.module.ModuleActivity";
    static final String LOGIN = "com.jalrolix.mocha.activity.LoginActivity";
    static final String SETTING = "com.jalrolix.mocha.activity.SettingActivity";
    static final String GAMES = "com.jalrolix.mocha.activity.ListGamesActivity";
    static final String LIKE_SHARE = "com.jalrolix.mocha.activity.OnMediaListLikeShareActivity";
    static final String ONMEDIA = "com.jalrolix.mocha.activity.OnMediaActivityNew";
    static final String SEARCH_SONG = "com.jalrolix.mocha.activity.SearchSongActivity";

    private NavigationHelper() {
    }

    private static Intent screen(Context context, String className) {
        Intent intent = new Intent();
        if (context != null) intent.setClassName(context, className);
        return intent;
    }

    private static void start(Activity activity, Intent intent) {
        if (activity == null) return;
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "no screen for " + intent);
        }
    }

    /** Picking the members of a new group (threadId -1) or of the group to add to. */
    public static void goToCreateGroup(Activity activity, int threadId) {
        if (activity == null) return;
        Intent intent = new Intent(activity, com.jalrolix.mocha.activity.ChooseContactActivity.class);
        intent.putExtra("action_type", threadId < 0 ? 21 : 22);
        intent.putExtra("thread_id", threadId);
        start(activity, intent);
    }

    /** A paid call to a number that is not on the app. */
    public static void goToCallOut(Activity activity, int from, String number, String name, String avatar,
                                   boolean video, boolean callOut, int threadId, boolean confirm) {
        if (!(activity instanceof com.jalrolix.mocha.activity.BaseSlidingFragmentActivity) || TextUtils.isEmpty(number)) return;
        ((ApplicationController) activity.getApplication()).getSocialBusiness()
                .startCallOut((com.jalrolix.mocha.activity.BaseSlidingFragmentActivity) activity, number);
    }

    /** The full contact lists screen, on the given tab (3: friend requests). */
    public static void openListContacts(Activity activity, int tab) {
        if (activity == null) return;
        Intent intent = screen(activity, "com.jalrolix.mocha.activity.ContactListActivity");
        intent.putExtra("type", tab);
        start(activity, intent);
    }

    // ---- chats

    /** The chat of a thread, by its id and type (0 solo, 1 group ...). */
    public static void openThreadDetail(Activity activity, int threadId, int threadType) {
        if (threadId < 0) return;
        Intent intent = screen(activity, CHAT);
        intent.putExtra("id", threadId);
        intent.putExtra("THREAD_IS_GROUP", threadType);
        start(activity, intent);
    }

    public static void openThreadDetail(Activity activity, ThreadMessage thread) {
        if (thread != null) openThreadDetail(activity, thread.getId(), thread.getThreadType());
    }

    public static void navigateToThreadDetail(Activity activity, ThreadMessage thread) {
        openThreadDetail(activity, thread);
    }

    public static void navigateToThreadDetail(Activity activity, int threadId, int threadType) {
        openThreadDetail(activity, threadId, threadType);
    }

    public static void navigateToChatDetail(Activity activity, ThreadMessage thread) {
        openThreadDetail(activity, thread);
    }

    public static void openChat(Activity activity, ThreadMessage thread) {
        openThreadDetail(activity, thread);
    }

    public static void openThread(Activity activity, ThreadMessage thread) {
        openThreadDetail(activity, thread);
    }

    public static void openThread(Activity activity, int threadId, int threadType) {
        openThreadDetail(activity, threadId, threadType);
    }

    public static void openThreadChat(Activity activity, ThreadMessage thread) {
        openThreadDetail(activity, thread);
    }

    public static void openThreadMessage(Activity activity, ThreadMessage thread) {
        openThreadDetail(activity, thread);
    }

    public static void openChatThread(Activity activity, int threadId, int threadType) {
        openThreadDetail(activity, threadId, threadType);
    }

    public static void goToChat(Activity activity, ThreadMessage thread) {
        openThreadDetail(activity, thread);
    }

    /** The chat with a contact, made when there is none yet. */
    public static void openContactChat(Activity activity, Contact contact) {
        if (contact == null || TextUtils.isEmpty(contact.getJidNumber())) return;
        ThreadMessage thread = ((ApplicationController) activity.getApplication()).getMessageBusiness()
                .findExistingOrCreateNewThread(contact.getJidNumber());
        openThreadDetail(activity, thread);
    }

    // ---- profiles

    /** The profile of a number (a contact's or a stranger's). */
    public static void navigateToFriendProfile(Context app, Activity activity, String number, String name,
                                               String avatar, String status, int gender) {
        if (TextUtils.isEmpty(number)) return;
        Intent intent = screen(activity, CONTACT_DETAIL);
        intent.putExtra("number", number);
        start(activity, intent);
    }

    /** A saved contact's profile. */
    public static void navigateToContactDetail(Activity activity, Contact contact) {
        if (contact == null) return;
        Intent intent = screen(activity, CONTACT_DETAIL);
        intent.putExtra("CONTACT_DETAIL_TYPE", 1);
        intent.putExtra("number_id", contact.getNumberId());
        start(activity, intent);
    }

    /** A stranger's profile, with what is known of them (detail type 3). */
    public static void navigateToStrangerDetail(Activity activity, StrangerPhoneNumber stranger, String number,
                                                String name, String avatar, String status, int gender) {
        if (TextUtils.isEmpty(number)) return;
        Intent intent = screen(activity, CONTACT_DETAIL);
        intent.putExtra("CONTACT_DETAIL_TYPE", 3);
        intent.putExtra("name", name);
        intent.putExtra("STRANGER_PHONE_NUMBER", number);
        intent.putExtra("lc_avatar", avatar);
        start(activity, intent);
    }

    /** The profile of a number that is no contact, from its stored stranger info (detail type 4). */
    public static void navigateToNonContactDetail(Activity activity, StrangerInfo stranger) {
        if (stranger == null || TextUtils.isEmpty(stranger.getJidNumber())) return;
        Intent intent = screen(activity, CONTACT_DETAIL);
        intent.putExtra("CONTACT_DETAIL_TYPE", 4);
        intent.putExtra("name", stranger.getName());
        intent.putExtra("STRANGER_PHONE_NUMBER", stranger.getJidNumber());
        start(activity, intent);
    }

    /** The invitation to listen to music together with a number (the song search's invite page). */
    public static void startListenTogether(ApplicationController app, Activity activity, String number, String name,
                                           String avatar) {
        if (TextUtils.isEmpty(number)) return;
        Intent intent = screen(activity, SEARCH_SONG);
        intent.putExtra("actionCode", 1036);
        intent.putExtra("friendNumber", number);
        intent.putExtra("friendName", name);
        intent.putExtra("friendAvatar", avatar);
        start(activity, intent);
    }

    public static void goToContactDetail(Activity activity, Contact contact) {
        navigateToContactDetail(activity, contact);
    }

    /** The user's own profile. */
    /** The user's own profile (ProfileActivity). */
    public static void navigateToMyProfile(Activity activity) {
        start(activity, screen(activity, "com.jalrolix.mocha.activity.ProfileActivity"));
    }

    public static void openMyProfile(Activity activity) {
        navigateToMyProfile(activity);
    }

    public static void openProfile(Activity activity) {
        navigateToMyProfile(activity);
    }

    public static void openUserProfile(Activity activity) {
        navigateToMyProfile(activity);
    }

    public static void goToMyProfile(Activity activity) {
        navigateToMyProfile(activity);
    }

    // ---- home, features, login

    /** The home screen on one of its tabs. */
    public static void navigateToTab(Activity activity, int tabPosition) {
        Intent intent = screen(activity, HOME);
        intent.putExtra("tab_position", tabPosition);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(activity, intent);
    }

    public static void openTab(Activity activity, int tabPosition) {
        navigateToTab(activity, tabPosition);
    }

    public static void goToTab(Activity activity, int tabPosition, int subTab) {
        navigateToTab(activity, tabPosition);
    }

    /** A feature screen of the app, by its type (ModuleActivity shows the fragment of that type). */
    public static void openFeatureScreen(Activity activity, int type) {
        Intent intent = screen(activity, MODULE);
        intent.putExtra("TYPE", type);
        start(activity, intent);
    }

    /** The settings host, opened on one of its pages (TYPE; -1 for its first page). */
    public static void openMenu(Activity activity, int type) {
        Intent intent = screen(activity, SETTING);
        intent.putExtra("TYPE", type);
        start(activity, intent);
    }

    /** The app's features and settings, from the home tab's menu row. */
    public static void openFeature(Activity activity) {
        openMenu(activity, -1);
    }

    /** The game list. */
    public static void openGames(Activity activity) {
        start(activity, screen(activity, GAMES));
    }

    /**
     * Calls (type 0: the dial pad, for any number) or SMS (type 1, by the app's own link) to numbers
     * outside the app.
     */
    public static void openMochaOut(Activity activity, int type) {
        if (type == 0 && activity instanceof com.jalrolix.mocha.activity.BaseSlidingFragmentActivity) {
            new com.jalrolix.mocha.fragment.call.KeyboardDialog((com.jalrolix.mocha.activity.BaseSlidingFragmentActivity) activity, "").show();
            return;
        }
        openFeatureLink(activity, "mocha://mochaout?type=" + type);
    }

    /** Inviting friends to the app: the contact picker's invite page (from: its action type, 25 from the home). */
    public static void openInviteFriend(Activity activity, int from) {
        if (activity == null) return;
        Intent intent = new Intent(activity, com.jalrolix.mocha.activity.ChooseContactActivity.class);
        intent.putExtra("action_type", from);
        start(activity, intent);
    }

    public static void openQrScan(Activity activity) {
        openFeatureLink(activity, "mocha://qrscan");
    }

    public static void openPrivilege(Activity activity) {
        openFeatureLink(activity, "mocha://privilege");
    }

    /** The points (U-point) screen. */
    public static void openUpoint(Activity activity) {
        if (activity == null) return;
        start(activity, screen(activity, "com.jalrolix.mocha.module.u_point.UpointActivity"));
    }

    /** The data packages page of the self-care screens (as the self-care tab opens it). */
    public static void openDataPackages(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, com.jalrolix.mocha.module.selfcare.TabSelfCareActivity.class);
        intent.putExtra("TYPE", 10);
        intent.putExtra("DATA", new com.jalrolix.mocha.module.selfcare.model.SCBundle(0));
        start(activity, intent);
    }

    /** A feature screen that declares the app's link for it. */
    private static void openFeatureLink(Activity activity, String link) {
        if (activity == null) return;
        UrlSchemeHandler.getInstance().openDeepLink(activity, link);
    }

    /** Who liked (isLike) or shared a feed's content, by the content's address. */
    public static void openListLikeShare(Activity activity, String url, boolean isLike) {
        Intent intent = screen(activity, LIKE_SHARE);
        intent.putExtra("data", url);
        intent.putExtra("is_like", isLike);
        start(activity, intent);
    }

    /**
     * A page of the social feed (OnMediaActivityNew's "type_fragment") for the content at url, of
     * feedType; canComment opens the comment field.
     */
    public static void openOnMediaActivity(Activity activity, String url, int typeFragment, int feedType, boolean canComment) {
        openOnMediaActivity(activity, url, typeFragment, feedType, canComment, false);
    }

    /** As above; with getDetailUrl the page first loads the post by its address (a post the app does not hold). */
    public static void openOnMediaActivity(Activity activity, String url, int typeFragment, int feedType, boolean canComment, boolean getDetailUrl) {
        Intent intent = screen(activity, ONMEDIA);
        intent.putExtra("type_fragment", typeFragment);
        intent.putExtra("data", url);
        intent.putExtra("feed_type", feedType);
        intent.putExtra("show_keyboard", canComment);
        intent.putExtra("get_detail_url", getDetailUrl);
        start(activity, intent);
    }

    /** The profile of a user tagged in a feed (his number). */
    public static void openTaggedUser(Activity activity, String number) {
        navigateToFriendProfile(activity, activity, number, null, null, null, 0);
    }

    /** The posts with a hashtag, by the app's link for it. */
    public static void openHashtag(Activity activity, String tag) {
        if (activity == null || TextUtils.isEmpty(tag)) return;
        UrlSchemeHandler.getInstance().openDeepLink(activity, "mocha://hashtag?tag=" + Uri.encode(tag));
    }

    /** A video by its address: the app's link, or the web page in the in-app browser (full screen when asked). */
    public static void openVideoUrl(Activity activity, String url, boolean fullscreen) {
        if (activity == null || TextUtils.isEmpty(url)) return;
        CollectionUtils.openUrl(activity, activity, url, "0", "", "", fullscreen);
    }

    /** The login, for a feature that needs an account (from: the feature's type). */
    public static void goToLogin(Activity activity, int from) {
        Intent intent = screen(activity, LOGIN);
        intent.putExtra("TYPE", from);
        start(activity, intent);
    }

    // ---- outside the app

    public static void openPlayStore(Activity activity, String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            activity.startActivity(market);
        } catch (ActivityNotFoundException e) {
            openInBrowser(activity, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    /** Starts an installed app, or shows it in the store when it is not installed. */
    public static void openApp(Activity activity, String packageName) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            openPlayStore(activity, packageName);
        } else {
            activity.startActivity(launch);
        }
    }

    /** The calls of a call history entry. */
    public static void openCallHistoryDetail(Activity activity, CallHistoryEntry entry) {
        if (entry == null) return;
        Intent intent = new Intent(activity, com.jalrolix.mocha.activity.CallHistoryDetailActivity.class);
        intent.putExtra(com.jalrolix.mocha.activity.CallHistoryDetailActivity.EXTRA_HISTORY_ID, entry.getId());
        start(activity, intent);
    }

    /** The second numbers that can be taken (type 1 the list of numbers). */
    public static void navigateToAvno(Context app, Activity activity, int type) {
        Intent intent = new Intent(activity, com.jalrolix.mocha.activity.AVNOActivity.class);
        intent.putExtra(com.jalrolix.mocha.activity.AVNOActivity.EXTRA_TYPE, type);
        start(activity, intent);
    }

    /** A home tab by its type (its position in the home screen). */
    public static void navigateByType(Activity activity, int type) {
        navigateToTab(activity, type);
    }

    public static void navigateToPlayStore(Activity activity, String packageName) {
        openPlayStore(activity, packageName);
    }

    /** A page in the device's browser. */
    public static void openInBrowser(Activity activity, Uri uri) {
        start(activity, new Intent(Intent.ACTION_VIEW, uri));
    }

    /** A link met in a screen: the app's own links in the app, web pages in the in-app browser (or the device's, when external). */
    public static void handleLink(Activity activity, String url, boolean external) {
        if (TextUtils.isEmpty(url)) return;
        if (external && !CollectionUtils.isDeepLink(url)) {
            openInBrowser(activity, Uri.parse(CollectionUtils.formatUrl(url)));
        } else {
            CollectionUtils.openUrl(activity, activity, url);
        }
    }

    /**
     * A feed's page in the in-app browser in on-media mode (its like and comment bar), with the
     * feed's type and its like count and state.
     */
    public static void openFeedUrl(Activity activity, String url, int feedType, int totalLike, boolean liked) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent();
        intent.setClassName(activity, "com.jalrolix.mocha.activity.WebViewNewActivity");
        intent.putExtra("data", CollectionUtils.formatUrl(url));
        intent.putExtra("feed_type", feedType);
        intent.putExtra("webview_on_media", true);
        intent.putExtra("total_like", totalLike);
        intent.putExtra("is_liked", liked);
        start(activity, intent);
    }

    /** A feed's content: its page in on-media mode, or its link when it has no page. */
    public static void openFeedDetail(Activity activity, com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia feed, boolean external) {
        if (feed == null || feed.getFeedContent() == null) return;
        String url = feed.getFeedContent().getUrl();
        if (TextUtils.isEmpty(url)) {
            handleLink(activity, feed.getFeedContent().getLink(), external);
        } else if (external) {
            openInBrowser(activity, Uri.parse(CollectionUtils.formatUrl(url)));
        } else {
            openFeedUrl(activity, url, 0, (int) feed.getFeedContent().getCountLike(), false);
        }
    }
}
