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

    public void setSelected(boolean a, String b) {
    }

    public void addMemberVoted(String a) {
    }

    public void removeMemberVoted(String a) {
    }

    public String getDescription(ApplicationController a) {
        return null;
    }

    public void fromJson(JSONObject a) {
    }

    public JSONObject toJson() {
        return null;
    }
}
