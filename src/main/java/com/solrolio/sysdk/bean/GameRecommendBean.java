/*
 * A status reply listing recommended games. Each entry carries a name, a logo and a jump_url. The
 * class has getters only, with no setters, and hands back whatever was stored.
 */
package com.solrolio.sysdk.bean;

import com.solrolio.sysdk.bean.base.StatusBean;

import java.util.List;

public class GameRecommendBean extends StatusBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static final class DataBean {

        private String jump_url;

        private String logo;

        private String name;

        public String getJump_url() {
            return jump_url;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }
    }
}
