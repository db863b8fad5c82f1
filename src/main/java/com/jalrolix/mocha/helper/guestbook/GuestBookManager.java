/*
 * Coordinates the guest book feature: it holds page layout sizes derived from the screen once,
 * caches catalogs and lists fetched from the server, and tracks the book and page being viewed or
 * edited. Most read methods build a GET URL from a stored format pattern filled with encoded
 * values and a signature over the same values. Write methods POST form fields signed inside
 * getParams. Each response handler treats JSON "code" 200 as success, replaces its cached field
 * and then calls its listener. Screens set currentPage before opening the editor, and
 * updateCurrentPage pushes edited pages back into currentBook, the cached books list and
 * assignedPages.
 */
package com.jalrolix.mocha.helper.guestbook;

import android.content.Intent;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import c.f.b.log.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.GuestBookActivity;
import com.jalrolix.mocha.activity.GuestBookEditorActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.AccountBusiness;
import com.jalrolix.mocha.database.model.guestbook.GuestBook;
import com.jalrolix.mocha.database.model.guestbook.GuestBookBackground;
import com.jalrolix.mocha.database.model.guestbook.GuestBookMusic;
import com.jalrolix.mocha.database.model.guestbook.GuestBookSticker;
import com.jalrolix.mocha.database.model.guestbook.GuestBookTemplate;
import com.jalrolix.mocha.database.model.guestbook.GuestBookTemplateDetail;
import com.jalrolix.mocha.database.model.guestbook.GuestBookVote;
import com.jalrolix.mocha.database.model.guestbook.MemoryPage;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.NetworkHelper;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.FileHelper;
import com.jalrolix.mocha.restful.StringRequest;
import com.vtg.app.mynatcom.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class GuestBookManager {

    /**
     * Read through getLogTag by the anonymous callbacks and by same-package code, so every log
     * line from this class shares one tag.
     */
    private static final String logTag = "c";
    /**
     * Created lazily by getInstance and kept for the process lifetime, so the cached lists below
     * outlive any single screen.
     */
    private static GuestBookManager instance;
    /**
     * Source of resources, screen metrics and the account (msisdn and token) that every signed
     * request reads.
     */
    private ApplicationController app;
    /**
     * Starts empty and is replaced wholesale by a successful requestBackgrounds; a failed request
     * leaves the previous contents in place.
     */
    private ArrayList<GuestBookBackground> backgrounds = new ArrayList<>();
    /**
     * Replaced wholesale by requestStickers on code 200; getStickers recreates an empty list if
     * this is ever null.
     */
    private ArrayList<GuestBookSticker> stickers = new ArrayList<>();
    /**
     * Replaced by requestMusics on success; getMusics never hands out null.
     */
    private ArrayList<GuestBookMusic> musics = new ArrayList<>();
    /**
     * Filled only by requestVotes with action 1 and type 0; stays null until then, so getVotes(0)
     * may return null.
     */
    private ArrayList<GuestBookVote> votesType0;
    /**
     * Filled by requestVotes with action 1 and any type other than 0; null until such a call
     * succeeds.
     */
    private ArrayList<GuestBookVote> votesType1;
    /**
     * Null until requestBooks runs with savedMode true; updateBookInList edits entries here in
     * place and does nothing while it is null.
     */
    private ArrayList<GuestBook> books = null;
    /**
     * Null until requestAssignedPages succeeds; a success without "lst_result" stores an empty
     * list, not null.
     */
    private ArrayList<MemoryPage> assignedPages = null;
    /**
     * Null until requestTemplates succeeds, so getTemplates can return null before the first load.
     */
    private ArrayList<GuestBookTemplate> templates;
    /**
     * Default pixel size of a page item from resources; scaleHeight keeps an item's aspect ratio
     * against this width.
     */
    private int itemDefaultSize;
    /**
     * Only read and written through isBookChanged and setBookChanged; this class never sets it on
     * its own.
     */
    private boolean bookChanged = false;
    private Resources resources;
    /**
     * Height available for a page: the screen's long side minus the status bar and the action bar,
     * computed once in the constructor.
     */
    private int contentHeight;
    private int pageWidth;
    private int halfPageWidth;
    /**
     * The book being shown; setCurrentBook numbers its pages, and saveBookInfo and
     * updateCurrentPage write edits into it.
     */
    private GuestBook currentBook;
    /**
     * Set by openPageEditor before the editor starts and by updateCurrentPage after an edit, so
     * the editor reads its page from this singleton rather than from intent extras.
     */
    private MemoryPage currentPage;
    /**
     * Turned on by updateCurrentPage and only turned off through setPageEditing.
     */
    private boolean pageEditing = false;
    private int minSize;
    private int halfContentHeight;

    /**
     * Derives all layout sizes once; for example a long side of 1920 with a 60 status bar and 112
     * action bar gives contentHeight 1748, pageWidth (int)(1748 * 0.5952) = 1040, halfPageWidth
     * 520 and halfContentHeight 874.
     */
    private GuestBookManager(ApplicationController applicationController) {
        this.app = applicationController;
        resources = app.getResources();
        itemDefaultSize = resources.getDimensionPixelOffset(R.dimen.guest_book_item_default);
        // Using the long side keeps contentHeight the same whichever orientation the device is in
        // when the singleton is built.
        contentHeight = app.getScreenLongSide() - app.getStatusBarHeight() - resources.getDimensionPixelOffset(R.dimen.action_bar_height);
        // page width is a fixed ratio of the available content height
        pageWidth = (int) (contentHeight * 0.5952F);
        halfPageWidth = pageWidth / 2;
        halfContentHeight = contentHeight / 2;
        minSize = resources.getDimensionPixelOffset(R.dimen.guest_min_size);
        Logger.debug(logTag, "pageWidth: " + pageWidth + "***" + contentHeight);
    }

    /**
     * Only the first call's application is used; later arguments are ignored, and the sizes
     * computed then are kept even if screen metrics change.
     */
    public static synchronized GuestBookManager getInstance(ApplicationController application) {
        synchronized (GuestBookManager.class) {
            if (instance == null) {
                instance = new GuestBookManager(application);
            }
            return instance;
        }
    }

    /**
     * Joins a fixed prefix, the msisdn and the current time, for example msisdn 123 at time 1000
     * gives "01_123_1000"; createBookFromTemplate stamps this id on every page.
     */
    private String createBookId(String msisdn) {
        return "01_" + msisdn + "_" + TimeHelper.getCurrentTime();
    }

    /**
     * Returns a new list every time, empty when "lst_bg" is absent or empty; a malformed element
     * makes Gson throw, and the caller's catch turns that into error -1.
     */
    private ArrayList<GuestBookBackground> parseBackgrounds(JsonObject jsonObject) throws JsonSyntaxException {
        ArrayList<GuestBookBackground> list = new ArrayList<>();
        if (jsonObject.has("lst_bg")) {
            JsonArray jsonArray = jsonObject.getAsJsonArray("lst_bg");
            if (jsonArray != null && jsonArray.size() > 0) {
                int size = jsonArray.size();
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    list.add(gson.fromJson(jsonArray.get(i), GuestBookBackground.class));
                }
            }
        }
        return list;
    }

    /**
     * Reads the "lstVote" key; an absent key or empty array yields an empty list rather than null.
     */
    private ArrayList<GuestBookVote> parseVotes(JsonObject jsonObject) throws JsonSyntaxException {
        ArrayList<GuestBookVote> list = new ArrayList<>();
        if (jsonObject.has("lstVote")) {
            JsonArray jsonArray = jsonObject.getAsJsonArray("lstVote");
            if (jsonArray != null && jsonArray.size() > 0) {
                int size = jsonArray.size();
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    list.add(gson.fromJson(jsonArray.get(i), GuestBookVote.class));
                }
            }
        }
        return list;
    }

    /**
     * Maps each element of the "lst_result" array to a GuestBook; requestBookDetail reads the same
     * key as a single object instead.
     */
    private ArrayList<GuestBook> parseBooks(JsonObject jsonObject) throws JsonSyntaxException {
        ArrayList<GuestBook> list = new ArrayList<>();
        if (jsonObject.has("lst_result")) {
            JsonArray jsonArray = jsonObject.getAsJsonArray("lst_result");
            if (jsonArray != null && jsonArray.size() > 0) {
                int size = jsonArray.size();
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    list.add(gson.fromJson(jsonArray.get(i), GuestBook.class));
                }
            }
        }
        return list;
    }

    /**
     * Same pattern for "lst_sticker": missing or empty input gives an empty list, and a bad
     * element throws to the caller's catch.
     */
    private ArrayList<GuestBookSticker> parseStickers(JsonObject jsonObject) throws JsonSyntaxException {
        ArrayList<GuestBookSticker> list = new ArrayList<>();
        if (jsonObject.has("lst_sticker")) {
            JsonArray jsonArray = jsonObject.getAsJsonArray("lst_sticker");
            if (jsonArray != null && jsonArray.size() > 0) {
                int size = jsonArray.size();
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    list.add(gson.fromJson(jsonArray.get(i), GuestBookSticker.class));
                }
            }
        }
        return list;
    }

    /**
     * Parses "lst_song" into music entries; the result replaces the musics cache in requestMusics.
     */
    private ArrayList<GuestBookMusic> parseMusics(JsonObject jsonObject) throws JsonSyntaxException {
        ArrayList<GuestBookMusic> list = new ArrayList<>();
        if (jsonObject.has("lst_song")) {
            JsonArray jsonArray = jsonObject.getAsJsonArray("lst_song");
            if (jsonArray != null && jsonArray.size() > 0) {
                int size = jsonArray.size();
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    list.add(gson.fromJson(jsonArray.get(i), GuestBookMusic.class));
                }
            }
        }
        return list;
    }

    /**
     * Takes the array directly, so the caller picks the key; a null array is handled here and
     * gives an empty list.
     */
    private ArrayList<MemoryPage> parsePages(JsonArray jsonArray) throws JsonSyntaxException {
        ArrayList<MemoryPage> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.size() > 0) {
            int size = jsonArray.size();
            Gson gson = new Gson();
            for (int i = 0; i < size; i++) {
                list.add(gson.fromJson(jsonArray.get(i), MemoryPage.class));
            }
        }
        return list;
    }

    /**
     * Parses "lst_template"; requestTemplates stores the result even when it is empty.
     */
    private ArrayList<GuestBookTemplate> parseTemplates(JsonObject jsonObject) throws JsonSyntaxException {
        ArrayList<GuestBookTemplate> list = new ArrayList<>();
        if (jsonObject.has("lst_template")) {
            JsonArray jsonArray = jsonObject.getAsJsonArray("lst_template");
            if (jsonArray != null && jsonArray.size() > 0) {
                int size = jsonArray.size();
                Gson gson = new Gson();
                for (int i = 0; i < size; i++) {
                    list.add(gson.fromJson(jsonArray.get(i), GuestBookTemplate.class));
                }
            }
        }
        return list;
    }

    /**
     * Shared POST for saves: type 0 sends a whole new book, 1 a single page and 2 only book info,
     * as chosen by saveNewBook, savePage and saveBookInfo. Offline, the listener fails at once
     * with the localized error and nothing is queued.
     */
    private void sendSaveRequest(final String jsonString, final String memoryId, final int type, final SaveListener listener) {
        if (!NetworkHelper.isConnected(app)) {
            listener.onFailure(resources.getString(R.string.request_send_error));
            return;
        }
        String url = PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.BOOK_SAVE);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(getLogTag(), "requestSave response: " + response);
                        // Starts from the localized error so a parse failure still reports
                        // readable text; a "desc" from the server replaces it on both success and
                        // failure.
                        String des = resources.getString(R.string.request_send_error);
                        try {
                            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                            // A response without "code" keeps -1 and is reported as a failure.
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.get("code").getAsInt();
                            }

                            if (jsonObject.has("desc"))
                                des = jsonObject.get("desc").getAsString();

                            if (code == 200) {
                                listener.onSuccess(des);
                            } else {
                                listener.onFailure(des);
                            }

                        } catch (Exception e) {
                            Logger.logException(getLogTag(), "Exception:", e);
                            listener.onFailure(des);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(getLogTag(), "onErrorResponse" + volleyError.toString());
                listener.onFailure(resources.getString(R.string.request_send_error));
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                AccountBusiness accountBusiness = app.getAccountBusiness();
                long timestamp = TimeHelper.getCurrentTime();
                String security = SecurityHelper.sign(app,
                        accountBusiness.getMsisdn() + memoryId + type + jsonString + accountBusiness.getToken() + timestamp,
                        accountBusiness.getToken());
                HashMap<String, String> params = new HashMap<>();
                params.put("msisdn", accountBusiness.getMsisdn());
                params.put("id_memory", memoryId);
                params.put("type", String.valueOf(type));
                params.put("json_string", jsonString);
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                return params;
            }
        };
        // Queued under the tag "saveDetail", which cancelRequest can use to drop pending saves.
        RequestQueueHelper.getInstance(app).addRequest(request, "saveDetail", false);
    }

    /**
     * Static and package-private so anonymous listeners and other classes in this package log
     * under the same tag.
     */
    static String getLogTag() {
        return logTag;
    }

    public MemoryPage getCurrentPage() {
        return currentPage;
    }

    /**
     * Guards against a null field so callers can iterate without a null check.
     */
    public ArrayList<GuestBookSticker> getStickers() {
        if (stickers == null)
            stickers = new ArrayList<>();
        return stickers;
    }

    public int getItemDefaultSize() {
        return itemDefaultSize;
    }

    /**
     * Only 1 selects votesType1; every other value, including 2 or -1, returns votesType0, and
     * either may still be null.
     */
    public ArrayList<GuestBookVote> getVotes(int type) {
        if (type == 1)
            return votesType1;
        else
            return votesType0;
    }

    public int getMinSize() {
        return minSize;
    }

    public ArrayList<GuestBookMusic> getMusics() {
        if (musics == null)
            musics = new ArrayList<>();
        return musics;
    }

    public ArrayList<GuestBook> getBooks() {
        return books;
    }

    public ArrayList<MemoryPage> getAssignedPages() {
        return assignedPages;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public ArrayList<GuestBookTemplate> getTemplates() {
        return templates;
    }

    /**
     * True when there is no current book, its pages are null or the list is empty; only a book
     * with at least one page counts as non-empty.
     */
    public boolean isBookEmpty() {
        if (currentBook == null)
            return true;
        else if (currentBook.getPages() == null)
            return true;
        else if (currentBook.getPages().isEmpty())
            return true;

        return false;
    }

    public boolean isPageEditing() {
        return pageEditing;
    }

    public boolean isBookChanged() {
        return bookChanged;
    }

    /**
     * currentPage must be set before startActivity because the editor receives no extras and reads
     * the page from this manager.
     */
    public void openPageEditor(BaseSlidingFragmentActivity activity, MemoryPage memoryPage) {
        currentPage = memoryPage;
        activity.startActivity(new Intent(activity, GuestBookEditorActivity.class));
    }

    /**
     * Fragment type 1 with an owner number and name shows that owner's books; openMyBooks uses the
     * same type without owner extras.
     */
    public void openBookFragment(BaseSlidingFragmentActivity activity, String ownerMsisdn, String ownerName) {
        Intent intent = new Intent(activity, GuestBookActivity.class);
        intent.putExtra("main_fragment_type", 1);
        intent.putExtra("main_fragment_number", ownerMsisdn);
        intent.putExtra("main_fragment_name", ownerName);
        activity.startActivity(intent);
    }

    /**
     * Same fragment type 1 as openBookFragment but with no owner extras.
     */
    public void openMyBooks(BaseSlidingFragmentActivity activity) {
        Intent intent = new Intent(activity, GuestBookActivity.class);
        intent.putExtra("main_fragment_type", 1);
        activity.startActivity(intent);
    }

    /**
     * Fragment type 2 selects the friends' books view in GuestBookActivity.
     */
    public void openFriendBooks(BaseSlidingFragmentActivity activity) {
        Intent intent = new Intent(activity, GuestBookActivity.class);
        intent.putExtra("main_fragment_type", 2);
        activity.startActivity(intent);
    }

    /**
     * Reports -2 when offline, -1 on transport or parse errors, and otherwise the server's own
     * code, with only 200 counting as success.
     */
    public void requestAssignPage(final String memoryId, final int idPage, final String assigned, final AssignListener listener) {
        if (!NetworkHelper.isConnected(app)) {
            listener.onError(-2);
            return;
        }
        String url = PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.BOOK_ASSIGN_PAGE);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(getLogTag(), "requestAssignFriend response: " + response);
                        try {
                            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.get("code").getAsInt();
                            }

                            if (code == 200) {
                                listener.onSuccess();
                            } else {
                                listener.onError(code);
                            }

                        } catch (Exception e) {
                            Logger.logException(getLogTag(), "Exception:", e);
                            listener.onError(-1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(getLogTag(), "onErrorResponse" + volleyError.toString());
                listener.onError(-1);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                AccountBusiness accountBusiness = app.getAccountBusiness();
                long timestamp = TimeHelper.getCurrentTime();
                String security = SecurityHelper.sign(app,
                        accountBusiness.getMsisdn() + memoryId + idPage + assigned + accountBusiness.getToken() + timestamp,
                        accountBusiness.getToken());
                HashMap<String, String> params = new HashMap<>();
                params.put("msisdn", accountBusiness.getMsisdn());
                params.put("id_memory", memoryId);
                params.put("id_page", String.valueOf(idPage));
                params.put("assigned", String.valueOf(assigned));
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                Logger.debug(getLogTag(), "requestAssignFriend: " + params.toString());
                return params;
            }
        };
        RequestQueueHelper.getInstance(app).addRequest(request, "assign", false);
    }

    /**
     * Builds a GET URL from the stored pattern filled in order with the encoded msisdn, the
     * timestamp and the encoded signature of msisdn, token and timestamp. On code 200 the
     * backgrounds cache is replaced before onSuccess, so listeners read the new list through
     * getBackgrounds.
     */
    public void requestBackgrounds(final ResultListener listener) {
        AccountBusiness accountBusiness = app.getAccountBusiness();
        if (!NetworkHelper.isConnected(app)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(accountBusiness.getMsisdn());
        long rtime = TimeHelper.getCurrentTime();
        String encryptRTime = SecurityHelper.encode(SecurityHelper.sign(app,
                accountBusiness.getMsisdn() + accountBusiness.getToken() + rtime,
                accountBusiness.getToken()));
        String url = String.format(PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.BOOK_GET_BACKGROUND), msisdn, String.valueOf(rtime), encryptRTime);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(getLogTag(), "requestBackgrounds response: " + response);
                        try {
                            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.get("code").getAsInt();
                            }

                            // Any code other than 200 leaves the old backgrounds in place and
                            // passes the code on.
                            if (code == 200) {
                                backgrounds = parseBackgrounds(jsonObject);
                                listener.onSuccess();
                            } else {
                                listener.onError(code);
                            }
                        } catch (Exception e) {
                            Logger.logException(getLogTag(), "Exception:", e);
                            listener.onError(-1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(getLogTag(), "onErrorResponse" + volleyError.toString());
                listener.onError(-1);
            }
        });

        RequestQueueHelper.getInstance(app).addRequest(stringRequest, "getBackgrounds", false);
    }

    /**
     * Same signed GET as requestBackgrounds; the stickers cache is replaced only on code 200, and
     * the listener then reads it through getStickers.
     */
    public void requestStickers(final ResultListener listener) {
        AccountBusiness accountBusiness = app.getAccountBusiness();
        if (!NetworkHelper.isConnected(app)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(accountBusiness.getMsisdn());
        long rtime = TimeHelper.getCurrentTime();
        String encryptRTime = SecurityHelper.encode(SecurityHelper.sign(app,
                accountBusiness.getMsisdn() + accountBusiness.getToken() + rtime,
                accountBusiness.getToken()));
        String url = String.format(PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.BOOK_GET_STICKERS), msisdn, String.valueOf(rtime), encryptRTime);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(getLogTag(), "requestEmoCollection response: " + response);
                        try {
                            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.get("code").getAsInt();
                            }

                            if (code == 200) {
                                stickers = parseStickers(jsonObject);
                                listener.onSuccess();
                            } else {
                                listener.onError(code);
                            }
                        } catch (Exception e) {
                            Logger.logException(getLogTag(), "Exception:", e);
                            listener.onError(-1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(getLogTag(), "onErrorResponse" + volleyError.toString());
                listener.onError(-1);
            }
        });

        RequestQueueHelper.getInstance(app).addRequest(stringRequest, "getStickers", false);
    }

    /**
     * The memory id is both signed, between msisdn and token, and sent encoded in the URL. A 200
     * response counts only when "lst_result" is an object whose pages list is non-empty; a 200
     * with no pages reports onError(200).
     */
    public void requestBookDetail(String idMemory, final BookDetailListener listener) {
        AccountBusiness accountBusiness = app.getAccountBusiness();
        if (!NetworkHelper.isConnected(app)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(accountBusiness.getMsisdn());
        long rtime = TimeHelper.getCurrentTime();
        String encryptRTime = SecurityHelper.encode(SecurityHelper.sign(app,
                accountBusiness.getMsisdn() + idMemory + accountBusiness.getToken() + rtime,
                accountBusiness.getToken()));
        String url = String.format(PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.BOOK_GET_BOOK_DETAIL), msisdn,
                SecurityHelper.encode(idMemory), String.valueOf(rtime), encryptRTime);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(getLogTag(), "requestGetBookDetail response: " + response);
                        try {
                            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.get("code").getAsInt();
                            }

                            if (code == 200 && jsonObject.has("lst_result")) {
                                // Here "lst_result" is a single object; if the server sent an
                                // array, getAsJsonObject throws and the catch reports -1.
                                jsonObject = jsonObject.getAsJsonObject("lst_result");
                                GuestBook guestBook = new Gson().fromJson(jsonObject, GuestBook.class);
                                if (guestBook.getPages() != null && !guestBook.getPages().isEmpty()) {
                                    listener.onBookDetailLoaded(guestBook);
                                } else {
                                    listener.onError(code);
                                }
                            } else {
                                listener.onError(code);
                            }
                        } catch (Exception e) {
                            Logger.logException(getLogTag(), "Exception:", e);
                            listener.onError(-1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(getLogTag(), "onErrorResponse" + volleyError.toString());
                listener.onError(-1);
            }
        });

        RequestQueueHelper.getInstance(app).addRequest(stringRequest, "getBookDetail", false);
    }

    /**
     * msisdn names whose books to list; both the caller's and the target's numbers go in the URL
     * and into the signature. With savedMode true, the list handed to the listener is also kept as
     * the books cache, so later edits through updateBookInList show up in that same list.
     */
    public void requestBooks(final String msisdn, final boolean savedMode, final BookListListener listener) {
        final AccountBusiness accountBusiness = app.getAccountBusiness();
        if (!NetworkHelper.isConnected(app)) {
            listener.onError(-2);
            return;
        }
        long rtime = TimeHelper.getCurrentTime();
        String encryptRTime = SecurityHelper.encode(SecurityHelper.sign(app,
                accountBusiness.getMsisdn() + msisdn + accountBusiness.getToken() + rtime,
                accountBusiness.getToken()));
        String url = String.format(PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.BOOK_GET_LIST_BOOK),
                SecurityHelper.encode(accountBusiness.getMsisdn()),
                SecurityHelper.encode(msisdn), String.valueOf(rtime), encryptRTime);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(getLogTag(), "requestGetListBooks response: " + response);
                        try {
                            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.get("code").getAsInt();
                            }

                            if (code == 200) {
                                ArrayList<GuestBook> list = parseBooks(jsonObject);
                                if (savedMode)
                                    books = list;
                                listener.onBooksLoaded(list);
                            } else {
                                listener.onError(code);
                            }
                        } catch (Exception e) {
                            Logger.logException(getLogTag(), "Exception:", e);
                            listener.onError(-1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(getLogTag(), "onErrorResponse" + volleyError.toString());
                listener.onError(-1);
            }
        });

        RequestQueueHelper.getInstance(app).addRequest(stringRequest, "getBooks", false);
    }

    /**
     * On code 200 assignedPages is always non-null afterwards: parsed pages when "lst_result"
     * exists, otherwise an empty list.
     */
    public void requestAssignedPages(final ResultListener listener) {
        AccountBusiness accountBusiness = app.getAccountBusiness();
        if (!NetworkHelper.isConnected(app)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(accountBusiness.getMsisdn());
        long rtime = TimeHelper.getCurrentTime();
        String encryptRTime = SecurityHelper.encode(SecurityHelper.sign(app,
                accountBusiness.getMsisdn() + accountBusiness.getToken() + rtime,
                accountBusiness.getToken()));
        String url = String.format(PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.BOOK_GET_PAGES_ASSIGNED),
                msisdn, String.valueOf(rtime), encryptRTime);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(getLogTag(), "requestGetMyPagesAssigned response: " + response);
                        try {
                            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.get("code").getAsInt();
                            }

                            if (code == 200) {
                                if (jsonObject.has("lst_result")) {
                                    JsonArray jsonArray = jsonObject.getAsJsonArray("lst_result");
                                    assignedPages = parsePages(jsonArray);
                                } else {
                                    assignedPages = new ArrayList<>();
                                }
                                listener.onSuccess();
                            } else {
                                listener.onError(code);
                            }

                        } catch (Exception e) {
                            Logger.logException(getLogTag(), "Exception:", e);
                            listener.onError(-1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(getLogTag(), "onErrorResponse" + volleyError.toString());
                listener.onError(-1);
            }
        });

        RequestQueueHelper.getInstance(app).addRequest(stringRequest, "getPagesAssign", false);
    }

    /**
     * The tag joins type and action, for example type 1 and action 0 give "requestListVotes10".
     * Any pending request with that tag is cancelled first, even when the call then fails for
     * being offline.
     */
    public void requestVotes(final int type, final int action, final VoteListListener listener) {
        String tag = "requestListVotes" + type + action;
        cancelRequest(tag);
        final AccountBusiness accountBusiness = app.getAccountBusiness();
        if (!NetworkHelper.isConnected(app)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(accountBusiness.getMsisdn());
        long rtime = TimeHelper.getCurrentTime();
        String encryptRTime = SecurityHelper.encode(SecurityHelper.sign(app,
                accountBusiness.getMsisdn() + type + action + accountBusiness.getToken() + rtime,
                accountBusiness.getToken()));
        String url = String.format(PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.BOOK_VOTE_GET_LIST), msisdn,
                String.valueOf(type), String.valueOf(action), String.valueOf(rtime), encryptRTime);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(getLogTag(), "requestListVotes response: " + response);
                        try {
                            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.get("code").getAsInt();
                            }

                            if (code == 200) {
                                ArrayList<GuestBookVote> list = parseVotes(jsonObject);
                                // Only action 1 updates a cache; type 0 goes to votesType0 and
                                // every other type to votesType1. Other actions just pass the list
                                // to the listener.
                                if (action == 1) {
                                    if (type == 0)
                                        votesType0 = list;
                                    else
                                        votesType1 = list;
                                }

                                listener.onVotesLoaded(list);
                            } else {
                                listener.onError(code);
                            }

                        } catch (Exception e) {
                            Logger.logException(getLogTag(), "Exception:", e);
                            listener.onError(-1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(getLogTag(), "onErrorResponse" + volleyError.toString());
                listener.onError(-1);
            }
        });

        RequestQueueHelper.getInstance(app).addRequest(stringRequest, tag, false);
    }

    /**
     * Signs msisdn, token and timestamp; on success musics is replaced and the listener reads it
     * through getMusics.
     */
    public void requestMusics(final ResultListener listener) {
        final AccountBusiness accountBusiness = app.getAccountBusiness();
        if (!NetworkHelper.isConnected(app)) {
            listener.onError(-2);
            return;
        }
        long rtime = TimeHelper.getCurrentTime();
        String encryptRTime = SecurityHelper.encode(SecurityHelper.sign(app,
                accountBusiness.getMsisdn() + accountBusiness.getToken() + rtime,
                accountBusiness.getToken()));
        String url = String.format(PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.BOOK_GET_MUSIC),
                SecurityHelper.encode(accountBusiness.getMsisdn()), String.valueOf(rtime), encryptRTime);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(getLogTag(), "requestMusics response: " + response);
                        try {
                            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.get("code").getAsInt();
                            }

                            if (code == 200) {
                                musics = parseMusics(jsonObject);
                                listener.onSuccess();
                            } else {
                                listener.onError(code);
                            }

                        } catch (Exception e) {
                            Logger.logException(getLogTag(), "Exception:", e);
                            listener.onError(-1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(getLogTag(), "onErrorResponse" + volleyError.toString());
                listener.onError(-1);
            }
        });

        RequestQueueHelper.getInstance(app).addRequest(stringRequest, "getMusics", false);
    }

    /**
     * Signs msisdn, idMemory, idPage, status, type, token and timestamp in that order. Results
     * follow sendSaveRequest: the server "desc", or the localized error, goes to onSuccess or
     * onFailure depending on code 200.
     */
    public void requestProcessBook(final String idMemory, final int idPage, final int status, final int type, final SaveListener listener) {
        if (!NetworkHelper.isConnected(app)) {
            listener.onFailure(resources.getString(R.string.request_send_error));
            return;
        }
        String url = PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.BOOK_PROCESS_BOOK);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(getLogTag(), "requestProcess response: " + response);
                        String des = resources.getString(R.string.request_send_error);
                        try {
                            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.get("code").getAsInt();
                            }

                            if (jsonObject.has("desc"))
                                des = jsonObject.get("desc").getAsString();

                            if (code == 200) {
                                listener.onSuccess(des);
                            } else {
                                listener.onFailure(des);
                            }

                        } catch (Exception e) {
                            Logger.logException(getLogTag(), "Exception:", e);
                            listener.onFailure(des);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(getLogTag(), "onErrorResponse" + volleyError.toString());
                listener.onFailure(resources.getString(R.string.request_send_error));
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                AccountBusiness accountBusiness = app.getAccountBusiness();
                long timestamp = TimeHelper.getCurrentTime();
                String security = SecurityHelper.sign(app, accountBusiness.getMsisdn() + idMemory + idPage + status + type + accountBusiness.getToken() + timestamp,
                        accountBusiness.getToken());
                HashMap<String, String> params = new HashMap<>();
                params.put("msisdn", accountBusiness.getMsisdn());
                params.put("id_memory", idMemory);
                params.put("id_page", String.valueOf(idPage));
                params.put("status", String.valueOf(status));
                params.put("type", String.valueOf(type));
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                return params;
            }
        };
        RequestQueueHelper.getInstance(app).addRequest(request, "process", false);
    }

    /**
     * Sends only book metadata as type 2, with an empty page list. After success the same values
     * are copied into currentBook when one is set; the cached books list is left for
     * updateBookInList to change.
     */
    public void saveBookInfo(String idMemory, int numPage, String bookName, String description, GuestBookMusic music,
                             final int cmd, @NonNull final SaveListener listener) {
        final AccountBusiness accountBusiness = app.getAccountBusiness();
        GuestBook guestBook = new GuestBook();
        guestBook.setBookName(bookName);
        guestBook.setDescription(description);
        guestBook.setId(idMemory);
        guestBook.setOwnerMsisdn(accountBusiness.getMsisdn());
        guestBook.setPages(new ArrayList<MemoryPage>());
        guestBook.setMusic(music);
        guestBook.setCommand(cmd);
        guestBook.setNumPage(numPage);
        String jsonString = new Gson().toJson(guestBook);
        Logger.debug(logTag, "requestSaveBookInfo info: " + jsonString);
        sendSaveRequest(jsonString, idMemory, 2, new SaveListener() {
            @Override
            public void onSuccess(String message) {
                if (currentBook != null) {
                    currentBook.setNumPage(numPage);
                    currentBook.setBookName(bookName);
                    currentBook.setDescription(description);
                    currentBook.setCommand(cmd);
                    currentBook.setMusic(music);
                }
                listener.onSuccess(message);
            }

            @Override
            public void onFailure(String message) {
                listener.onFailure(message);
            }
        });
    }

    /**
     * Serializes the full book, pages included, as save type 0 under the book's own id.
     */
    public void saveNewBook(GuestBook guestBook, SaveListener listener) {
        String jsonString = new Gson().toJson(guestBook);
        Logger.debug(logTag, "requestSaveNewBook info: " + jsonString);
        sendSaveRequest(jsonString, guestBook.getId(), 0, listener);
    }

    /**
     * Wraps the single page in an otherwise empty GuestBook so the server gets the same JSON shape
     * as a book, sent as type 1 under the page's memory id.
     */
    public void savePage(MemoryPage memoryPage, SaveListener listener) {
        ArrayList<MemoryPage> list = new ArrayList<>();
        list.add(memoryPage);
        GuestBook guestBook = new GuestBook();
        guestBook.setPages(list);
        String jsonString = new Gson().toJson(guestBook);
        Logger.debug(logTag, "requestSavePage info: " + jsonString);
        sendSaveRequest(jsonString, memoryPage.getMemoryId(), 1, listener);
    }

    /**
     * On code 200 the whole response object is mapped to GuestBookTemplateDetail, not a nested
     * key. Its queue tag "getTemplates" is shared with requestTemplates, so cancelling that tag
     * drops both.
     */
    public void requestTemplateDetail(int idTemplate, final TemplateDetailListener listener) {
        AccountBusiness accountBusiness = app.getAccountBusiness();
        if (!NetworkHelper.isConnected(app)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(accountBusiness.getMsisdn());
        long rtime = TimeHelper.getCurrentTime();
        String encryptRTime = SecurityHelper.encode(SecurityHelper.sign(app,
                accountBusiness.getMsisdn() + idTemplate + accountBusiness.getToken() + rtime,
                accountBusiness.getToken()));
        String url = String.format(PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.BOOK_GET_TEMPLATE_DETAIL), msisdn,
                String.valueOf(idTemplate), String.valueOf(rtime), encryptRTime);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(getLogTag(), "requestTemplateDetail response: " + response);
                        try {
                            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.get("code").getAsInt();
                            }

                            if (code == 200) {
                                GuestBookTemplateDetail template = new Gson().fromJson(jsonObject, GuestBookTemplateDetail.class);
                                listener.onTemplateDetailLoaded(template);
                            } else {
                                listener.onError(code);
                            }

                        } catch (Exception e) {
                            Logger.logException(getLogTag(), "Exception:", e);
                            listener.onError(-1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(getLogTag(), "onErrorResponse" + volleyError.toString());
                listener.onError(-1);
            }
        });

        RequestQueueHelper.getInstance(app).addRequest(stringRequest, "getTemplates", false);
    }

    /**
     * Replaces the templates cache only on code 200; templates stays null if no load has
     * succeeded.
     */
    public void requestTemplates(final ResultListener listener) {
        AccountBusiness accountBusiness = app.getAccountBusiness();
        if (!NetworkHelper.isConnected(app)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(accountBusiness.getMsisdn());
        long rtime = TimeHelper.getCurrentTime();
        String encryptRTime = SecurityHelper.encode(SecurityHelper.sign(app,
                accountBusiness.getMsisdn() + accountBusiness.getToken() + rtime,
                accountBusiness.getToken()));
        String url = String.format(PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.BOOK_GET_TEMPLATES),
                msisdn, String.valueOf(rtime), encryptRTime);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(getLogTag(), "requestTemplates response: " + response);
                        try {
                            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.get("code").getAsInt();
                            }

                            if (code == 200) {
                                templates = parseTemplates(jsonObject);
                                listener.onSuccess();
                            } else {
                                listener.onError(code);
                            }

                        } catch (Exception e) {
                            Logger.logException(getLogTag(), "Exception:", e);
                            listener.onError(-1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(getLogTag(), "onErrorResponse" + volleyError.toString());
                listener.onError(-1);
            }
        });

        RequestQueueHelper.getInstance(app).addRequest(stringRequest, "getTemplates", false);
    }

    /**
     * Runs the upload synchronously with OkHttp and blocks until the server replies, so callers
     * must run it off the main thread. Returns the server's "link" only for HTTP 200 or 206 with
     * errorCode 0; any other status, error code or exception returns null.
     */
    public String uploadImage(File file) {
        Logger.debug(logTag, "requestUploadFile: " + file.getName() + " *** " + file.getPath());
        String resultString = null;
        MediaType mediaType;
        RequestBody fileBody;
        RequestBody requestBody;
        Response response;
        Request.Builder builder;
        String responseImage;
        try {
            AccountBusiness accountBusiness = app.getAccountBusiness();
            String url = PreferenceHelper.getInstance(app).getFileUrl(AppConstants.UrlType.BOOK_UPLOAD_IMAGE);
            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
            requestBodyBuilder.setType(MultipartBody.FORM);
            // The form carries msisdn, the fixed type "image", the account token and the file
            // under "uploadfile" with its own file name.
            requestBodyBuilder.addFormDataPart("msisdn", accountBusiness.getMsisdn());
            requestBodyBuilder.addFormDataPart("type", "image");
            requestBodyBuilder.addFormDataPart("token", accountBusiness.getToken());
            // The MIME type comes from FileHelper; OkHttp's MediaType.parse returns null for a
            // string it cannot read, and the body is then sent without a content type.
            mediaType = MediaType.parse(FileHelper.getMimeType(file));
            fileBody = RequestBody.create(mediaType, file);
            requestBodyBuilder.addFormDataPart("uploadfile", file.getName(), fileBody);
            requestBody = requestBodyBuilder.build();
            builder = new Request.Builder()
                    .url(url)
                    .post(requestBody);
            Request request = builder.build();
            response = new OkHttpClient().newCall(request).execute();
            int responseCode = response.code();
            responseImage = response.body().string();
            Logger.debug(logTag, "responseCode: " + responseCode + " - " + responseImage);
            // HTTP 206 is accepted as well as 200, and only then is the body parsed as JSON.
            if (responseCode == HttpURLConnection.HTTP_PARTIAL || responseCode == HttpURLConnection.HTTP_OK) {
                JSONObject object = new JSONObject(responseImage);
                if (object.optInt("errorCode", -1) == 0) {
                    // A success reply without "link" returns an empty string, which callers must
                    // tell apart from the null failure result.
                    resultString = object.optString("link", "");
                }
            }

        } catch (Exception e) {
            Logger.logException(logTag, "Exception", e);
        }
        return resultString;
    }

    /**
     * Signs msisdn, idMemory, token and timestamp; the listener gets -2 offline, -1 on errors, or
     * the server code, with 200 meaning the vote was accepted.
     */
    public void voteBook(final String idMemory, final AssignListener listener) {
        if (!NetworkHelper.isConnected(app)) {
            listener.onError(-2);
            return;
        }
        String url = PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.BOOK_VOTE);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(getLogTag(), "requestVoteBook response: " + response);
                        try {
                            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.get("code").getAsInt();
                            }

                            if (code == 200) {
                                listener.onSuccess();
                            } else {
                                listener.onError(code);
                            }

                        } catch (Exception e) {
                            Logger.logException(getLogTag(), "Exception:", e);
                            listener.onError(-1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(getLogTag(), "onErrorResponse" + volleyError.toString());
                listener.onError(-1);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                AccountBusiness accountBusiness = app.getAccountBusiness();
                long timestamp = TimeHelper.getCurrentTime();
                String security = SecurityHelper.sign(app,
                        accountBusiness.getMsisdn() + idMemory + accountBusiness.getToken() + timestamp,
                        accountBusiness.getToken());
                HashMap<String, String> params = new HashMap<>();
                params.put("msisdn", accountBusiness.getMsisdn());
                params.put("id_memory", idMemory);
                params.put("timestamp", String.valueOf(timestamp));
                params.put("security", security);
                return params;
            }
        };
        RequestQueueHelper.getInstance(app).addRequest(request, "vote", false);
    }

    /**
     * Both counts default to 0 when "data" or either field is missing; for example data
     * {"vote_total":5} with no "is_vote" reports 5 and 0.
     */
    public void requestVoteDetail(String idMemory, final VoteDetailListener listener) {
        AccountBusiness accountBusiness = app.getAccountBusiness();
        if (!NetworkHelper.isConnected(app)) {
            listener.onError(-2);
            return;
        }
        String msisdn = SecurityHelper.encode(accountBusiness.getMsisdn());
        long rtime = TimeHelper.getCurrentTime();
        String encryptRTime = SecurityHelper.encode(SecurityHelper.sign(app,
                accountBusiness.getMsisdn() + idMemory + accountBusiness.getToken() + rtime,
                accountBusiness.getToken()));
        String url = String.format(PreferenceHelper.getInstance(app).getUrl(AppConstants.UrlType.BOOK_VOTE_GET_DETAIL), msisdn,
                SecurityHelper.encode(idMemory), String.valueOf(rtime), encryptRTime);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(getLogTag(), "requestVoteDetail response: " + response);
                        try {
                            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                            int code = -1;
                            if (jsonObject.has("code")) {
                                code = jsonObject.get("code").getAsInt();
                            }

                            if (code == 200) {
                                int totalVote = 0;
                                int isVote = 0;
                                if (jsonObject.has("data")) {
                                    jsonObject = jsonObject.getAsJsonObject("data");
                                    if (jsonObject.has("vote_total"))
                                        totalVote = jsonObject.get("vote_total").getAsInt();
                                    if (jsonObject.has("is_vote"))
                                        isVote = jsonObject.get("is_vote").getAsInt();
                                }

                                listener.onVoteDetailLoaded(totalVote, isVote);
                            } else {
                                listener.onError(code);
                            }

                        } catch (Exception e) {
                            Logger.logException(getLogTag(), "Exception:", e);
                            listener.onError(-1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error(getLogTag(), "onErrorResponse" + volleyError.toString());
                listener.onError(-1);
            }
        });

        RequestQueueHelper.getInstance(app).addRequest(stringRequest, "getVoteDetail", false);
    }

    /**
     * Keeps the aspect ratio at the default width; with itemDefaultSize 200, width 400 and height
     * 300 it returns 200 * 300 / 400 = 150. Multiplying first keeps integer precision, and width
     * must be non-zero or the division throws.
     */
    public int scaleHeight(int width, int height) {
        return itemDefaultSize * height / width;
    }

    /**
     * Numbers pages by list index from 0 so each page knows its position; this is separate from
     * the page numbers from 1 set in createBookFromTemplate. guestBook must not be null.
     */
    public void setCurrentBook(GuestBook guestBook) {
        currentBook = guestBook;
        if (guestBook.getPages() != null) {
            int i = 0;
            for (MemoryPage p : guestBook.getPages()) {
                p.setPosition(i);
                i++;
            }
        }
    }

    /**
     * Drops queued requests with this tag; requestVotes uses it to keep only the newest list
     * request per type and action.
     */
    public void cancelRequest(String tag) {
        RequestQueueHelper.getInstance(app).cancelRequest(tag);
    }

    /**
     * Always stores the page as current and marks editing, even if it matches nothing below.
     * Within currentBook, matching is by memory id and then by page number, and only the first
     * match is replaced.
     */
    public void updateCurrentPage(MemoryPage memoryPage) {
        Logger.debug(logTag, "setCurrentPageEditor ownerName: " + memoryPage.getOwnerName());
        currentPage = memoryPage;
        pageEditing = true;
        if (currentBook != null) {
            if (currentBook.getId() != null && currentBook.getId().equals(memoryPage.getMemoryId())) {
                if (currentBook.getPages() != null) {
                    int size = currentBook.getPages().size();
                    for (int i = 0; i < size; i++) {
                        if (currentBook.getPages().get(i).getPage() == memoryPage.getPage()) {
                            currentBook.getPages().set(i, memoryPage);
                            break;
                        }
                    }
                }

                // the main page supplies the book cover
                if (memoryPage.getType() == 0) {
                    currentBook.setCover(memoryPage.getPreview());
                    updateBookInList(currentBook, true);
                }
            }
        }

        // Assigned pages come from many books, so both memory id and page number must match before
        // the first matching entry is replaced.
        if (assignedPages != null) {
            int size = assignedPages.size();
            for (int i = 0; i < size; i++) {
                if (assignedPages.get(i).getMemoryId() != null && assignedPages.get(i).getMemoryId().equals(memoryPage.getMemoryId())) {
                    if (assignedPages.get(i).getPage() == memoryPage.getPage()) {
                        assignedPages.set(i, memoryPage);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Edits the template's own page objects in place, giving each the new id and page numbers 1,
     * 2, 3 and so on in list order; the returned book shares that list. It is only built locally,
     * and saveNewBook sends it.
     */
    public GuestBook createBookFromTemplate(GuestBookTemplateDetail templateDetail) {
        AccountBusiness accountBusiness = app.getAccountBusiness();
        String idMemory = createBookId(accountBusiness.getMsisdn());
        // The default name fills the user's name into a localized format string.
        String bookName = String.format(resources.getString(R.string.guest_book_default_name), accountBusiness.getUserName());
        int i = 1;
        for (MemoryPage p : templateDetail.getPages()) {
            p.setMemoryId(idMemory);
            p.setPage(i);
            i++;
        }

        GuestBook guestBook = new GuestBook();
        guestBook.setBookName(bookName);
        guestBook.setDescription("");
        guestBook.setId(idMemory);
        guestBook.setCommand(1);
        guestBook.setPreview(0);
        guestBook.setOwnerMsisdn(accountBusiness.getMsisdn());
        guestBook.setPages(templateDetail.getPages());
        guestBook.setMusic(templateDetail.getMusic());

        return guestBook;
    }

    public void setPageEditing(boolean pageEditing) {
        this.pageEditing = pageEditing;
    }

    public ArrayList<GuestBookBackground> getBackgrounds() {
        if (backgrounds == null)
            backgrounds = new ArrayList<>();
        return backgrounds;
    }

    public void setBookChanged(boolean bookChanged) {
        this.bookChanged = bookChanged;
    }

    public int getHalfPageWidth() {
        return halfPageWidth;
    }

    /**
     * Updates the first cached book with the same id, copying name and description and the cover
     * only when updateCover is set. A guestBook with a null id never matches, and a null books
     * cache is skipped.
     */
    public void updateBookInList(GuestBook guestBook, boolean updateCover) {
        if (books != null) {
            for (GuestBook book : books) {
                if (book.getId() != null && book.getId().equals(guestBook.getId())) {
                    book.setDescription(guestBook.getDescription());
                    book.setBookName(guestBook.getBookName());
                    if(updateCover)
                        book.setCover(guestBook.getCover());
                    break;
                }
            }
        }
    }

    public int getHalfContentHeight() {
        return halfContentHeight;
    }

    public GuestBook getCurrentBook() {
        return currentBook;
    }

    /**
     * The message is the server's "desc" when present, otherwise the localized send error.
     */
    public interface SaveListener {
        void onSuccess(String message);

        void onFailure(String message);
    }

    /**
     * onError receives -2 when offline, -1 for transport or parse errors, or a non-200 server
     * code.
     */
    public interface AssignListener {
        void onSuccess();

        void onError(int code);
    }

    /**
     * Signals only that a cache field was refreshed; listeners read the data through the matching
     * getter.
     */
    public interface ResultListener {
        void onSuccess();

        void onError(int code);
    }

    /**
     * The loaded detail can be passed to createBookFromTemplate, which edits its pages in place.
     */
    public interface TemplateDetailListener {
        void onTemplateDetailLoaded(GuestBookTemplateDetail templateDetail);

        void onError(int code);
    }

    /**
     * onBookDetailLoaded only runs for a book with at least one page; an empty book arrives as
     * onError(200).
     */
    public interface BookDetailListener {
        void onBookDetailLoaded(GuestBook guestBook);

        void onError(int code);
    }

    /**
     * The list passed here is the same object kept as the books cache when savedMode was true.
     */
    public interface BookListListener {
        void onBooksLoaded(ArrayList<GuestBook> list);

        void onError(int code);
    }

    /**
     * Called for every successful vote list, whether or not its action value let it be cached.
     */
    public interface VoteListListener {
        void onVotesLoaded(ArrayList<GuestBookVote> list);

        void onError(int code);
    }

    /**
     * Both values are 0 when the server omits them, so a missing "is_vote" reads the same as 0.
     */
    public interface VoteDetailListener {
        void onVoteDetailLoaded(int totalVote, int isVote);

        void onError(int code);
    }
}
