/*
 * Describes one feed item's content: its type and subtype, links, counters, tags, channel, images,
 * poster and texts. Images are kept in a list of the nested ImageContent type, which
 * addImageContent creates on first use. ImageContent turns relative image links into full ones
 * using the file domain stored in preferences. convert2Movie maps a content whose type is movie to
 * a Movie, and clone gives a shallow copy.
 */
package com.jalrolix.mocha.database.model.onmedia;

import com.jalrolix.mocha.model.tab_video.Channel;

import java.io.Serializable;

import java.util.ArrayList;

public class FeedContent implements Serializable, Cloneable {
    /**
     * One image of a feed item: its server id, link, thumbnail and width/height ratio, and the
     * local file it was picked from (before upload). Relative links are read against the file
     * domain.
     */
    public static class ImageContent implements Serializable {
        private String idImage;
        private String imgUrl;
        private String thumbUrl;
        /**
         * Starts at 1, width equal to height, for an image made by the empty constructor; the
         * four-argument constructor overwrites it.
         */
        private float ratioImage = 1;
        private String filePath;

        public ImageContent() {
        }

        /**
         * Stores the four values as given, ratio included; filePath stays null until setFilePath
         * is called.
         */
        public ImageContent(String idImage, String imgUrl, String thumbUrl, float ratioImage) {
            this.idImage = idImage;
            this.imgUrl = imgUrl;
            this.thumbUrl = thumbUrl;
            this.ratioImage = ratioImage;
        }

        public String getIdImage() {
            return idImage;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public float getRatioImage() {
            return ratioImage;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        /**
         * Full link to the main image, built by fullUrl from imgUrl.
         */
        public String getImageUrl(android.content.Context context) {
            return fullUrl(context, imgUrl);
        }

        /**
         * Uses imgUrl when thumbUrl is null or empty, then expands the link as getImageUrl does.
         * For example, thumbUrl "" and imgUrl "a.jpg" give the full link of a.jpg.
         */
        public String getThumbImage(android.content.Context context) {
            return fullUrl(context, thumbUrl == null || thumbUrl.isEmpty() ? imgUrl : thumbUrl);
        }

        private static String fullUrl(android.content.Context context, String link) {
            if (link == null || link.startsWith("http://") || link.startsWith("https://") || context == null) {
                return link;
            }
            String domain = com.jalrolix.mocha.helper.PreferenceHelper.getInstance(context).getDomainFile();
            // Puts exactly one slash between the domain and the link: with domain D, both
            // img/1.jpg and /img/1.jpg give D/img/1.jpg. A null domain counts as empty, which
            // leaves just /img/1.jpg.
            return (domain == null ? "" : domain) + (link.startsWith("/") ? link : "/" + link);
        }
    }

    /**
     * Item type; convert2Movie compares it to movie ignoring case, and the converters in
     * FeedModelOnMedia set it to audio, movie, video, news or tiin.
     */
    private String itemType;
    /**
     * The FeedModelOnMedia converters set this to the same address as link, and convert2Movie uses
     * it as the movie id.
     */
    private String url;
    private String contentAction;
    private String idCmtLocal;
    private String itemSubType;
    private String contentStatus;
    private ArrayList<TagMocha> contentListTag;
    private long stamp;
    private long countLike;
    private long countComment;
    private long countShare;
    private Channel channel;
    /**
     * Is null until setListImage or addImageContent gives it a list.
     */
    private ArrayList<ImageContent> listImage;
    private String itemName;
    private String singer;
    /**
     * convert2Movie uses this single value for both the movie's image path and its poster path.
     */
    private String imageUrl;
    private String link;
    private String openLink;
    private String description;
    private String contentUrl;
    private String site;
    private com.jalrolix.mocha.database.model.UserInfo userInfo;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentAction() {
        return contentAction;
    }

    public void setContentAction(String contentAction) {
        this.contentAction = contentAction;
    }

    public String getIdCmtLocal() {
        return idCmtLocal;
    }

    public void setIdCmtLocal(String idCmtLocal) {
        this.idCmtLocal = idCmtLocal;
    }

    public String getItemSubType() {
        return itemSubType;
    }

    public void setItemSubType(String itemSubType) {
        this.itemSubType = itemSubType;
    }

    public String getContentStatus() {
        return contentStatus;
    }

    public void setContentStatus(String contentStatus) {
        this.contentStatus = contentStatus;
    }

    public ArrayList<TagMocha> getContentListTag() {
        return contentListTag;
    }

    public void setContentListTag(ArrayList<TagMocha> contentListTag) {
        this.contentListTag = contentListTag;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public long getCountLike() {
        return countLike;
    }

    public void setCountLike(long countLike) {
        this.countLike = countLike;
    }

    public long getCountComment() {
        return countComment;
    }

    public void setCountComment(long countComment) {
        this.countComment = countComment;
    }

    public long getCountShare() {
        return countShare;
    }

    public void setCountShare(long countShare) {
        this.countShare = countShare;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public ArrayList<ImageContent> getListImage() {
        return listImage;
    }

    public void setListImage(ArrayList<ImageContent> listImage) {
        this.listImage = listImage;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getOpenLink() {
        return openLink;
    }

    public void setOpenLink(String openLink) {
        this.openLink = openLink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    /** Who posted it. */
    public com.jalrolix.mocha.database.model.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(com.jalrolix.mocha.database.model.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Creates the list on the first call, so a content never given an image may still have a null
     * listImage; images are appended in call order.
     */
    public void addImageContent(String idImage, String imgUrl, String thumbUrl, float ratio) {
        if (listImage == null) {
            listImage = new ArrayList<>();
        }
        listImage.add(new ImageContent(idImage, imgUrl, thumbUrl, ratio));
    }

    /** A feed item of type "movie" as the movie it links to; null for any other item. */
    public static core.framework.base.media.model.Movie convert2Movie(FeedContent content) {
        // Returns null for a null content or for any other type; the check ignores case, so MOVIE
        // or Movie also pass.
        if (content == null || !"movie".equalsIgnoreCase(content.getItemType())) return null;
        core.framework.base.media.model.Movie movie = new core.framework.base.media.model.Movie();
        // The movie id takes url, while link goes to the movie's link; only these fields plus name
        // and image are copied, so any other Movie field keeps its default.
        movie.setId(content.getUrl());
        movie.setName(content.getItemName());
        movie.setLink(content.getLink());
        movie.setImagePath(content.getImageUrl());
        movie.setPosterPath(content.getImageUrl());
        return movie;
    }

    /** The singer of a song or album content. */
    public String getSinger() {
        // singer has no setter in this class, so it keeps whatever value the object was given when
        // it was built.
        return singer;
    }

    /** A copy of this content (its lists shared), to send while the shown one stays as it is. */
    @Override
    public FeedContent clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so listImage, contentListTag, channel and userInfo
        // are the same objects in both copies, and a change to a list in one shows in the other.
        // Because the class is Cloneable, super.clone does not throw here.
        return (FeedContent) super.clone();
    }
}
