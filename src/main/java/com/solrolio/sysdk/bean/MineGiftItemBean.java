/*
 * One gift already held by a user: unlike GameGiftItemBean it carries a code and the owner's uid,
 * and it has no status or never-expires checks.
 */
package com.solrolio.sysdk.bean;

import com.solrolio.sysdk.bean.base.BaseBean;

public class MineGiftItemBean extends BaseBean{

    /**
     * Stored as received; nothing here checks whether it is null or empty.
     */
    private String code;
    /**
     * Kept as a raw string with no parsing; the "0" meaning applied by
     * GameGiftItemBean.isNeverExpires is not applied here.
     */
    private String end_time;
    private String game_id;
    private String gift_id;
    private String gift_name;
    private String logo;
    private String uid;

    public String getCode() {
        return code;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGift_id() {
        return gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getLogo() {
        return logo;
    }

    public String getUid() {
        return uid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
