/*
 * Profile and session data for a signed-in user, kept as strings and Serializable so the object
 * can be written whole with Java serialization. Its fields feed UserInfoDaoBean, which copies a
 * subset of them and stamps its own login time. Some setters return the object for chaining while
 * others return void, so chains cannot mix them freely.
 */
package com.solrolio.sysdk.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String avatar;
    private String channel_id;
    private String ctime;
    private String gameid;
    /**
     * Exposed as getUserid/setUserid rather than getId, so code reading the user id goes through
     * those names.
     */
    private String id;
    private String idcard;
    private String mobile;
    private String mtime;
    private String nickname;
    /**
     * Held as a plain string here and copied as is into UserInfoDaoBean's pwd field.
     */
    private String password;
    private String realname;
    private String reg_ip;
    private String reg_type;
    /**
     * Copied into UserInfoDaoBean's token field; nothing here checks it or its expiry.
     */
    private String token_string;
    private String username;


    public String getAvatar() {
        return avatar;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getCtime() {
        return ctime;
    }

    public String getGameid() {
        return gameid;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMtime() {
        return mtime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getRealname() {
        return realname;
    }

    public String getReg_ip() {
        return reg_ip;
    }

    public String getReg_type() {
        return reg_type;
    }

    public String getToken_string() {
        return token_string;
    }

    public String getUserid() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    /**
     * True when mobile is non-null and non-empty: "" or null give false, while any other text,
     * even a single space, gives true.
     */
    public boolean isBindPhone() {
        return !TextUtils.isEmpty(mobile);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public UserInfo setIdcard(String idcard) {
        this.idcard = idcard;
        return this;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public UserInfo setMtime(String mtime) {
        this.mtime = mtime;
        return this;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public UserInfo setRealname(String realname) {
        this.realname = realname;
        return this;
    }

    public UserInfo setReg_ip(String reg_ip) {
        this.reg_ip = reg_ip;
        return this;
    }

    public void setReg_type(String reg_type) {
        this.reg_type = reg_type;
    }

    public void setToken_string(String token_string) {
        this.token_string = token_string;
    }

    public void setUserid(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
