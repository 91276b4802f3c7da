/*
 * Shows a prompt asking the user to bind a phone number, with a checkbox that controls whether
 * this reminder stays on. The checkbox starts from the saved setting in ConfigUtils, and each
 * toggle writes the new value back at once. Confirming opens the bind-phone screen and closes this
 * one. Cancelling or pressing back closes it and opens the billboard screen instead.
 */
package com.solrolio.sysdk.ui.act;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solrolio.sysdk.ui.act.base.BaseActivity;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.ConfigUtils;

public class LSBindPhoneTipsActivity extends BaseActivity {
    @Override
    protected void initView() {
        CheckBox cbRemind = findView("cb_remind");
        // Checked means the reminder is not disabled. The state is set before the listener is
        // attached, so this first setChecked does not write the setting again.
        cbRemind.setChecked(!ConfigUtils.isRemindDisabled(this));
        cbRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ConfigUtils.enableRemind(LSBindPhoneTipsActivity.this);
                } else {
                    ConfigUtils.disableRemind(LSBindPhoneTipsActivity.this);
                }
            }
        });

        findView("tv_cancel").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Goes through onBackPressed so that cancelling also opens the billboard screen.
                onBackPressed();
            }
        });

        findView("tv_ok").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                ActivityNavigator.startBindPhone(LSBindPhoneTipsActivity.this);
                // Calls finish directly rather than onBackPressed, so confirming does not also
                // start the billboard screen.
                finish();
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "ls_activity_bind_phone_tip";
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has closed this activity.
        ActivityNavigator.startBillboard(this);
    }
}
