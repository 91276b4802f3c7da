/*
 * Draws one light-grey dashed line starting at the view's top-left corner. The line runs along the
 * top edge when the view is at least as wide as tall, and down the left edge otherwise.
 * onSizeChanged records the size, and onDraw rebuilds the path from it on every draw. The Paint
 * and dash effect are created once at construction and reused.
 */
package com.solrolio.sysdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class DashedLineView extends View {
    private Path path;
    private Paint paint;
    private int lineColor = 0xffe3e3e3;
    // view 的宽度
    private int viewWidth;
    // view 的高度
    private int viewHeight;
    private PathEffect dashEffect;
    private Context context;

    public DashedLineView(Context context) {
        this(context, null);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    /**
     * Rounds to the nearest pixel. At density 2.0, 10dp gives 20.5, which the cast truncates to
     * 20.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 设置画笔样式为描边
        paint.setStyle(Paint.Style.STROKE);
        // 设置画笔颜色
        paint.setColor(lineColor);
        // 设置画笔的宽度
        paint.setStrokeWidth(dpToPx(context, 10));
        path = new Path();
        // Dashes 8px long with 8px gaps, starting at phase 0.
        dashEffect = new DashPathEffect(new float[]{8, 8}, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each draw builds the line afresh for the current size.
        path.reset();
        path.moveTo(0, 0);
        // A square view counts as horizontal. Before the first onSizeChanged both sizes are 0, so
        // the path has zero length.
        if (viewWidth >= viewHeight) {
            // 横向
            path.lineTo(viewWidth, 0);
        } else {
            // 纵向
            path.lineTo(0, viewHeight);
        }

        paint.setPathEffect(dashEffect);
        canvas.drawPath(path, paint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }
}
