/*
 * Holds one row of a standings table for a home team (its name, win, loss and tie counts, score
 * and net difference) and fills it through fromJson.
 */
package com.calnenor.match.mode;

import java.io.Serializable;

import org.json.JSONObject;

public class MatchRankInfo implements Serializable {
    /**
     * homeId has a setter only, so after parsing the team can be shown by name but its id cannot
     * be read back through this class.
     */
    private int homeId = 0;
    private String homeName = "";
    private String win = "";
    private String lose = "";
    private String tie = "";
    private String score = "";
    private String netDifference = "";

    public String getHomeName() {
        return homeName;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getWin() {
        return win;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public String getLose() {
        return lose;
    }

    public void setLose(String lose) {
        this.lose = lose;
    }

    public String getTie() {
        return tie;
    }

    public void setTie(String tie) {
        this.tie = tie;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getNetDifference() {
        return netDifference;
    }

    public void setNetDifference(String netDifference) {
        this.netDifference = netDifference;
    }

    /**
     * Overwrites all seven fields. Counts come through optString, so a JSON number -3 for
     * net_difference becomes the text "-3" and a missing key becomes an empty string.
     */
    public void fromJson(JSONObject jsonObject) {
        setHomeId(jsonObject.optInt("home"));
        setHomeName(jsonObject.optString("home_name"));
        setWin(jsonObject.optString("win"));
        setLose(jsonObject.optString("lose"));
        setTie(jsonObject.optString("tie"));
        setScore(jsonObject.optString("score"));
        setNetDifference(jsonObject.optString("net_difference"));
    }

}
