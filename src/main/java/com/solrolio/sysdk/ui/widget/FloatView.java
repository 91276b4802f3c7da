/*
 * A draggable floating logo in a window attached to the host Activity. On release it snaps to the
 * nearer side edge. After three idle seconds it dims to 60% opacity and shows an edge-specific
 * logo, and a tap opens the float home screen. While logged in, a background Timer polls for the
 * latest gift id, and handler shows the red point when the id is newer than the saved one. show
 * and hide add and remove the window, also through broadcasts after registerShowHideReceiver.
 * release stops the receiver and both timers.
 */
package com.solrolio.sysdk.ui.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrolio.sysdk.bean.RedPointGiftIdBean;
import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.main.QWGame;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.ConfigUtils;
import com.solrolio.sysdk.utils.ResourceUtils;
import com.solrolio.sysdk.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout {
    WindowManager windowManager;
    /**
     * Shared by show, hide, dragging and the snap animation. START|TOP gravity makes x and y the
     * window's offset from the screen's top-left.
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * Read once in initView. Half of it is the snapping threshold, and it is the base of the
     * right-edge target.
     */
    private int screenWidth;
    /**
     * Set on each release. FadeTimer.onFinish reads it to choose the dimmed logo.
     */
    private boolean atLeftEdge = false;
    private FrameLayout floatView;
    private ImageView logoView;
    private ImageView redPointView;
    private FadeTimer fadeTimer;
    /**
     * A daemon Timer, so its thread does not keep the process alive. Once release cancels it, it
     * cannot be scheduled again.
     */
    private Timer pollTimer = new Timer(true);

    /**
     * Runs on the Timer's thread, so it moves to the UI thread before checking login and making
     * the request. If the context is not an Activity, the tick does nothing.
     */
    private TimerTask pollTask = new TimerTask() {
        @Override
        public void run() {
            Context context = getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (QWGame.isLogin()) {
                            ClientAPI.getLatestGiftId(getContext(), new NetCallBack() {
                                public void handleGiftId(RedPointGiftIdBean response) {
                                    Message message = new Message();
                                    message.what = 1;
                                    // The id is boxed into the message, and what 1 marks it as a
                                    // gift-id result for handleMessage.
                                    message.obj = response.getData().getId();
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void onResponse(Object response) {
                                    handleGiftId((RedPointGiftIdBean) response);
                                }

                                @Override
                                public void onResponseError(String errorText) {
                                }
                            });
                        }
                    }
                });
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int id = (int) msg.obj;
                // Example with saved id 5: receiving 7 shows the point and sets the stored flag.
                // Receiving 5 hides the point if the flag has been cleared, and leaves it
                // unchanged if the flag is still set.
                if (id > ConfigUtils.getSavedGiftId(getContext())) {
                    redPointView.setVisibility(VISIBLE);
                    ConfigUtils.setRedDotVisible(getContext(), true);
                } else if (!ConfigUtils.isRedDotVisible(getContext())) {
                    // No newer gift: the point goes once the gift tab has cleared the stored flag.
                    redPointView.setVisibility(GONE);
                }
                // Saved on every result, so the same id never counts as newer twice.
                ConfigUtils.saveGiftId(getContext(), id);
            }
        }
    };


    public FloatView(Context context) {
        super(context);

        initView();

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Three seconds with one-second ticks. onTick is empty, so only onFinish has an effect.
        fadeTimer = new FadeTimer(3 * 1000, 1000);
        // The first poll runs at once, then every GameConfig.giftPollSeconds seconds.
        pollTimer.schedule(pollTask, 0, 1000L * GameConfig.giftPollSeconds);

        screenWidth = ScreenUtils.getScreenWidth(getContext());

        floatView = (FrameLayout) LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "ls_float_view"), this, false);
        logoView = (ImageView) floatView.findViewById(ResourceUtils.getViewId(getContext(), "iv_logo"));
        redPointView = (ImageView) floatView.findViewById(ResourceUtils.getViewId(getContext(), "iv_red_point"));
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window starts at the screen's right edge, 120dp down from the top.
        layoutParams.x = screenWidth;
        layoutParams.y = ScreenUtils.dpToPx(getContext(), 120);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // The cast requires an Activity context. The token is read once, here, and show uses it
        // when adding the window.
        layoutParams.token = ((Activity) getContext()).getWindow().getDecorView().getWindowToken();
        floatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the view is hidden; the stored flag stays set. A later poll shows the point
                // again only for a newer gift id.
                redPointView.setVisibility(GONE);
                ActivityNavigator.startFloatHome(getContext());
            }
        });
        floatView.setOnTouchListener(new OnTouchListener() {
            private float lastX;
            private float lastY;
            private float downX;
            private float downY;

            @Override
            @SuppressLint("ClickableViewAccessibility")
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public boolean onTouch(View v, MotionEvent event) {
                boolean click = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Any touch stops a pending dim and restores the full logo and opacity.
                        fadeTimer.cancel();
                        logoView.setImageResource(ResourceUtils.getDrawableId(getContext(), "ls_float_logo"));
                        floatView.setAlpha(1.0f);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves by the change since the previous event, not since DOWN. Each step
                        // truncates its own fraction.
                        int dx = (int) (event.getRawX() - lastX);
                        int dy = (int) (event.getRawY() - lastY);
                        //通过updateViewLayout拖动悬浮窗
                        layoutParams.x = dx + layoutParams.x;
                        layoutParams.y = dy + layoutParams.y;
                        windowManager.updateViewLayout(floatView, layoutParams);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:

                        fadeTimer.start();
                        // 松开时判断是否应该定在左侧
                        int centerX = (int) event.getRawX();
                        float currentY = event.getRawY();
                        if (centerX < screenWidth / 2) {
                            atLeftEdge = true;
                            centerX = 0;
                            layoutParams.windowAnimations = android.R.anim.fade_in;
                        } else {
                            atLeftEdge = false;
                            centerX = screenWidth - floatView.getMeasuredWidth() / 4;
                            layoutParams.windowAnimations = android.R.anim.fade_out;
                        }
                        // The duration in milliseconds equals the pixel distance, so sliding from
                        // x 300 to 0 takes 300ms. Each frame writes x and updates the window.
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.x, centerX).setDuration(Math.abs(layoutParams.x - centerX));
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                layoutParams.x = (int) animation.getAnimatedValue();
                                windowManager.updateViewLayout(floatView, layoutParams);
                            }
                        });
                        valueAnimator.start();
                        // True consumes the UP so the click listener does not run: the finger moved
                        // more than 6px either way. DOWN and MOVE always return false.
                        click = Math.abs(event.getRawX() - downX) > 6 || Math.abs(currentY - downY) > 6;
                        break;
                    default:
                        break;
                }
                return click;
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void show() {
        try {
            fadeTimer.start();
            logoView.setImageResource(ResourceUtils.getDrawableId(getContext(), "ls_float_logo"));
            floatView.setAlpha(1.0f);
            windowManager.addView(floatView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The receiver is registered on the given context, so release must be passed the same context.
     * The senders must use these exact action strings.
     */
    public void registerShowHideReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_show_float_view");
        intentFilter.addAction("action_hide_float_view");
        context.registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "action_show_float_view")) {
                show();
            } else if (TextUtils.equals(action, "action_hide_float_view")) {
                hide();
            }
        }
    };

    /**
     * removeViewImmediate throws when the view is not attached. The exception is caught, so hiding
     * twice only prints a stack trace.
     */
    public void hide() {
        try {
            windowManager.removeViewImmediate(floatView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call after registerShowHideReceiver with the same context. Unregistering a receiver that is
     * not registered throws before the handler and timers are cleared. Pending gift-id messages
     * are dropped.
     */
    public void release(Context context) {
        context.unregisterReceiver(receiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (pollTimer != null) {
            pollTimer.cancel();
        }

        if (fadeTimer != null) {
            fadeTimer.cancel();
        }
    }

    /**
     * Dims the logo after the idle time. Calling cancel and then start runs the full three seconds
     * again.
     */
    public class FadeTimer extends CountDownTimer {
        /**
         * @param millisInFuture    从开始调用start()到倒计时完成并onFinish()方法被调用的毫秒数
         * @param countDownInterval 接收onTick(long)回调的间隔时间
         */
        private FadeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onFinish() {
            floatView.setAlpha(0.6f);
            // Before any drag atLeftEdge is false, so the right-side logo is used.
            if (atLeftEdge) {
                logoView.setImageResource(ResourceUtils.getDrawableId(getContext(), "ls_float_logo_left"));
            } else {
                logoView.setImageResource(ResourceUtils.getDrawableId(getContext(), "ls_float_logo_right"));
            }
        }
    }
}
