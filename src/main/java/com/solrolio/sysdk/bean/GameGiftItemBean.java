/*
 * One gift entry with its texts, validity window, logo and group-join data; the int gift_status
 * selects which of three claim modes applies, and the is-methods turn that code and end_time into
 * yes/no answers.
 */
package com.solrolio.sysdk.bean;

import android.text.TextUtils;

import com.solrolio.sysdk.bean.base.BaseBean;

public class GameGiftItemBean extends BaseBean {

    /**
     * Values of gift_status tested by isQQGroup, isGetGift and isTaoGift; any other value,
     * including the default 0 of an unset field, makes all three return false.
     */
    public static final int GIFT_STATUS_QQGROUP = 1;
    public static final int GIFT_STATUS_GET = 2;
    public static final int GIFT_STATUS_TAO = 3;

    private String content;
    /**
     * Start and end times are stored as received strings and never parsed here; end_time doubles
     * as the never-expires marker tested in isNeverExpires.
     */
    private String end_time;
    private String game_id;
    private String gift_name;
    /**
     * Holds one of the GIFT_STATUS_ constants and is compared by exact equality, so the three
     * values carry no ordering or bitmask meaning.
     */
    private int gift_status;
    private String id;
    private String logo;
    private String qq_android_key;
    private String qq_group_link;
    private String qq_group_num;
    /**
     * Kept as a plain int with no range check here; an unset value reads as 0.
     */
    private int rest_rate;
    private String start_time;

    public String getContent() {
        return content;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public int getGift_status() {
        return gift_status;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getQq_android_key() {
        return qq_android_key;
    }

    public String getQq_group_link() {
        return qq_group_link;
    }

    public String getQq_group_num() {
        return qq_group_num;
    }

    public int getRest_rate() {
        return rest_rate;
    }

    public String getStart_time() {
        return start_time;
    }

    /**
     * True only when gift_status equals GIFT_STATUS_GET (2); for example a status of 1 makes this
     * false and isQQGroup true.
     */
    public boolean isGetGift() {
        return gift_status == GIFT_STATUS_GET;
    }

    /**
     * An end_time of "0" never expires. Only the exact string "0" counts, so null, "", "00" or
     * " 0" are all treated as expiring.
     */
    public boolean isNeverExpires() {
        return TextUtils.equals("0",end_time);
    }

    public boolean isQQGroup() {
        return gift_status == GIFT_STATUS_QQGROUP;
    }

    public boolean isTaoGift() {
        return  gift_status == GIFT_STATUS_TAO;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public void setGift_status(int gift_status) {
        this.gift_status = gift_status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setQq_android_key(String qq_android_key) {
        this.qq_android_key = qq_android_key;
    }

    public void setQq_group_link(String qq_group_link) {
        this.qq_group_link = qq_group_link;
    }

    public void setQq_group_num(String qq_group_num) {
        this.qq_group_num = qq_group_num;
    }

    public void setRest_rate(int rest_rate) {
        this.rest_rate = rest_rate;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
}
