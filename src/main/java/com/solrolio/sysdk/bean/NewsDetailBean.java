/*
 * A status reply whose data is one news article: its title, author, content and publish time.
 * Every field is a String with a getter only.
 */
package com.solrolio.sysdk.bean;

import com.solrolio.sysdk.bean.base.StatusBean;

public class NewsDetailBean extends StatusBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * publish_time is the server time in seconds, as DateUtils.formatDate reads it.
     */
    public static final class DataBean {

        private String author;

        private String content;

        /**
         * Kept as text. DateUtils.formatDate parses it and gives "" when it is not a number.
         */
        private String publish_time;

        private String title;

        public String getAuthor() {
            return author;
        }

        public String getContent() {
            return content;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public String getTitle() {
            return title;
        }
    }
}
