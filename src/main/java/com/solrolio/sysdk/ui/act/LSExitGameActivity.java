/*
 * Asks the user to confirm leaving the game and shows a list of recommended games under the
 * question. initView binds the list to the recommendGames field, and initData fetches the
 * recommendations. If any arrive while the activity is still open, the tips text and the list are
 * shown. Confirming logs out the UserSession, finishes and reports onExitGame to the callback held
 * by CallBackManager. Cancelling or pressing back reports onCancelExitGame instead. Tapping a game
 * that has a non-empty jump URL opens that URL with an ACTION_VIEW intent.
 */
package com.solrolio.sysdk.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrolio.sysdk.bean.GameRecommendBean;
import com.solrolio.sysdk.callback.ExitGameCallBack;
import com.solrolio.sysdk.config2.CallBackManager;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.ui.act.base.BaseActivity;
import com.solrolio.sysdk.ui.adapter.GameRecommendAdapter;
import com.solrolio.sysdk.ui.adapter.recycler.BaseRecyclerAdapter;
import com.solrolio.sysdk.ui.widget.FirstChildLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class LSExitGameActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    private TextView tipsText;
    private RecyclerView recyclerView;
    private GameRecommendAdapter recommendAdapter;
    private TextView okButton, cancelButton;

    /**
     * A null or empty list changes nothing, so the tips text and list keep their layout
     * visibility. The contents are replaced rather than appended, so a repeated load does not
     * duplicate entries.
     */
    private void showRecommendGames(List<GameRecommendBean.DataBean> recommendBean) {
        if (recommendBean != null && recommendBean.size() > 0) {
            tipsText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            recommendGames.clear();
            recommendGames.addAll(recommendBean);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This same list instance is given to the adapter in initView, so it is refilled in place.
     * Assigning a new list here would leave the adapter showing the old one.
     */
    private List<GameRecommendBean.DataBean> recommendGames = new ArrayList<>();

    @Override
    protected void initView() {
        recyclerView = findView("recyclerView");
        okButton = findView("tv_ok");
        cancelButton = findView("tv_cancel");
        tipsText = findView("tv_tips");
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        FirstChildLayoutManager manager = new FirstChildLayoutManager(this);
        manager.setInitialPosition(0);
        recyclerView.setLayoutManager(manager);
        recommendAdapter = new GameRecommendAdapter(this, recommendGames, "ls_item_game_recommend");
        recyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes recommendGames directly, which holds because the adapter was built
        // on this same list.
        String jump_url = recommendGames.get(position).getJump_url();
        if (!TextUtils.isEmpty(jump_url)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(jump_url));
            startActivity(intent);
        }
    }

    @Override
    protected String getLayoutName() {
        return "ls_activity_exit_game";
    }

    @Override
    protected void initData() {
        ClientAPI.getRecommendGame(this, new NetCallBack() {
            public void onRecommendLoaded(GameRecommendBean recommendBean) {
                // Skips the UI update when the response arrives after the activity has started
                // closing.
                if (!isFinishing()) {
                    showRecommendGames(recommendBean.getData());
                }
            }

            @Override
            public void onResponse(Object response) {
                // The cast requires the response to be a GameRecommendBean.
                onRecommendLoaded((GameRecommendBean) response);
            }

            @Override
            public void onResponseError(String errorMessage) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The callback may be absent, so it is null-checked. Back counts as cancelling the exit.
        ExitGameCallBack callBack = CallBackManager.getInstance().getExitGameCallBack();
        if (callBack != null) {
            callBack.onCancelExitGame();
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        final ExitGameCallBack callBack = CallBackManager.getInstance().getExitGameCallBack();
        if (view.equals(cancelButton)) {
            if (callBack != null) {
                callBack.onCancelExitGame();
            }
            finish();
        } else if (view.equals(okButton)) {
            // The session is logged out and the activity finished before onExitGame is called, so
            // the host already sees a logged-out state when it hears about the exit.
            UserSession.getInstance().logout();
            finish();
            if (callBack != null) {
                callBack.onExitGame();
            }
        }
    }
}
