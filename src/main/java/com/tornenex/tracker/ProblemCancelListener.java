/*
 * Click handler that only dismisses the notice dialog, leaving the problem screen and any chosen
 * answer unchanged.
 */
package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class ProblemCancelListener implements View.OnClickListener {

    final ProblemActivity activity;

    private final NoticeDialog dialog;

    ProblemCancelListener(ProblemActivity activity, NoticeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
