package com.solrolio.sysdk.ui.account2;

import android.view.View;

import com.solrolio.sysdk.bean.MineGiftItemBean;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;

/**
 * 我的礼包页面的变体，重写了返回按钮与礼包点击的处理
 */
public class MineGiftEntryFragment extends MineGiftFragment {

    /**
     * Opens the gift's detail by its id through openGiftDetail, instead of openMineGiftDetail with
     * the code.
     */
    @Override
    protected void onGiftSelected(MineGiftItemBean item) {
        if(hostListener != null){
            hostListener.openGiftDetail(item.getGift_id());
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Replaces the listener set in super.initViews(), so it must run after that call. Back now
        // calls closeMineGiftEntry instead of onFragmentClosed.
        backButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if(hostListener != null){
                    hostListener.closeMineGiftEntry();
                }
            }
        });
    }
}
