package com.jalrolix.mocha.business;

import com.jalrolix.mocha.database.model.onmedia.FeedContent;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.ContentDiscovery;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import java.util.ArrayList;

public class ContentBusiness {
    private final ApplicationController app;

    /** One tag per tagged person (by number), in the given order. */
    public static ArrayList<com.jalrolix.mocha.database.model.onmedia.TagMocha> convertToTags(
            ArrayList<com.jalrolix.mocha.database.model.UserInfo> users) {
        ArrayList<com.jalrolix.mocha.database.model.onmedia.TagMocha> tags = new ArrayList<>();
        if (users != null) {
            for (com.jalrolix.mocha.database.model.UserInfo user : users) {
                if (user != null) {
                    com.jalrolix.mocha.database.model.onmedia.TagMocha tag = new com.jalrolix.mocha.database.model.onmedia.TagMocha();
                    tag.setMsisdn(user.getMsisdn());
                    tags.add(tag);
                }
            }
        }
        return tags;
    }

    public ContentBusiness(ApplicationController app) {
        this.app = app;
    }

    public interface FeedDataListener {
        default void onUpdateNotifyFeed(int numNotify) {
        }

        /** The same count, for screens that follow the feed's total. */
        default void onTotalChanged(int total) {
        }
    }

    private FeedDataListener listener;
    private int totalNotify;
    private String lastNotifyInfo;

    public void setListener(FeedDataListener listener) {
        this.listener = listener;
    }

    public int getTotalNotify() {
        return totalNotify;
    }

    /**
     * Stores the unread notification count and tells the listener of the new value.
     */
    public void setTotalNotify(int totalNotify) {
        this.totalNotify = totalNotify;
        if (listener != null) {
            listener.onUpdateNotifyFeed(totalNotify);
            listener.onTotalChanged(totalNotify);
        }
    }

    public void setLastNotifyInfo(String lastNotifyInfo) {
        this.lastNotifyInfo = lastNotifyInfo;
    }

    private ArrayList<FeedModelOnMedia> listFeedProfile = new ArrayList<>();
    private ArrayList<FeedModelOnMedia> feedList = new ArrayList<>();
    private int friendRequestCount;
    private FeedModelOnMedia latestFeed;
    private FeedModelOnMedia feedNotify;
    private long deltaTimeServer;
    private ArrayList<FeedModelOnMedia> listPost = new ArrayList<>();
    private ArrayList<FeedModelOnMedia> listNewPost = new ArrayList<>();
    private FeedModelOnMedia lastViewedFeed;
    private ArrayList<FeedModelOnMedia> feeds = new ArrayList<>();
    private ArrayList<FeedModelOnMedia> cachedFeeds = new ArrayList<>();
    private ArrayList<FeedModelOnMedia> recentFeeds = new ArrayList<>();
    private ArrayList<ContentDiscovery> listContentDiscovery = new ArrayList<>();
    private ArrayList<ContentDiscovery> allDiscoveries;
    private ArrayList<FeedModelOnMedia> pendingFeeds = new ArrayList<>();
    private ArrayList<FeedModelOnMedia> postedFeeds = new ArrayList<>();
    private ArrayList<FeedModelOnMedia> localFeeds = new ArrayList<>();
    private FeedModelOnMedia changedFeed;
    /** The feeds built outside the lists (the picture viewer's), by their content's address. */
    private final java.util.HashMap<String, FeedModelOnMedia> feedMap = new java.util.HashMap<>();

    public ArrayList<FeedModelOnMedia> getListFeedProfile() {
        return listFeedProfile;
    }

    public void setListFeedProfile(ArrayList<FeedModelOnMedia> listFeedProfile) {
        this.listFeedProfile = listFeedProfile;
    }

    public ArrayList<FeedModelOnMedia> getFeedList() {
        return feedList;
    }

    public void setFeedList(ArrayList<FeedModelOnMedia> feedList) {
        this.feedList = feedList;
    }

    public int getFriendRequestCount() {
        return friendRequestCount;
    }

    public void setFriendRequestCount(int friendRequestCount) {
        this.friendRequestCount = friendRequestCount;
    }

    public FeedModelOnMedia getLatestFeed() {
        return latestFeed;
    }

    public void setLatestFeed(FeedModelOnMedia latestFeed) {
        this.latestFeed = latestFeed;
    }

    public FeedModelOnMedia getFeedNotify() {
        return feedNotify;
    }

    public void setFeedNotify(FeedModelOnMedia feedNotify) {
        this.feedNotify = feedNotify;
    }

    public long getDeltaTimeServer() {
        return deltaTimeServer;
    }

    public void setDeltaTimeServer(long deltaTimeServer) {
        this.deltaTimeServer = deltaTimeServer;
    }

    public ArrayList<FeedModelOnMedia> getListPost() {
        return listPost;
    }

    public void setListPost(ArrayList<FeedModelOnMedia> listPost) {
        this.listPost = listPost;
    }

    public ArrayList<FeedModelOnMedia> getListNewPost() {
        return listNewPost;
    }

    public void setListNewPost(ArrayList<FeedModelOnMedia> listNewPost) {
        this.listNewPost = listNewPost;
    }

    public FeedModelOnMedia getLastViewedFeed() {
        return lastViewedFeed;
    }

    public void setLastViewedFeed(FeedModelOnMedia lastViewedFeed) {
        this.lastViewedFeed = lastViewedFeed;
    }

    public ArrayList<FeedModelOnMedia> getFeeds() {
        return feeds;
    }

    public void setFeeds(ArrayList<FeedModelOnMedia> feeds) {
        this.feeds = feeds;
    }

    /** Where saveFeedCache keeps the last first page of the feed, as JSON. */
    private static final String PREF_FEED_CACHE = "PREF_ONMEDIA_FEED_CACHE";
    private boolean feedsLoaded;

    /** The feeds to show with no network: until this run has loaded a first page, those the preferences keep. */
    public ArrayList<FeedModelOnMedia> getCachedFeeds() {
        if (!feedsLoaded && cachedFeeds.isEmpty()) {
            ArrayList<FeedModelOnMedia> saved = app.getGson().fromJson(app.getPreferences().getString(PREF_FEED_CACHE, "[]"),
                    new com.google.gson.reflect.TypeToken<ArrayList<FeedModelOnMedia>>() {}.getType());
            if (saved != null) cachedFeeds = saved;
        }
        return cachedFeeds;
    }

    public void setCachedFeeds(ArrayList<FeedModelOnMedia> cachedFeeds) {
        this.cachedFeeds = cachedFeeds;
    }

    public ArrayList<FeedModelOnMedia> getRecentFeeds() {
        return recentFeeds;
    }

    public void setRecentFeeds(ArrayList<FeedModelOnMedia> recentFeeds) {
        this.recentFeeds = recentFeeds;
    }

    public ArrayList<ContentDiscovery> getListContentDiscovery() {
        return listContentDiscovery;
    }

    public void setListContentDiscovery(ArrayList<ContentDiscovery> listContentDiscovery) {
        this.listContentDiscovery = listContentDiscovery;
    }

    public ArrayList<ContentDiscovery> getAllDiscoveries() {
        return allDiscoveries;
    }

    public void setAllDiscoveries(ArrayList<ContentDiscovery> allDiscoveries) {
        this.allDiscoveries = allDiscoveries;
    }

    public ArrayList<FeedModelOnMedia> getPendingFeeds() {
        return pendingFeeds;
    }

    public void setPendingFeeds(ArrayList<FeedModelOnMedia> pendingFeeds) {
        this.pendingFeeds = pendingFeeds;
    }

    public ArrayList<FeedModelOnMedia> getPostedFeeds() {
        return postedFeeds;
    }

    public void setPostedFeeds(ArrayList<FeedModelOnMedia> postedFeeds) {
        this.postedFeeds = postedFeeds;
    }

    public ArrayList<FeedModelOnMedia> getLocalFeeds() {
        return localFeeds;
    }

    public void setLocalFeeds(ArrayList<FeedModelOnMedia> localFeeds) {
        this.localFeeds = localFeeds;
    }

    /** The feeds posted since the list was loaded (listNewPost). */
    public ArrayList<FeedModelOnMedia> getNewFeeds() {
        return listNewPost;
    }

    /** The feeds of the user's profile (listFeedProfile). */
    public ArrayList<FeedModelOnMedia> getProfileFeeds() {
        return listFeedProfile;
    }

    public FeedModelOnMedia getChangedFeed() {
        return changedFeed;
    }

    public void setChangedFeed(FeedModelOnMedia changedFeed) {
        this.changedFeed = changedFeed;
    }

    public FeedModelOnMedia getFeedByRowId(String rowId) {
        return getFeedById(rowId);
    }

    /** The held feed (news list, then profile list) whose content has this address. */
    public FeedModelOnMedia getFeedByUrl(String url) {
        FeedModelOnMedia feed = getFeedNewsByUrl(url);
        return feed != null ? feed : getFeedProfileByUrl(url);
    }

    public void updateForeground(boolean a, boolean b) {
    }

    /** Drops the feeds kept by addFeed. */
    public void clearFeedCache() {
        feedMap.clear();
    }

    /** Keeps a feed built outside the lists, found again by getFeedFromHashMap with its content's address. */
    public void addFeed(FeedModelOnMedia feed) {
        if (feed != null && feed.getFeedContent() != null) feedMap.put(feed.getFeedContent().getUrl(), feed);
    }

    /** A page of the profile's timeline: its feeds are kept as cacheFeeds keeps them, found again by their content's address. */
    public void processFeeds(ArrayList<FeedModelOnMedia> feeds) {
        cacheFeeds(feeds);
    }

    /** Logs how long a load took (now less the server's time of its answer), in ms. */
    public void logLoadTime(long a) {
        c.f.b.log.Logger.info("ContentBusiness", "load time " + a + " ms");
    }

    public void cacheComments(ArrayList<FeedAction> comments) {
    }

    /** Keeps loaded feeds, found again by getFeedFromHashMap with their content's address. */
    public void cacheFeeds(ArrayList<FeedModelOnMedia> feeds) {
        if (feeds != null) for (FeedModelOnMedia feed : feeds) addFeed(feed);
    }

    /** The feed's page offers "Copy link" when its content has an address to copy. */
    public boolean canShowMenuCopy(FeedModelOnMedia feed) {
        return feed != null && feed.getFeedContent() != null && !android.text.TextUtils.isEmpty(feed.getFeedContent().getUrl());
    }

    /** The held feed with this row id (news list, then profile list); null when none is held. */
    public FeedModelOnMedia getFeedById(String rowId) {
        if (rowId == null) return null;
        for (FeedModelOnMedia feed : feedList) {
            if (feed != null && rowId.equals(feed.getBase64RowId())) return feed;
        }
        for (FeedModelOnMedia feed : listFeedProfile) {
            if (feed != null && rowId.equals(feed.getBase64RowId())) return feed;
        }
        return null;
    }

    /** The feed kept by addFeed whose content has this address; null when none is kept. */
    public FeedModelOnMedia getFeedFromHashMap(String url) {
        return feedMap.get(url);
    }

    /** A feed changed (its likes or comments): the feed screens show it again, as reloadFeeds. */
    public void notifyFeedUpdated(boolean a, boolean b) {
        reloadFeeds(a, b);
    }

    /** The tagged people as JSON: an array of {"msisdn", "name"}. */
    public static String toJsonTags(ArrayList<com.jalrolix.mocha.database.model.UserInfo> users) {
        org.json.JSONArray array = new org.json.JSONArray();
        if (users != null) {
            for (com.jalrolix.mocha.database.model.UserInfo user : users) {
                org.json.JSONObject object = new org.json.JSONObject();
                try {
                    object.put("msisdn", user.getMsisdn());
                    object.put("name", user.getName());
                } catch (org.json.JSONException ignored) {
                    // both values are strings
                }
                array.put(object);
            }
        }
        return array.toString();
    }

    /** The tags' JSON as it goes in a request parameter (URL-encoded, UTF-8). */
    public static String encodeTags(String jsonTags) {
        try {
            return java.net.URLEncoder.encode(jsonTags == null ? "" : jsonTags, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The tags as the server takes and gives them back (a comment's listTag): a JSON array of {"msisdn"}; "" for none. */
    public static String getTagString(ArrayList<TagMocha> tags) {
        return tags == null || tags.isEmpty() ? "" : new com.google.gson.Gson().toJson(tags);
    }

    /** The loaded discovery list becomes the one the detail pages through, each at its index. */
    public void notifyContentDiscoveryChanged() {
        allDiscoveries = new ArrayList<>(listContentDiscovery);
        for (int i = 0; i < allDiscoveries.size(); i++) allDiscoveries.get(i).setPosition(i);
    }

    /** The contents paged through from one content: the whole loaded list (they carry no group). */
    public ArrayList<ContentDiscovery> getDiscoveryGroup(ContentDiscovery content) {
        return allDiscoveries == null ? new ArrayList<>() : allDiscoveries;
    }

    /** A loaded page's feeds are found again by their content's address (cacheFeeds). */
    public void cacheFeedList(ArrayList<FeedModelOnMedia> feeds) {
        cacheFeeds(feeds);
    }

    /** Keeps the feed list (the first page just loaded) in the preferences: a start with no network shows it. */
    public void saveFeedCache() {
        cachedFeeds = new ArrayList<>(feedList);
        app.getPreferences().edit().putString(PREF_FEED_CACHE, app.getGson().toJson(cachedFeeds)).apply();
    }

    /** This run has loaded a first page: the feeds to show with no network are no longer read from the preferences. */
    public void markFeedsLoaded() {
        feedsLoaded = true;
    }

    /** The feed of the news list whose content has this address (getFeedNewsByUrl). */
    public FeedModelOnMedia findFeedByUrl(String url) {
        return getFeedNewsByUrl(url);
    }

    /** The account may comment on the feed: a signed-in account, a feed with content (its comments page opens ready to type). */
    public boolean canComment(FeedModelOnMedia feed) {
        return feed != null && feed.getFeedContent() != null && !app.getAccountBusiness().isAnonymous();
    }

    /** The feed whose media plays becomes the latest feed, the one that the pages opened for it show. */
    public void markNowPlaying(FeedModelOnMedia feed) {
        latestFeed = feed;
    }

    /** A page of a stranger's timeline, kept as cacheFeeds keeps it. */
    public void saveFeeds(ArrayList<FeedModelOnMedia> feeds) {
        cacheFeeds(feeds);
    }

    /** A new post's own address, on the app's server: the feed server keeps the post, its likes and comments under it. */
    public String generateUrl() {
        return com.jalrolix.mocha.helper.PreferenceHelper.getInstance(app).getDomain() + "/onmedia/post/" + java.util.UUID.randomUUID();
    }

    /** This account liked the feed. */
    public boolean isFeedLiked(FeedModelOnMedia feed) {
        return feed != null && feed.getIsLike() == 1;
    }

    /** The feeds changed (a post edited or made): the feed screens load them again (b: back to the top). */
    public void reloadFeeds(boolean a, boolean b) {
        com.jalrolix.mocha.helper.ListenerManager.getInstance().notifyFeedOnMedia(a, b);
    }

    /** The feed of the news list whose content has this address; null when none is held. */
    public FeedModelOnMedia getFeedNewsByUrl(String url) {
        if (feedList == null || url == null) return null;
        for (Object item : feedList) {
            if (item instanceof FeedModelOnMedia && hasUrl((FeedModelOnMedia) item, url)) return (FeedModelOnMedia) item;
        }
        return null;
    }

    /** The feed of the profile list whose content has this address; null when none is held. */
    public FeedModelOnMedia getFeedProfileByUrl(String url) {
        if (listFeedProfile == null || url == null) return null;
        for (FeedModelOnMedia feed : listFeedProfile) {
            if (hasUrl(feed, url)) return feed;
        }
        return null;
    }

    private static boolean hasUrl(FeedModelOnMedia feed, String url) {
        return feed != null && feed.getFeedContent() != null && url.equals(feed.getFeedContent().getUrl());
    }

    /** Tells the feed server that this user likes (or no longer likes) the content. */
    public void sendLikeAction(String url, String rowId, FeedModelOnMedia.ActionLogApp action, FeedContent content) {
        new com.jalrolix.mocha.restful.WSOnMedia(app).logActionApp(url, "", content, action, "", rowId, "",
                FeedModelOnMedia.ActionFrom.onmedia, null);
    }

    /** A status as text to copy, as its rows show it: each tagged number reads "@" + the person's name. */
    public static String buildStatusText(String status, ArrayList<TagMocha> tags) {
        return status == null ? "" : com.jalrolix.mocha.helper.TagHelper.replaceTagsInContent(status, tags, ApplicationController.self());
    }

    /** As above, with the tags as the server sends them (a JSON array of {"msisdn"}, as getTagString makes). */
    public static String buildStatusText(String status, String tags) {
        return buildStatusText(status, android.text.TextUtils.isEmpty(tags) ? null : new com.google.gson.Gson().<ArrayList<TagMocha>>fromJson(tags,
                new com.google.gson.reflect.TypeToken<ArrayList<TagMocha>>() {}.getType()));
    }

    /** The people tagged in a comment, as tags by their numbers. */
    public static ArrayList<TagMocha> getTagsFromUsers(ArrayList<com.jalrolix.mocha.database.model.UserInfo> users) {
        ArrayList<TagMocha> tags = new ArrayList<>();
        if (users == null) return tags;
        for (com.jalrolix.mocha.database.model.UserInfo user : users) {
            if (user == null || user.getMsisdn() == null) continue;
            TagMocha tag = new TagMocha();
            tag.setMsisdn(user.getMsisdn());
            tags.add(tag);
        }
        return tags;
    }
}
