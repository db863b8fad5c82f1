package com.jalrolix.mocha.business;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;

public class StickerBusiness {
    // FILLED
    private String downloadedCollections;
    private String storeCollections;
    private String collectionIds;
    private String recentStickers;
    private String defaultCollection;

    public String getDownloadedCollections() {
        return downloadedCollections;
    }

    public void setDownloadedCollections(String downloadedCollections) {
        this.downloadedCollections = downloadedCollections;
    }

    public String getStoreCollections() {
        return storeCollections;
    }

    public void setStoreCollections(String storeCollections) {
        this.storeCollections = storeCollections;
    }

    public String getCollectionIds() {
        return collectionIds;
    }

    public void setCollectionIds(String collectionIds) {
        this.collectionIds = collectionIds;
    }

    public String getRecentStickers() {
        return recentStickers;
    }

    public void setRecentStickers(String recentStickers) {
        this.recentStickers = recentStickers;
    }

    public String getDefaultCollection() {
        return defaultCollection;
    }

    public void setDefaultCollection(String defaultCollection) {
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

    public String getStickerCollectionById(long a) { /*FILL collection = collectionManager.getStickerCollectionById(collectionId);*/
        return null;
    }

    public void updateStickerCollection(StickerCollection a) { /*FILL collectionManager.updateStickerCollection(collection);*/
    }

    public void loadStickerStore(boolean a) { /*FILL collectionManager.loadStickerStore(true);*/
    }

    public String getStickersByCollection(int a) { /*FILL stickersGridAdapter.setStickerList(stickerBusiness.getStickersByCollection(position1));*/
        return null;
    }

    public String getStickerItem(int a, int b) { /*FILL savedSticker1 = stickerBusiness.getStickerItem(collectionId1, itemId1);*/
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
