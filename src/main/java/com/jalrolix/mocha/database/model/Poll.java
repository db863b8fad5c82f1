/*
 * Holds one poll: its id, title, creator, flags held as ints or strings, times, and its options
 * with who voted. Several accessor pairs share a field, so setPollId changes what getId returns
 * and the three creation-time getters all read createdAt. Options are merged by id through
 * addOptions and addOption. Lists are stored and returned as the same references, and each one
 * starts null.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

import java.util.ArrayList;

public class Poll implements Serializable {
    private String id;
    private String title;
    private String creator;
    /**
     * An int; choiceType is a separate string field, and nothing here keeps the two in step.
     */
    private int choice;
    private int anonymous;
    /**
     * Also read and written by getAllowAdd and setAllowAdd; allowAddOption is a separate string
     * field and is not updated with it.
     */
    private int enableAddVote;
    private long createdAt;
    /**
     * Separate from expireTime; setting one leaves the other unchanged.
     */
    private long expireAt;
    /**
     * Separate from votedOptionIds; neither is derived from the other or from the options' voters.
     */
    private ArrayList<String> selectedOptionIds;
    private int pin;
    /**
     * An int; isClosed is a separate string field, and nothing here keeps the two in step.
     */
    private int close;
    private ArrayList<PollOption> options;
    private ArrayList<String> votedIds;
    private long expireTime;
    private ArrayList<String> votedOptionIds;
    private String choiceType;
    private String isClosed;
    private String allowAddOption;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public int getEnableAddVote() {
        return enableAddVote;
    }

    public void setEnableAddVote(int enableAddVote) {
        this.enableAddVote = enableAddVote;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public ArrayList<String> getSelectedOptionIds() {
        return selectedOptionIds;
    }

    public void setSelectedOptionIds(ArrayList<String> selectedOptionIds) {
        this.selectedOptionIds = selectedOptionIds;
    }

    public int getPin() {
        return pin;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public int getClose() {
        return close;
    }

    public void setClose(int close) {
        this.close = close;
    }

    public ArrayList<PollOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<PollOption> options) {
        this.options = options;
    }

    /**
     * Takes in the given options: one whose id is already held replaces the held one (it carries
     * the new votes), the others are added at the end.
     */
    public void addOptions(ArrayList<PollOption> newOptions) {
        // Creates the list on first use, so a poll built with no options can still take some.
        if (options == null) options = new ArrayList<>();
        // newOptions itself must be non-null, since the loop reads it directly.
        for (PollOption option : newOptions) {
            // Null entries are dropped rather than stored.
            if (option == null) continue;
            int index = -1;
            // A linear search that stops at the first match, so merging n options into m held ones
            // costs about n times m comparisons.
            for (int i = 0; i < options.size(); i++) {
                // Held entries that are null or have a null id never match, so an incoming option
                // with a null id is always appended.
                if (options.get(i) != null && options.get(i).getId() != null
                        && options.get(i).getId().equals(option.getId())) {
                    index = i;
                    break;
                }
            }
            // Example: held [A id 1, B id 2] merged with [B2 id 2, C id 3] gives [A, B2, C]; two
            // incoming options with the same id end as one, the later replacing the earlier.
            if (index >= 0) options.set(index, option);
            else options.add(option);
        }
    }

    /** The pin state the server sent: 1 pinned, 0 not. */
    public int getPinStatus() {
        return pin;
    }

    public void setPinStatus(int pinStatus) {
        this.pin = pinStatus;
    }

    /**
     * Alias of getId; both read id.
     */
    public String getPollId() {
        return id;
    }

    public void setPollId(String pollId) {
        this.id = pollId;
    }

    /**
     * Same createdAt field as getCreatedAt and getCreateTime.
     */
    public long getCreatedTime() {
        return createdAt;
    }

    public void setCreatedTime(long createdTime) {
        this.createdAt = createdTime;
    }

    public ArrayList<String> getVotedIds() {
        return votedIds;
    }

    public void setVotedIds(ArrayList<String> votedIds) {
        this.votedIds = votedIds;
    }

    /** 1 when voters may add options. */
    public int getAllowAdd() {
        return enableAddVote;
    }

    public void setAllowAdd(int allowAdd) {
        this.enableAddVote = allowAdd;
    }

    /**
     * Separate from expireAt; setting one leaves the other unchanged.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public ArrayList<String> getVotedOptionIds() {
        return votedOptionIds;
    }

    public void setVotedOptionIds(ArrayList<String> votedOptionIds) {
        this.votedOptionIds = votedOptionIds;
    }

    public String getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(String choiceType) {
        this.choiceType = choiceType;
    }

    public String getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(String isClosed) {
        this.isClosed = isClosed;
    }

    public String getAllowAddOption() {
        return allowAddOption;
    }

    public void setAllowAddOption(String allowAddOption) {
        this.allowAddOption = allowAddOption;
    }

    public long getCreateTime() {
        return createdAt;
    }

    public void setCreateTime(long createTime) {
        this.createdAt = createTime;
    }

    /**
     * Wraps the option in a one-element list so it goes through the same merge by id; a null
     * option is dropped there.
     */
    public void addOption(PollOption option) {
        ArrayList<PollOption> one = new ArrayList<>();
        one.add(option);
        addOptions(one);
    }
}
