/*
 * Gift code dialog built through Builder: create takes the Activity, setTitle and setCode store
 * values, and show builds and shows the dialog. onCreate inflates the layout by resource name and
 * fills in the title. It also highlights the code inside its label, and the copy button puts only
 * the code on the clipboard before dismissing.
 */
package com.solrolio.sysdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.utils.ClipboardUtils;
import com.solrolio.sysdk.utils.ResourceUtils;

public class GiftSuccessDialog extends BaseDialog {
    private String title;
    private String code;

    /**
     * Private, so instances come only from Builder.show.
     */
    private GiftSuccessDialog(Context context, String title, String code) {
        super(context);
        this.title = title;
        this.code = code;
    }

    public static Builder create(Activity activity) {
        return new GiftSuccessDialog.Builder(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(context, "ls_dialog_get_gift_success"));
        TextView tv_title = findViewById(ResourceUtils.getViewId(context, "tv_title"));
        tv_title.setText(title);
        TextView tv_code = findViewById(ResourceUtils.getViewId(context, "tv_content"));
        // For code "AB12" the text is "激活码：AB12". highlightText receives both the full text and
        // the code.
        String codeText = "激活码：" + code;
        tv_code.setText(ClipboardUtils.highlightText(codeText,code));

        // The copy listener is throttled, so it shares the 300 ms window with every other
        // throttled click in the app.
        this.findViewById(ResourceUtils.getViewId(context,"btn_copy")).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                ClipboardUtils.copyText(context,code);
                dismiss();
            }
        });
    }

    public static class Builder {
        private String title;
        private String code;

        private Activity activity;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Reads the values set so far, so calling setCode after show has no effect on the dialog
         * already shown.
         */
        public void show() {
            new GiftSuccessDialog(activity, title, code).show();
        }

        public Builder setCode(String code) {
            this.code=code;
            return this;
        }
    }
}
