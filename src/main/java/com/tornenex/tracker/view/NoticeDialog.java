/*
 * Reusable notice dialog with an optional title, three text lines, an input box, and either a
 * single confirm button or a left/right button pair. One instance is cached and rebuilt only when
 * a new Context is passed. Each setter shows the part it fills, and text setters for buttons
 * switch between the single button and the pair. Because dismiss() hides every optional part
 * again, callers must set each part they need before each show(). Call order decides which buttons
 * appear: setPositiveText followed by setLeftText ends with only the pair visible.
 */
package com.tornenex.tracker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornenex.tracker.R;

/***
 * 通用对话框：标题、三行文本、输入框和按钮
 */
public class NoticeDialog extends Dialog {

    /**
     * Shared cached dialog; its view state carries over between uses, except for what dismiss()
     * resets.
     */
    private static NoticeDialog instance;
    private static Context context;
    private EditText editText;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 第一行字
     */
    private TextView line1View;
    /**
     * 第二行字
     */
    private TextView line2View;
    /**
     * 第三行字
     */
    private TextView line3View;
    /**
     * 确定按钮
     */
    private Button positiveButton;
    /**
     * 左边按钮
     */
    private Button leftButton;
    /**
     * 右边按钮
     */
    private Button rightButton;
    /**
     * Container for the left and right buttons; it is shown or hidden as one unit.
     */
    private LinearLayout buttonLayout;

    private NoticeDialog(Context cxt) {
        super(cxt, R.style.add_dialog);
        View dialogView = LayoutInflater.from(cxt).inflate(R.layout.dialog_notice_one, null);
        titleView = (TextView) dialogView.findViewById(R.id.dialog_notice_one_title);
        line1View = (TextView) dialogView.findViewById(R.id.dialog_notice_one_tv1);
        line2View = (TextView) dialogView.findViewById(R.id.dialog_notice_one_tv2);
        line3View = (TextView) dialogView.findViewById(R.id.dialog_notice_one_tv3);
        positiveButton = (Button) dialogView.findViewById(R.id.dialog_notice_one_btn);
        leftButton = (Button) dialogView.findViewById(R.id.dialog_notice_one_btn_left);
        rightButton = (Button) dialogView.findViewById(R.id.dialog_notice_one_btn_right);
        buttonLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_notice_one_ll);
        editText = (EditText) dialogView.findViewById(R.id.dialog_notice_one_et);
        setContentView(dialogView);
    }

    public static NoticeDialog getInstance(Context cxt) {
        // Same double check as the lock below. A null instance short-circuits the check, so the
        // still-null context is never dereferenced on the first call.
        if (instance == null || !context.equals(cxt)) {
            synchronized (NoticeDialog.class) {
                if (instance == null || !context.equals(cxt)) {
                    instance = new NoticeDialog(cxt);
                }
            }
        }
        context = cxt;
        return instance;
    }

    /**
     * 显示确定键并设置点击监听
     *
     * @param listener 点击事件监听
     * @return 当前点击事件对话框
     */
    public final NoticeDialog setPositiveListener(View.OnClickListener listener) {
        // Unlike setPositiveText, this does not hide the button pair.
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(listener);
        return this;
    }

    /**
     * 显示确定键并设置文本，同时隐藏左右两键
     *
     * @param positiveName 文本
     * @return 当前点击事件对话框
     */
    public final NoticeDialog setPositiveText(CharSequence positiveName) {
        // The single button and the button pair are mutually exclusive when their text is set.
        buttonLayout.setVisibility(View.GONE);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(positiveName);
        return this;
    }

    /**
     * 是否显示输入框
     *
     * @param visible true显示  false隐藏
     * @return 当前点击事件对话框
     */
    public final NoticeDialog setInputEnabled(boolean visible) {
        if (visible) {
            // Clears any text left over from the previous use of the shared instance before
            // showing the box.
            editText.getText().clear();
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 获取输入框内数据
     *
     * @return 输入框内文本
     */
    public final String getInputText() {
        editText.setVisibility(View.VISIBLE);
        return editText.getText().toString();
    }

    /**
     * 显示左键并设置点击监听
     *
     * @param listener 监听
     * @return 当前点击事件对话框
     */
    public final NoticeDialog setLeftListener(View.OnClickListener listener) {
        buttonLayout.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(listener);
        return this;
    }

    /**
     * 显示左键并设置文本
     *
     * @param leftName 文本
     * @return 当前点击事件对话框
     */
    public final NoticeDialog setLeftText(CharSequence leftName) {
        // Hides the single button so that only the pair shows.
        positiveButton.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        leftButton.setText(leftName);
        return this;
    }

    /**
     * 显示右键并设置点击监听
     *
     * @param listener 监听
     * @return 当前点击事件对话框
     */
    public final NoticeDialog setRightListener(View.OnClickListener listener) {
        buttonLayout.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(listener);
        return this;
    }

    /**
     * 显示右键并设置文本
     *
     * @param rightName 文本
     * @return 当前点击事件对话框
     */
    public final NoticeDialog setRightText(CharSequence rightName) {
        positiveButton.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        rightButton.setText(rightName);
        return this;
    }

    /**
     * 设置标题
     *
     * @param title 文本
     * @return 当前点击事件对话框
     */
    public final NoticeDialog setTitleText(CharSequence title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resets every optional part to GONE so the next user of the shared instance starts from a
        // bare dialog. Listeners and texts stay on the views until they are replaced.
        positiveButton.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        line1View.setVisibility(View.GONE);
        line2View.setVisibility(View.GONE);
        line3View.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 设置第一行文本
     *
     * @param line1 文本
     * @return 当前点击事件对话框
     */
    public final NoticeDialog setLine1Text(CharSequence line1) {
        // isShown is also false while the dialog is not on screen, so before show() this branch
        // always makes the line visible.
        if (!line1View.isShown()) {
            line1View.setVisibility(View.VISIBLE);
        }
        line1View.setText(line1);
        return this;
    }

    public final NoticeDialog setInputHint(CharSequence inputHint) {
        // Unlike setInputEnabled(true), this shows the box without clearing any earlier text.
        editText.setVisibility(View.VISIBLE);
        editText.setHint(inputHint);
        return this;
    }

    /**
     * 设置第二行文本
     *
     * @param line2 文本
     * @return 当前点击事件对话框
     */
    public final NoticeDialog setLine2Text(CharSequence line2) {
        line2View.setVisibility(View.VISIBLE);
        line2View.setText(line2);
        return this;
    }

    /**
     * 设置第三行文本
     *
     * @param line3 文本
     * @return 当前点击事件对话框
     */
    public final NoticeDialog setLine3Text(CharSequence line3) {
        line3View.setVisibility(View.VISIBLE);
        line3View.setText(line3);
        return this;
    }
}
