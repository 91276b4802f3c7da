/*
 * Status result whose data holds the identity card number, real name and uid returned for a user,
 * with isAuthentic deciding whether both identity fields were filled.
 */
package com.solrolio.sysdk.bean;

import android.text.TextUtils;

import com.solrolio.sysdk.bean.base.StatusBean;

public class AuthenticInfoBean extends StatusBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static final class DataBean {

        private String idcard;
        private String realname;
        private String uid;

        public String getIdcard() {
            return idcard;
        }

        public String getRealname() {
            return realname;
        }

        public String getUid() {
            return uid;
        }

        /**
         * True only when both idcard and realname are non-null and non-empty; uid is ignored, so a
         * record with idcard "X" and realname "" counts as not authentic.
         */
        public boolean isAuthentic() {
            return !TextUtils.isEmpty(idcard) && !TextUtils.isEmpty(realname);
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
