/*
 * Loading dialog whose message is kept at construction and written into tv_hint of the
 * ls_dialog_loading layout during onCreate.
 */
package com.solrolio.sysdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.solrolio.sysdk.utils.ResourceUtils;

public class LoadingDialog extends BaseDialog {
    private String message;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    private void bindMessage() {
        TextView tv_hint = findViewById(ResourceUtils.getViewId(context, "tv_hint"));
        tv_hint.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(context, "ls_dialog_loading"));
        // Must follow setContentView, since tv_hint can only be found once the layout is inflated.
        bindMessage();
    }
}
