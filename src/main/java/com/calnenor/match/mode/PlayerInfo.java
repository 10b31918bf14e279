/*
 * Holds one player entry parsed from JSON: member, name, avatar, team and captain values, plus a
 * creation time. It implements Serializable, and all of its fields are ints and strings, so the
 * whole object can pass through Java serialization.
 */
package com.calnenor.match.mode;

import java.io.Serializable;

import org.json.JSONObject;

public class PlayerInfo implements Serializable {

    private int id = 0;
    private int memberId = 0;
    private String sellerName = "";
    private String avatar = "";
    private int teamId = 0;
    private int captain = 0;
    private String createdAt = "";

    public PlayerInfo() {
    }

    public void loadFromJson(JSONObject json) {
        setId(json.optInt("id"));
        setMemberId(json.optInt("member_id"));
        // The seller_name key feeds the sellerName field, which getSellerName returns.
        setSellerName(json.optString("seller_name"));
        setAvatar(json.optString("avatar"));
        setTeamId(json.optInt("team_id"));
        // Kept as the raw integer from JSON, or 0 when the key is missing; getCaptain returns it
        // unchanged.
        setCaptain(json.optInt("captain"));
        setCreatedAt(json.optString("created_at"));
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setSellerName(String nickname) {
        this.sellerName = nickname;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCaptain() {
        return captain;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setCaptain(int captain) {
        this.captain = captain;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

}
