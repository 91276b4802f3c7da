/*
 * Shows the signed-in user's account center: nickname, masked mobile number, avatar and real-name
 * status, plus entries whose navigation is handed to the inherited listener. initViews fills the
 * views from UserSession, wires throttled clicks and registers a local broadcast receiver.
 * onAfterInitViews then loads the avatar and queries the real-name status in the background.
 * authenticState is shared by that query, the tap handler and the receiver; while it is still 0 a
 * tap makes its own request before choosing a page. The receiver registered in initViews is
 * unregistered in onDestroy.
 */
package com.solrolio.sysdk.ui.account2;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.sysdk.bean.AuthenticInfoBean;
import com.solrolio.sysdk.callback.ExitGameCallBack;
import com.solrolio.sysdk.config2.CallBackManager;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.main.QWGame;
import com.solrolio.sysdk.ui.float_fragment.host.BackButtonFragment;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.utils.GlideUtils;

/**
 * 账号中心
 */
public class AccountFragment extends BackButtonFragment {

    private TextView bindMobileView;
    private TextView mobileView;
    private TextView authenticStatusView;
    private ImageView avatarView;
    private LocalBroadcastManager broadcastManager;

    /**
     * 0 means the status is not known yet. hasAuthenticState relies on verifiedState (1) and
     * unverifiedState (2) both being non-zero, so either answer marks the status as known.
     */
    private int authenticState=0;   // 实名认证状态
    private final int verifiedState=1; // 已认证
    private final int unverifiedState=2;   // 未认证

    /**
     * Counts the user as verified only when data is present and realname is non-empty. A null data
     * object or an empty name both clear the label and store the unverified state.
     */
    private void showAuthenticStatus(AuthenticInfoBean bean){
        if(bean.getData() != null && !TextUtils.isEmpty(bean.getData().getRealname())){
            authenticStatusView.setText("已认证");
            authenticState=verifiedState;
        }else{
            authenticStatusView.setText("");
            authenticState=unverifiedState;
        }
    }

    /**
     * Confirming dismisses the dialog, then passes the current login callback from CallBackManager
     * to QWGame.switchAccount. Cancelling only dismisses the dialog.
     */
    private void showSwitchAccountDialog(){
        new AlertDialog.Builder(activity)
                .setMessage("切换账号将重新启动游戏，确定要切换账号?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        QWGame.switchAccount(getActivity(),new ExitGameCallBack(){
                            @Override
                            public void onExitGame() {

                            }

                            @Override
                            public void onCancelExitGame() {

                            }
                        }, CallBackManager.getInstance().getLoginCallBack());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * 点击实名认证
     */
    private void onAuthenticClick(){
        // When the status is already known, the tap goes straight to the info page (verified) or
        // the verification page (unverified). Nothing happens if no listener is set.
        if(hasAuthenticState()){    // 已经请求过认证状态
            if(listener != null){
                if(isAuthenticated()){  // 已经认证过
                    listener.openAuthenticInfo();
                }else{  // 未认证
                    listener.openAuthentic();
                }
            }
        }else{  // 未请求过认证状态，先请求接口
            // The status is still unknown, for example because the background query in
            // onAfterInitViews has not returned or has failed. The response is tested the same way
            // as in showAuthenticStatus, and the matching page is opened right away, so one tap is
            // enough.
            showLoading();
            ClientAPI.getAuthenticInfo(activity, new NetCallBack() {
                public void onAuthenticInfo(AuthenticInfoBean bean) {
                    // Skips all view and loading work if the fragment was detached before the
                    // response arrived.
                    if(AccountFragment.this.isAdded()){
                        dismissLoading();
                        if(bean.getData() != null && !TextUtils.isEmpty(bean.getData().getRealname())){
                            authenticStatusView.setText("已认证");
                            authenticState=verifiedState;
                            if(listener != null){
                                listener.openAuthenticInfo();
                            }
                        }else{
                            authenticStatusView.setText("");
                            authenticState=unverifiedState;
                            if(listener != null){
                                listener.openAuthentic();
                            }
                        }
                    }
                }
                @Override
                public void onResponse(Object o) {
                    // The callback must receive an AuthenticInfoBean from getAuthenticInfo; any
                    // other type fails this cast.
                    onAuthenticInfo((AuthenticInfoBean) o);
                }
                @Override
                public void onResponseError(String error) {
                    if (AccountFragment.this.isAdded()) {
                        // authenticState is left unchanged on error, so if it was 0 the next tap
                        // sends the request again.
                        dismissLoading();
                        showToast(error);
                    }
                }
            });
        }
    }

    /**
     * 是否已进行实名认证
     */
    private boolean isAuthenticated(){
        return authenticState == verifiedState;
    }

    /**
     * 是否已知晓实名认证状态
     */
    private boolean hasAuthenticState(){
        // 0 is only the initial value. Any response, and the success broadcast, replace it.
        return authenticState != 0;
    }

    @Override
    protected void initViews() {
        bindMobileView=findViewByName("tv_bind_mobile");
        mobileView = findViewByName("tv_mobile");
        authenticStatusView=findViewByName("tv_authentic_status");
        avatarView = findViewByName("avator");

        // The number is masked by keeping characters 0–2 and everything from index 7 on. For
        // example, 13812345678 becomes 138****5678. substring(7) needs the number to have at least
        // 7 characters.
        if(UserSession.getInstance().isPhoneBound()){
            String mobile=UserSession.getInstance().getUserInfo().getMobile();
            bindMobileView.setText("更换手机号");
            mobileView.setText(mobile.substring(0,3)+"****"+mobile.substring(7));
        }else{
            bindMobileView.setText("绑定手机号");
            mobileView.setText("");
        }
        TextView tvNickname=findViewByName("tv_nickname");
        tvNickname.setText(""+ UserSession.getInstance().getUserInfo().getUsername());
        // 礼包列表
        findViewByName("tv_mine_gift").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if(listener != null){
                    listener.openMineGift();
                }
            }
        });
        // 修改密码
        findViewByName("tv_modify_pwd").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if(listener != null){
                    listener.openModifyPwd();
                }
            }
        });
        // 实名认证
        findViewByName("ll_authentic").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                onAuthenticClick();
            }
        });
        // 绑定手机号
        findViewByName("ll_bind_phone").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if(listener != null){
                    // The bound state is read at tap time, so a bind made after this view was
                    // built selects the change-number page.
                    if(UserSession.getInstance().isPhoneBound()){   // 换绑手机号
                        listener.openChangeBindMobile();
                    }else{ // 绑定手机号
                        listener.openBindMobile();
                    }
                }
            }
        });
        // 切换账号
        findViewByName("tv_switch_account").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                showSwitchAccountDialog();
            }
        });

        // Listens for three local actions that other pages send when binding, rebinding or
        // verification succeeds, so this screen updates without reloading. The matching unregister
        // is in onDestroy.
        broadcastManager=LocalBroadcastManager.getInstance(activity);
        IntentFilter intent=new IntentFilter();
        intent.addAction("action_authentic_success");
        intent.addAction("action_bind_mobile_success");
        intent.addAction("action_change_bind_mobile_success");
        broadcastManager.registerReceiver(authReceiver,intent);
    }

    @Override
    protected void onAfterInitViews() {
        // The avatar is only loaded when the session has a non-empty avatar URL; otherwise the
        // layout's image stays in place.
        if (!TextUtils.isEmpty(UserSession.getInstance().getUserInfo().getAvatar())) {
            GlideUtils.loadImage(getActivity(),UserSession.getInstance().getUserInfo().getAvatar(),
                    avatarView);
        }
        // 实名认证状态查询

        ClientAPI.getAuthenticInfo(activity, new NetCallBack() {
            // Background status query run when the page opens. A result fills the label and state,
            // so later taps need no request. Errors are ignored and leave the state at 0, which
            // makes the first tap fetch the status itself.
            public void onAuthenticInfo(AuthenticInfoBean bean) {
                if (AccountFragment.this.isAdded()) {
                    showAuthenticStatus(bean);
                }
            }
            @Override
            public void onResponse(Object o) {
                onAuthenticInfo((AuthenticInfoBean) o);
            }
            @Override
            public void onResponseError(String error) {
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "ls_frg_float_account";
    }

    private BroadcastReceiver authReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // Bind and rebind are handled the same way: the mobile number is re-read from
            // UserSession, masked with the same rule as in initViews, and the entry label is
            // switched to the change-number text.
            if(TextUtils.equals(action,"action_bind_mobile_success") ||
                    TextUtils.equals(action,"action_change_bind_mobile_success")){
                String mobile=UserSession.getInstance().getUserInfo().getMobile();
                bindMobileView.setText("更换手机号");
                mobileView.setText(mobile.substring(0,3)+"****"+mobile.substring(7));
            }else if(TextUtils.equals(action,"action_authentic_success")){
                authenticStatusView.setText("已认证");
                // Marks the state verified without a new request, so later taps go straight to
                // openAuthenticInfo.
                authenticState=verifiedState;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // broadcastManager is only set in initViews, so this call expects initViews to have run
        // for this instance.
        broadcastManager.unregisterReceiver(authReceiver);
    }

}
