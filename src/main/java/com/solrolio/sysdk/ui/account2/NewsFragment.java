/*
 * Paged article list for the current game, filtered by one of four type tabs. selectedType is
 * shared by the tab handlers and addRequestParams. A tap sets the type, marks only the tapped tab
 * as selected, then calls refresh so the list reloads with that type. Each row shows the title and
 * the publish date, and a tap opens the article's detail activity by id.
 */
package com.solrolio.sysdk.ui.account2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrolio.sysdk.bean.NewsItemBean;
import com.solrolio.sysdk.bean.NewsListBean;
import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.ui.account.base.PagedListFragment;
import com.solrolio.sysdk.ui.adapter.recycler.BaseRecyclerAdapter;
import com.solrolio.sysdk.ui.adapter.recycler.BaseRecyclerHolder;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.DateUtils;

import java.util.List;
import java.util.Map;

/**
 * 游戏资讯
 */
public class NewsFragment extends PagedListFragment<NewsItemBean, NewsListBean> {

    /**
     * Ranges from 0 to 3 to match tabs tv_1 to tv_4. It starts at 0, in line with tv_1 being
     * selected in initViews.
     */
    private int selectedType=0;

    @Override
    protected void addRequestParams(Map<String, String> params) {
        params.put("game_id", GameConfig.gameId);
        // The type is sent as text: after tapping tv_3, for example, the request carries type="2".
        params.put("type",""+selectedType);
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView tvTitle=findViewByName("tv_title");
        tvTitle.setText("游戏资讯");
        final TextView tv1 = findViewByName("tv_1");
        final TextView tv2 = findViewByName("tv_2");
        final TextView tv3 = findViewByName("tv_3");
        final TextView tv4 = findViewByName("tv_4");
        // The first tab is marked as selected to match the starting selectedType of 0.
        tv1.setSelected(true);
        // These are plain click listeners, not throttled ones, so every tap, even on the tab
        // already selected, calls refresh.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type and the selected states are updated before refresh is called last, so
                // any request it makes reads the new type through addRequestParams.
                selectedType=0;
                tv1.setSelected(true);
                tv2.setSelected(false);
                tv3.setSelected(false);
                tv4.setSelected(false);
                refresh();
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType=1;
                tv1.setSelected(false);
                tv2.setSelected(true);
                tv3.setSelected(false);
                tv4.setSelected(false);
                refresh();
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType=2;
                tv1.setSelected(false);
                tv2.setSelected(false);
                tv3.setSelected(true);
                tv4.setSelected(false);
                refresh();
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType=3;
                tv1.setSelected(false);
                tv2.setSelected(false);
                tv3.setSelected(false);
                tv4.setSelected(true);
                refresh();
            }
        });
    }

    @Override
    protected String getUrl() {
        return "https://www.sdkhost.example/sdk/article/getarticlelist";
    }

    @Override
    protected String getLayoutName() {
        return "ls_frg_float_new_base_title_list";
    }

    @Override
    public Class<NewsListBean> getBeanClass() {
        return NewsListBean.class;
    }

    @Override
    protected BaseRecyclerAdapter<NewsItemBean> createAdapter() {
        return new NewsAdapter(activity, items, "ls_item_game_news");
    }

    private class NewsAdapter extends BaseRecyclerAdapter<NewsItemBean>{

        private NewsAdapter(Context context, List<NewsItemBean> items, String layoutName) {
            super(context, items, layoutName);
        }

        @Override
        protected void bindItem(BaseRecyclerHolder holder, final NewsItemBean item, int position) {
            TextView tvTitle=holder.findView("tv_title");
            TextView tvTime=holder.findView("tv_time");
            tvTitle.setText(item.getTitle());
            // The publish time is shown as a year-month-day date through DateUtils.
            tvTime.setText(DateUtils.formatDate("yyyy-MM-dd",item.getPublish_time()));
            // The row opens the detail page directly through ActivityNavigator with the article
            // id, without going through a host listener.
            holder.getItemView().setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // 跳转到详情页面
                    ActivityNavigator.startNewsDetail(activity,item.getId());
                }
            });
        }

    }
}
