/*
 * Feeds an expandable announcement list. Each announcement is a group showing its title with an
 * arrow, and its content is the single child shown when expanded. Titles and contents sit in two
 * parallel lists filled by setData, so index i in each belongs to the same announcement. Group and
 * child rows are inflated anew on every call instead of reusing convertView.
 */
package com.solrolio.sysdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.sysdk.bean.BillboardBean;
import com.solrolio.sysdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class BillboardAdapter extends BaseExpandableListAdapter {

    Context context;
    List<String> titles = new ArrayList<>();
    List<String> contents = new ArrayList<>();

    LayoutInflater inflater;

    public BillboardAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends to the existing lists without clearing them and does not notify the view, so a
     * second call adds the announcements again after the first ones.
     */
    public void setData(List<BillboardBean.DataBean> data) {
        for (int i = 0; i < data.size(); i++) {
            BillboardBean.DataBean bean = data.get(i);
            titles.add(bean.getTitle());
            contents.add(bean.getContent());
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each group has at most one child, so childPosition is ignored and the content at the
        // group index is returned.
        return contents.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // With a null root, the item layout's own root layout params are not applied.
        convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "ls_item_billboard_child"), null);
        TextView textView = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "textView"));
        textView.setText(contents.get(groupPosition));
        return convertView;
    }

    /**
     * Null content counts as empty as well, and any other content gives exactly one child.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        //如果分组没内容，就不能有子组
        return TextUtils.isEmpty(contents.get(groupPosition)) ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "ls_item_billboard_group"), null);
        TextView textView = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "textView"));
        textView.setText(titles.get(groupPosition));

        //展开收起图标
        ImageView imageView = (ImageView) convertView.findViewById(ResourceUtils.getViewId(context, "imageView"));
        // The arrow points up while the group is expanded and down while it is collapsed.
        int iconId = isExpanded ? ResourceUtils.getDrawableId(context, "ls_ic_arrow_up") : ResourceUtils.getDrawableId(context, "ls_ic_arrow_down");
        imageView.setImageResource(iconId);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
