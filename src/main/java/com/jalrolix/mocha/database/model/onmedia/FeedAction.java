/*
 * Holds one comment on a feed: the account number, the comment text, the server and send times,
 * the commenter's user info, tags, a like count and a like state. The four-argument constructor
 * builds a comment written on this device. At construction time it reads the signed-in account
 * through the application singleton and puts that account's name into userInfo. isReplyCmt always
 * answers false here.
 */
package com.jalrolix.mocha.database.model.onmedia;

import java.util.ArrayList;

public class FeedAction {
    private String msisdn;
    private long timeServer;
    private long timeSend;

    /**
     * Leaves every field at its default, so userInfo stays null until setUserInfo is called,
     * unlike with the four-argument constructor.
     */
    public FeedAction() {
    }

    /** A comment the account (msisdn) writes here: it carries the account's own info, as the server's comments do. */
    public FeedAction(String msisdn, String comment, long timeServer, long timeSend) {
        this.msisdn = msisdn;
        this.comment = comment;
        this.timeServer = timeServer;
        this.timeSend = timeSend;
        // The account is read once, here. If no account info is available, the name passed on is
        // null, but the msisdn argument is still used.
        com.jalrolix.mocha.database.model.AccountInfo me = com.jalrolix.mocha.app.ApplicationController.getInstance()
                .getAccountBusiness().getAccountInfo();
        // userInfo pairs the msisdn argument with the signed-in account's name, not with a name
        // looked up for that msisdn.
        this.userInfo = new com.jalrolix.mocha.database.model.UserInfo(msisdn, me == null ? null : me.getName());
    }
    private String idCmtLocal;
    private ArrayList<TagMocha> listTag;
    private String base64RowId;
    private com.jalrolix.mocha.database.model.UserInfo userInfo;
    private String comment;
    private long numberLike;
    /**
     * Like state as an int, stored and returned unchanged.
     */
    private int isLike;

    public String getMsisdn() {
        return msisdn;
    }

    public long getTimeServer() {
        return timeServer;
    }

    public String getIdCmtLocal() {
        return idCmtLocal;
    }

    public void setIdCmtLocal(String idCmtLocal) {
        this.idCmtLocal = idCmtLocal;
    }

    public ArrayList<TagMocha> getListTag() {
        return listTag;
    }

    public void setListTag(ArrayList<TagMocha> listTag) {
        this.listTag = listTag;
    }

    public String getBase64RowId() {
        return base64RowId;
    }

    public void setBase64RowId(String base64RowId) {
        this.base64RowId = base64RowId;
    }

    public com.jalrolix.mocha.database.model.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(com.jalrolix.mocha.database.model.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getNumberLike() {
        return numberLike;
    }

    public void setNumberLike(long numberLike) {
        this.numberLike = numberLike;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /**
     * Returns a constant false for every instance of this class; the method is not final, so a
     * subclass can answer differently.
     */
    public boolean isReplyCmt() {
        return false;
    }
}
