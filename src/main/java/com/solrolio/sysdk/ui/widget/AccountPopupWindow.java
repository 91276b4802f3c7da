/*
 * A drop-down popup that lists saved accounts under an anchor view. The constructor inflates the
 * popup layout and sets the popup to the given width and 120dp high. It binds the list to an
 * AccountListAdapter in the layout's ListView. Row taps go to the caller's item-click listener.
 * The AccountSelectListener goes to the adapter, which reports deletions by username.
 */
package com.solrolio.sysdk.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solrolio.sysdk.bean.UserInfoDaoBean;
import com.solrolio.sysdk.ui.adapter.AccountListAdapter;
import com.solrolio.sysdk.utils.ResourceUtils;
import com.solrolio.sysdk.utils.ScreenUtils;

import java.util.List;

public class AccountPopupWindow extends PopupWindow {
    private View contentView;

    public AccountPopupWindow(Activity activity, int width, List<UserInfoDaoBean> list, AdapterView.OnItemClickListener listener, AccountSelectListener accountListener) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(ResourceUtils.getLayoutId(activity, "ls_pop_account"), null);
        setContentView(contentView);
        setWidth(width);
        setHeight(ScreenUtils.dpToPx(activity, 120));
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // Fully transparent, so the layout's own background shows. A background drawable lets the
        // outside-touchable setting dismiss the popup on older Android releases.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        ListView listView = (ListView) contentView.findViewById(ResourceUtils.getViewId(activity, "list"));
        AccountListAdapter adapter = new AccountListAdapter(activity, list, accountListener);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(listener);
    }

    public void showBelow(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    public interface AccountSelectListener {
        void onAccountDeleted(String username);
    }
}
