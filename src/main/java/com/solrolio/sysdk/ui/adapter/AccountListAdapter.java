/*
 * Backs the saved-account list in the account popup, one row per stored user with a delete icon. A
 * delete first asks for confirmation. It then removes the user from the local database and from
 * the list held here, tells the popup's listener which username was removed, and refreshes the
 * rows. The constructor keeps the caller's list object, so the caller sees removals too.
 */
package com.solrolio.sysdk.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.sysdk.bean.UserInfoDaoBean;
import com.solrolio.sysdk.database.UserInfoDao;
import com.solrolio.sysdk.ui.widget.AccountPopupWindow;
import com.solrolio.sysdk.utils.ResourceUtils;

import java.util.List;

/**
 * 账号列表适配器，支持删除已保存的账号
 */
public class AccountListAdapter extends BaseAdapter {

    /**
     * This is the same List instance that was passed in, and confirmDelete removes from it
     * directly.
     */
    private List<UserInfoDaoBean> accounts;
    private Context context;
    private AccountPopupWindow.AccountSelectListener itemListener;

    public AccountListAdapter(Context context, List<UserInfoDaoBean> accounts, AccountPopupWindow.AccountSelectListener itemListener) {
        this.context = context;
        this.accounts = accounts;
        this.itemListener = itemListener;
    }

    private void confirmDelete(final int position) {
        new AlertDialog.Builder(context)
                .setMessage("确定要删除账号" + accounts.get(position).getUsername() + "?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The username is read before the removal, because afterwards position
                        // points at another entry or past the end.
                        final String curAcount = accounts.get(position).getUsername();
                        UserInfoDao dao = new UserInfoDao(context);
                        dao.deleteUser(accounts.get(position).getUsername());
                        dao.close();

                        // The entry is removed in memory after the database delete so both stay in
                        // step, and the listener is told only after both are done.
                        accounts.remove(position);

                        itemListener.onAccountDeleted(curAcount);

                        //更新
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift after each deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A new row is inflated, and its views cached in a ViewHolder tag, only
        // when convertView is null.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "ls_item_account"), parent, false);
            holder.title = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "tv_text"));
            holder.deleteIcon = (ImageView) convertView.findViewById(ResourceUtils.getViewId(context, "iv_del"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserInfoDaoBean bean = accounts.get(position);
        holder.title.setText(bean.getUsername());

        // The listener is replaced on every bind, so a recycled row deletes the position it now
        // shows, not the one it was built for.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(position);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView deleteIcon;
    }
}
