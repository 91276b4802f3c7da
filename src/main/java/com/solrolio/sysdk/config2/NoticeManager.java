/*
 * Fetches billboard notices and caches them in a singleton, recording through ConfigUtils whether
 * there are notices to show. requestNotice sends the query through ClientAPI; a non-empty data
 * list replaces the cache and sets the flag true, while an empty or null list, or a request error,
 * sets the flag false and leaves the cache as it was. clearNotices empties the cache and sets the
 * flag false.
 */
package com.solrolio.sysdk.config2;

import android.content.Context;

import com.solrolio.sysdk.bean.BillboardBean;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeManager {
    private static NoticeManager instance;
    private List<BillboardBean.DataBean> noticeList = new ArrayList<>();

    private NoticeManager() {
    }
    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }
    public void requestNotice(final Context context) {
            ClientAPI.getNoticeData(context, new NetCallBack<BillboardBean>() {
                @Override
                public void onResponse(BillboardBean billboardBean) {
                    onBillboardLoaded(billboardBean);
                }

                @Override
                public void onResponseError(String errMsg) {
                    ConfigUtils.saveNoticeFlag(context.getApplicationContext(), false);
                }

                public void onBillboardLoaded(BillboardBean billboardBean) {
                    // For example, a reply with two entries stores that list and sets the flag
                    // true, while a reply with zero entries sets it false.
                    if(billboardBean.getData() != null && billboardBean.getData().size()>0){
                        noticeList = billboardBean.getData();
                        ConfigUtils.saveNoticeFlag(context.getApplicationContext(), true);
                    }else{
                        ConfigUtils.saveNoticeFlag(context.getApplicationContext(), false);
                    }
                }
            });
    }

    public List<BillboardBean.DataBean> getNoticeList() {
        return noticeList;
    }
    public void clearNotices(Context context) {
        if (noticeList != null) {
            noticeList.clear();
            // After this, getNoticeList returns null until a later request finds notices and
            // replaces the field.
            noticeList = null;
        }
        ConfigUtils.saveNoticeFlag(context.getApplicationContext(), false);
    }
}
