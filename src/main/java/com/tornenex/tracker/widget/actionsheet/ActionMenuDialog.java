/*
 * Builds a bottom sheet from a vertical column of text rows, in a title-less window that spans the
 * screen's width. setTitle puts a row at the top, and addItem appends a clickable row tagged with
 * a MenuItem. A tap dismisses the sheet and then hands the row's MenuItem to the listener, if one
 * is set.
 */
package com.tornenex.tracker.widget.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Action sheet at the bottom of the screen: an optional title and one row per item. A tapped row
 * closes the sheet and is passed to the listener.
 */
public class ActionMenuDialog extends Dialog implements View.OnClickListener {
	private final LinearLayout rows;
	private ActionSheetListener listener;

	public ActionMenuDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		setContentView(rows);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Each call inserts another row at index 0 rather than replacing one; the title row gets
		// no tag or click listener.
		rows.addView(newRow(title), 0);
	}

	public final void addItem(int id, String text) {
		TextView row = newRow(text);
		row.setTag(new MenuItem(id, text));
		row.setOnClickListener(this);
		rows.addView(row);
	}

	public final void setListener(ActionSheetListener listener) {
		this.listener = listener;
	}

	private TextView newRow(CharSequence text) {
		TextView row = new TextView(getContext());
		// 16 dp in pixels; at density 2.0 the padding is 32 px.
		int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.CENTER);
		row.setTextSize(18);
		row.setText(text);
		return row;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) {
			listener.onMenuItemSelected((MenuItem) v.getTag());
		}
	}
}
