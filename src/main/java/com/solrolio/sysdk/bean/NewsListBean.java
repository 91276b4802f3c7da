/*
 * List result typed to NewsItemBean entries, adding no members of its own.
 */
package com.solrolio.sysdk.bean;

import com.solrolio.sysdk.bean.base.BaseListBean;

public class NewsListBean extends BaseListBean<NewsItemBean>{
}
