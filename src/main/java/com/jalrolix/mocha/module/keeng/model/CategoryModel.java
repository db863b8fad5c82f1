package com.jalrolix.mocha.module.keeng.model;

/**
 * One action of a media's bottom-sheet menu: its type (4 download, 6 add to playing, 40 close, 41
 * and 42 popups, 639 report) and title, with the media or playlist it acts on.
 */
public class CategoryModel {
    private final int type;
    private final int title;
    private AllModel media;
    private PlayListModel playlist;

    public CategoryModel(int type, int title, AllModel media) {
        this.type = type;
        this.title = title;
        this.media = media;
    }

    public CategoryModel(int type, int title, PlayListModel playlist) {
        this.type = type;
        this.title = title;
        this.playlist = playlist;
    }

    public int getType() {
        return type;
    }

    public int getTitle() {
        return title;
    }

    public AllModel getMedia() {
        return media;
    }

    public PlayListModel getPlaylist() {
        return playlist;
    }
}
