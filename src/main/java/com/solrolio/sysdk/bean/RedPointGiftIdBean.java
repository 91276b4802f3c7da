/*
 * A status reply with the id of the game's newest gift. ConfigUtils.saveGiftId stores such an id,
 * and getSavedGiftId gives 0 before any is saved.
 */
package com.solrolio.sysdk.bean;

import com.solrolio.sysdk.bean.base.StatusBean;

public class RedPointGiftIdBean extends StatusBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The id of the game's newest gift.
     */
    public static final class DataBean {

        private int id;

        public int getId() {
            return id;
        }
    }
}
