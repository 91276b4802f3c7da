/*
 * A generic single-layout RecyclerView adapter. Every row is inflated from the layout named at
 * construction into a BaseRecyclerHolder, and subclasses fill that row in bindItem.
 * onBindViewHolder casts to BaseRecyclerHolder, so any override of createItemHolder must keep
 * returning that type. An item click listener, when one is set, is attached on each bind.
 */
package com.solrolio.sysdk.ui.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrolio.sysdk.utils.ResourceUtils;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected Context context;
    protected OnItemClickListener itemClickListener;
    private List<T> items;
    private String layoutName;
    private boolean autoBind = true;
    private LayoutInflater inflater;


    public BaseRecyclerAdapter(Context context, List<T> items, String layoutName) {
        this.context = context;
        this.items = items;
        this.layoutName = layoutName;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding is never reached with a null list.
        return items == null ? 0 : items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int view_type) {
        return createItemHolder(parent, view_type);
    }

    /**
     * 创建自定义的ViewHolder,可以用于多条目的情况
     */
    public BaseRecyclerHolder createItemHolder(ViewGroup parent, int view_type) {
        // parent is passed with attachToRoot false, so the row gets layout params from the
        // RecyclerView, which adds the row itself.
        return new BaseRecyclerHolder(context, inflater.inflate(
                ResourceUtils.getLayoutId(context, layoutName), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseRecyclerHolder) holder, position);
    }

    /**
     * 可以复写
     */
    public void bindViewHolder(final BaseRecyclerHolder holder, final int position) {

        // The listener is checked only at bind time. Rows bound before setOnItemClickListener have
        // no click handler until they are bound again, and each click reports the position
        // captured at that bind.
        if (itemClickListener != null) {
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.getItemView(), position);
                }
            });
        }

        bindItem(holder, items.get(position), position);
    }

    protected abstract void bindItem(BaseRecyclerHolder holder, T bean, int position);

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
