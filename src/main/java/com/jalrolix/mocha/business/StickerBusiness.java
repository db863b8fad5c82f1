package com.jalrolix.mocha.business;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import c.f.b.log.Logger;

import com.google.gson.Gson;
import com.jalrolix.mocha.helper.PreferenceHelper;
import com.jalrolix.mocha.helper.RequestQueueHelper;
import com.jalrolix.mocha.restful.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;

/**
 * The stickers: the store's collections (from the server), the downloaded ones with their stickers
 * (kept in the app's files, stickers/stickers.json, with the pictures beside it) and the recently
 * sent ones.
 */
public class StickerBusiness {
    private static final String TAG = StickerBusiness.class.getSimpleName();
    private final ApplicationController app;

    public StickerBusiness(ApplicationController app) {
        this.app = app;
    }

    private List<StickerCollection> downloadedCollections;
    private List<StickerCollection> storeCollections;
    private ArrayList<Integer> collectionIds;
    private ArrayList<StickerItem> recentStickers;
    private StickerCollection defaultCollection;
    private ArrayList<StickerItem> items;
    private Runnable onStoreLoaded;

    /** Runs once, on the main thread, when the store's collections next arrive (the store screen redraws). */
    public void setOnStoreLoaded(Runnable listener) {
        onStoreLoaded = listener;
    }

    /** Drops the listener if it is still the one set (a screen that goes away releases its own). */
    public void removeOnStoreLoaded(Runnable listener) {
        if (onStoreLoaded == listener) onStoreLoaded = null;
    }

    /** What the app keeps in its files: the downloaded collections and their stickers. */
    private static class Stored {
        List<StickerCollection> collections;
        List<StickerItem> items;
    }

    private File storeFile() {
        return new File(new File(app.getFilesDir(), "stickers"), "stickers.json");
    }

    /** The folder that holds a collection's downloaded pictures. */
    public File getCollectionFolder(int collectionId) {
        return new File(new File(app.getFilesDir(), "stickers"), String.valueOf(collectionId));
    }

    private ArrayList<StickerItem> getItems() {
        if (items == null) init();
        return items;
    }

    private synchronized void save() {
        Stored stored = new Stored();
        stored.collections = getDownloadedCollections();
        stored.items = getItems();
        File file = storeFile();
        file.getParentFile().mkdirs();
        try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file), "UTF-8")) {
            new Gson().toJson(stored, out);
        } catch (IOException e) {
            Logger.error(TAG, "save", e);
        }
    }

    private static StickerCollection find(List<StickerCollection> list, long id) {
        for (StickerCollection collection : list) {
            if (collection.getServerId() == id) return collection;
        }
        return null;
    }

    private static ArrayList<Integer> idsOf(List<StickerCollection> list) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (StickerCollection collection : list) ids.add(collection.getServerId());
        return ids;
    }

    public List<StickerCollection> getDownloadedCollections() {
        if (downloadedCollections == null) init();
        return downloadedCollections;
    }

    public void setDownloadedCollections(List<StickerCollection> downloadedCollections) {
        this.downloadedCollections = downloadedCollections;
    }

    public List<StickerCollection> getStoreCollections() {
        if (storeCollections == null) storeCollections = new ArrayList<>();
        return storeCollections;
    }

    public void setStoreCollections(List<StickerCollection> storeCollections) {
        this.storeCollections = storeCollections;
    }

    public ArrayList<Integer> getCollectionIds() {
        if (collectionIds == null) init();
        return collectionIds;
    }

    public void setCollectionIds(ArrayList<Integer> collectionIds) {
        this.collectionIds = collectionIds;
    }

    public ArrayList<StickerItem> getRecentStickers() {
        if (recentStickers == null) recentStickers = new ArrayList<>();
        return recentStickers;
    }

    public void setRecentStickers(ArrayList<StickerItem> recentStickers) {
        this.recentStickers = recentStickers;
    }

    public StickerCollection getDefaultCollection() {
        return defaultCollection;
    }

    public void setDefaultCollection(StickerCollection defaultCollection) {
        this.defaultCollection = defaultCollection;
    }

    /** Loads the store's collections from the server for the account (each start, and when force is set). */
    public void loadStickers(boolean force) {
        if (app.getAccountBusiness() == null || !app.getAccountBusiness().isValidAccount()) return;
        if (force || getStoreCollections().isEmpty()) loadStickerStore(force);
    }

    /** True when a downloaded collection has changed on the server since it was downloaded. */
    public boolean checkUpdate() {
        for (StickerCollection collection : getDownloadedCollections()) {
            if (collection.isUpdateCollection()) return true;
        }
        return false;
    }

    /** Reads the downloaded collections and their stickers that the app keeps in its files. */
    public synchronized void init() {
        Stored stored = null;
        File file = storeFile();
        if (file.exists()) {
            try (java.io.Reader in = new java.io.InputStreamReader(new java.io.FileInputStream(file), "UTF-8")) {
                stored = new Gson().fromJson(in, Stored.class);
            } catch (IOException | com.google.gson.JsonParseException e) {
                Logger.error(TAG, "init", e);
            }
        }
        downloadedCollections = new ArrayList<>();
        items = new ArrayList<>();
        if (stored != null && stored.collections != null) downloadedCollections.addAll(stored.collections);
        if (stored != null && stored.items != null) items.addAll(stored.items);
        collectionIds = idsOf(downloadedCollections);
        if (recentStickers == null) recentStickers = new ArrayList<>();
        if (storeCollections == null) storeCollections = new ArrayList<>();
    }

    /** Forgets a downloaded collection: its stickers and their pictures are deleted. */
    public synchronized void deleteStickerCollection(StickerCollection collection) {
        if (collection == null) return;
        int id = collection.getServerId();
        dropStickers(id, new ArrayList<>());
        for (java.util.Iterator<StickerItem> it = getRecentStickers().iterator(); it.hasNext(); ) {
            if (it.next().getCollectionId() == id) it.remove();
        }
        StickerCollection kept = find(getDownloadedCollections(), id);
        if (kept != null) downloadedCollections.remove(kept);
        collection.setDownloaded(false);
        collection.setLastLocalUpdate(0);
        collectionIds = idsOf(downloadedCollections);
        save();
    }

    /** The collection with the server id, from the store or the downloaded ones; null when unknown. */
    public StickerCollection getStickerCollectionById(long id) {
        StickerCollection collection = find(getStoreCollections(), id);
        return collection != null ? collection : find(getDownloadedCollections(), id);
    }

    /** Keeps the collection's state: a downloaded one is stored with the app's collections. */
    public synchronized void updateStickerCollection(StickerCollection collection) {
        if (collection == null) return;
        if (collection.isDownloaded() && find(getDownloadedCollections(), collection.getServerId()) == null) {
            downloadedCollections.add(collection);
            collectionIds = idsOf(downloadedCollections);
        }
        save();
    }

    /**
     * Asks the server for the store's collections; downloaded ones keep their local state and take
     * the server's name, count, pictures and time of change.
     */
    public void loadStickerStore(boolean force) {
        String url = PreferenceHelper.getInstance(app).getDomain() + "/ReengBackendBiz/sticker/getCollections?msisdn="
                + android.net.Uri.encode(app.getAccountBusiness().getJidNumber());
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url, response -> {
            try {
                JSONArray list = new JSONObject(response).getJSONArray("collections");
                List<StickerCollection> store = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.getJSONObject(i);
                    StickerCollection collection = find(getDownloadedCollections(), json.getInt("id"));
                    if (collection == null) {
                        collection = new StickerCollection();
                        collection.setServerId(json.getInt("id"));
                        collection.setIsNew(json.optInt("isNew") == 1);
                    }
                    collection.setCollectionName(json.optString("name"));
                    collection.setNumberSticker(json.optInt("number"));
                    collection.setCollectionIconPath(json.optString("icon"));
                    collection.setCollectionPreviewPath(json.optString("preview"));
                    collection.setLastServerUpdate(json.optLong("lastUpdate"));
                    collection.setIsDefault(json.optInt("isDefault"));
                    if (collection.isDefault()) defaultCollection = collection;
                    store.add(collection);
                }
                storeCollections = store;
                Runnable loaded = onStoreLoaded;
                onStoreLoaded = null;
                if (loaded != null) loaded.run();
            } catch (JSONException e) {
                Logger.error(TAG, "loadStickerStore", e);
            }
        }, error -> Logger.error(TAG, "loadStickerStore " + error));
        RequestQueueHelper.getInstance(app).addRequest(request, "getStickerStore", false);
    }

    /** The stored stickers of a collection, in their order; none for a collection not downloaded. */
    public synchronized ArrayList<StickerItem> getStickersByCollection(int collectionId) {
        ArrayList<StickerItem> list = new ArrayList<>();
        for (StickerItem item : getItems()) {
            if (item.getCollectionId() == collectionId) list.add(item);
        }
        java.util.Collections.sort(list, (a, b) -> Integer.compare(a.getItemId(), b.getItemId()));
        return list;
    }

    public synchronized StickerItem getStickerItem(int collectionId, int itemId) {
        for (StickerItem item : getItems()) {
            if (item.getCollectionId() == collectionId && item.getItemId() == itemId) return item;
        }
        return null;
    }

    /** Keeps a sticker (a downloaded one replaces the item it had). */
    public synchronized void addStickerItem(StickerItem item) {
        if (item == null) return;
        StickerItem old = getStickerItem(item.getCollectionId(), item.getItemId());
        if (old != null) items.remove(old);
        items.add(item);
        save();
    }

    /** Keeps an updated collection's stickers in place of all it had; those it lost go, with their pictures, from the recent ones too. */
    public synchronized void replaceStickerItems(int collectionId, List<StickerItem> list) {
        ArrayList<String> paths = new ArrayList<>();
        for (StickerItem item : list) paths.add(item.getImagePath());
        dropStickers(collectionId, paths);
        getRecentStickers().removeIf(s -> s.getCollectionId() == collectionId && !paths.contains(s.getImagePath()));
        items.addAll(list);
        save();
    }

    /** Forgets the collection's stickers; the pictures are deleted but for those at the kept paths. */
    private void dropStickers(int collectionId, List<String> keptPaths) {
        for (java.util.Iterator<StickerItem> it = getItems().iterator(); it.hasNext(); ) {
            StickerItem item = it.next();
            if (item.getCollectionId() != collectionId) continue;
            if (item.getImagePath() != null && !keptPaths.contains(item.getImagePath())) new File(item.getImagePath()).delete();
            it.remove();
        }
    }

    /** A message's sticker list, kept as a JSON array of sticker items; empty for no or bad JSON. */
    public ArrayList<StickerItem> parseStickerList(String json) {
        ArrayList<StickerItem> list = null;
        try {
            list = new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<ArrayList<StickerItem>>() {
            }.getType());
        } catch (com.google.gson.JsonParseException ignored) {
        }
        return list == null ? new ArrayList<StickerItem>() : list;
    }

    public StickerCollection getStickerCollection(int collectionId) {
        return getStickerCollectionById(collectionId);
    }

    public void handleGift(ReengMessage message) {
    }
}
