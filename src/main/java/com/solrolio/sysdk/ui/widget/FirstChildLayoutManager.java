package com.solrolio.sysdk.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.int_;
import android.view.View;

/**
 * Sizes the list to the height of its first item.
 */
public class FirstChildLayoutManager extends int_ {

    public FirstChildLayoutManager(Context context) {
        super(context);
    }


    @Override
    public void do__21(RecyclerView.this_ recycler, RecyclerView.const_ state, int widthSpec, int heightSpec) {
        // 有条目时以第一个条目测量出的高度作为整体高度
        if(float__2() > 0) {
            View view = recycler.if__3(0); //获取第一个条目，条目是从0开始编号的
            if(view != null)
            {
                do__32(view, widthSpec, heightSpec);
                // The size part of widthSpec is used whatever the mode, so an UNSPECIFIED spec can
                // give width 0.
                int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                int measuredHeight = view.getMeasuredHeight();

                if__8(measuredWidth, measuredHeight);
            }
        }
        else
        {
            // With no items the normal measuring applies.
            super.do__21(recycler, state, widthSpec, heightSpec);
        }
    }

}
