/*
 * Wraps one row view and caches its child views by resource name, so repeated binds skip both the
 * name-to-id lookup and findViewById.
 */
package com.solrolio.sysdk.ui.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrolio.sysdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

//ViewHolder是列表中每条数据的容器
//一个RecyclerView中会有多个BaseRecyclerHolder,BaseRecyclerHolder内部会有多个view
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    private Context context;
    private Map<String, View> views;


    public BaseRecyclerHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.views = new HashMap<>();
    }

    public View getItemView() {
        return itemView;
    }

    public <T extends View> T findView(String name) {
        View view = views.get(name);
        // A lookup that finds nothing stores null, which reads back as a miss, so it is retried on
        // every call.
        if (view == null) {
            view = itemView.findViewById(ResourceUtils.getViewId(context, name));
            views.put(name, view);
        }
        // This cast is unchecked: the caller's target type decides T, so a mismatch throws
        // ClassCastException where the result is assigned.
        return (T) view;
    }

}
