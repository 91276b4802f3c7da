/*
 * Binds recommended-game items into rows of a layout chosen by the caller. Each logo is loaded
 * with Glide into the view named image, and the game name goes into the view named textView.
 * Inflation, view lookup and click wiring come from BaseRecyclerAdapter.
 */
package com.solrolio.sysdk.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solrolio.sysdk.bean.GameRecommendBean;
import com.solrolio.sysdk.ui.adapter.recycler.BaseRecyclerAdapter;
import com.solrolio.sysdk.ui.adapter.recycler.BaseRecyclerHolder;

import java.util.List;

public class GameRecommendAdapter extends BaseRecyclerAdapter<GameRecommendBean.DataBean> {

    public GameRecommendAdapter(Context context, List<GameRecommendBean.DataBean> items, String layoutName) {
        super(context, items, layoutName);
    }

    @Override
    protected void bindItem(BaseRecyclerHolder holder, GameRecommendBean.DataBean item, int position) {
        ImageView imageView = holder.findView("image");

        // DiskCacheStrategy.ALL keeps both the downloaded image and the resized result on disk, so
        // rows that scroll back reload from the disk cache.
        Glide.with(context)
                .load(item.getLogo())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

        TextView nameView = holder.findView("textView");
        nameView.setText(item.getName());
    }
}
