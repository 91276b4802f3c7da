/*
 * Shows one gift's details from the server and runs the action its status allows. newInstance
 * builds the arguments holding the gift id; onInitData reads it, initViews finds the views by
 * name, and onAfterInitViews starts loadGiftDetail. The response goes to bindGift, which fills the
 * views, styles the action button from the gift's flags and wires it to handleGiftAction. There,
 * gift_status chooses between joining the QQ group, claiming and taking a tao code. Every network
 * callback acts only while the fragment is still added.
 */
package com.solrolio.sysdk.ui.float_fragment.host;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solrolio.sysdk.bean.GameGiftItemBean;
import com.solrolio.sysdk.bean.GetGiftBean;
import com.solrolio.sysdk.bean.GiftDetailBean;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.ClipboardUtils;
import com.solrolio.sysdk.utils.DateUtils;
import com.solrolio.sysdk.utils.DialogUtils;
import com.solrolio.sysdk.utils.ResourceUtils;

public class GiftDetailFragment extends BackButtonFragment {
    private String giftId;

    private ImageView imageView;
    private TextView nameView;
    private TextView rateView;
    protected LinearLayout rateLayout;
    private TextView dateView;
    private TextView contentView;
    private TextView qqGroupView;
    private Button actionButton;
    private ProgressBar progressBar;


    /**
     * Returns only the arguments Bundle, not a fragment; the caller sets it as arguments, and
     * onInitData reads the same key_gift_id key.
     */
    public static Bundle newInstance(String giftId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_gift_id", giftId);
        return bundle;
    }

    /**
     * Hook for subclasses: returning false hides the action button with GONE in bindGift.
     */
    protected boolean shouldShowButton() {
        return true;
    }

    @Override
    protected void onInitData() {
        // Without arguments, giftId stays null and loadGiftDetail still sends the request with it.
        if (getArguments() != null) {
            giftId = getArguments().getString("key_gift_id");
        }
    }

    @Override
    protected void initViews() {
        imageView = findViewByName("image");
        nameView = findViewByName("tv_name");
        rateView = findViewByName("tv_rate");
        rateLayout = findViewByName("ll_rate");
        dateView = findViewByName("tv_date");
        contentView = findViewByName("tv_content");
        qqGroupView = findViewByName("tv_qq_group");
        actionButton = findViewByName("btn_get");
        progressBar = findViewByName("progressbar");
    }

    @Override
    protected void onAfterInitViews() {
        loadGiftDetail();
    }

    private void bindGift(GameGiftItemBean itemBean) {

        // DiskCacheStrategy.ALL keeps both the downloaded logo and its resized version in the disk
        // cache.
        Glide.with(activity).load(itemBean.getLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        nameView.setText(itemBean.getGift_name());
        // A rest_rate of 80 shows "80%" here and sets the progress bar to 80 below.
        rateView.setText(itemBean.getRest_rate() + "%");
        qqGroupView.setVisibility(itemBean.isQQGroup() ? View.VISIBLE : View.INVISIBLE);
        // This visibility is provisional: every branch of the status chain below sets rateLayout
        // again, so the chain decides its final visibility.
        rateLayout.setVisibility(itemBean.isQQGroup() ? View.INVISIBLE : View.VISIBLE);
        if (itemBean.isNeverExpires()) {
            dateView.setText("永久有效");
        } else {
            // Both ends use the same pattern and are joined by "~" into one range string.
            String startTime = DateUtils.formatDate("yyyy年MM月dd日 HH:mm", itemBean.getStart_time());
            String endTime = DateUtils.formatDate("yyyy年MM月dd日 HH:mm", itemBean.getEnd_time());
            dateView.setText(startTime + "~" + endTime);
        }

        String qqgroup = "QQ群：" + itemBean.getQq_group_num();
        // Highlights the group number inside its label, as the success dialog does for gift codes.
        qqGroupView.setText(ClipboardUtils.highlightText(qqgroup, itemBean.getQq_group_num()));
        // Content is parsed as HTML, so markup from the server is rendered rather than shown raw.
        contentView.setText(Html.fromHtml(itemBean.getContent() + ""));
        progressBar.setProgress(itemBean.getRest_rate());

        actionButton.setVisibility(shouldShowButton() ? View.VISIBLE : View.GONE);

        // The checks run in order: tao, then QQ group, then get. A gift with several flags takes
        // the style of the first match, and the get branch and the fallback style the button the
        // same way.
        if (itemBean.isTaoGift()) {
            actionButton.setText("淘号");
            actionButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, "ls_shape_stroke_green_4"));
            actionButton.setTextColor(getResources().getColor(ResourceUtils.getColorId(activity, "ls_green")));

            rateLayout.setVisibility(View.VISIBLE);
        } else if (itemBean.isQQGroup()) {
            rateLayout.setVisibility(View.GONE);
            actionButton.setText("加群");
            actionButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, "ls_shape_stroke_red_4"));
            actionButton.setTextColor(getResources().getColor(ResourceUtils.getColorId(activity, "ls_red_common")));
        } else if (itemBean.isGetGift()) {
            rateLayout.setVisibility(View.VISIBLE);
            actionButton.setText("领取");
            actionButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, "ls_shape_stroke_blue_4"));
            actionButton.setTextColor(getResources().getColor(ResourceUtils.getColorId(activity, "ls_common_blue")));
        } else {
            rateLayout.setVisibility(View.VISIBLE);
            actionButton.setText("领取");
            actionButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, "ls_shape_stroke_blue_4"));
            actionButton.setTextColor(getResources().getColor(ResourceUtils.getColorId(activity, "ls_common_blue")));
        }

        // Each bind replaces the previous listener, and the throttle is shared with every other
        // throttled click.
        actionButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                handleGiftAction(itemBean);
            }
        });

    }

    private void loadGiftDetail() {
        // The spinner is shown before the request, and both callbacks dismiss it only while the
        // fragment is added.
        showLoading();
        ClientAPI.getGiftDetailData(activity, giftId, new NetCallBack<GiftDetailBean>() {
            @Override
            public void onResponse(GiftDetailBean result) {
                // isAdded guards against a response that arrives after the fragment was removed,
                // when its views and activity may be gone.
                if (isAdded()) {
                    dismissLoading();
                    GameGiftItemBean itemBean = result.getData();
                    bindGift(itemBean);
                }
            }

            @Override
            public void onResponseError(String msg) {
                if (isAdded()) {
                    dismissLoading();
                    showToast(msg);
                }
            }
        });
    }

    private void handleGiftAction(GameGiftItemBean item) {
        // The action is chosen by gift_status, not by the flags used for styling: 1 opens the QQ
        // group by its key, 2 claims, 3 takes a tao code. Any other status does nothing.
        switch (item.getGift_status()) {
            case GameGiftItemBean.GIFT_STATUS_QQGROUP:
                //qq群
                ActivityNavigator.openQqQrCode(activity, item.getQq_android_key());
                break;
            case GameGiftItemBean.GIFT_STATUS_GET:
                //领取
                showLoading();
                // Claims the gift by id and shows the returned code in a message dialog titled as
                // a success.
                ClientAPI.getGift(activity, item.getId(), new NetCallBack<GetGiftBean>() {
                    @Override
                    public void onResponse(GetGiftBean result) {
                        if (isAdded()) {
                            dismissLoading();
                            // The code from result.getData() becomes the body of the dialog.
                            DialogUtils.showMessageDialog(activity, "领取成功", result.getData().getCode());
                        }
                    }

                    @Override
                    public void onResponseError(String msg) {
                        if (isAdded()) {
                            dismissLoading();
                            showToast(msg);
                        }
                    }
                });
                break;
            case GameGiftItemBean.GIFT_STATUS_TAO:
                //淘号
                showLoading();
                // Same flow as claiming, but it calls taoGift, and the dialog title asks the user
                // to use the code soon.
                ClientAPI.taoGift(activity, item.getId(), new NetCallBack<GetGiftBean>() {
                    @Override
                    public void onResponse(GetGiftBean result) {
                        if (isAdded()) {
                            dismissLoading();
                            DialogUtils.showMessageDialog(activity, "淘号成功，请尽快使用", result.getData().getCode());
                        }
                    }

                    @Override
                    public void onResponseError(String msg) {
                        if (isAdded()) {
                            dismissLoading();
                            showToast(msg);
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected String getLayoutName() {
        // The layout this fragment shows, given by its resource name.
        return "ls_frg_float_gift_detail";
    }
}
