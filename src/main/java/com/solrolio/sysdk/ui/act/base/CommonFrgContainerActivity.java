/*
 * Generic host that puts the fragment named by the intent's FRG_NAME extra, with arguments from
 * FRG_BUNDLE, into the "container" view of the common layout.
 */
package com.solrolio.sysdk.ui.act.base;

import android.os.Bundle;

public class CommonFrgContainerActivity extends ContainerBaseActivity {

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        Bundle bundle = getFragmentBundle(getIntent());
        String fragName = getFragmentName(getIntent());
        replaceFragment(fragName, bundle);
    }

    @Override
    protected String getLayoutName() {
        return "ls_activity_base_common";
    }
}
