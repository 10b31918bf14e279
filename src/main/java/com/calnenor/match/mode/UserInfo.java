/*
 * Holds a user profile parsed from JSON: identifiers, mobile, nickname, gender, avatar, birth
 * date, registration id, signature, follower counts and a jwt string. loadFromJson overwrites all
 * twelve fields in one pass, and the getters return the stored values unchanged.
 */
package com.calnenor.match.mode;

import org.json.JSONObject;

public class UserInfo { 

    private int id = 0;
    private String uuid = "";
    private String mobile = "";
    private String nickname = "";
    /**
     * The raw integer from JSON; a missing gender key yields 0, the same as this default, so an
     * unloaded user and a user loaded without gender look alike.
     */
    private int gender = 0;
    private String avatar = "";
    private String birth = "";
    private String registrationId = "";
    private String signature = "";
    /**
     * Read from the jwt key as plain text and returned unchanged by getJwt; nothing here parses or
     * checks it.
     */
    private String jwt = "";
    private int followers = 0;
    private int following = 0;

    public UserInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * A missing key gives 0 for an int and an empty string for a string, so a partial JSON object
     * clears earlier values instead of keeping them.
     */
    public void loadFromJson(JSONObject json) {
        setId(json.optInt("id"));
        setUuid(json.optString("uuid"));
        setMobile(json.optString("mobile"));
        setNickname(json.optString("nickname"));
        setGender(json.optInt("gender"));
        setAvatar(json.optString("avatar"));
        setBirth(json.optString("birth"));
        setRegistrationId(json.optString("registration_id"));
        setSignature(json.optString("signature"));
        setFollowers(json.optInt("followers"));
        setFollowing(json.optInt("following"));
        setJwt(json.optString("jwt"));
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getBirth() {
        return birth;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getJwt() {
        return jwt;
    }
}
