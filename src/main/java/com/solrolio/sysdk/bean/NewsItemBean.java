/*
 * One entry of a news list: its id, title and publish_time, all kept as Strings with getters only.
 */
package com.solrolio.sysdk.bean;

import com.solrolio.sysdk.bean.base.BaseBean;

public class NewsItemBean extends BaseBean {

    private String id;

    private String publish_time;

    private String title;

    public String getId() {
        return id;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getTitle() {
        return title;
    }
}
