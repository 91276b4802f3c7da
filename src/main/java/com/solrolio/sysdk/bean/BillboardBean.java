/*
 * A status reply whose data lists billboard entries, each with a title and content. The getters
 * give the fields as stored, so they are null until set.
 */
package com.solrolio.sysdk.bean;

import com.solrolio.sysdk.bean.base.StatusBean;

import java.util.List;

public class BillboardBean extends StatusBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static final class DataBean {

        private String content;

        private String title;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }
    }
}
