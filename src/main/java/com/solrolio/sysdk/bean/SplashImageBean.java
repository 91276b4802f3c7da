/*
 * Status result whose data holds two image strings, one for horizontal and one for vertical screen
 * orientation; choosing between them is left to the caller.
 */
package com.solrolio.sysdk.bean;

import com.solrolio.sysdk.bean.base.StatusBean;

public class SplashImageBean extends StatusBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static final class DataBean {

        /**
         * Both values are kept as received strings; either may be null, since nothing here fills a
         * default.
         */
        private String horizontal_screen;
        private String vertical_screen;

        public String getHorizontal_screen() {
            return horizontal_screen;
        }

        public String getVertical_screen() {
            return vertical_screen;
        }

        public void setHorizontal_screen(String horizontal_screen) {
            this.horizontal_screen = horizontal_screen;
        }

        public void setVertical_screen(String vertical_screen) {
            this.vertical_screen = vertical_screen;
        }
    }
}
