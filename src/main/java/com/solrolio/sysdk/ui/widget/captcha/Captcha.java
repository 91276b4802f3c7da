package com.solrolio.sysdk.ui.widget.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

/**
 * Slider puzzle: a block must be slid onto the gap drawn in the picture. A release within a
 * tenth of the block's size of the gap passes; a miss counts, and the third miss fails the
 * captcha. The listener's answer to each outcome is shown in tipView.
 */
public class Captcha extends LinearLayout {

    public interface CaptchaListener {

        /**
         * The misses reached the limit.
         */
        String onFail();

        String onFailed(int failCount);

        String onPass(long costMillis);
    }

    private static final int MAX_FAIL_COUNT = 3;

    public int failCount;
    public TextView tipView;

    private final PuzzleView puzzleView;
    private final SeekBar seekBar;
    private final Random random = new Random();
    private CaptchaListener listener;
    private int blockSize = 60;
    /**
     * Where the gap lies, as a share of the track the block can move along.
     */
    private float gapFraction;
    private boolean canRefresh = true;
    private long startTime;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        puzzleView = new PuzzleView(context);
        addView(puzzleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tipView = new TextView(context);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                puzzleView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                check(bar.getProgress());
            }
        });
        newGap();
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
        puzzleView.requestLayout();
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /**
     * A new gap with the slider back at the start, keeping failCount. Does nothing while refresh
     * is blocked.
     */
    public void refresh(int failCount) {
        if (!canRefresh) {
            return;
        }
        this.failCount = failCount;
        newGap();
        seekBar.setProgress(0);
        seekBar.setEnabled(true);
        puzzleView.invalidate();
    }

    /**
     * Blocks or allows refresh and sliding; allowing them again starts a fresh round.
     */
    public void setCanRefresh(boolean canRefresh) {
        boolean unblocked = canRefresh && !this.canRefresh;
        this.canRefresh = canRefresh;
        if (!canRefresh) {
            seekBar.setEnabled(false);
        } else if (unblocked) {
            refresh(0);
        }
    }

    private void newGap() {
        gapFraction = 0.3f + random.nextFloat() * 0.65f;
    }

    private void check(int progress) {
        if (listener == null) {
            return;
        }
        float track = Math.max(1, puzzleView.getWidth() - blockSize);
        float distance = Math.abs(progress / 1000f - gapFraction) * track;
        if (distance <= blockSize / 10f) {
            seekBar.setEnabled(false);
            tipView.setText(listener.onPass(System.currentTimeMillis() - startTime));
            return;
        }
        failCount++;
        if (failCount >= MAX_FAIL_COUNT) {
            seekBar.setEnabled(false);
            tipView.setText(listener.onFail());
        } else {
            tipView.setText(listener.onFailed(failCount));
        }
    }

    /**
     * Draws the picture: a grey gap and the blue block, which follows the slider.
     */
    private class PuzzleView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PuzzleView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), blockSize * 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float track = Math.max(0, getWidth() - blockSize);
            float top = blockSize / 2f;
            canvas.drawColor(0xFFDCEFFF);
            paint.setColor(0xFF6B6B6B);
            float gapLeft = gapFraction * track;
            canvas.drawRect(gapLeft, top, gapLeft + blockSize, top + blockSize, paint);
            paint.setColor(0xFF00B4FF);
            float blockLeft = seekBar.getProgress() / 1000f * track;
            canvas.drawRect(blockLeft, top, blockLeft + blockSize, top + blockSize, paint);
        }
    }
}
