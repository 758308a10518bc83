/*
 * Shows a dialog with two text lines that act as tappable choices. One cached instance is shared
 * across calls and is rebuilt only when a different Context is passed in. The setters return the
 * dialog, so text and listeners can be chained before show().
 */
package com.tornenex.tracker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tornenex.tracker.R;

public class LoginNoticeDialog extends Dialog {
    /**
     * Holds the Context from the most recent getInstance call; the next call compares against it
     * to decide whether to rebuild.
     */
    private static Context context;
    private static LoginNoticeDialog instance;
    private TextView line1View;
    private TextView line2View;

    private LoginNoticeDialog(Context context) {
        super(context, R.style.add_dialog);

        View dialogView = View.inflate(context, R.layout.dialog_notice_login, null);
        line1View = (TextView) dialogView.findViewById(R.id.dialog_tv1);
        line2View = (TextView) dialogView.findViewById(R.id.dialog_tv2);
        setContentView(dialogView);
    }

    public static LoginNoticeDialog getInstance(Context cxt) {
        // When instance is null the condition short-circuits, so context.equals is not evaluated
        // on the first call while context is still null. The check is repeated inside the lock so
        // two threads cannot both build a dialog.
        if (instance == null || !context.equals(cxt)) {
            synchronized (LoginNoticeDialog.class) {
                if (instance == null || !context.equals(cxt)) {
                    instance = new LoginNoticeDialog(cxt);
                }
            }
        }
        // Recorded on every call, including calls that reuse the cached dialog.
        context = cxt;
        return instance;
    }

    /**
     * 设置第一行文本的点击监听
     *
     * @param listener 点击事件监听
     * @return 当前点击事件对话框
     */
    public final LoginNoticeDialog setPositiveListener(
            View.OnClickListener listener) {
        line1View.setOnClickListener(listener);
        return this;
    }


    /**
     * The "positive" choice is the first text line; the "negative" setters below act on the second
     * line.
     */
    public final LoginNoticeDialog setPositiveText(CharSequence positiveName) {
        line1View.setText(positiveName);
        return this;
    }

    public final LoginNoticeDialog setNegativeListener(
            View.OnClickListener listener) {
        line2View.setOnClickListener(listener);
        return this;
    }

    public final LoginNoticeDialog setNegativeText(CharSequence negativeName) {
        line2View.setText(negativeName);
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
