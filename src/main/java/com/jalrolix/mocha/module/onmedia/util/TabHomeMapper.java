/*
 * Converts the home feed's HomeContent items into the models used by other screens and players:
 * Channel, AllModel, Movie, Video, ContactItem and ShareTarget. It also builds the tracking JSON
 * for a home item. Each converter creates a new object and copies only the fields that model
 * needs. Nothing is validated, so a null item throws, and missing fields stay at the target's
 * defaults.
 */
package com.jalrolix.mocha.module.onmedia.util;

import android.text.TextUtils;

import common.framework.base.data.local.EventTracker;
import core.framework.base.media.model.Movie;

import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.contact.model.ContactItem;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengSourceTagger;
import c.f.b.log.CollectionUtils;
import com.jalrolix.mocha.module.onmedia.model.HomeContent;
import com.jalrolix.mocha.module.video.share.model.ShareTarget;

import org.json.JSONObject;

public class TabHomeMapper extends KeengSourceTagger {

    /**
     * Copies id, name and url only.
     */
    public static Channel toChannel(HomeContent item) {
        Channel channel = new Channel();
        channel.setId(item.getId());
        channel.setName(item.getName());
        channel.setUrl(item.getUrl());

        return channel;
    }

    /**
     * Uses getContentId(), not getId() as the other converters do, for the id.
     */
    public static AllModel toAllModel(HomeContent item) {
        AllModel allModel = new AllModel();
        allModel.setId(item.getContentId());
        allModel.setName(item.getName());
        allModel.setUrl(item.getUrl());
        allModel.setType(item.getType());
        allModel.setImage(item.getImage());

        return allModel;
    }

    /**
     * The single image is used for both the thumbnail and the poster.
     */
    public static Movie toMediaItem(HomeContent item) {
        Movie movie = new Movie();
        movie.setId(item.getId());
        movie.setName(item.getName());
        movie.setLink(item.getUrl());
        movie.setImagePath(item.getImage());
        movie.setPosterPath(item.getImage());

        return movie;
    }

    /**
     * Tracking payload with the tab type fixed to the home tab and the caller's content type. Any
     * exception while building it gives "" instead of JSON.
     */
    public static String toContentJson(HomeContent item, EventTracker.ContentType contentType) {
        try {
            JSONObject object = new JSONObject();
            object.put("tab_type", EventTracker.TabType.TAB_HOME.VALUE);
            object.put("content_type", contentType.VALUE);
            object.put("content_id", item.getId());
            object.put("position", item.getPosition());
            object.put("link", item.getUrl());
            return object.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return "";
    }

    /**
     * Builds a Video with a nested Channel made from the item's channel fields.
     */
    public static Video toVideo(HomeContent item) {
        Video video = new Video();
        video.setId(item.getId());
        video.setTitle(item.getName());
        video.setLink(item.getUrl());
        video.setImage(item.getImage());
        video.setPublishTime(item.getPublishTime());
        video.setTotalView(item.getTotalView());
        // A positive getDurationSeconds is formatted by CollectionUtils. Zero or a negative value
        // falls back to the item's ready-made duration string.
        if (item.getDurationSeconds() > 0) {
            video.setDuration(CollectionUtils.formatDuration(item.getDurationSeconds()));
        } else {
            video.setDuration(item.getDuration());
        }

        Channel channel = new Channel();
        // The channel id is turned into a String, since Channel stores its id as text.
        channel.setId(String.valueOf(item.getChannelId()));
        channel.setUrlImage(item.getChannelAvatar());
        channel.setName(item.getChannelName());
        video.setChannel(channel);

        return video;
    }


    /**
     * Copies the song-style fields into a ContactItem, then picks its image the same way as
     * toSongItem.
     */
    public static ContactItem toVideoItem(HomeContent item) {
        ContactItem contactItem = new ContactItem();
        contactItem.setItemId(item.getItemId());
        contactItem.setCode(item.getCode());
        contactItem.setDescription(item.getDescription());
        contactItem.setSinger(item.getSinger());
        contactItem.setName(item.getName());
        contactItem.setListenCount(item.getListenCount());
        contactItem.setUrl(item.getUrl());
        contactItem.setAlbum(item.getAlbum());
        contactItem.setType(item.getType());
        // The main image wins. If it is empty, the first entry of images is used for both image
        // and cover. If both are empty, neither is set.
        if (TextUtils.isEmpty(item.getImage())) {
            if (item.getImages() != null && item.getImages().size() != 0) {
                contactItem.setImage(item.getImages().get(0));
                contactItem.setCover(item.getImages().get(0));
            }
        } else {
            contactItem.setImage(item.getImage());
            contactItem.setCover(item.getImage());
        }
        return contactItem;
    }

    /**
     * Same field copying and image choice as toVideoItem, but produces a ShareTarget.
     */
    public static ShareTarget toSongItem(HomeContent item) {
        ShareTarget songItem = new ShareTarget();
        songItem.setItemId(item.getItemId());
        songItem.setCode(item.getCode());
        songItem.setDescription(item.getDescription());
        songItem.setSinger(item.getSinger());
        songItem.setName(item.getName());
        songItem.setListenCount(item.getListenCount());
        songItem.setUrl(item.getUrl());
        songItem.setAlbum(item.getAlbum());
        songItem.setType(item.getType());
        // ưu tiên ảnh chính, nếu trống thì lấy ảnh đầu tiên trong danh sách
        if (TextUtils.isEmpty(item.getImage())) {
            if (item.getImages() != null && item.getImages().size() != 0) {
                songItem.setImage(item.getImages().get(0));
                songItem.setCover(item.getImages().get(0));
            }
        } else {
            songItem.setImage(item.getImage());
            songItem.setCover(item.getImage());
        }
        return songItem;
    }
}
