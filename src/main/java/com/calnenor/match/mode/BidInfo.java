/*
 * Holds one bid record read from a JSON object. loadFromJson copies the id, member, name, avatar,
 * price and timestamp keys into fields, and the getters expose them. The accepted flag is never
 * read from JSON; it stays false until setAccepted is called.
 */
package com.calnenor.match.mode;

import org.json.JSONObject;

public class BidInfo {
    private int id = 0;
    private int memberId = 0;
    private String bidMemberName = "";
    private String sellerAvatar = "";
    /**
     * Kept as the text from JSON rather than as a number, so no parsing or rounding happens here.
     */
    private String price = "";
    private String createdAt = "";
    private boolean accepted = false;

    public BidInfo() {
    }

    /**
     * Each call overwrites every loaded field: a missing key gives 0 for an int and an empty
     * string for a string, replacing any earlier value.
     */
    public void loadFromJson(JSONObject json) {
        setId(json.optInt("id"));
        setMemberId(json.optInt("member_id"));
        setBidMemberName(json.optString("bid_member_name"));
        setSellerAvatar(json.optString("seller_avatar"));
        setPrice(json.optString("price"));
        setCreatedAt(json.optString("created_at"));
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBidMemberName() {
        return bidMemberName;
    }

    public void setBidMemberName(String bidMemberName) {
        this.bidMemberName = bidMemberName;
    }

    public String getSellerAvatar() {
        return sellerAvatar;
    }

    public String getPrice() {
        return price;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setSellerAvatar(String sellerAvatar) {
        this.sellerAvatar = sellerAvatar;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
