/*
 * Models one chat message: identifiers, routing, timing, delivery status, media, reactions and
 * end-to-end data, in a form that can be serialized and cloned. Several string fields are shared
 * slots whose meaning depends on the message kind, and some getters parse those strings lazily and
 * cache the result: advertisements, tags, reply, song model, date and hour. The matching setters
 * write the serialized form back into the same slots. dataJSON holds the edit flag and a
 * timedMessage object, kept in step with readTimeSeconds and timedMessExpiredTime. Status changes
 * pass through a transition filter in setStatus, which setStatusFromDb skips.
 */
package com.jalrolix.mocha.database.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.business.StrangerMusicManager;
import com.jalrolix.mocha.database.model.messages.Advertise;
import com.jalrolix.mocha.database.model.messages.ReplyInfo;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.helper.invite.PacketIdGenerator;
import com.jalrolix.mocha.helper.video.Video2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.jivesoftware.smack.w.AdvertisePacket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.base.data.constant.MessageConstants;
import c.f.b.log.Logger;

public class ReengMessage implements Serializable, Cloneable {
    private static final String TAG = ReengMessage.class.getSimpleName();
    /**
     * Marker songId meaning the song is described by JSON in directLinkMedia rather than looked up
     * by id through StrangerMusicManager; see getSongModel.
     */
    public static final int SONG_ID_DEFAULT_NEW = -2;

    private int id;
    private String content = "";
    private String sender = "";
    private String receiver = "";
    private int readState;
    private int threadId;
    private long time;
    /**
     * Changed through the transition filter in setStatus; setStatusFromDb writes it without
     * checks.
     */
    private int status = 0;
    private String packetId = "";
    /**
     * Also holds the GIF thumbnail path, and for sticker lists a JSON array that parseListSticker
     * reads.
     */
    private String filePath;
    private String filePathCompress;
    private int duration;
    private int musicState;
    private long songId;
    /**
     * JSON array of TagMocha, parsed lazily into listTagContent by getListTagContent.
     */
    private String tagContent;
    private String fileName;
    /**
     * Also used as the GIF image id; for text messages the value "1" marks a large emoticon (see
     * isLargeEmo).
     */
    private String fileId;
    /**
     * Also serves as the GIF thumbnail id and as the semicolon-separated list read by
     * getListDeliveredMemsers.
     */
    private String videoContentUri;
    /**
     * Holds a media link, the JSON of songModel written by setSongModel, or the one-to-one
     * deep-link JSON, depending on the message.
     */
    private String directLinkMedia;
    /**
     * Shared slot: depending on the message it holds an image URL, the gift session, the GIF image
     * path, the advertisement list as JSON, or the group deep-link JSON.
     */
    private String imageUrl;
    private MediaModel songModel;
    private String fileType = "";
    private MessageConstants.MessageDirection direction;
    private MessageConstants.MessageType messageType = MessageConstants.MessageType.notification;
    private boolean isChecked = false;
    private boolean isPlaying = false;
    private int chatMode = 0;
    private int cState = -1;
    private int loadigProgress = 0;
    private int playingProgressPercentage = 0;
    private Video2 video;
    private ArrayList<TagMocha> listTagContent;
    /**
     * date and hour are formatted from time on first read and cached; setTime does not reset them.
     */
    private String date = null;
    private String hour = null;
    private boolean counting = false;
    private boolean forwardingMessage = false;
    private boolean isPlayedGif = true;
    private long timeDelivered = 0;
    private long timeSeen = 0;
    private boolean isForceShow = false;
    private boolean isNewMessage = false;
    private boolean isMenuDelete = false;
    private long expired = -1;
    private boolean runFirstAnimation = false;
    private String deepLinkLeftLabel;
    private String deepLinkLeftAction;
    private String deepLinkRightLabel;
    private String deepLinkRightAction;
    /**
     * Set to true by both initDeepLinkInfo and setDeepLinkInfo, whether or not any deep-link data
     * was found or written.
     */
    private boolean initDeeplink = false;
    private int sticky;
    private boolean isSent;
    private String dataResponseUpload;
    private ArrayList<Advertise> listAdvertise;
    private boolean hasDeleteTimedMessage;
    private boolean isReactionType = false;
    private String messageEncrpyt = "";
    private String targetPacketIdE2E;
    private String preKeyTmp;
    private boolean isUploading;
    private ArrayList<Integer> listReaction;
    private int stateMyReaction = -1;
    private String textTranslated;
    private boolean isShowTranslate;
    private int readTimeSeconds = 0;
    private String languageTarget;
    private String fileIdDrive;
    /**
     * JSON object text with an optional isEditMsg boolean and a timedMessage object holding
     * readTimeSeconds and expiredTime.
     */
    private String dataJSON;
    /**
     * replyDetail is the JSON form of replyMessage: getReplyMessage parses it, and setReplyMessage
     * rewrites it.
     */
    private String replyDetail;
    private ReplyInfo replyMessage;
    /**
     * -1 until an expiry is set; setReadTimeSeconds also writes -1.
     */
    private long timedMessExpiredTime = -1;
    private String fOpr;
    private String tOpr;
    /**
     * senderName and senderAvatar are packed into and out of the room-info JSON by getRoomInfo and
     * setRoomInfo.
     */
    private String senderName;
    private String senderAvatar;
    private String kqiContent;
    private List<StickerItem> listStickerItem;
    public int size;

    /**
     * Builds the packet id from myNumber and the type's toString text, passing null when no type
     * is given. The no-argument constructor leaves packetId as the empty string.
     */
    public ReengMessage(int myNumber, MessageConstants.MessageType type) {
        if (type == null) {
            packetId = PacketIdGenerator.getInstance().generatePacketId(myNumber, null);
        } else {
            packetId = PacketIdGenerator.getInstance().generatePacketId(myNumber, type.toString());
        }
    }

    public ReengMessage() {

    }

    public int getCState() {
        return cState;
    }

    public int getChatMode() {
        return chatMode;
    }

    public String getContent() {
        return content;
    }

    /**
     * Reads the imageUrl slot, so setImageUrl, setGifImgPath and setCrbtGiftSession all overwrite
     * one another.
     */
    public String getCrbtGiftSession() {
        return imageUrl;
    }

    public String getDataJSON() {
        return dataJSON;
    }

    public String getDataResponseUpload() {
        return dataResponseUpload;
    }

    public void setDataResponseUpload(String dataResponseUpload) {
        this.dataResponseUpload = dataResponseUpload;
    }

    /**
     * Formats once from time and caches the result. A null or empty cache triggers formatting, as
     * on the first call after construction.
     */
    public String getDate() {
        if (TextUtils.isEmpty(date)) {
            date = TimeHelper.formatDate(time);
        }
        return date;
    }

    public String getDeepLinkLeftAction() {
        return deepLinkLeftAction;
    }

    public String getDeepLinkLeftLabel() {
        return deepLinkLeftLabel;
    }

    public String getDeepLinkRightAction() {
        return deepLinkRightAction;
    }

    public String getDeepLinkRightLabel() {
        return deepLinkRightLabel;
    }

    public String getDirectLinkMedia() {
        return directLinkMedia;
    }

    public MessageConstants.MessageDirection getDirection() {
        return direction;
    }

    public int getDuration() {
        return duration;
    }

    public long getExpired() {
        return expired;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFilePathCompress() {
        return filePathCompress;
    }

    public String getFileType() {
        return fileType;
    }

    /**
     * GIF accessors are aliases: image id maps to fileId, image path to imageUrl, thumb id to
     * videoContentUri and thumb path to filePath.
     */
    public String getGifImgId() {
        return fileId;
    }

    public String getGifImgPath() {
        return imageUrl;
    }

    public String getGifThumbId() {
        return videoContentUri;
    }

    public String getGifThumbPath() {
        return filePath;
    }

    public String getHour() {
        if (TextUtils.isEmpty(hour)) hour = TimeHelper.formatHour(time);
        return hour;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getKqiContent() {
        return kqiContent;
    }

    public String getLanguageTarget() {
        return languageTarget;
    }

    /**
     * Parses imageUrl as a JSON array of Advertise on the first call and caches it; while imageUrl
     * is empty the result stays null. Gson throws JsonSyntaxException on malformed text, and
     * nothing here catches it.
     */
    public ArrayList<Advertise> getListAdvertise() {
        if (listAdvertise == null && !TextUtils.isEmpty(imageUrl)) {
            Gson gson = new Gson();
            listAdvertise = gson.fromJson(imageUrl, new TypeToken<List<Advertise>>() {
            }.getType());
        }
        return listAdvertise;
    }

    /**
     * Splits videoContentUri on ';' and removes duplicates through a HashSet, so order is not
     * kept; for example "a;b;a" yields a and b in hash order. A new list is built on each call, so
     * edits to it are not stored.
     */
    public ArrayList<String> getListDeliveredMemsers() {
        if (TextUtils.isEmpty(videoContentUri)) {
            return new ArrayList<>();
        } else {
            String[] array = videoContentUri.split(";");
            HashSet<String> listDelivered = new HashSet<>();
            Collections.addAll(listDelivered, array);
            return new ArrayList<>(listDelivered);
        }
    }

    public ArrayList<Integer> getListReaction() {
        return listReaction;
    }

    public List<StickerItem> getListStickerItem() {
        return listStickerItem;
    }

    /**
     * Returns null while tagContent is empty, even if a list was set directly. Otherwise it
     * reparses tagContent whenever the cached list is null or empty, so a list given to
     * setListTagContent is replaced if empty and kept if not.
     */
    public ArrayList<TagMocha> getListTagContent() {
        if (TextUtils.isEmpty(tagContent)) return null;
        Logger.debug(TAG, " tagContent: " + tagContent);
        if (listTagContent == null || listTagContent.isEmpty()) {
            Gson gson = new Gson();
            listTagContent = gson.fromJson(tagContent, new TypeToken<List<TagMocha>>() {
            }.getType());
        }
        return listTagContent;
    }

    public boolean getMenuDelete() {
        return isMenuDelete;
    }

    public String getMessageEncrpyt() {
        return messageEncrpyt;
    }

    public MessageConstants.MessageType getMessageType() {
        return messageType;
    }

    public int getMusicState() {
        return musicState;
    }

    public String getPacketId() {
        return packetId;
    }

    public int getPlayingProgressPercentage() {
        return playingProgressPercentage;
    }

    public String getPreKeyTmp() {
        return preKeyTmp;
    }


    public int getProgress() {
        return loadigProgress;
    }

    public int getReadState() {
        return readState;
    }

    public int getReadTimeSeconds() {
        return readTimeSeconds;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReplyDetail() {
        return replyDetail;
    }

    /**
     * Builds a ReplyInfo from replyDetail on the first call that finds detail text. With no detail
     * it stays null and later calls check again, so a replyDetail set afterwards still takes
     * effect. Once built, later changes to replyDetail are not reflected.
     */
    public ReplyInfo getReplyMessage() {
        if (replyMessage == null) {
            if (TextUtils.isEmpty(replyDetail)) {
                replyMessage = null;
            } else {
                replyMessage = new ReplyInfo();
                replyMessage.parseJson(replyDetail);
            }
        }
        return replyMessage;
    }

    /**
     * Writes senderName and senderAvatar into a JSON object under the keys name and avatar,
     * leaving out empty ones; returns null when both are empty. For example, name "A" with no
     * avatar gives {"name":"A"}.
     */
    public String getRoomInfo() {
        if (TextUtils.isEmpty(senderName) && TextUtils.isEmpty(senderAvatar)) {
            return null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                if (!TextUtils.isEmpty(senderName)) {
                    jsonObject.put("name", senderName);
                }
                if (!TextUtils.isEmpty(senderAvatar)) {
                    jsonObject.put("avatar", senderAvatar);
                }
                return jsonObject.toString();
            } catch (Exception e) {
                Logger.error(TAG, "JSONException", e);
                return null;
            }
        }
    }

    /**
     * Never returns null: a null passed to setSender reads back as the empty string.
     */
    public String getSender() {
        return sender == null ? "" : sender;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getSize() {
        return size;
    }

    public long getSongId() {
        return songId;
    }

    /**
     * Resolves the song once and caches it. When songId equals SONG_ID_DEFAULT_NEW, the model
     * comes from the JSON in directLinkMedia; it is null when that is empty and stays null on a
     * parse error. Any other id is looked up through the given manager by its decimal text, so 42
     * becomes "42". A null result is looked up again on the next call.
     */
    public MediaModel getSongModel(StrangerMusicManager strangerMusicManager) {
        if (songModel == null) {
            if (songId == SONG_ID_DEFAULT_NEW) {
                if (TextUtils.isEmpty(directLinkMedia)) {
                    return null;
                } else {
                    try {
                        Gson gson = new Gson();
                        songModel = gson.fromJson(directLinkMedia, MediaModel.class);
                    } catch (JsonSyntaxException e) {
                        Logger.error(TAG, "Exception", e);
                    }
                }
            } else {
                songModel = strangerMusicManager.getMediaById(String.valueOf(songId));
            }
        }
        return songModel;
    }

    // the E2E flag is stored in fileName as "1" or "0"
    public int getStateEnableE2E() {
        if ("1".equals(fileName)) {
            return 1;
        }
        return 0;
    }

    public int getStateMyReaction() {
        return stateMyReaction;
    }

    public int getStatus() {
        return status;
    }

    public String getTagContent() {
        return tagContent;
    }

    public String getTargetPacketIdE2E() {
        return targetPacketIdE2E;
    }

    public String getTextTranslated() {
        return textTranslated;
    }

    public int getThreadId() {
        return threadId;
    }

    public long getTime() {
        return time;
    }

    public long getTimeDelivered() {
        return timeDelivered;
    }

    public long getTimeSeen() {
        return timeSeen;
    }

    public long getTimedMessExpiredTime() {
        return timedMessExpiredTime;
    }

    public Video2 getVideo() {
        return video;
    }

    public String getVideoContentUri() {
        return videoContentUri;
    }

    public String getfOpr() {
        return fOpr;
    }

    public String gettOpr() {
        return tOpr;
    }

    /**
     * Reads deep-link JSON from directLinkMedia for one-to-one chats and from imageUrl otherwise,
     * the same slots setDeepLinkInfo writes. Each side is copied only when both its label key and
     * its action key are present. A parse failure is logged and leaves the fields as they were.
     * initDeeplink() reports true afterwards in every case.
     */
    public void initDeepLinkInfo(boolean isSolo) {
        String deepInfo = null;
        if (isSolo) {
            deepInfo = directLinkMedia;
        } else {
            deepInfo = imageUrl;
        }
        if (!TextUtils.isEmpty(deepInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(deepInfo);
                if (jsonObject.has("leftLabel")
                        && jsonObject.has("leftAction")) {
                    deepLinkLeftLabel = jsonObject.getString("leftLabel");
                    deepLinkLeftAction = jsonObject.getString("leftAction");
                }
                if (jsonObject.has("rightLabel")
                        && jsonObject.has("rightAction")) {
                    deepLinkRightLabel = jsonObject.getString("rightLabel");
                    deepLinkRightAction = jsonObject.getString("rightAction");
                }
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
        }
        initDeeplink = true;
    }

    public boolean initDeeplink() {
        return initDeeplink;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isCounting() {
        return counting;
    }

    /**
     * Reads isEditMsg from dataJSON. It returns false when dataJSON is null, cannot be parsed, or
     * lacks the key; in the last two cases the JSONException is logged.
     */
    public boolean isEditMsg() {
        try {
            if (dataJSON != null) {
                JSONObject jsonObject = new JSONObject(dataJSON);
                return jsonObject.getBoolean("isEditMsg");
            }
        } catch (JSONException e) {
            Logger.warning(TAG, e.getMessage());
        }
        return false;
    }

    public boolean isForceShow() {
        return isForceShow;
    }

    public boolean isForwardingMessage() {
        return forwardingMessage;
    }

    public boolean isHasDeleteTimedMessage() {
        return hasDeleteTimedMessage;
    }

    public boolean isLargeEmo() {
        return MessageConstants.MessageType.text.equals(messageType) && "1".equals(fileId);
    }

    public boolean isNewMessage() {
        return isNewMessage;
    }

    public boolean isPlayedGif() {
        return isPlayedGif;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isReactionType() {
        return isReactionType;
    }

    public boolean isRunFirstAnimation() {
        return runFirstAnimation;
    }

    public boolean isSent() {
        return isSent;
    }

    public boolean isShowTranslate() {
        return isShowTranslate;
    }

    /**
     * Only the value 1 counts as sticky; any other int gives false.
     */
    public boolean isSticky() {
        return sticky == 1;
    }

    //////////////TYPE MESSAGE
    public boolean isTypeSendSeenMessage() {
        MessageConstants.MessageType type = this.messageType;
        return type == MessageConstants.MessageType.shareContact
                || type == MessageConstants.MessageType.voicemail
                || type == MessageConstants.MessageType.text
                || type == MessageConstants.MessageType.voiceSticker
                || type == MessageConstants.MessageType.image
                || type == MessageConstants.MessageType.inviteShareMusic
                || type == MessageConstants.MessageType.shareVideo
                || type == MessageConstants.MessageType.shareLocation
                || type == MessageConstants.MessageType.transfer_umoney
                || type == MessageConstants.MessageType.crbt_gift
                || type == MessageConstants.MessageType.deep_link
                || type == MessageConstants.MessageType.gift
                || type == MessageConstants.MessageType.fake_mo
                || type == MessageConstants.MessageType.notification_fake_mo
                || type == MessageConstants.MessageType.image_link
                || type == MessageConstants.MessageType.luckywheel_help
                || type == MessageConstants.MessageType.watch_video
                || type == MessageConstants.MessageType.bank_plus;

    }

    public boolean isUploading() {
        return isUploading;
    }

    /**
     * Parses filePath as a JSON array of objects with the keys packageid, itemid, item_image_url,
     * item_voice_url and item_type; missing keys become 0 or the empty string. listStickerItem is
     * replaced only after the whole array parses, so a bad element keeps the previous list. An
     * empty filePath also leaves it untouched.
     */
    public void parseListSticker() {
        List<StickerItem> list = new ArrayList<>();

        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            JSONArray scListJsonArray = new JSONArray(filePath);
            for (int i = 0; i < scListJsonArray.length(); i++) {
                JSONObject eventJsonArr = scListJsonArray.getJSONObject(i);
                int packageId = eventJsonArr.optInt("packageid");
                int itemId = eventJsonArr.optInt("itemid");
                String imgUrl = eventJsonArr.optString("item_image_url");
                String voiceUrl = eventJsonArr.optString("item_voice_url");
                String itemType = eventJsonArr.optString("item_type");
                StickerItem stickerItem = new StickerItem(packageId, itemId);
                stickerItem.setImageUrl(imgUrl);
                stickerItem.setVoiceUrl(voiceUrl);
                stickerItem.setItemType(itemType);
                list.add(stickerItem);
            }
            listStickerItem = list;
        } catch (Exception e) {
            Logger.error(TAG, "JSONException", e);
        }
    }

    public void setCState(int cState) {
        this.cState = cState;
    }

    public void setChatMode(int chatMode) {
        this.chatMode = chatMode;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCounting(boolean counting) {
        this.counting = counting;
    }

    public void setCrbtGiftSession(String crbtGiftSession) {
        this.imageUrl = crbtGiftSession;
    }

    /**
     * Stores the raw text, then copies timedMessage.expiredTime and readTimeSeconds out of it;
     * missing inner keys read as 0. If there is no timedMessage object, both fields keep their
     * previous values. A parse error is logged, but dataJSON has already been replaced.
     */
    public void setDataJSON(String data) {
        Logger.debug(TAG, "dataJSON: " + data + " content: " + content);
        this.dataJSON = data;
        try {
            JSONObject jsonObject = dataJSON == null ? new JSONObject() :
                    new JSONObject(dataJSON);
            JSONObject timedMessage = jsonObject.optJSONObject("timedMessage");
            if (timedMessage != null) {
                timedMessExpiredTime = timedMessage.optLong("expiredTime");
                readTimeSeconds = timedMessage.optInt("readTimeSeconds");
                Logger.debug(TAG, "timeExpired: " + timedMessExpiredTime + " readTime: " + readTimeSeconds);

            }
        } catch (JSONException e) {
            Logger.error(TAG, "JSONException", e);
        }
    }

    /**
     * Inverse of initDeepLinkInfo: builds JSON from the four deep-link fields and writes it to
     * directLinkMedia for one-to-one chats or imageUrl otherwise. A side is included only when
     * both its label and action are non-empty. When the left action is empty nothing is built, and
     * the target slot is set to null, erasing what it held.
     */
    public void setDeepLinkInfo(boolean isSolo) {
        String deepInfo = null;
        if (!TextUtils.isEmpty(deepLinkLeftAction)) {
            try {
                JSONObject jsonObject = new JSONObject();
                if (!TextUtils.isEmpty(deepLinkLeftLabel) && !TextUtils.isEmpty(deepLinkLeftAction)) {
                    jsonObject.put("leftLabel", deepLinkLeftLabel);
                    jsonObject.put("leftAction", deepLinkLeftAction);
                }
                if (!TextUtils.isEmpty(deepLinkRightLabel) && !TextUtils.isEmpty(deepLinkRightAction)) {
                    jsonObject.put("rightLabel", deepLinkRightLabel);
                    jsonObject.put("rightAction", deepLinkRightAction);
                }
                deepInfo = jsonObject.toString();
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
        }
        initDeeplink = true;
        if (isSolo) {
            directLinkMedia = deepInfo;
        } else {
            imageUrl = deepInfo;
        }
    }

    public void setDeepLinkLeftAction(String deepLinkLeftAction) {
        this.deepLinkLeftAction = deepLinkLeftAction;
    }

    public void setDeepLinkLeftLabel(String deepLinkLeftLabel) {
        this.deepLinkLeftLabel = deepLinkLeftLabel;
    }

    public void setDeepLinkRightAction(String deepLinkRightAction) {
        this.deepLinkRightAction = deepLinkRightAction;
    }

    public void setDeepLinkRightLabel(String deepLinkRightLabel) {
        this.deepLinkRightLabel = deepLinkRightLabel;
    }

    public void setDirectLinkMedia(String directLinkMedia) {
        this.directLinkMedia = directLinkMedia;
    }

    public void setDirection(MessageConstants.MessageDirection direction) {
        this.direction = direction;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Merges the isEditMsg flag into dataJSON and keeps other keys such as timedMessage; starts
     * from an empty object when dataJSON is null. If dataJSON cannot be parsed, the error is
     * printed and dataJSON is left unchanged.
     */
    public void setEditMsg(boolean editMsg) {
        try {
            JSONObject jsonObject;
            if (dataJSON == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(dataJSON);
            }
            jsonObject.put("isEditMsg", editMsg);
            dataJSON = jsonObject.toString();
            Logger.debug(TAG, "setTimedMessage: " + dataJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setExpired(long expired) {
        this.expired = expired;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFilePathCompress(String filePathCompress) {
        this.filePathCompress = filePathCompress;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setForwardingMessage(boolean forwardingMessage) {
        this.forwardingMessage = forwardingMessage;
    }

    public void setGifImgId(String gifImgId) {
        this.fileId = gifImgId;
    }

    public void setGifImgPath(String gifImgPath) {
        this.imageUrl = gifImgPath;
    }

    public void setGifThumbId(String gifThumbId) {
        this.videoContentUri = gifThumbId;
    }

    public void setGifThumbPath(String gifThumbPath) {
        this.filePath = gifThumbPath;
    }

    public void setHasDeleteTimedMessage(boolean hasDeleteTimedMessage) {
        this.hasDeleteTimedMessage = hasDeleteTimedMessage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsForceShow(boolean isForceShow) {
        this.isForceShow = isForceShow;
    }

    public void setKqiContent(String kqiContent) {
        this.kqiContent = kqiContent;
    }

    public void setLanguageTarget(String languageTarget) {
        this.languageTarget = languageTarget;
    }

    public void setListAdvertise(ArrayList<Advertise> listAdvertise) {
        this.listAdvertise = listAdvertise;
    }

    /**
     * Appends one Advertise per packet to the current list, creating the list if needed, rather
     * than replacing it. The whole list is then written as JSON into imageUrl, so getListAdvertise
     * and the stored text agree. An empty input with no earlier list writes Gson's text "null".
     */
    public void setListAdvertiseFromPacket(ArrayList<AdvertisePacket> listAdvertisePacket) {
        for (AdvertisePacket advertisePacket : listAdvertisePacket) {
            if (listAdvertise == null) {
                listAdvertise = new ArrayList<>();
            }
            listAdvertise.add(new Advertise(advertisePacket.getTitle(), advertisePacket.getDescription(), advertisePacket.getImageUrl(), advertisePacket.getAction()));
        }
        Gson gson = new Gson();
        imageUrl = gson.toJson(listAdvertise);
    }

    public void setListReaction(ArrayList<Integer> listReaction) {
        this.listReaction = listReaction;
    }

    public void setListStickerItem(List<StickerItem> listStickerItem) {
        this.listStickerItem = listStickerItem;
    }

    public void setListTagContent(ArrayList<TagMocha> listTagContent) {
        this.listTagContent = listTagContent;
    }

    public void setMenuDelete(boolean menuDelete) {
        isMenuDelete = menuDelete;
    }

    public void setMessageEncrpyt(String messageEncrpyt) {
        this.messageEncrpyt = messageEncrpyt;
    }

    public void setMessageType(MessageConstants.MessageType messageType) {
        this.messageType = messageType;
    }

    public void setMusicState(int musicState) {
        this.musicState = musicState;
    }

    public void setNewMessage(boolean newMessage) {
        isNewMessage = newMessage;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public void setPlayedGif(boolean playedGif) {
        isPlayedGif = playedGif;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setPlayingProgressPercentage(int playingProgressPercentage) {
        this.playingProgressPercentage = playingProgressPercentage;
    }

    public void setPreKeyTmp(String preKeyTmp) {
        this.preKeyTmp = preKeyTmp;
    }

    public void setProgress(int progress) {
        this.loadigProgress = progress;
    }

    public void setReactionType(boolean reactionType) {
        isReactionType = reactionType;
    }

    public void setReadState(int readStatus) {
        this.readState = readStatus;
    }

    /**
     * Goes through setTimedMessage with an expiry of -1, so the value is also written into
     * dataJSON and any earlier expiry is cleared. setTimedMessExpiredTime later derives the real
     * expiry from this value.
     */
    public void setReadTimeSeconds(int readTimeSeconds) throws JSONException {
        setTimedMessage(readTimeSeconds, -1);
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setReplyDetail(String replyDetail) {
        this.replyDetail = replyDetail;
    }

    /**
     * Keeps replyDetail in step with the object. Passing null clears only the cached object and
     * keeps replyDetail, so the next getReplyMessage parses it again.
     */
    public void setReplyMessage(ReplyInfo replyMessage) {
        this.replyMessage = replyMessage;
        if (replyMessage != null) {
            this.replyDetail = replyMessage.toJson();
        }
    }

    /**
     * Reads the name and avatar keys written by getRoomInfo. Absent keys keep the current values,
     * and empty or unparsable text changes nothing.
     */
    public void setRoomInfo(String roomInfo) {
        if (!TextUtils.isEmpty(roomInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(roomInfo);
                if (jsonObject.has("name")) {
                    senderName = jsonObject.getString("name");
                }
                if (jsonObject.has("avatar")) {
                    senderAvatar = jsonObject.getString("avatar");
                }
            } catch (Exception e) {
                Logger.error(TAG, "JSONException", e);
            }
        }
    }

    public void setRunFirstAnimation(boolean runFirstAnimation) {
        this.runFirstAnimation = runFirstAnimation;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSent(boolean sent) {
        isSent = sent;
    }

    public void setShowTranslate(boolean showTranslate) {
        isShowTranslate = showTranslate;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    /**
     * Also writes the model as JSON into directLinkMedia, the slot getSongModel reads when songId
     * is SONG_ID_DEFAULT_NEW. A null model stores the text "null".
     */
    public void setSongModel(MediaModel songModel) {
        this.songModel = songModel;
        Gson gson = new Gson();
        this.directLinkMedia = gson.toJson(songModel);
    }

    /**
     * Any value other than 1, including 0 and negative numbers, is stored as "0".
     */
    public void setStateEnableE2E(int stateEnableE2E) {
        if (stateEnableE2E == 1) {
            this.fileName = "1";
        } else {
            this.fileName = "0";
        }
    }

    public void setStateMyReaction(int stateMyReaction) {
        this.stateMyReaction = stateMyReaction;
    }

    // 2 and 8 always overwrite; other values are ignored while the current status is 8, 3 or -1
    public void setStatus(int status) {
        if ((status == 2) || (status == 8)) {
            this.status = status;
        } else {
            if (this.status == 8 || this.status == 3 || this.status == -1) {
                return;
            }
            // A message at status 1 is not moved to 7 or 6.
            if (this.status == 1 && (status == 7 || status == 6))
                return;
            // A 3 never replaces a status of 4 or higher: current 5 with new 3 stays 5, while
            // current 1 with new 3 becomes 3.
            if (status == 3 && this.status >= 4) return;
            this.status = status;
        }
    }

    /**
     * Skips the rules in setStatus; for example, it can restore 3 over a current 8, which
     * setStatus would ignore.
     */
    public void setStatusFromDb(int status) {
        this.status = status;
    }

    public void setSticky(int sticky) {
        this.sticky = sticky;
    }

    public void setTagContent(String tagContent) {
        this.tagContent = tagContent;
    }

    public void setTargetPacketIdE2E(String targetPacketIdE2E) {
        this.targetPacketIdE2E = targetPacketIdE2E;
    }

    public void setTextTranslated(String textTranslated) {
        this.textTranslated = textTranslated;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeDelivered(long timeDelivered) {
        this.timeDelivered = timeDelivered;
    }

    public void setTimeSeen(long timeSeen) {
        this.timeSeen = timeSeen;
    }

    /**
     * The expiry is the current time plus readTimeSeconds in milliseconds. For example,
     * readTimeSeconds 30 at a current time of 1,000,000 ms gives 1,030,000.
     */
    public void setTimedMessExpiredTime() throws JSONException {
        long currentTime = System.currentTimeMillis();
        long timeExp = currentTime + (readTimeSeconds * 1000);
        setTimedMessage(readTimeSeconds, timeExp);
    }

    /**
     * Sets both fields, then rewrites the timedMessage object inside dataJSON and keeps other keys
     * such as isEditMsg. Unlike setEditMsg, it throws JSONException when dataJSON cannot be
     * parsed. By then both fields have already been changed.
     */
    public void setTimedMessage(int readTimeSeconds, long timeExpired) throws JSONException {
        this.readTimeSeconds = readTimeSeconds;
        this.timedMessExpiredTime = timeExpired;
        JSONObject jsonObject;
        if (dataJSON == null) {
            jsonObject = new JSONObject();
        } else {
            jsonObject = new JSONObject(dataJSON);
        }
        JSONObject timedMessage = new JSONObject();
        timedMessage.put("readTimeSeconds", readTimeSeconds);
        timedMessage.put("expiredTime", timeExpired);
        jsonObject.put("timedMessage", timedMessage);
        dataJSON = jsonObject.toString();
        Logger.debug(TAG, "setTimedMessage: " + dataJSON);
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    public void setVideo(Video2 video) {
        this.video = video;
    }

    public void setVideoContentUri(String videoContentUri) {
        this.videoContentUri = videoContentUri;
    }

    public void setfOpr(String fOpr) {
        this.fOpr = fOpr;
    }

    public void settOpr(String tOpr) {
        this.tOpr = tOpr;
    }

    /**
     * Summary for logging; the size field is printed under the label filesize.
     */
    @Override
    public String toString() {
        String messageInfo = "id = " + id + " sender = " + sender + " receiver = " + receiver + " content = " + content
                + " readState = " + readState + " threadId = " + threadId + " time = " + time + " status = " + status + " packetId = " + packetId
                + " filePath = " + filePath + " songId = " + songId + " fileName = " + fileName + " fileId = " + fileId + " imageUrl = " + imageUrl
                + " filesize = " + size;
        return messageInfo;
    }

    /**
     * Shallow copy through Object.clone. Primitive fields are copied, but object fields such as
     * listReaction, listStickerItem, songModel, video and replyMessage are shared, so changing one
     * of them through either copy affects both. packetId is copied as well.
     */
    @Override
    public ReengMessage clone() throws CloneNotSupportedException {
        return (ReengMessage) super.clone();
    }

    /**
     * Same id generation as the two-argument constructor. It can give a clone or a message built
     * with the no-argument constructor its own packet id.
     */
    public void setPacketId(int myNumber, MessageConstants.MessageType type) {
        if (type == null) {
            packetId = PacketIdGenerator.getInstance().generatePacketId(myNumber, null);
        } else {
            packetId = PacketIdGenerator.getInstance().generatePacketId(myNumber, type.toString());
        }
    }
}
