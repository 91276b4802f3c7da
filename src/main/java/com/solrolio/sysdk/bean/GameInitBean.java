/*
 * Status result from game start-up whose Config holds switches and values: the billboard and
 * real-name flags are strings compared against "1", while the interval is an int.
 */
package com.solrolio.sysdk.bean;

import android.text.TextUtils;

import com.solrolio.sysdk.bean.base.StatusBean;

public class GameInitBean extends StatusBean {

    /**
     * Read through getConfig; the class offers no setter, so getConfig returns null whenever this
     * field was never filled.
     */
    private Config data;

    public Config getConfig() {
        return data;
    }

    public static final class Config {

        private String billboard_require;
        private int libaointervel;
        private String qq;
        private String realname_login;
        private String realname_require;

        public String getBillboard_require() {
            return billboard_require;
        }

        public int getLibaointervel() {
            return libaointervel;
        }

        public String getQq() {
            return qq;
        }

        public String getRealname_require() {
            return realname_require;
        }

        /**
         * Each of these three checks is true only for the exact string "1"; null, "0", "true" or "
         * 1" all give false. realname_login has no plain getter, so this is its only reader.
         */
        public boolean realnameLogin() {
            return TextUtils.equals(realname_login, "1");
        }

        public boolean requireBillboard() {
            return TextUtils.equals(billboard_require, "1");
        }

        public boolean requireRealname() {
            return TextUtils.equals(realname_require, "1");
        }

        public void setBillboard_require(String billboard_require) {
            this.billboard_require = billboard_require;
        }

        public void setLibaointervel(int libaointervel) {
            this.libaointervel = libaointervel;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public void setRealname_require(String realname_require) {
            this.realname_require = realname_require;
        }
    }
}
