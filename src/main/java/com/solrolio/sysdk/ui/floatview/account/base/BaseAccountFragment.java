package com.solrolio.sysdk.ui.floatview.account.base;

import com.solrolio.sysdk.ui.float_fragment.host.BackButtonFragment;

/**
 * Base of the account tab's sub-pages, which share the back button to the account page.
 */
public abstract class BaseAccountFragment extends BackButtonFragment {

    /**
     * Call from initViews: shows the back button and wires it to the host.
     */
    protected void initCommonViews() {
        initBackButton();
    }
}
