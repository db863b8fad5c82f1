/*
 * Models one poll option and its voters, kept as a list of voter numbers that addMemberVoted,
 * removeMemberVoted and fromJson change. After each such change countVoters points memberVoted at
 * that same list and sets both counters to its size. The plain setters skip this, so setVoters or
 * setTotalVoted can leave the counts out of step with the list. fromJson and toJson map the option
 * to and from the poll's JSON, and getDescription turns the voter count into a plural label.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

import com.jalrolix.mocha.app.ApplicationController;
import java.util.ArrayList;
import org.json.JSONObject;

public class PollOption implements Serializable {
    private ArrayList<String> voters;
    private boolean selected;
    private String id;
    private String title;
    private ArrayList<String> memberVoted;
    private int totalVoted;
    private int totalVote;
    private String name;
    private int voteCount;
    private String content;

    public ArrayList<String> getVoters() {
        return voters;
    }

    public void setVoters(ArrayList<String> voters) {
        this.voters = voters;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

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

    public ArrayList<String> getMemberVoted() {
        return memberVoted;
    }

    public void setMemberVoted(ArrayList<String> memberVoted) {
        this.memberVoted = memberVoted;
    }

    public int getTotalVoted() {
        return totalVoted;
    }

    public void setTotalVoted(int totalVoted) {
        this.totalVoted = totalVoted;
    }

    public int getTotalVote() {
        return totalVote;
    }

    public void setTotalVote(int totalVote) {
        this.totalVote = totalVote;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Selects or clears the option for the number: it is among the option's voters while selected. */
    public void setSelected(boolean select, String number) {
        // The flag changes even when number is null, while the list is left as it was.
        selected = select;
        if (select) addMemberVoted(number);
        else removeMemberVoted(number);
    }

    /** The number votes for the option (once). */
    public void addMemberVoted(String number) {
        // Creates the list lazily, so a fresh option gets one on its first vote.
        if (voters == null) voters = new ArrayList<>();
        // The contains check keeps repeat votes out: voting twice with the same number leaves one
        // entry and a count of 1.
        if (number != null && !voters.contains(number)) voters.add(number);
        countVoters();
    }

    public void removeMemberVoted(String number) {
        // remove drops only the first equal entry; with no list yet, the list stays null and both
        // counts become 0.
        if (voters != null) voters.remove(number);
        countVoters();
    }

    /** The option's voters are its members who voted: one list, counted in totalVoted and voteCount. */
    private void countVoters() {
        // Shares the reference rather than copying it, so later changes to voters show through
        // memberVoted as well.
        memberVoted = voters;
        totalVoted = voters == null ? 0 : voters.size();
        voteCount = totalVoted;
    }

    /** The option's line under its title: how many voted for it; null before anyone has. */
    public String getDescription(ApplicationController application) {
        if (voters == null || voters.isEmpty()) return null;
        // The count is passed twice, once to pick the plural form and once as the format argument;
        // for example, 3 voters picks the plural form and fills 3 into it.
        return application.getResources().getQuantityString(com.vtg.app.mynatcom.R.plurals.poll_option_votes, voters.size(), voters.size());
    }

    /** Reads the option as the poll server sends it: id, title and voters (their numbers). */
    public void fromJson(JSONObject object) {
        // A missing id or title becomes an empty string, not null.
        id = object.optString("id", "");
        title = object.optString("title", "");
        // name and content mirror title, so all three getters agree after a parse.
        name = title;
        content = title;
        // A fresh list replaces any earlier voters rather than merging with them.
        voters = new ArrayList<>();
        org.json.JSONArray numbers = object.optJSONArray("voters");
        // A missing voters array leaves the list empty; entries that are not strings are converted
        // to text by optString.
        for (int i = 0; numbers != null && i < numbers.length(); i++) voters.add(numbers.optString(i));
        countVoters();
    }

    /** The option as fromJson reads it. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // put with a null value leaves the key out, so a null id or title reads back through
            // fromJson as an empty string.
            json.put("id", id);
            json.put("title", title);
            // A null voter list is written as an empty array, so fromJson reads it back as no
            // voters.
            json.put("voters", new org.json.JSONArray(voters == null ? new ArrayList<String>() : voters));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
