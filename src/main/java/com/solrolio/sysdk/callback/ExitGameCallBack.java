/*
 * Listener the game implements to learn whether the player confirmed or cancelled leaving the
 * game.
 */
package com.solrolio.sysdk.callback;

public interface ExitGameCallBack {
    /**
     * 退出游戏
     */
    void onExitGame();

    /**
     * 取消退出游戏
     */
    void onCancelExitGame();
}
