/*
 * One saved search entry, either a typed keyword or a picked entity: a contact, a video channel, a
 * movie or a chat thread. setTarget inspects the object's class, sets the type code, keeps the
 * object and derives the key from it, which getDisplayName and the isKeyword and isEntity checks
 * then read. getKeySearch and getKeyword return the same key, as getThread and getThreadChat
 * return the same thread.
 */
package com.jalrolix.mocha.module.search.model;

import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.model.tab_video.Channel;

public class SearchHistory {

    private String keySearch;
    private Contact contact;
    private Channel channel;
    private ThreadMessage threadChat;
    private core.framework.base.media.model.Movie movie;
    private int type = 0; //0: chua xac dinh, 1: chuoi, 2: contact, 3: channel or movie, 4: thread

    public Channel getChannel() {
        return channel;
    }

    public Contact getContact() {
        return contact;
    }

    public String getKeySearch() {
        return keySearch;
    }

    /**
     * Type 1 returns the key. Types 2-4 need their matching object to be non-null, otherwise the
     * result is an empty string; type 3 is a channel or a movie. Type 0 always gives an empty string.
     */
    public String getDisplayName() {
        if (type == 1) {
            return keySearch;
        } else if (type == 2 && contact != null) {
            return contact.getName();
        } else if (type == 3 && channel != null) {
            return channel.getName();
        } else if (type == 3 && movie != null) {
            return movie.getName();
        } else if (type == 4 && threadChat != null) {
            return threadChat.getThreadName();
        }
        return "";
    }

    public ThreadMessage getThreadChat() {
        return threadChat;
    }

    public ThreadMessage getThread() {
        return threadChat;
    }

    public String getKeyword() {
        return keySearch;
    }

    public core.framework.base.media.model.Movie getMovie() {
        return movie;
    }

    public int getType() {
        return type;
    }

    /**
     * Types 0 and 1 both fail this check, so an unset entry is neither entity nor keyword.
     */
    public boolean isEntity() {
        return (type == 2 || type == 3 || type == 4);
    }

    public boolean isKeyword() {
        return type == 1;
    }

    /**
     * Unrecognized targets, null included, change nothing, so the type stays 0 or its prior value.
     * Objects stored by an earlier call are kept, not cleared, when a different kind of target is
     * set.
     */
    public void setTarget(Object target) {
        if (target instanceof Contact) {
            type = 2;
            Contact contact = (Contact) target;
            // A contact is keyed by its phone number, not its name.
            this.keySearch = contact.getPhoneNumber();
            this.contact = contact;
        } else if (target instanceof Channel) {
            type = 3;
            Channel channel = (Channel) target;
            this.keySearch = channel.getId();
            this.channel = channel;
        } else if (target instanceof core.framework.base.media.model.Movie) {
            // Channels and movies share type 3, so getDisplayName checks the channel first and
            // only then the movie.
            type = 3;
            this.movie = (core.framework.base.media.model.Movie) target;
            this.keySearch = movie.getId();
        } else if (target instanceof String) {
            type = 1;
            this.keySearch = (String) target;
        } else if (target instanceof ThreadMessage) {
            type = 4;
            ThreadMessage threadChat = (ThreadMessage) target;
            // A thread is keyed by its solo number rather than its id.
            this.keySearch = threadChat.getSoloNumber();
            this.threadChat = threadChat;
        }
    }

    public void setKeySearch(String keySearch) {
        this.keySearch = keySearch;
    }

    /**
     * Changes only the code; no object is attached, so setting 2-4 here leaves getDisplayName
     * returning an empty string unless setTarget stored a matching object earlier.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SearchHistory{" +
                "type=" + type +
                ", keySearch='" + keySearch + '\'' +
                ", contact=" + contact +
                ", channel=" + channel +
                ", threadChat=" + threadChat +
                '}';
    }
}
