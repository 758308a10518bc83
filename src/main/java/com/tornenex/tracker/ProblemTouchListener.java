/*
 * Turns a finger lift on the question field into an action-sheet choice. The keyboard is hidden,
 * the password-protector list is loaded, and each entry is added as a menu item whose id is its
 * index. ProblemMenuListener, given that same list, maps the chosen id back to its entry.
 */
package com.tornenex.tracker;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.model.StatusEntry;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.widget.actionsheet.ActionMenuDialog;

import java.util.List;

final class ProblemTouchListener implements View.OnTouchListener {

    final ProblemActivity activity;

    ProblemTouchListener(ProblemActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Only ACTION_UP opens the sheet; down and move events fall through, so one tap shows one
        // sheet.
        if (action == MotionEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before the action sheet is shown for the question
            // field.
            imm.hideSoftInputFromWindow(activity.questionEditText
                            .getWindowToken(),
                    0);
            ActionMenuDialog dialog = new ActionMenuDialog(activity);

            List<StatusEntry> passwordProtectorList = AppUtils
                    .getPasswordProtectorList(activity);

            final int size = passwordProtectorList.size();

            // Ids 0 to size-1 equal the list indices; an empty list gives a sheet with no items.
            for (int i = 0; i < size; i++) {
                StatusEntry entry = passwordProtectorList.get(i);
                dialog.addItem(i, entry.getText());
            }

            dialog.setListener(new ProblemMenuListener(this,
                    passwordProtectorList));
            dialog.show();

            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        return false;
    }
}
