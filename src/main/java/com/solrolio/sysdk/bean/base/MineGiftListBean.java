/*
 * Fixes BaseListBean's element type to MineGiftItemBean and adds no members of its own.
 */
package com.solrolio.sysdk.bean.base;

import com.solrolio.sysdk.bean.MineGiftItemBean;

public class MineGiftListBean extends BaseListBean<MineGiftItemBean> {
}
