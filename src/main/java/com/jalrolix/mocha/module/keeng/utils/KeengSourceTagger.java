package com.jalrolix.mocha.module.keeng.utils;

import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;

/** Turns music-service items into the app's media and video models. */
public class KeengSourceTagger {
    public static MediaModel toMediaModel(AllModel item) {
        if (item == null) return null;
        MediaModel media = new MediaModel();
        media.setId(String.valueOf(item.getId()));
        media.setIdentify(item.getIdentify());
        media.setName(item.getName());
        media.setSinger(item.getSinger());
        media.setImage(item.getImage());
        media.setUrl(item.getUrl());
        media.setMedia_url(item.getMediaUrl());
        media.setType(item.getType());
        return media;
    }

    /** A playlist item (type 20 or 100) as the playlist screen takes it. */
    public static PlayListModel toPlayListModel(AllModel item) {
        if (item == null) return null;
        return new PlayListModel(item.getId(), item.getName(), item.getSinger(), item.getSongList());
    }

    public static Video toVideo(AllModel item) {
        if (item == null) return null;
        Video video = new Video();
        video.setId(item.getId() > 0 ? String.valueOf(item.getId()) : item.getIdentify());
        video.setTitle(item.getName());
        video.setImage(item.getImage());
        video.setOriginalPath(item.getMediaUrl());
        video.setLink(item.getUrl());
        return video;
    }

    public static Video shareTargetToVideo(ShareTarget target) {
        if (target == null) return null;
        Video video = new Video();
        video.setId(target.getId());
        video.setTitle(target.getTitle());
        video.setImage(target.getImage());
        video.setLink(target.getLink());
        return video;
    }

    /** A copy of the item tagged with the source it was opened from. */
    public static AllModel convert(AllModel item, String source) {
        if (item == null) return null;
        AllModel model = new AllModel();
        model.setId(item.getId());
        model.setIdentify(item.getIdentify());
        model.setName(item.getName());
        model.setSinger(item.getSinger());
        model.setImage(item.getImage());
        model.setUrl(item.getUrl());
        model.setMediaUrl(item.getMediaUrl());
        model.setType(item.getType());
        model.setSongList(item.getSongList());
        model.setSource(source);
        return model;
    }

    public static AllModel toMediaModel(AllModel item, String source) {
        return convert(item, source);
    }

    public static AllModel toAlbumModel(AllModel item, String source) {
        return convert(item, source);
    }

    /** A playlist as the album screen takes it: a list of type 20, its songs loaded by its id. */
    public static AllModel toAlbumModel(PlayListModel playlist) {
        AllModel model = new AllModel();
        model.setId(playlist.getId());
        model.setName(playlist.getName());
        model.setType(20);
        return model;
    }

    public static AllModel toVideoModel(AllModel item) {
        return convert(item, item == null ? null : item.getSource());
    }

    public static AllModel toLyricModel(AllModel item) {
        return convert(item, item == null ? null : item.getSource());
    }

    /** Marks where the items were opened from (the music service's source number). */
    public static void setSource(java.util.List<AllModel> items, int source) {
        if (items == null) return;
        for (AllModel item : items) item.setSource(source);
    }

    public static void tagAll(java.util.List<AllModel> items, int source) {
        setSource(items, source);
    }

    /** Marks the source, and the type of media (1 song, 3 video) that the list holds. */
    public static void setSourceAndType(java.util.List<AllModel> items, int source, int type) {
        if (items == null) return;
        for (AllModel item : items) {
            item.setSource(source);
            item.setType(type);
        }
    }

    /** A playlist item as the playlist screen takes it. */
    public static PlayListModel tagModel(AllModel item) {
        return toPlayListModel(item);
    }

    /** A playlist played as a radio: its songs in order. */
    public static PlayListModel convertToRadio(AllModel item) {
        return toPlayListModel(item);
    }
}
