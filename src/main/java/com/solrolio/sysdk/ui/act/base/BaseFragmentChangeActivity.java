/*
 * Keeps several fragments in the "container" view, each tagged with its class name, and shows one
 * at a time by hiding the other added fragments in the same transaction. A fragment is created the
 * first time its name is requested and reused after that. All transactions are committed with
 * commitAllowingStateLoss.
 */
package com.solrolio.sysdk.ui.act.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solrolio.sysdk.utils.ResourceUtils;

import java.util.List;

public class BaseFragmentChangeActivity extends BaseActivity {
    @Override
    protected String getLayoutName() {
        return "ls_activity_base_common";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    protected void showFragment(String fragName){
        // With no bundle the new fragment gets no arguments; a bundle is only used when the
        // fragment is first created.
        switchFragment(fragName, null);
    }

    protected void removeFragment(String fragName){
        // Removes only a fragment found under that tag and still added; otherwise nothing happens.
        Fragment findFragment = getSupportFragmentManager().findFragmentByTag(fragName);
        if(findFragment != null && findFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(findFragment).commitAllowingStateLoss();
        }
    }

    protected void switchFragment(String fragName,Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment findFragment = fragmentManager.findFragmentByTag(fragName);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (findFragment == null) {
            Fragment fragment;
            try {
                // The tag is the fragment's class name; if creation fails, the method returns and
                // the opened transaction is never committed.
                fragment = Fragment.instantiate(this, fragName, bundle);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                // Every currently added fragment is hidden before the new one is added, so only
                // the new one is visible once the transaction is committed.
                List<Fragment> fragmentList = fragmentManager.getFragments();
                if (fragmentList != null) {
                    for (Fragment existing : fragmentList) {
                        if (existing != null && existing.isAdded()) {
                            ft.hide(existing);
                        }
                    }
                }
                ft.add(ResourceUtils.getViewId(this, "container"), fragment, fragName);
            }
        } else {
            // The found fragment is hidden along with the others and then shown again in the same
            // transaction, e.g. with A and B added, switching to A hides A and B, then shows A.
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if (fragmentList != null) {
                for (Fragment existing : fragmentList) {
                    if (existing != null && existing.isAdded()) {
                        ft.hide(existing);
                    }
                }
            }
            if (findFragment.isAdded()) {
                ft.show(findFragment);
            } 
        }
        ft.commitAllowingStateLoss();
    }
}
