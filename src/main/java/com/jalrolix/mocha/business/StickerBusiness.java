package com.jalrolix.mocha.business;

import java.util.ArrayList;
import java.util.List;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;

public class StickerBusiness {
    // FILLED
    private final ApplicationController app;

    public StickerBusiness(ApplicationController app) {
        this.app = app;
    }

    private List<StickerCollection> downloadedCollections;
    private List<StickerCollection> storeCollections;
    private ArrayList<Integer> collectionIds;
    private String recentStickers;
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

    public String getRecentStickers() {
        return recentStickers;
    }

    public void setRecentStickers(String recentStickers) {
        this.recentStickers = recentStickers;
    }

    public StickerCollection getDefaultCollection() {
        return defaultCollection;
    }

    public void setDefaultCollection(StickerCollection defaultCollection) {
        this.defaultCollection = defaultCollection;
    }

    public void loadStickers(boolean a) { /*FILL friendBusiness.loadStickers(true);*/
    }

    public boolean checkUpdate() { /*FILL friendBusiness.checkUpdate();*/
        return false;
    }

    public void init() { /*FILL friendBusiness.init();*/
    }

    public void deleteStickerCollection(StickerCollection a) { /*FILL collectionManager.deleteStickerCollection(collection);*/
    }

    public StickerCollection getStickerCollectionById(long a) { /*FILL collection = collectionManager.getStickerCollectionById(collectionId);*/
        return null;
    }

    public void updateStickerCollection(StickerCollection a) { /*FILL collectionManager.updateStickerCollection(collection);*/
    }

    public void loadStickerStore(boolean a) { /*FILL collectionManager.loadStickerStore(true);*/
    }

    public String getStickersByCollection(int a) { /*FILL stickersGridAdapter.setStickerList(stickerBusiness.getStickersByCollection(position1));*/
        return null;
    }

    public StickerItem getStickerItem(int a, int b) { /*FILL savedSticker1 = stickerBusiness.getStickerItem(collectionId1, itemId1);*/
        return null;
    }

    public void addStickerItem(StickerItem a) { /*FILL stickerBusiness.addStickerItem(sticker1);*/
    }

    public String parseStickerList(String a) { /*FILL stickerList = stickerBusiness.parseStickerList(message.getFilePath());*/
        return null;
    }

    public StickerCollection getStickerCollection(int a) { /*FILL final StickerCollection stickerCollection = stickerBusiness.getStickerCollection(stickerId);*/
        return null;
    }

    public void handleGift(ReengMessage a) { /*FILL stickerBusiness.handleGift(message);*/
    }
}
