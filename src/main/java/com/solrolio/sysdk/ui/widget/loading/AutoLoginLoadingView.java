/*
 * Spins a fixed drawable in 30-degree steps for as long as the view is attached to a window.
 * Attaching posts a step that advances the rotation angle, invalidates the view and reposts
 * itself. onDraw turns the canvas by that angle before the image is drawn, and detaching stops the
 * chain.
 */
package com.solrolio.sysdk.ui.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solrolio.sysdk.utils.ResourceUtils;

public class AutoLoginLoadingView extends ImageView {
	private float rotation;
    private boolean attached;
    private Runnable rotateTask;
    private int animationDelay;

    public AutoLoginLoadingView(Context context) {
        super(context);
        initView();
    }

    public AutoLoginLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setImageResource(ResourceUtils.getDrawableId(getContext(), "ls_ic_auto_login_loading"));
        // The default gap is 1000 / 12 = 83 ms in integer division, so twelve 30-degree steps make
        // one turn in about a second.
        animationDelay = 1000 / 12;
        rotateTask = new Runnable() {
            @Override
            public void run() {
                rotation += 30f;
                // Keeps the angle in [0, 360): at 330 the next step gives 360, which wraps to 0.
                rotation = rotation < 360 ? rotation : rotation - 360f;
                invalidate();
                // Detach removes the queued step; one already running schedules no further step.
                if (attached)
                    postDelayed(this, animationDelay);
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        post(rotateTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(rotateTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas must be rotated before super.onDraw so the image lands on the turned canvas;
        // the pivot uses integer halves of the size.
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    public void setAnimationSpeed(float animationSpeed) {
        // Higher speed shortens the gap: 2 gives (int) 41.5 = 41 ms, and 1 gives 83 ms. The new
        // gap applies from the next posted step.
        this.animationDelay = (int) (83f / animationSpeed);
    }

}
