/*
 * Holds one match or event listing (organiser, description, teams, competition, dates, location
 * and photo album) and fills it from a JSON object through fromJson. Every key is read with optInt
 * or optString, so absent keys become 0 or empty strings, and each call overwrites all fields.
 * Location appears twice: as raw codes (province, city, area), which have setters only, and as
 * display names, which can be read back. albumList stays null until fromJson or setAlbumList runs.
 */
package com.calnenor.match.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchInfo implements Serializable {
    private int matchId = 0;
    private int memberId = 0;
    private String sellerName = "";
    private String avatar = "";
    private String events = "";
    private String introduction = "";
    /**
     * signupTeams and teams keep whatever text optString produces, whether the JSON holds a number
     * or a string; teams can be set but not read here.
     */
    private String signupTeams = "";
    private String teams = "";
    /**
     * Filled from the JSON key "competition"; competitionName carries its label from
     * "competition_name".
     */
    private int competitionId = 0;
    private String competitionName = "";
    /**
     * deadline and date are kept as raw strings with no format check, so comparing or ordering
     * them needs parsing by the caller.
     */
    private String deadline = "";
    private String date = "";
    private String province = "";
    private String city = "";
    private String area = "";
    private String provinceName = "";
    private String cityName = "";
    private String areaName = "";
    private String address = "";
    private String updatedAt = "";
    private int albumId = 0;
    /**
     * Null before fromJson; after it, a non-null list that is empty when no album text could be
     * parsed.
     */
    private List<String> albumList;
    private int stats = 0;

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getSignupTeams() {
        return signupTeams;
    }

    public void setSignupTeams(String signupTeams) {
        this.signupTeams = signupTeams;
    }

    public void setTeams(String teams) {
        this.teams = teams;
    }

    public int getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(int competitionId) {
        this.competitionId = competitionId;
    }

    public String getCompetitionName() {
        return competitionName;
    }

    public void setCompetitionName(String competitionName) {
        this.competitionName = competitionName;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public List<String> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<String> albumList) {
        this.albumList = albumList;
    }

    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }

    /**
     * optInt parses numeric strings, so {"competition":"7"} gives competitionId 7; a non-numeric
     * value such as "cup", or a missing key, gives 0, which cannot be told apart from a real 0.
     */
    public void fromJson(JSONObject jsonObject) {
        setMatchId(jsonObject.optInt("id"));
        setMemberId(jsonObject.optInt("member_id"));
        setSellerName(jsonObject.optString("seller_name"));
        setAvatar(jsonObject.optString("avatar"));
        setEvents(jsonObject.optString("events"));
        setIntroduction(jsonObject.optString("introduction"));
        setSignupTeams(jsonObject.optString("signupteams"));
        setTeams(jsonObject.optString("teams"));
        setCompetitionId(jsonObject.optInt("competition"));
        setCompetitionName(jsonObject.optString("competition_name"));
        setDeadline(jsonObject.optString("deadline"));
        setDate(jsonObject.optString("date"));
        setProvince(jsonObject.optString("province"));
        setCity(jsonObject.optString("city"));
        setArea(jsonObject.optString("area"));
        setProvinceName(jsonObject.optString("province_name"));
        setCityName(jsonObject.optString("city_name"));
        setAreaName(jsonObject.optString("area_name"));
        setAddress(jsonObject.optString("address"));
        setUpdatedAt(jsonObject.optString("updated_at"));
        setStats(jsonObject.optInt("stats"));
        setAlbumId(jsonObject.optInt("album_id"));
        // A new list is built on each call, so parsing again does not append to an earlier album
        // list.
        List<String> albumList = new ArrayList<String>();
        try {
            // The album is read as text and parsed again, which accepts both a real JSON array and
            // a string holding array text; ["x.png"] yields a one-element list.
            JSONArray jsonArray = new JSONArray(jsonObject.optString("album_arr"));
            if (jsonArray instanceof JSONArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    albumList.add(jsonArray.optString(i));
                }
            }
        } catch (JSONException e) {
            // Any parse failure, including the empty string from a missing key, is only printed;
            // the remaining fields are already set and an empty list is stored below.
            e.printStackTrace();
        }
        setAlbumList(albumList);
    }
}
