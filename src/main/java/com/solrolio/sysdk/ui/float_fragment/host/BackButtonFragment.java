/*
 * Base fragment that adds a back button and a host callback. onAttach keeps the Activity as
 * Listener when it implements the interface, and initBackButton shows iv_back and reports closing
 * through onFragmentClosed. Listener lists the navigation calls a host Activity offers.
 */
package com.solrolio.sysdk.ui.float_fragment.host;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.solrolio.sysdk.ui.account.base.BaseFragment;

public abstract class BackButtonFragment extends BaseFragment {


    protected Listener listener;

    public void initBackButton() {
        ImageView imageView = findViewByName("iv_back");
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The tag sent is the full class name of the runtime subclass, such as
                    // GiftDetailFragment, not this base class.
                    listener.onFragmentClosed(BackButtonFragment.this.getClass().getName());
                }
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the Activity does not implement Listener, listener stays null and back taps do
        // nothing.
        if (activity instanceof BackButtonFragment.Listener) {
            this.listener = (BackButtonFragment.Listener) activity;
        }
    }

    public interface Listener {

        void openModifyPwd();

        void openAuthentic();

        void openBindMobile();

        void openMineGiftDetail(String giftId, String giftKey);

        void openChangeBindMobile();

        void openGiftDetail(String giftId);

        void openAuthenticInfo();

        void onFragmentClosed(String fragmentTag);

        void openMineGift();


        void closeGiftDetail();

        void openMineGiftEntry();

        void closeMineGiftEntry();

        void closeMineGiftDetail();
    }
}
