/*
 * Holds a region id, name and code read from JSON; the code is kept as text, so a code sent as the
 * string "010" keeps its leading zero.
 */
package com.calnenor.match.mode;

import org.json.JSONObject;

public class RegionInfo {

    private int id = 0;
    private String name = "";
    private String code = "";
    private boolean selected = false;

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Any missing key becomes 0 or an empty string.
     */
    public void loadFromJson(JSONObject json) {
        setId(json.optInt("id"));
        setName(json.optString("name"));
        setCode(json.optString("code"));
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
