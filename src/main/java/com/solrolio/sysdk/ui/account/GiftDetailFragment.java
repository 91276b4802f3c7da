/*
 * Shows one gift package. Its code comes from the fragment arguments and is displayed and copyable
 * at once, while the logo, name, content and validity period are fetched from the server by gift
 * id. Arguments must be read in onInitData before initViews builds the code label. The views must
 * also be found before loadGiftDetail binds the response into them.
 */
package com.solrolio.sysdk.ui.account;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solrolio.sysdk.bean.GameGiftItemBean;
import com.solrolio.sysdk.bean.GiftDetailBean;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.ui.float_fragment.host.BackButtonFragment;
import com.solrolio.sysdk.utils.ClipboardUtils;
import com.solrolio.sysdk.utils.DateUtils;

public class GiftDetailFragment extends BackButtonFragment {

    private String giftId;
    private String giftKey;

    private ImageView giftImage;
    private TextView nameView;
    private TextView dateView;
    private TextView contentView;

    /**
     * Returns only the argument Bundle, not a fragment. The two key strings must match the ones
     * read in onInitData.
     */
    public static Bundle newInstance(String giftId, String giftKey) {
        Bundle bundle = new Bundle();
        bundle.putString("key_gift_id", giftId);
        bundle.putString("key_gift_key", giftKey);
        return bundle;
    }

    private void bindGift(GameGiftItemBean gift) {
        Glide.with(activity)
                .load(gift.getLogo())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(giftImage);

        nameView.setText(gift.getGift_name());
        // Concatenating with an empty string turns the content into a String, so a null content
        // renders as the text null instead of throwing.
        contentView.setText(Html.fromHtml(gift.getContent() + ""));

        // Gifts flagged as never expiring get a fixed label. Otherwise the start and end times are
        // formatted with the same pattern and joined with a tilde.
        if (gift.isNeverExpires()) {
            dateView.setText("永久有效");
        } else {
            dateView.setText(DateUtils
                    .formatDate("yyyy年MM月dd日 HH:mm", gift.getStart_time())
                    + "~" + DateUtils.formatDate("yyyy年MM月dd日 HH:mm", gift.getEnd_time()));
        }
    }


    private void loadGiftDetail() {
        showLoading();
        ClientAPI.getGiftDetailData(
                activity, giftId,
                new NetCallBack() {
                    @Override
                    public void onResponse(Object response) {
                        onGiftDetailSuccess((GiftDetailBean) response);
                    }

                    public void onGiftDetailSuccess(GiftDetailBean bean) {
                        // The response may arrive after the fragment is detached. In that case
                        // neither the loading view nor the bound views are touched.
                        if (isAdded()) {
                            dismissLoading();

                            bindGift(bean.getData());
                        }
                    }

                    @Override
                    public void onResponseError(String error) {
                        if (isAdded()) {
                            dismissLoading();
                            showToast(error);
                        }
                    }
                });
    }

    @Override
    protected void onInitData() {

        // Without arguments both fields stay null. The code label then reads the prefix followed
        // by null, and the detail request is sent with a null id.
        if (getArguments() != null) {
            giftKey = getArguments().getString("key_gift_key");
            giftId = getArguments().getString("key_gift_id");
        }
    }

    @Override
    protected void initViews() {
        giftImage = findViewByName("image");
        nameView = findViewByName("tv_name");
        dateView = findViewByName("tv_date");
        contentView = findViewByName("tv_content");
        TextView giftKeyView = findViewByName("tv_key");

        // The same giftKey string is both part of the label and the text to highlight within it.
        giftKeyView.setText(ClipboardUtils.highlightText("礼包码：" + giftKey, giftKey));

        findViewByName("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, the back icon does nothing.
                if (listener != null) {
                    listener.closeMineGiftDetail();
                }
            }
        });

        findViewByName("btn_copy").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copyText(activity, giftKey);
            }
        });
    }

    @Override
    protected void onAfterInitViews() {
        // The request starts only after initViews, since bindGift writes into those views.
        loadGiftDetail();
    }

    @Override
    protected String getLayoutName() {
        return "ls_frg_float_mine_gift_detail";
    }

}
