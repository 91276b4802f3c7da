/*
 * Rotates a loading image in fixed 30-degree steps while the view is attached to a window.
 * Attaching posts a step that moves the shared angle, invalidates the view and reposts itself.
 * onDraw rotates the canvas by that angle about the centre before the image is drawn.
 */
package com.solrolio.sysdk.ui.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solrolio.sysdk.utils.ResourceUtils;

public class PictureSpinView extends ImageView {
	private float rotation;
    private boolean attached;
    private Runnable rotateTask;
    private int animationDelay;

    public PictureSpinView(Context context) {
        super(context);
        initView();
    }

    public PictureSpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setImageResource(ResourceUtils.getDrawableId(getContext(), "ls_loading_img"));
        // 1000 / 12 truncates to 83 ms per step, so a full turn of twelve steps takes about a
        // second.
        animationDelay = 1000 / 12;
        rotateTask = new Runnable() {
            @Override
            public void run() {
                rotation += 30f;
                // Wraps at a full turn: 330 + 30 gives 360, which becomes 0, so the angle stays in
                // [0, 360).
                rotation = rotation < 360 ? rotation : rotation - 360f;
                invalidate();
                // Detach removes the queued step, and clearing attached ends the chain after this
                // frame.
                if (attached)
                    postDelayed(this, animationDelay);
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Posting rather than running directly lets the first step run on the view's message queue
        // after attachment completes.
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
        // Rotating first means super.onDraw paints the image onto the already turned canvas.
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    public void setAnimationSpeed(float animationSpeed) {
        // The gap scales inversely with speed: 0.5 gives 166 ms and 2 gives 41 ms after
        // truncation.
        this.animationDelay = (int) (83f / animationSpeed);
    }

}
