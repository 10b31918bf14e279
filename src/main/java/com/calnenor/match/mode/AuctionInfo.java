/*
 * Holds one auction listing (seller, buyer, item, pricing, timing and photo album) and fills it
 * from a JSON object through fromJson or fromNicknameJson. Both parsers read every key with optInt
 * or optString, so a missing key gives 0 or an empty string instead of an exception, and each call
 * overwrites all fields. The two parsers differ only in which key supplies the seller name. String
 * fields start as empty strings, but albumList stays null until a parser or setAlbumList runs;
 * after either parser it holds a list, possibly empty.
 */
package com.calnenor.match.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionInfo implements Serializable {
    private int auctionId = 0;
    private int memberId = 0;
    private String sellerName = "";
    private String sellerAvatar = "";
    private int buyerId = 0;
    private String buyerName = "";
    private String buyerAvatar = "";
    private String title = "";
    private String desc = "";
    private String categoryId = "";
    private String categoryName = "";
    /**
     * Count, price, amount, bid and auction values are kept as the text optString produces, so a
     * JSON number 12.5 becomes "12.5"; callers doing arithmetic must parse them first.
     */
    private String num = "";
    private String price = "";
    private String amount = "";
    private String bid = "";
    private String auction = "";
    private String deadline = "";
    private String currentTime = "";
    private String updatedAt = "";
    private int albumId = 0;
    /**
     * Null until fromJson, fromNicknameJson or setAlbumList stores a list; getAlbumList returns
     * that same list object.
     */
    private List<String> albumList;
    private int stats = 0;

    public int getAuctionId() {
        return auctionId;
    }

    public void setAuctionId(int auctionId) {
        this.auctionId = auctionId;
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

    public String getSellerAvatar() {
        return sellerAvatar;
    }

    public void setSellerAvatar(String sellerAvatar) {
        this.sellerAvatar = sellerAvatar;
    }

    /**
     * Buyer fields, album id, category, count and price have setters only here, so once parsed
     * they can be replaced but not read back through this class.
     */
    public void setBuyerId(int buyerId) {
        this.buyerId = buyerId;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public void setBuyerAvatar(String buyerAvatar) {
        this.buyerAvatar = buyerAvatar;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getAuction() {
        return auction;
    }

    public void setAuction(String auction) {
        this.auction = auction;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }

    public List<String> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<String> albumList) {
        this.albumList = albumList;
    }

    /**
     * Reads the standard layout and takes the seller name from "seller_name". optInt also accepts
     * numeric strings, so {"id":"42"} gives auctionId 42, while a missing or non-numeric id gives
     * 0.
     */
    public void fromJson(JSONObject jsonObject) {
        setAuctionId(jsonObject.optInt("id"));
        setMemberId(jsonObject.optInt("member_id"));
        setSellerName(jsonObject.optString("seller_name"));
        setSellerAvatar(jsonObject.optString("seller_avatar"));
        setBuyerId(jsonObject.optInt("buyer_id"));
        setBuyerName(jsonObject.optString("buyer_name"));
        setBuyerAvatar(jsonObject.optString("buyer_avatar"));
        setTitle(jsonObject.optString("title"));
        setDesc(jsonObject.optString("desc"));
        setCategoryId(jsonObject.optString("category_id"));
        setCategoryName(jsonObject.optString("category_name"));
        setNum(jsonObject.optString("num"));
        setPrice(jsonObject.optString("price"));
        setAmount(jsonObject.optString("amount"));
        setBid(jsonObject.optString("bid"));
        setAuction(jsonObject.optString("auction"));
        setDeadline(jsonObject.optString("deadline"));
        setCurrentTime(jsonObject.optString("current_time"));
        setUpdatedAt(jsonObject.optString("updated_at"));
        setStats(jsonObject.optInt("stats"));
        setAlbumId(jsonObject.optInt("album_id"));
        // A fresh list is built on each call, so a list obtained earlier from getAlbumList is not
        // changed by parsing again.
        List<String> albumList = new ArrayList<String>();
        try {
            // album_arr is read as text and parsed again: a real array such as ["a.jpg","b.jpg"]
            // is rendered to its JSON text by optString and parsed back into two entries, and a
            // string holding array text works the same way. A missing key gives an empty string,
            // which the JSONArray constructor rejects.
            JSONArray jsonArray = new JSONArray(jsonObject.optString("album_arr"));
            if (jsonArray instanceof JSONArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    albumList.add(jsonArray.optString(i));
                }
            }
        } catch (JSONException e) {
            // A missing or malformed album_arr only prints the stack trace; the other fields are
            // already set and an empty list is stored below, so the object stays usable.
            e.printStackTrace();
        }
        setAlbumList(albumList);
    }

    /**
     * Same as fromJson except that the seller name comes from "member_nickname"; "seller_name" is
     * ignored here, so a payload carrying only seller_name leaves sellerName empty.
     */
    public void fromNicknameJson(JSONObject jsonObject) {
        setAuctionId(jsonObject.optInt("id"));
        setMemberId(jsonObject.optInt("member_id"));
        setSellerName(jsonObject.optString("member_nickname"));
        setSellerAvatar(jsonObject.optString("seller_avatar"));
        setBuyerId(jsonObject.optInt("buyer_id"));
        setBuyerName(jsonObject.optString("buyer_name"));
        setBuyerAvatar(jsonObject.optString("buyer_avatar"));
        setTitle(jsonObject.optString("title"));
        setDesc(jsonObject.optString("desc"));
        setCategoryId(jsonObject.optString("category_id"));
        setCategoryName(jsonObject.optString("category_name"));
        setNum(jsonObject.optString("num"));
        setPrice(jsonObject.optString("price"));
        setAmount(jsonObject.optString("amount"));
        setBid(jsonObject.optString("bid"));
        setAuction(jsonObject.optString("auction"));
        setDeadline(jsonObject.optString("deadline"));
        setCurrentTime(jsonObject.optString("current_time"));
        setUpdatedAt(jsonObject.optString("updated_at"));
        setAlbumId(jsonObject.optInt("album_id"));
        setStats(jsonObject.optInt("stats"));
        // Album handling matches fromJson: an empty list when album_arr is absent or is not array
        // text.
        List<String> albumList = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(jsonObject.optString("album_arr"));
            if (jsonArray instanceof JSONArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    albumList.add(jsonArray.optString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setAlbumList(albumList);
    }
}
