/*
 * Holds an id, a name, a stats number and a selected flag, and reads the first three from JSON.
 */
package com.calnenor.match.mode;

import org.json.JSONObject;

public class StatsItem {

    private int id = 0;
    private String name = "";
    /**
     * Defaults to 1, but loadFromJson replaces it with 0 when stats is missing, so a loaded item
     * holds 1 only if the JSON says 1.
     */
    private int stats = 1;
    private boolean selected = false;

    public StatsItem() {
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
        setStats(json.optInt("stats"));
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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
