/*
 * Holds a match setting read from JSON: an id, a name, minimum and maximum team values kept as
 * text, a stats number, and a selected flag that JSON never sets.
 */
package com.calnenor.match.mode;

import org.json.JSONObject;

public class MatchSetting {

    private int id = 0;
    private String name = "";
    /**
     * The minimum and maximum are stored as strings, so any numeric comparison needs the caller to
     * parse them first.
     */
    private String minTeam = "";
    private String maxTeam = "";
    /**
     * Starts at 1, but loadFromJson overwrites it with 0 when the stats key is missing or
     * non-numeric.
     */
    private int stats = 1;
    private boolean selected = false;

    public MatchSetting() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void loadFromJson(JSONObject json) {
        setId(json.optInt("id"));
        setName(json.optString("name"));
        setMinTeam(json.optString("min_team"));
        setMaxTeam(json.optString("max_team"));
        setStats(json.optInt("stats"));
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMinTeam(String minTeam) {
        this.minTeam = minTeam;
    }

    public String getMinTeam() {
        return minTeam;
    }

    public void setMaxTeam(String maxTeam) {
        this.maxTeam = maxTeam;
    }

    public String getMaxTeam() {
        return maxTeam;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

}
