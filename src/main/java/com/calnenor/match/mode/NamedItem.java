/*
 * Pairs an id and a name read from JSON with a selected flag that only setSelected changes.
 */
package com.calnenor.match.mode;

import org.json.JSONObject;

public class NamedItem {

    private int id = 0;
    private String name = "";
    private boolean selected = false;

    public NamedItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A missing id becomes 0 and a missing name an empty string; selected is left untouched.
     */
    public void loadFromJson(JSONObject json) {
        setId(json.optInt("id"));
        setName(json.optString("name"));
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
