/*
 * Receives the choice made in the question action sheet and copies that entry's text into the
 * question field and its code into questionId. The item id is used as a list index, which matches
 * because ProblemTouchListener adds items with ids 0 to size-1 in list order.
 */
package com.tornenex.tracker;

import java.util.List;

import com.tornenex.tracker.model.StatusEntry;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.widget.actionsheet.ActionSheetListener;
import com.tornenex.tracker.widget.actionsheet.MenuItem;

final class ProblemMenuListener implements ActionSheetListener {

    final ProblemTouchListener parent;

    private final List passwordProtectorList;

    ProblemMenuListener(ProblemTouchListener parent, List passwordsProtector) {
        this.parent = parent;
        this.passwordProtectorList = passwordsProtector;
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        int menuItemID = item.getId();
        DebugLog.getCallerInfo();
        DebugLog.endLog();

        // An id outside the list would throw IndexOutOfBoundsException; both lines index the same
        // entry.
        parent.activity.questionEditText.setText(((StatusEntry) passwordProtectorList.get(menuItemID)).getText());
        parent.activity.questionId = ((StatusEntry) passwordProtectorList.get(menuItemID)).getCode();
    }
}
