/*
 * Parses one comment from a JSON object, including the list of photo strings held under album_arr.
 * loadFromJson fills every field; before it runs getAlbums returns null, and afterwards it returns
 * a list that may be empty.
 */
package com.calnenor.match.mode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfo {

    private int id = 0;
    private int memberId = 0;
    private String nickname = "";
    private String avatar = "";
    private String content = "";
    private String createdAt = "";
    private int albumId = 0;
    private List<String> albums;

    public CommentInfo() {
    }

    public void loadFromJson(JSONObject json) {
        setId(json.optInt("id"));
        setMemberId(json.optInt("member_id"));
        setNickname(json.optString("nickname"));
        // The avatar is taken from the seller_avatar key, not from a key named avatar.
        setAvatar(json.optString("seller_avatar"));
        setCreatedAt(json.optString("created_at"));
        setContent(json.optString("content"));
        setAlbumId(json.optInt("album_id"));

        // A new list is built on each call, so a later load replaces the photos instead of adding
        // to them.
        List<String> photos = new ArrayList<String>();

        JSONArray array = null;
        try {
            // optString hands back the array's JSON text, which is parsed again here; a missing
            // key yields an empty string, the constructor throws, and after the catch photos is
            // still empty.
            array = new JSONArray(json.optString("album_arr"));
            if (array instanceof JSONArray) {
                for (int i = 0; i < array.length(); ++i) {
                    // optString returns each entry as text, so a non-string element such as 5 is
                    // stored as "5".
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

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setAlbums(List<String> albums) {
        this.albums = albums;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public List<String> getAlbums() {
        return albums;
    }
}
