/*
 * Holds one team parsed from JSON: caption, name, contact fields, a players value, update time and
 * the photo strings under album_arr. loadFromJson overwrites every field and builds a new photo
 * list, so getAlbums is null only before the first load. Getters expose the display and contact
 * fields, and id is the only numeric field with a getter. The class implements Serializable, and
 * the list stored by loadFromJson is an ArrayList, so a loaded team can pass through Java
 * serialization.
 */
package com.calnenor.match.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamInfo implements Serializable {

    private int id = 0;
    private int memberId = 0;
    private String caption = "";
    private String name = "";
    private String contact = "";
    private String mobile = "";
    private String wechat = "";
    private String qq = "";
    private String email = "";
    /**
     * Kept as the JSON text; if players holds a JSON array or a number, optString stores its text
     * form.
     */
    private String players = "";
    private String updatedAt = "";
    private int albumId = 0;
    private List<String> albums;

    public TeamInfo() {
    }

    public void loadFromJson(JSONObject json) {
        setId(json.optInt("id"));
        setMemberId(json.optInt("member_id"));
        setCaption(json.optString("caption"));
        setName(json.optString("name"));
        setContact(json.optString("contact"));
        // After loadFromJson, a contact key missing from the JSON leaves an empty string rather
        // than null, so callers can test for emptiness.
        setMobile(json.optString("mobile"));
        setWechat(json.optString("wechat"));
        setQq(json.optString("qq"));
        setEmail(json.optString("email"));
        setPlayers(json.optString("players"));
        setUpdatedAt(json.optString("updated_at"));
        setAlbumId(json.optInt("album_id"));

        List<String> photos = new ArrayList<String>();

        JSONArray array = null;
        try {
            // optString yields the array's JSON text, which is parsed again; a missing key makes
            // the constructor throw, the catch prints the trace, and photos stays empty.
            array = new JSONArray(json.optString("album_arr"));
            if (array instanceof JSONArray) {
                for (int i = 0; i < array.length(); ++i) {
                    photos.add(array.optString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setAlbums(photos);
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setAlbums(List<String> albums) {
        this.albums = albums;
    }

    public List<String> getAlbums() {
        return albums;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContact() {
        return contact;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getWechat() {
        return wechat;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getQq() {
        return qq;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setPlayers(String players) {
        this.players = players;
    }

    public String getPlayers() {
        return players;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
