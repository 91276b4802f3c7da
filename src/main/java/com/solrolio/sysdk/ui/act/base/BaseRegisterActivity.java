/*
 * Two-page register screen on a ViewPager: subclasses fill the fragment list in initFragments and
 * supply tab titles, with page 0 as phone register and page 1 as one-key register. Tapping a tab
 * moves the pager, and a page change moves the underline indicator and swaps the tab colours.
 * Back, from the key or the back arrow, closes the screen and opens login.
 */
package com.solrolio.sysdk.ui.act.base;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solrolio.sysdk.ui.adapter.pager.FragmentTabAdapter;
import com.solrolio.sysdk.utils.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRegisterActivity extends BaseActivity {
    private View oneKeyRegisterDiv;
    private View phoneRegisterDiv;

    private TextView oneKeyRegisterTab;
    private TextView phoneRegisterTab;

    ViewPager viewPager;

    /**
     * Returns the list itself, not a copy, so subclasses add their fragments to it in
     * initFragments.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Order must match the tab mapping: the phone fragment at index 0, the one-key fragment at
     * index 1.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected String getLayoutName() {
        return  "ls_activity_base_register";
    }

    @Override
    protected void initData() {

    }


    protected abstract List<CharSequence> getTabTitles();

    protected void bindTabListeners(){
        phoneRegisterTab.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        oneKeyRegisterTab.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    protected abstract void initFragments();

    @Override
    protected void initView() {
        oneKeyRegisterDiv = findView("div_one_key_register");
        phoneRegisterDiv = findView("div_phone_register");

        oneKeyRegisterTab = findView("tv_one_key_register");
        phoneRegisterTab = findView("tv_phone_register");

        viewPager = findView("viewpager");
        // Must run before setAdapter so the adapter is built over the filled list.
        initFragments();
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(),fragments,getTabTitles()));
        bindTabListeners();
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

            @Override
            public void onPageSelected(int pos) {
                // Only positions 0 and 1 are handled; any other page leaves the tabs unchanged.
                if(pos == 0){
                    phoneRegisterDiv.setVisibility(View.VISIBLE);
                    oneKeyRegisterDiv.setVisibility(View.INVISIBLE);
                    // Opaque blue marks the selected tab and opaque grey the other.
                    phoneRegisterTab.setTextColor(0xff00b4ff);
                    oneKeyRegisterTab.setTextColor(0xffa8a8a8);
                } else if(pos == 1){
                    phoneRegisterDiv.setVisibility(View.INVISIBLE);
                    oneKeyRegisterDiv.setVisibility(View.VISIBLE);
                    phoneRegisterTab.setTextColor(0xffa8a8a8);
                    oneKeyRegisterTab.setTextColor(0xff00b4ff);
                }
            }
        });

        findView("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so the arrow also leads to login.
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and the login screen is then started from it.
        super.onBackPressed();
        ActivityNavigator.startLogin(this);
    }
}
