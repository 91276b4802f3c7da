/*
 * Registration screen with two tabs, phone-number registration and one-tap registration, built on
 * BaseRegisterActivity. Titles and fragments are added in matching order, with phone registration
 * first.
 */
package com.solrolio.sysdk.ui.act;

import com.solrolio.sysdk.ui.account.PhoneRegisterFragment;
import com.solrolio.sysdk.ui.account.RegisterFragment;
import com.solrolio.sysdk.ui.act.base.BaseRegisterActivity;

import java.util.ArrayList;
import java.util.List;

public class LSRegisterActivity extends BaseRegisterActivity {

    @Override
    protected List<CharSequence> getTabTitles() {
        List<CharSequence> tabTitle = new ArrayList<>();
        tabTitle.add("手机号注册");
        tabTitle.add("一键注册");
        return tabTitle;
    }

    @Override
    protected void initFragments() {
        getFragments().add(new PhoneRegisterFragment());
        getFragments().add(new RegisterFragment());
    }
}
