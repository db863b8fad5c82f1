package com.jalrolix.mocha.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalrolix.mocha.database.model.ReengMessage;

import app.chat.MessageActionListener;

/**
 * A chat row of a ListView adapter. It keeps the context, the row's root view (tagged with the
 * holder) and the flags that the adapter sets from the neighbouring rows before bindMessage.
 * bindMessage hands the message down to the first of setElement, setElements, bindData, bindItem
 * and bind that the row overrides; setBaseElements binds the common row views.
 */
public abstract class BaseMessageHolder {

    protected Context context;
    protected Context mContext;
    protected boolean isSender;
    private View convertView;
    private ReengMessage boundMessage;
    private MessageActionListener messageListener;
    private int itemPosition = -1;
    private boolean sameDateWithPrevious;
    private boolean differSenderWithPrevious = true;
    private boolean newMessage;
    private boolean lastOfSender = true;
    private boolean showReaction;

    /** The bubble view that gets the background, the click and the long click. */
    protected abstract View getContentView();

    /** Finds the common row views in the inflated layout. */
    protected abstract void bindViews(View itemView);

    public abstract void prepareMessage(ReengMessage message);

    /** Binds the common row views: date, sender, avatar, bubble, status and reactions. */
    protected abstract void setBaseElements(Object object);

    public abstract MessageActionListener getListener();

    protected void setContext(Context context) {
        this.context = context;
        this.mContext = context;
    }

    public Context getContext() {
        return context;
    }

    protected void init(Context context) {
        setContext(context);
    }

    protected void initContext(Context context) {
        setContext(context);
    }

    /** Keeps the row's root view, tagged with this holder, and finds its common views. */
    public void setConvertView(View view) {
        convertView = view;
        view.setTag(this);
        bindViews(view);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getRootView() {
        return convertView;
    }

    public View getView() {
        return convertView;
    }

    protected void setRootView(View view) {
        setConvertView(view);
    }

    protected void initView(View view) {
        setConvertView(view);
    }

    protected void baseInitView(View view) {
        setConvertView(view);
    }

    protected void initBaseView(View view) {
        setConvertView(view);
    }

    protected void initBaseHolder(View view) {
        setConvertView(view);
    }

    public void bindMessage(Object message) {
        boundMessage = (ReengMessage) message;
        setElement(message);
    }

    public void setElement(Object object) {
        setElements(object);
    }

    public void setElements(Object object) {
        bindData(object);
    }

    public void bindData(Object object) {
        bindItem(object);
    }

    public void bindItem(Object object) {
        bind(object);
    }

    public void bind(Object object) {
        setBaseElements(object);
    }

    public void setMessageListener(MessageActionListener listener) {
        messageListener = listener;
    }

    public MessageActionListener getMessageListener() {
        return messageListener != null ? messageListener : getListener();
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    /** The previous row is within half an hour: no date separator. */
    public void setCloseToPrevious(boolean closeToPrevious) {
        sameDateWithPrevious = closeToPrevious;
    }

    public boolean isSameDateWithPrevious() {
        return sameDateWithPrevious;
    }

    /** The row starts a run of one sender: it shows the sender's name and avatar. */
    public void setShowHeader(boolean showHeader) {
        differSenderWithPrevious = showHeader;
    }

    public void setShowAvatar(boolean showAvatar) {
        differSenderWithPrevious = showAvatar;
    }

    public boolean isDifferSenderWithPrevious() {
        return differSenderWithPrevious;
    }

    public boolean isAvatarShown() {
        return differSenderWithPrevious;
    }

    public boolean canHideHeader() {
        return true;
    }

    /** The row is the first unread one: it shows the unread bookmark. */
    public void setFirstNewMessage(boolean firstNewMessage) {
        newMessage = firstNewMessage;
    }

    public void setShowUnreadBookmark(boolean showUnreadBookmark) {
        newMessage = showUnreadBookmark;
    }

    public boolean isNewMessage() {
        return newMessage;
    }

    public void setLastOfSender(boolean lastOfSender) {
        this.lastOfSender = lastOfSender;
    }

    public void setShowStatus(boolean showStatus) {
        lastOfSender = showStatus;
    }

    public boolean isLastOfSender() {
        return lastOfSender;
    }

    public void setShowReaction(boolean showReaction) {
        this.showReaction = showReaction;
    }

    public boolean isShowReaction() {
        return showReaction;
    }

    /** The bound message carries a file (for an SMS-out text, the notice). */
    protected boolean isFileAttached() {
        return boundMessage != null && !TextUtils.isEmpty(boundMessage.getFileName());
    }
}
