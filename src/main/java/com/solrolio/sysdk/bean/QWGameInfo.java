/*
 * Holds a game's identifiers, a device id and several app keys and ids as plain fields; only
 * setDeviceID returns the object for chaining, while the other setters return void.
 */
package com.solrolio.sysdk.bean;

public class QWGameInfo {

    private String cpGameID;
    private String cpID;
    private String deviceID;
    private String reYunAppKey;
    /**
     * The only numeric field: an int that reads 0 when never set, whereas the String fields read
     * null.
     */
    private int touTiaoAppId;
    private String touTiaoAppName;
    private String umAppKey;

    public String getCpGameID() {
        return cpGameID;
    }

    public String getCpID() {
        return cpID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getReYunAppKey() {
        return reYunAppKey;
    }

    public int getTouTiaoAppId() {
        return touTiaoAppId;
    }

    public String getTouTiaoAppName() {
        return touTiaoAppName;
    }

    public String getUmAppKey() {
        return umAppKey;
    }

    public void setCpGameID(String cpGameID) {
        this.cpGameID = cpGameID;
    }

    public void setCpID(String cpID) {
        this.cpID = cpID;
    }

    /**
     * Returns this so the device id can be set in the same expression that obtains the object.
     */
    public QWGameInfo setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public void setReYunAppKey(String reYunAppKey) {
        this.reYunAppKey = reYunAppKey;
    }

    public void setTouTiaoAppId(int touTiaoAppId) {
        this.touTiaoAppId = touTiaoAppId;
    }

    public void setTouTiaoAppName(String touTiaoAppName) {
        this.touTiaoAppName = touTiaoAppName;
    }

    public void setUmAppKey(String umAppKey) {
        this.umAppKey = umAppKey;
    }
}
