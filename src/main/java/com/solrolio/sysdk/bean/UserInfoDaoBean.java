/*
 * Flattened copy of a user's account data, built empty or from a UserInfo; the copy keeps ten of
 * its fields under shorter names and adds a last-login time.
 */
package com.solrolio.sysdk.bean;

import java.io.Serializable;

public class UserInfoDaoBean implements Serializable {

    private String userid;
    private String avatar;

    private String username;
    private String nickname;
    private String pwd;
    private String mobile;
    private String token;
    private String createTime;
    private String channelId;
    private String regType;
    private String lastLoginTime;

    public UserInfoDaoBean() {
    }

    /**
     * Reads each value at call time, so later changes to userInfo are not reflected; gameid,
     * idcard, realname, mtime and reg_ip are not copied. A null userInfo throws
     * NullPointerException on the first getter call.
     */
    public UserInfoDaoBean(UserInfo userInfo) {
        userid = userInfo.getUserid();
        avatar = userInfo.getAvatar();
        username = userInfo.getUsername();
        nickname = userInfo.getNickname();
        pwd = userInfo.getPassword();
        mobile = userInfo.getMobile();
        token = userInfo.getToken_string();
        createTime = userInfo.getCtime();
        channelId = userInfo.getChannel_id();
        regType = userInfo.getReg_type();
        // Current time in milliseconds since the epoch, written as a decimal string; it is set
        // only here, not by the empty constructor.
        lastLoginTime = System.currentTimeMillis() + "";
    }

    public String getAvatar() {
        return avatar;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPwd() {
        // Concatenating with "" turns a null pwd into the four-character string "null" rather than
        // returning null; getUsername does the same, while the other getters return null as is.
        return "" + pwd;
    }

    public String getRegType() {
        return regType;
    }

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return "" + username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
