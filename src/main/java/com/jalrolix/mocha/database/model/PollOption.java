package com.jalrolix.mocha.database.model;

import java.io.Serializable;

import com.jalrolix.mocha.app.ApplicationController;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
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
    private float voteCount;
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

    public float getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(float voteCount) {
        this.voteCount = voteCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** This account's vote on the option: chosen or not, its number among the voters accordingly. */
    public void setSelected(boolean a, String b) {
        selected = a;
        if (b == null) return;
        if (voters == null) voters = new ArrayList<>();
        voters.remove(b);
        if (a) voters.add(b);
        voteCount = voters.size();
    }

    public void addMemberVoted(String a) {
        if (memberVoted == null) memberVoted = new ArrayList<>();
        if (a != null && !memberVoted.contains(a)) memberVoted.add(a);
    }

    public void removeMemberVoted(String a) {
        if (memberVoted != null) memberVoted.remove(a);
    }

    /** Who voted for the option, by name (a contact's name, else the number); null when no one did. */
    public String getDescription(ApplicationController a) {
        if (voters == null || voters.isEmpty()) return null;
        StringBuilder names = new StringBuilder();
        for (String voter : voters) {
            if (names.length() > 0) names.append(", ");
            names.append(a == null ? voter : a.getMessageBusiness().getFriendName(voter));
        }
        return names.toString();
    }

    /** Reads an option of the server's poll: {"id", "title", "voters": [numbers]}. */
    public void fromJson(JSONObject a) {
        if (a == null) return;
        id = a.optString("id", "");
        title = a.optString("title", "");
        name = title;
        voters = new ArrayList<>();
        JSONArray array = a.optJSONArray("voters");
        for (int i = 0; array != null && i < array.length(); i++) voters.add(array.optString(i));
        memberVoted = new ArrayList<>(voters);
        totalVoted = voters.size();
        voteCount = voters.size();
    }

    /** The option as fromJson reads it. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("title", title);
            json.put("voters", new JSONArray(voters == null ? new ArrayList<String>() : voters));
        } catch (JSONException e) {
            return json;
        }
        return json;
    }
}
