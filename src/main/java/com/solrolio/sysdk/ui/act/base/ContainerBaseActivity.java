/*
 * Reads a fragment class name and argument bundle from intent extras and places that fragment in
 * the "container" view, replacing whatever is shown there.
 */
package com.solrolio.sysdk.ui.act.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.solrolio.sysdk.utils.ResourceUtils;

public abstract class ContainerBaseActivity extends BaseActivity {
    public  String getFragmentName(Intent intent) {
        return intent.getStringExtra("FRG_NAME");
    }

    /**
     * An existing fragment with that tag is reused and the bundle is ignored; if creating a new
     * one fails, f stays null and nothing is committed.
     */
    protected  void replaceFragment(String fragName, Bundle bundle) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(fragName);
        if (f == null) {
            try {
                f = Fragment.instantiate(this, fragName, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (f != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(ResourceUtils.getViewId(this, "container"), f, fragName);
            ft.commitAllowingStateLoss();
        }
    }

    public Bundle getFragmentBundle(Intent intent) {
        return intent.getBundleExtra("FRG_BUNDLE");
    }


}
