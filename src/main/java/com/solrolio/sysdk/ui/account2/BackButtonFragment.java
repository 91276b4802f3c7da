package com.solrolio.sysdk.ui.account2;

import android.view.View;

import com.solrolio.sysdk.ui.float_fragment.host.GiftDetailFragment;

/**
 * Adds a back action to GiftDetailFragment.
 */
public class BackButtonFragment extends GiftDetailFragment {

    @Override
    protected void initViews() {
        // The inherited setup runs first. Then iv_back is wired to listener.closeGiftDetail(),
        // which is skipped when no listener is set.
        super.initViews();
        findViewByName("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.closeGiftDetail();
                }
            }
        });
    }
}
