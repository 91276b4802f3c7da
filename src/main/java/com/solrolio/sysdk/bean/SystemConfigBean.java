/*
 * Status result carrying system settings: a support QQ string, the server time and the list of
 * offered payment types. Each PaytypeBean pairs a display name with a type code that isAliPay and
 * isWechatPay test, plus a checked flag held on the object itself.
 */
package com.solrolio.sysdk.bean;

import android.text.TextUtils;

import com.solrolio.sysdk.bean.base.StatusBean;

import java.util.List;

public class SystemConfigBean extends StatusBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String kefu_qq;
        private List<PaytypeBean> paytypes;
        /**
         * Stored as a long and not converted; its unit is whatever the source sends.
         */
        private long server_time;

        public String getKefu_qq() {
            return kefu_qq;
        }

        public List<PaytypeBean> getPaytypes() {
            return paytypes;
        }

        public long getServer_time() {
            return server_time;
        }

        public void setKefu_qq(String kefu_qq) {
            this.kefu_qq = kefu_qq;
        }

        public void setPaytype(List<PaytypeBean> paytypes) {
            this.paytypes = paytypes;
        }

        public void setServer_time(long server_time) {
            this.server_time = server_time;
        }

        public static class PaytypeBean {

            private String name;
            private String paytype;

            /**
             * Starts false on each new PaytypeBean and changes only through setChecked; it plays
             * no part in the type code comparisons.
             */
            private boolean isChecked = false;

            public String getName() {
                return name;
            }

            public String getPaytype() {
                return paytype;
            }

            /**
             * Exact, case-sensitive match: "alipay" gives true, while "Alipay" or null give false;
             * isWechatPay does the same with "wxpay".
             */
            public boolean isAliPay(){
                return TextUtils.equals(paytype,"alipay");
            }

            public boolean isChecked() {
                return isChecked;
            }

            public boolean isWechatPay(){
                return TextUtils.equals(paytype,"wxpay");
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPaytype(String paytype) {
                this.paytype = paytype;
            }
        }
    }
}
