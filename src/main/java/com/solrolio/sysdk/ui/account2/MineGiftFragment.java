/*
 * Paged list of the gifts the user has already received. It is requested with the session's access
 * token, parsed as MineGiftListBean, and pull-to-refresh is turned off. Each row shows the gift
 * code highlighted inside its label. The button copies the code, and a tap on the row calls
 * onGiftSelected, which by default passes the gift id and code to the host listener.
 * MineGiftEntryFragment extends this class and replaces both onGiftSelected and the back-button
 * handler, which is why hostListener and backButton are protected.
 */
package com.solrolio.sysdk.ui.account2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.sysdk.bean.MineGiftItemBean;
import com.solrolio.sysdk.bean.base.MineGiftListBean;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.ui.account.base.PagedListFragment;
import com.solrolio.sysdk.ui.float_fragment.host.BackButtonFragment;
import com.solrolio.sysdk.ui.adapter.recycler.BaseRecyclerAdapter;
import com.solrolio.sysdk.ui.adapter.recycler.BaseRecyclerHolder;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.utils.ClipboardUtils;

import java.util.List;
import java.util.Map;

/**
 * 我的礼包
 */
public class MineGiftFragment  extends PagedListFragment<MineGiftItemBean, MineGiftListBean> {

    /**
     * Set in onAttach only when the host activity implements the listener. Every use here checks
     * for null.
     */
    protected BackButtonFragment.Listener hostListener;
    /**
     * Kept as a field so a subclass can replace its click handler after super.initViews() has set
     * it.
     */
    protected ImageView backButton;

    /**
     * 点击一个已领取的礼包
     */
    protected void onGiftSelected(MineGiftItemBean item){
        if(hostListener != null){
            hostListener.openMineGiftDetail(item.getGift_id(),item.getCode());
        }
    }

    @Override
    protected void addRequestParams(Map<String, String> params) {
        // The token is read from UserSession each time parameters are built. The ""+ makes sure a
        // String is always put into the map.
        params.put("access_token",""+UserSession.getInstance().getUserInfo().getToken_string());
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout is shared with GiftListFragment, so the back arrow is made visible here. It
        // reports the close to the host by this class's name.
        backButton=findViewByName("iv_back");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if(hostListener != null){
                    hostListener.onFragmentClosed(MineGiftFragment.class.getName());
                }
            }
        });
        TextView tvTitle=findViewByName("tv_title");
        tvTitle.setText("我的礼包");
    }

    @Override
    protected String getUrl() {
        return "https://www.sdkhost.example/sdk/gift/getusergiftlist";
    }

    @Override
    protected String getLayoutName() {
        return "ls_frg_float_base_title_list";
    }

    @Override
    public Class<MineGiftListBean> getBeanClass() {
        return MineGiftListBean.class;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof BackButtonFragment.Listener){
            hostListener=(BackButtonFragment.Listener)activity;
        }
    }

    @Override
    protected BaseRecyclerAdapter<MineGiftItemBean> createAdapter() {
        return new MineGiftAdapter(activity, items, "ls_item_mine_gift");
    }

    private class MineGiftAdapter extends BaseRecyclerAdapter<MineGiftItemBean>{

        private MineGiftAdapter(Context context, List<MineGiftItemBean> items, String layoutName) {
            super(context, items, layoutName);
        }

        @Override
        protected void bindItem(BaseRecyclerHolder holder, final MineGiftItemBean item, int position) {
            TextView tvName=holder.findView("tv_name");
            tvName.setText(item.getGift_name());
            TextView tvContent=holder.findView("tv_content");
            View button=holder.findView("button");
            // highlightText gets the full label and the code, so that the code is the highlighted
            // part of the label.
            tvContent.setText(ClipboardUtils.highlightText("礼包码："+item.getCode(),item.getCode()));
            button.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    ClipboardUtils.copyText(activity,item.getCode());
                }
            });
            holder.getItemView().setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    onGiftSelected(item);
                }
            });
        }
    }
}
