/*
 * Gson-mapped description of one live game: name, link, type, start and stop times, prize amounts,
 * active flag and current question number. The two prize values arrive as strings and are turned
 * into ints on request, falling back to 0 when they do not parse.
 */
package com.jalrolix.mocha.module.gameLive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGameModel implements Serializable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("link_game")
    @Expose
    private String link_game;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("timeStart")
    @Expose
    private long timeStart;
    @SerializedName("timeStartStr")
    @Expose
    private String timeStartStr;
    /**
     * The JSON key starts with a capital T, unlike timeStart.
     */
    @SerializedName("TimeStop")
    @Expose
    private long TimeStop;

    @SerializedName("total_prize")
    @Expose
    private String total_prize;

    @SerializedName("prize_special")
    @Expose
    private String prize_special;

    @SerializedName("active")
    @Expose
    private int active;

    @SerializedName("currentQuestion")
    @Expose
    private int currentQuestion;

    /**
     * Integer.parseInt throws on null, empty text, decimals such as "12.5" and values beyond int
     * range, so all of those return false.
     */
    private static boolean isNumeric(String strNum) {
        try {
            Integer.parseInt(strNum);
        } catch (Exception nfe) {
            return false;
        }
        return true;
    }

    public int getActive() {
        return active;
    }

    public int getCurrentQuestion() {
        return currentQuestion;
    }

    public String getLinkGame() {
        return link_game;
    }

    /**
     * A value of "500" gives 500; "abc", null or "3000000000" give 0.
     */
    public int getPrizeSpecialInt() {
        if (isNumeric(prize_special)) {
            return Integer.parseInt(prize_special);
        } else {
            return 0;
        }
    }

    public long getTimeStart() {
        return timeStart;
    }

    public String getTimeStartStr() {
        return timeStartStr;
    }

    /**
     * Same rule as getPrizeSpecialInt: only text that parses as an int counts, anything else gives
     * 0.
     */
    public int getTotalPrizeInt() {
        if (isNumeric(total_prize)) {
            return Integer.parseInt(total_prize);
        } else {
            return 0;
        }
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setLinkGame(String link_game) {
        this.link_game = link_game;
    }

    /**
     * Lists only identity and timing fields; the prize, active and current question values are
     * left out.
     */
    @Override
    public String toString() {
        return "LiveGameModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", linkGame='" + link_game + '\'' +
                ", type=" + type +
                ", timeStart=" + timeStart +
                ", timeStop=" + TimeStop +
                '}';
    }
}
