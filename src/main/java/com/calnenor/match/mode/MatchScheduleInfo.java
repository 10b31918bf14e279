/*
 * Holds one scheduled game between a home and an away team: ids, names, scores, date, status code
 * and label, round number and rank. fromJson fills twelve of the fields from a JSON object. rank
 * is set only through setRank, so a caller that needs it must assign it after parsing, and a later
 * fromJson leaves it unchanged.
 */
package com.calnenor.match.mode;

import java.io.Serializable;

import org.json.JSONObject;

public class MatchScheduleInfo implements Serializable {
    private int scheduleId = 0;
    private int eventId = 0;
    private int homeId = 0;
    private int awayId = 0;
    private String homeName = "";
    private String awayName = "";
    /**
     * Scores are kept as text: a JSON number 2 becomes "2" and a missing key becomes an empty
     * string, so numeric comparison needs parsing first.
     */
    private String homeScore = "";
    private String awayScore = "";
    private String date = "";
    /**
     * stats is the numeric status read with optInt (0 when absent or non-numeric), and statsName
     * is its text from stats_name; the two are stored independently, with no check that they
     * agree.
     */
    private int stats = 0;
    private String statsName = "";
    private int rounds = 0;
    private int reserved = 0;
    private int rank = 0;

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public void setAwayId(int awayId) {
        this.awayId = awayId;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getAwayName() {
        return awayName;
    }

    public void setAwayName(String awayName) {
        this.awayName = awayName;
    }

    public String getHomeScore() {
        return homeScore;
    }

    public void setHomeScore(String homeScore) {
        this.homeScore = homeScore;
    }

    public String getAwayScore() {
        return awayScore;
    }

    public void setAwayScore(String awayScore) {
        this.awayScore = awayScore;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }

    public void setStatsName(String statsName) {
        this.statsName = statsName;
    }

    public void setRounds(int rounds) {
        this.rounds = rounds;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Reads each key with optInt or optString; the JSON keys "home" and "away" supply the team
     * ids.
     */
    public void fromJson(JSONObject jsonObject) {
        setScheduleId(jsonObject.optInt("id"));
        setEventId(jsonObject.optInt("event_id"));
        setHomeId(jsonObject.optInt("home"));
        setAwayId(jsonObject.optInt("away"));
        setHomeName(jsonObject.optString("home_name"));
        setAwayName(jsonObject.optString("away_name"));
        setHomeScore(jsonObject.optString("home_score"));
        setAwayScore(jsonObject.optString("away_score"));
        setDate(jsonObject.optString("date"));
        setStats(jsonObject.optInt("stats"));
        setStatsName(jsonObject.optString("stats_name"));
        setRounds(jsonObject.optInt("rounds"));
    }
}
