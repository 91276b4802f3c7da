/*
 * Filters clicks so onThrottledClick runs only if 300 ms or more have passed since the last
 * accepted click; lastClickTime is static, so the window spans every instance and every view.
 */
package com.solrolio.sysdk.ui.click;

import android.view.View;

/**
 * 带频率控制的点击监听器，防止误操作导致的重复点击
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    // 静态变量，所有实例共享，防止多个视图都可以点击
    private static long lastClickTime = 0L;

    // 编译时常量，控制两次点击的最小时间间隔（毫秒）
    private static final long INTERVAL = 300L;

    /**
     * 子类需要实现的实际点击逻辑
     * @param v 被点击的视图
     */
    public abstract void onThrottledClick(View v);

    /**
     * Rejected clicks leave lastClickTime unchanged, so the gap counts from the last accepted
     * click: taps at 0, 200 and 350 ms fire at 0 and 350.
     */
    @Override
    public void onClick(View v) {
        // 获取当前时间
        long currentTime = System.currentTimeMillis();

        // 判断当前点击与上一次点击的时间间隔是否不小于设定的间隔
        if (currentTime - lastClickTime >= INTERVAL) {
            // 更新最后一次点击时间
            lastClickTime = currentTime;
            // 调用子类实现的点击逻辑
            onThrottledClick(v);
        }
    }
}
