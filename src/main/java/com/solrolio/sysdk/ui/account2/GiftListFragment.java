/*
 * Paged list of the current game's gifts. PagedListFragment loads it from getUrl with game_id
 * added to the parameters, parses it as GameGiftListBean and shows it through GiftAdapter. Each
 * row styles its button from the item's type flags. A button tap opens the QQ group QR code, or
 * asks the server to claim or pick up a code and then shows that code in a dialog. Tapping a row
 * or the subtitle is passed to the host activity, which onAttach stores when it implements
 * BackButtonFragment.Listener.
 */
package com.solrolio.sysdk.ui.account2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrolio.sysdk.bean.GameGiftItemBean;
import com.solrolio.sysdk.bean.GameGiftListBean;
import com.solrolio.sysdk.bean.GetGiftBean;
import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.ui.account.base.PagedListFragment;
import com.solrolio.sysdk.ui.float_fragment.host.BackButtonFragment;
import com.solrolio.sysdk.ui.adapter.recycler.BaseRecyclerAdapter;
import com.solrolio.sysdk.ui.adapter.recycler.BaseRecyclerHolder;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.DialogUtils;
import com.solrolio.sysdk.utils.ResourceUtils;

import java.util.List;
import java.util.Map;

/**
 * 游戏礼包
 */
public class GiftListFragment extends PagedListFragment<GameGiftItemBean,GameGiftListBean> {

    /**
     * Stays null when the host activity does not implement the listener. Every use checks for
     * null, so those taps then do nothing.
     */
    protected BackButtonFragment.Listener hostListener;

    @Override
    protected void addRequestParams(Map<String, String> params) {
        // GameConfig.gameId limits the list to the running game's gifts.
        params.put("game_id", GameConfig.gameId);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The subtitle works as a link to the user's own gifts. It opens the entry variant of that
        // page, whose back button calls closeMineGiftEntry.
        TextView tvTitle=findViewByName("tv_title");
        tvTitle.setText("游戏礼包");
        TextView tvSubTitle=findViewByName("tv_sub_title");
        tvSubTitle.setText("我的礼包");
        tvSubTitle.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // 打开我的礼包页面
                if(hostListener != null){
                    hostListener.openMineGiftEntry();
                }
            }
        });
    }

    @Override
    protected String getUrl() {
        return "https://www.sdkhost.example/sdk/gift/getgamegiftlist";
    }

    @Override
    protected String getLayoutName() {
        return "ls_frg_float_base_title_list";
    }

    @Override
    public Class<GameGiftListBean> getBeanClass() {
        return GameGiftListBean.class;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an activity that implements BackButtonFragment.Listener is kept as the host
        // listener.
        if(activity instanceof BackButtonFragment.Listener){
            hostListener=(BackButtonFragment.Listener)activity;
        }
    }

    @Override
    protected BaseRecyclerAdapter<GameGiftItemBean> createAdapter() {
        // The adapter is given the items list that the paging base class uses, and the row layout
        // ls_item_game_gift.
        return new GiftAdapter(activity, items, "ls_item_game_gift");
    }

    private class GiftAdapter extends BaseRecyclerAdapter<GameGiftItemBean>{

        private GiftAdapter(Context context, List<GameGiftItemBean> items, String layoutName) {
            super(context, items, layoutName);
        }

        @Override
        protected void bindItem(BaseRecyclerHolder holder, final GameGiftItemBean item, int position) {
            TextView tvName=holder.findView("tv_name");
            tvName.setText(item.getGift_name());
            TextView tvContent=holder.findView("tv_content");
            Button button=holder.findView("button");
            tvContent.setText(item.getContent());
            // The flags are checked in the order tao, QQ group, then claim. The last two branches
            // are identical, so any item that is neither tao nor QQ group shows the blue claim
            // button. The button's look comes from these flags, while onGiftClick switches on
            // getGift_status.
            if(item.isTaoGift()){   // 淘号
                button.setText("淘号");
                button.setBackgroundResource(ResourceUtils.getDrawableId(activity,"ls_shape_stroke_green_4"));
                button.setTextColor(GiftListFragment.this.getResources().getColor(ResourceUtils.getColorId(activity,"ls_green")));
            }else if(item.isQQGroup()){    // 加群
                button.setText("加群");
                button.setBackgroundResource(ResourceUtils.getDrawableId(activity,"ls_shape_stroke_red_4"));
                button.setTextColor(GiftListFragment.this.getResources().getColor(ResourceUtils.getColorId(activity,"ls_red_common")));
            }else if(item.isGetGift()){    // 领取
                button.setText("领取");
                button.setBackgroundResource(ResourceUtils.getDrawableId(activity,"ls_shape_stroke_blue_4"));
                button.setTextColor(GiftListFragment.this.getResources().getColor(ResourceUtils.getColorId(activity,"ls_common_blue")));
            }else{
                button.setText("领取");
                button.setBackgroundResource(ResourceUtils.getDrawableId(activity,"ls_shape_stroke_blue_4"));
                button.setTextColor(GiftListFragment.this.getResources().getColor(ResourceUtils.getColorId(activity,"ls_common_blue")));
            }
            // Listeners are set again on every bind because holders are reused. The final item
            // captured here is always the row being bound.
            button.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    onGiftClick(item);
                }
            });
            // A tap on the rest of the row opens the gift's detail through the host.
            holder.getItemView().setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if(hostListener != null){
                        hostListener.openGiftDetail(item.getId());
                    }
                }
            });
        }

        private void onGiftClick(GameGiftItemBean item){
            // Only the QQ group, claim and tao statuses lead to an action. Any other status value
            // does nothing when tapped.
            switch(item.getGift_status()){
                case GameGiftItemBean.GIFT_STATUS_QQGROUP: // 加群
                    ActivityNavigator.openQqQrCode(activity,item.getQq_android_key());
                    break;
                case GameGiftItemBean.GIFT_STATUS_GET: // 领号
                    // Loading is shown before the request. Both the success and error paths
                    // dismiss it, but only while the fragment is still attached.
                    showLoading();
                    ClientAPI.getGift(activity, item.getId(), new NetCallBack() {
                        public void onGiftSuccess(GetGiftBean bean) {
                            if (GiftListFragment.this.isAdded()) {
                                dismissLoading();
                                // The claimed code from bean.getData().getCode() is shown in a
                                // message dialog titled as a successful claim.
                                DialogUtils.showMessageDialog(GiftListFragment.this.activity,"领取成功",bean.getData().getCode());
                            }
                        }
                        @Override
                        public void onResponse(Object o) {
                            // getGift must deliver a GetGiftBean to this callback, or the cast
                            // fails.
                            onGiftSuccess((GetGiftBean) o);
                        }
                        @Override
                        public void onResponseError(String error) {
                            if (GiftListFragment.this.isAdded()) {
                                dismissLoading();
                                showToast(error);
                            }
                        }
                    });
                    break;
                case GameGiftItemBean.GIFT_STATUS_TAO: // 淘号
                    showLoading();
                    // Same flow as a claim, but it calls taoGift and its dialog tells the user to
                    // use the code soon.
                    ClientAPI.taoGift(activity, item.getId(), new NetCallBack() {
                        public void onGiftSuccess(GetGiftBean bean) {
                            if (GiftListFragment.this.isAdded()) {
                                dismissLoading();
                                DialogUtils.showMessageDialog(GiftListFragment.this.activity,"淘号成功，请尽快使用",bean.getData().getCode());
                            }
                        }
                        @Override
                        public void onResponse(Object o) {
                            onGiftSuccess((GetGiftBean) o);
                        }
                        @Override
                        public void onResponseError(String error) {
                            if (GiftListFragment.this.isAdded()) {
                                dismissLoading();
                                showToast(error);
                            }
                        }
                    });
                    break;
            }
        }
    }
}
