/*
 * accountFragmentName and giftFragmentName hold the page each tab reopens. Every open and close
 * callback here updates the matching field before showing or removing a fragment, and selectTab
 * shows the stored name when the user switches tabs. The news tab always shows NewsFragment.
 * Detail pages that need arguments are shown through switchFragment with a new instance; all
 * others through showFragment by class name. The gift tab's red dot is read from ConfigUtils at
 * start and hidden and saved as off on each tap of the gift tab.
 */
package com.solrolio.sysdk.ui.act;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.sysdk.ui.account.GiftDetailFragment;
import com.solrolio.sysdk.ui.account2.AccountFragment;
import com.solrolio.sysdk.ui.account2.AuthenticFragment;
import com.solrolio.sysdk.ui.account2.AuthenticInfoFragment;
import com.solrolio.sysdk.ui.account2.BackButtonFragment;
import com.solrolio.sysdk.ui.account2.BindMobileFragment;
import com.solrolio.sysdk.ui.account2.ChangeBindMobileFragment;
import com.solrolio.sysdk.ui.account2.GiftListFragment;
import com.solrolio.sysdk.ui.account2.MineGiftEntryFragment;
import com.solrolio.sysdk.ui.account2.MineGiftFragment;
import com.solrolio.sysdk.ui.account2.ModifyPwdFragment;
import com.solrolio.sysdk.ui.account2.NewsFragment;
import com.solrolio.sysdk.ui.act.base.BaseFragmentChangeActivity;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.utils.ConfigUtils;
import com.solrolio.sysdk.utils.ResourceUtils;

/**
 * Floating home with three tabs: account, gift and news. Fragments report navigation through
 * BackButtonFragment.Listener, and this activity swaps pages and remembers the last page of each
 * tab.
 */
public class LSFloatHomeActivity extends BaseFragmentChangeActivity implements com.solrolio.sysdk.ui.float_fragment.host.BackButtonFragment.Listener {
    private TextView accountText, giftText, newsText;
    private FrameLayout accountContainer, giftContainer, newsContainer;

    private String accountFragmentName = AccountFragment.class.getName();
    private String giftFragmentName = GiftListFragment.class.getName();

    /**
     * Colors are ARGB ints. colorGrey, colorNormal and colorUnselected hold the same
     * half-transparent grey, so every unselected tab label looks the same.
     */
    int colorGrey = 0x806B6B6B;
    int colorSelected = 0xFF00B4FF;
    int colorNormal = 0x806B6B6B;

    int colorGiftSelected = 0xFFFA764F;
    int colorUnselected = 0x806B6B6B;
    int colorNewsSelected = 0xFF23CCC3;
    int colorWhite = 0xffffffff;

    /**
     * Starts at 0 to match the AccountFragment shown in initView, so tapping the account tab at
     * start does nothing.
     */
    private int currentTab = 0;


    private void selectTab(int index) {
        // Tapping the active tab does nothing, so it does not send that tab back to its first
        // page.
        if (currentTab == index) {
            return;
        }

        // Each case restyles all three tabs: text color, top icon and background. An index outside
        // 0 to 2 matches no case, but it is still stored in currentTab.
        switch (index) {
            case 0:
                showFragment(accountFragmentName);
                accountText.setTextColor(colorSelected);
                giftText.setTextColor(colorNormal);
                newsText.setTextColor(colorUnselected);

                // setCompoundDrawables draws with each drawable's existing bounds, which is why
                // getTabIcon sets them.
                accountText.setCompoundDrawables(null, getTabIcon("ls_ic_float_account_checked"), null, null);
                giftText.setCompoundDrawables(null, getTabIcon("ls_ic_float_gift_nor"), null, null);
                newsText.setCompoundDrawables(null, getTabIcon("ls_ic_float_news_nor"), null, null);

                accountContainer.setBackgroundResource(ResourceUtils.getDrawableId(this, "ls_bg_float_account"));
                giftContainer.setBackgroundColor(colorWhite);
                newsContainer.setBackgroundColor(colorWhite);
                break;

            case 1:
                showFragment(giftFragmentName);
                accountText.setTextColor(colorGrey);
                giftText.setTextColor(colorGiftSelected);
                newsText.setTextColor(colorUnselected);

                accountText.setCompoundDrawables(null, getTabIcon("ls_ic_float_account_nor"), null, null);
                giftText.setCompoundDrawables(null, getTabIcon("ls_ic_float_gift_checked"), null, null);
                newsText.setCompoundDrawables(null, getTabIcon("ls_ic_float_news_nor"), null, null);

                giftContainer.setBackgroundResource(ResourceUtils.getDrawableId(this, "ls_bg_float_gift"));
                accountContainer.setBackgroundColor(colorWhite);
                newsContainer.setBackgroundColor(colorWhite);
                break;

            case 2:
                showFragment(NewsFragment.class.getName());
                accountText.setTextColor(colorGrey);
                giftText.setTextColor(colorNormal);
                newsText.setTextColor(colorNewsSelected);

                accountText.setCompoundDrawables(null, getTabIcon("ls_ic_float_account_nor"), null, null);
                giftText.setCompoundDrawables(null, getTabIcon("ls_ic_float_gift_nor"), null, null);
                newsText.setCompoundDrawables(null, getTabIcon("ls_ic_float_news_checked"), null, null);

                newsContainer.setBackgroundResource(ResourceUtils.getDrawableId(this, "ls_bg_float_news"));
                accountContainer.setBackgroundColor(colorWhite);
                giftContainer.setBackgroundColor(colorWhite);
                break;
        }
        currentTab = index;
    }

    @Override
    public void openModifyPwd() {
        // Recording the page means that switching away and back to the account tab reopens this
        // page rather than AccountFragment.
        accountFragmentName = ModifyPwdFragment.class.getName();
        showFragment(ModifyPwdFragment.class.getName());
    }

    @Override
    public void openAuthentic() {
        accountFragmentName = AuthenticFragment.class.getName();
        showFragment(AuthenticFragment.class.getName());
    }

    @Override
    public void openBindMobile() {
        accountFragmentName = BindMobileFragment.class.getName();
        showFragment(BindMobileFragment.class.getName());
    }

    public Drawable getTabIcon(String icon) {
        Drawable drawable = getResources().getDrawable(ResourceUtils.getDrawableId(this, icon));
        // Bounds come from the drawable's minimum width and height. Without them,
        // setCompoundDrawables would have no size to draw the icon at.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    private ImageView redDot;

    @Override
    protected void initView() {
        accountText = findView("tv_account");
        giftText = findView("tv_gift");
        newsText = findView("tv_news");
        accountContainer = findView("fl_account");
        giftContainer = findView("fl_gift");
        newsContainer = findView("fl_news");
        redDot = findView("iv_red_point");
        accountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        giftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot is hidden and the saved flag cleared before the tab changes, so it stays
                // hidden on later launches.
                redDot.setVisibility(View.GONE);
                ConfigUtils.setRedDotVisible(LSFloatHomeActivity.this, false);
                selectTab(1);
            }
        });

        newsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });

        findView("iv_close_window").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                finish();
            }
        });

        // Matches the starting values of accountFragmentName and currentTab.
        showFragment(AccountFragment.class.getName());
        // The red dot's visibility comes from the saved flag that the gift tab click clears.
        redDot.setVisibility(ConfigUtils.isRedDotVisible(this) ? View.VISIBLE : View.GONE);
    }


    @Override
    public void openMineGiftDetail(String giftId, String giftKey) {
        accountFragmentName = GiftDetailFragment.class.getName();
        // The class name is also the key that closeMineGiftDetail passes to removeFragment.
        switchFragment(GiftDetailFragment.class.getName(), GiftDetailFragment.newInstance(giftId, giftKey));
    }

    @Override
    public void openChangeBindMobile() {
        accountFragmentName = ChangeBindMobileFragment.class.getName();
        showFragment(ChangeBindMobileFragment.class.getName());
    }

    @Override
    protected String getLayoutName() {
        return "ls_activity_float_home";
    }

    @Override
    public void openGiftDetail(String giftId) {
        // The gift tab now reopens the detail page until closeGiftDetail resets it to
        // GiftListFragment.
        giftFragmentName = BackButtonFragment.class.getName();
        switchFragment(BackButtonFragment.class.getName(), BackButtonFragment.newInstance(giftId));
    }

    @Override
    public void openAuthenticInfo() {
        accountFragmentName = AuthenticInfoFragment.class.getName();
        showFragment(AuthenticInfoFragment.class.getName());
    }

    @Override
    public void onFragmentClosed(String fragmentTag) {
        // Whichever tag is closed, the account tab goes back to AccountFragment as its page.
        accountFragmentName = AccountFragment.class.getName();
        removeFragment(fragmentTag);
        showFragment(AccountFragment.class.getName());
    }

    @Override
    public void openMineGift() {
        accountFragmentName = MineGiftFragment.class.getName();
        showFragment(MineGiftFragment.class.getName());
    }

    @Override
    public void closeGiftDetail() {
        giftFragmentName = GiftListFragment.class.getName();
        // Removes the detail page by the same class name it was shown under, then shows the list
        // again.
        removeFragment(BackButtonFragment.class.getName());
        showFragment(GiftListFragment.class.getName());
    }

    @Override
    public void openMineGiftEntry() {
        giftFragmentName = MineGiftEntryFragment.class.getName();
        showFragment(MineGiftEntryFragment.class.getName());
    }

    @Override
    public void closeMineGiftEntry() {
        giftFragmentName = GiftListFragment.class.getName();
        // Same pattern as closeGiftDetail: reset the gift tab's page, remove the entry fragment,
        // then show the list.
        removeFragment(MineGiftEntryFragment.class.getName());
        showFragment(GiftListFragment.class.getName());
    }

    @Override
    public void closeMineGiftDetail() {
        accountFragmentName = MineGiftFragment.class.getName();
        // Returns to MineGiftFragment rather than AccountFragment, one step back from the detail
        // page.
        removeFragment(GiftDetailFragment.class.getName());
        showFragment(MineGiftFragment.class.getName());
    }
}
