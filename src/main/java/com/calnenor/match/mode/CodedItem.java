/*
 * Holds an id, an integer code and a name read from JSON, plus a selected flag that only
 * setSelected changes.
 */
package com.calnenor.match.mode;

import org.json.JSONObject;

public class CodedItem {

    private int id = 0;
    private int code = 0;
    private String name = "";
    private boolean selected = false;

    public CodedItem() {
    }

    public int getCode() {
        return code;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * optInt turns a numeric string such as "12" into 12 and gives 0 for a missing or non-numeric
     * code; selected is left as it was.
     */
    public void loadFromJson(JSONObject json) {
        setId(json.optInt("id"));
        setCode(json.optInt("code"));
        setName(json.optString("name"));
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
