/*
 * A LinearLayoutManager, vertical by its default constructor, that sizes its RecyclerView to the
 * first item's height and the width spec's size, so it shows one row. With no items it measures
 * normally.
 */
package com.solrolio.sysdk.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

public class FirstChildLayoutManager extends LinearLayoutManager {

    public FirstChildLayoutManager(Context context) {
        super(context);
    }

    /**
     * The item the list shows first.
     */
    public void setInitialPosition(int position) {
        // scrollToPosition only records the position; it applies on the next layout pass.
        scrollToPosition(position);
    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // 有条目时以第一个条目测量出的高度作为整体高度
        if(state.getItemCount() > 0) {
            View view = recycler.getViewForPosition(0); //获取第一个条目，条目是从0开始编号的
            if(view != null)
            {
                measureChild(view, widthSpec, heightSpec);
                // The width is the spec's size whatever its mode, so an UNSPECIFIED spec can give
                // 0.
                int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                int measuredHeight = view.getMeasuredHeight();

                setMeasuredDimension(measuredWidth, measuredHeight);
            }
        }
        else
        {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

}
