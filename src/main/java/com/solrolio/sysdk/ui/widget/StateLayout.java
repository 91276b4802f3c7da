package com.solrolio.sysdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Lies over a list and shows its state: loading, empty or error (tap to retry). While it shows one
 * it covers the list in the list's white and takes the taps on it; in the content state it hides
 * itself, so the list beneath shows.
 */
public class StateLayout extends FrameLayout {

    private ProgressBar loadingView;
    private TextView messageView;
    private OnClickListener errorAction;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFFFFFFF);
        setClickable(true);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setTextColor(0xFF6B6B6B);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showLoading() {
        show(true, null, null);
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public void showEmpty() {
        show(false, "暂无数据", null);
    }

    public void showError() {
        show(false, "加载失败，点击重试", errorAction);
    }

    public void setErrorAction(OnClickListener action) {
        this.errorAction = action;
    }

    private void show(boolean loading, String message, OnClickListener action) {
        setVisibility(VISIBLE);
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        messageView.setVisibility(loading ? GONE : VISIBLE);
        messageView.setText(message);
        messageView.setOnClickListener(action);
        messageView.setClickable(action != null);
    }
}
