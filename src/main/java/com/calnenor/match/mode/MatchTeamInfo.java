/*
 * Holds one team's entry in an event (entry id, team id, event id, join date, team name and album
 * photos) and fills it through fromJson. It reads ids with optInt and text with optString, so
 * missing keys become 0 or empty strings.
 */
package com.calnenor.match.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchTeamInfo implements Serializable {
    private int teamEntryId = 0;
    private int teamId = 0;
    private int eventsId = 0;
    private String joinDate = "";
    private String teamName = "";
    private int albumId = 0;
    /**
     * Null until fromJson or setAlbumList stores a list; fromJson always stores one, possibly
     * empty.
     */
    private List<String> albumList;

    public String getJoinDate() {
        return joinDate;
    }

    public void setTeamEntryId(int teamEntryId) {
        this.teamEntryId = teamEntryId;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setEventsId(int eventsId) {
        this.eventsId = eventsId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setAlbumList(List<String> albumList) {
        this.albumList = albumList;
    }

    public List<String> getAlbumList() {
        return albumList;
    }

    public void fromJson(JSONObject jsonObject) {
        setTeamEntryId(jsonObject.optInt("id"));
        setTeamId(jsonObject.optInt("team_id"));
        setEventsId(jsonObject.optInt("events_id"));
        setJoinDate(jsonObject.optString("join_date"));
        setTeamName(jsonObject.optString("team_name"));
        setAlbumId(jsonObject.optInt("album_id"));

        List<String> albumList = new ArrayList<String>();
        try {
            // album_arr is taken as text and parsed again into a list, so both an array value and
            // a string of array text work; a missing key yields an empty string, which fails to
            // parse.
            JSONArray jsonArray = new JSONArray(jsonObject.optString("album_arr"));
            if (jsonArray instanceof JSONArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    albumList.add(jsonArray.optString(i));
                }
            }
        } catch (JSONException e) {
            // The failure is only printed, and the empty list is still stored below.
            e.printStackTrace();
        }
        setAlbumList(albumList);
    }
}
