package com.jalrolix.mocha.business;

import java.util.ArrayList;
import java.util.List;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;

public class StickerBusiness {
    private final ApplicationController app;

    public StickerBusiness(ApplicationController app) {
        this.app = app;
    }

    private List<StickerCollection> downloadedCollections;
    private List<StickerCollection> storeCollections;
    private ArrayList<Integer> collectionIds;
    private ArrayList<StickerItem> recentStickers;
    private StickerCollection defaultCollection;

    public List<StickerCollection> getDownloadedCollections() {
        return downloadedCollections;
    }

    public void setDownloadedCollections(List<StickerCollection> downloadedCollections) {
        this.downloadedCollections = downloadedCollections;
    }

    public List<StickerCollection> getStoreCollections() {
        return storeCollections;
    }

    public void setStoreCollections(List<StickerCollection> storeCollections) {
        this.storeCollections = storeCollections;
    }

    public ArrayList<Integer> getCollectionIds() {
        return collectionIds;
    }

    public void setCollectionIds(ArrayList<Integer> collectionIds) {
        this.collectionIds = collectionIds;
    }

    public ArrayList<StickerItem> getRecentStickers() {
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

    public void loadStickers(boolean a) {
    }

    public boolean checkUpdate() {
        return false;
    }

    public void init() {
    }

    public void deleteStickerCollection(StickerCollection a) {
    }

    public StickerCollection getStickerCollectionById(long a) {
        return null;
    }

    public void updateStickerCollection(StickerCollection a) {
    }

    public void loadStickerStore(boolean a) {
    }

    public ArrayList<StickerItem> getStickersByCollection(int a) {
        return null;
    }

    public StickerItem getStickerItem(int a, int b) {
        return null;
    }

    public void addStickerItem(StickerItem a) {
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

    public StickerCollection getStickerCollection(int a) {
        return null;
    }

    public void handleGift(ReengMessage a) {
    }
}
