/*
 * Carries the fields of one payment order as plain strings; implementing Serializable lets the
 * whole order be written with Java serialization, and every field is a String, which is itself
 * serializable. No field is checked, combined or computed here, so values such as the amount,
 * signature and timestamp arrive and leave exactly as set.
 */
package com.solrolio.sysdk.bean;

import java.io.Serializable;

public class PayOrderInfo implements Serializable {
    private String cpGameId;
    private String cpId;
    private String cporder;
    private String cpuid;
    private String cpusername;
    private String ext;
    private String extinfo;
    /**
     * The amount is a String, so any conversion to a number and any rounding happen outside this
     * class.
     */
    private String fee;
    private String goodsname;
    private String model;
    private String sdkuid;
    /**
     * Stored as given; this class neither produces nor verifies the signature, and changing
     * another field does not update it.
     */
    private String sign;
    /**
     * Also a String, so its unit and format depend entirely on the code that sets it.
     */
    private String timestamp;

    public String getCpGameId() {
        return cpGameId;
    }

    public String getCpId() {
        return cpId;
    }

    public String getCporder() {
        return cporder;
    }

    public String getCpuid() {
        return cpuid;
    }

    public String getCpusername() {
        return cpusername;
    }

    public String getExt() {
        return ext;
    }

    public String getExtinfo() {
        return extinfo;
    }

    public String getFee() {
        return fee;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getModel() {
        return model;
    }

    public String getSdkuid() {
        return sdkuid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setCpGameId(String cpGameId) {
        this.cpGameId = cpGameId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setCporder(String cporder) {
        this.cporder = cporder;
    }

    public void setCpuid(String cpuid) {
        this.cpuid = cpuid;
    }

    public void setCpusername(String cpusername) {
        this.cpusername = cpusername;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setExtinfo(String extinfo) {
        this.extinfo = extinfo;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSdkuid(String sdkuid) {
        this.sdkuid = sdkuid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
