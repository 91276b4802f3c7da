package com.solrolio.sysdk.bean;

import com.solrolio.sysdk.bean.base.StatusBean;

import java.io.Serializable;

public class SdkVersionBean extends StatusBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable, since it travels to LSUpdateAppDialogActivity as an intent extra. force is
     * "1" (may cancel), "2" (must update) or "3" (must update, the prompt stays).
     */
    public static final class DataBean implements Serializable {

        private String desc;

        private String down_url;

        private String force;

        private String version;

        public String getDesc() {
            return desc;
        }

        public String getDown_url() {
            return down_url;
        }

        public String getForce() {
            return force;
        }

        public String getVersion() {
            return version;
        }
    }
}
