/*
 * Holds one post parsed from JSON: author, title, body, counters kept as text, update time and a
 * list of photo strings. Two loaders fill the same fields from two JSON shapes and differ only in
 * which key supplies the nickname, nickname or member_nickname. Both rebuild albums from
 * album_arr, so getAlbums is null only before either loader has run. The class implements
 * Serializable, and the list the loaders store is an ArrayList, so a loaded post can pass through
 * Java serialization.
 */
package com.calnenor.match.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostInfo implements Serializable {

    private int id = 0;
    private int memberId = 0;
    private String nickname = "";
    private String avatar = "";
    private String title = "";
    private String content = "";
    /**
     * Likes, replies and collections are kept as the JSON text, so getLikes returns "12" rather
     * than 12, and returns an empty string when the key is missing.
     */
    private String likes = "";
    private String replies = "";
    private String collections = "";
    private String updatedAt = "";
    private int albumId = 0;
    private List<String> albums;

    public PostInfo() {
    }

    /**
     * Overwrites every field, replacing an earlier value with 0 or an empty string wherever a key
     * is absent.
     */
    public void loadFromJson(JSONObject json) {
        setId(json.optInt("id"));
        setMemberId(json.optInt("member_id"));
        setNickname(json.optString("nickname"));
        setAvatar(json.optString("avatar"));
        setTitle(json.optString("title"));
        setContent(json.optString("content"));
        setLikes(json.optString("likes"));
        setReplies(json.optString("replies"));
        setCollections(json.optString("collections"));
        setUpdatedAt(json.optString("updated_at"));
        setAlbumId(json.optInt("album_id"));

        List<String> photos = new ArrayList<String>();

        JSONArray array = null;
        try {
            // The array comes back from optString as JSON text and is parsed again; a missing
            // album_arr makes the parse throw, and photos stays empty.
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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAlbums(List<String> albums) {
        this.albums = albums;
    }

    public List<String> getAlbums() {
        return albums;
    }

    /**
     * Follows the same steps as loadFromJson, but reads the nickname from member_nickname, so a
     * JSON object that carries only nickname leaves the field empty.
     */
    public void loadFromMemberJson(JSONObject json) {
        setId(json.optInt("id"));
        setMemberId(json.optInt("member_id"));
        setNickname(json.optString("member_nickname"));
        setAvatar(json.optString("avatar"));
        setTitle(json.optString("title"));
        setContent(json.optString("content"));
        setLikes(json.optString("likes"));
        setReplies(json.optString("replies"));
        setCollections(json.optString("collections"));
        setUpdatedAt(json.optString("updated_at"));
        setAlbumId(json.optInt("album_id"));

        List<String> photos = new ArrayList<String>();

        JSONArray array = null;
        try {
            // As in loadFromJson, a parse failure is caught and printed, and the method ends with
            // an empty list rather than null.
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

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public void setCollections(String collections) {
        this.collections = collections;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLikes() {
        return likes;
    }

    public String getReplies() {
        return replies;
    }

    public String getCollections() {
        return collections;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
