/*
 * Shows announcements as an accordion list and hands the logged-in user to the game's login
 * callback when closed. initData shows the list cached by NoticeManager when ConfigUtils reports a
 * cache, and otherwise calls loadNotices to fetch it from the server. Either path fills the
 * BillboardAdapter and expands the first group. The close button and the back key both end in
 * onBackPressed, which clears the cached notices and calls onLoginSuccess with the user from
 * UserSession.
 */
package com.solrolio.sysdk.ui.act;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.solrolio.sysdk.bean.BillboardBean;
import com.solrolio.sysdk.callback.LoginCallBack;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.config2.CallBackManager;
import com.solrolio.sysdk.config2.NoticeManager;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.ui.act.base.BaseActivity;
import com.solrolio.sysdk.ui.adapter.BillboardAdapter;
import com.solrolio.sysdk.utils.ConfigUtils;

/**
 * 公告主界面
 */
public class LSBillboardActivity extends BaseActivity {
    private Button closeButton;                 //关闭按钮
    private ExpandableListView listView;        //手风琴列表
    private BillboardAdapter adapter;

    /**
     * 请求公告数据并填充listView
     */
    private void loadNotices() {
        ClientAPI.getNoticeData(LSBillboardActivity.this, new NetCallBack<BillboardBean>() {
            @Override
            public void onResponse(BillboardBean billboardBean) {
                // Data is applied only when the reply holds at least one notice; a null or empty
                // list leaves the adapter as it is.
                if (!isFinishing() && billboardBean.getData() != null && billboardBean.getData().size() > 0) {
                    //设置数据
                    adapter.setData(billboardBean.getData());
                    adapter.notifyDataSetChanged();
                    if (adapter.getGroupCount() > 0) {
                        listView.expandGroup(0);
                    }
                }
            }

            @Override
            public void onResponseError(String error) {
                // A failure only shows the error; the screen stays open and can still be closed.
                if (!isFinishing()) {
                    showToast(error);
                }
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "ls_activity_billboard";
    }

    @Override
    protected void initView() {
        listView = findView("expandableListView");
        closeButton = findView("btn_close");
        //设置适配器
        adapter = new BillboardAdapter(LSBillboardActivity.this);
        listView.setAdapter(adapter);
        setListeners();
    }

    @Override
    protected void initData() {
        //如果公告有缓存数据  直接显示
        if (ConfigUtils.isNoticeCached(this)) {
            // When the cache flag is set but the list is null or empty, the list stays blank and
            // no server request is made.
            if (NoticeManager.getInstance().getNoticeList() != null
                    && NoticeManager.getInstance().getNoticeList().size() > 0) {
                //设置数据
                adapter.setData(NoticeManager.getInstance().getNoticeList());
                adapter.notifyDataSetChanged();
                if (adapter.getGroupCount() > 0) {
                    listView.expandGroup(0);
                }
            }
        } else {
            loadNotices();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen first; the notices are then cleared and the game
        // receives the session user through the login callback, if one is registered.
        super.onBackPressed();
        NoticeManager.getInstance().clearNotices(this);
        LoginCallBack loginCallBack = CallBackManager.getInstance().getLoginCallBack();
        if (loginCallBack != null) {
            Log.d("gamesdk", "公告板界面返回用户登陆数据给cp");
            loginCallBack.onLoginSuccess(UserSession.getInstance().getUserInfo());
        } else {
            Log.d("gamesdk", "回调是空的");
        }
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭公告，返回用户信息给调用方
                onBackPressed();
            }
        });
        //实现同级组展开的时候自动关闭之前展开组
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every group but the one just expanded; with four groups, expanding
                // group 2 collapses groups 0, 1 and 3.
                int count = adapter.getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (i != groupPosition) {
                        listView.collapseGroup(i);
                    }
                }
            }
        });
    }
}
