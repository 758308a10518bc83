/*
 * Click handler that dismisses the given notice dialog, the same as ProblemCancelListener.
 */
package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class ProblemDismissListener implements View.OnClickListener {

    final ProblemActivity activity;

    private final NoticeDialog dialog;

    ProblemDismissListener(ProblemActivity activity, NoticeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Closes the confirmation dialog. The activity keeps running unchanged.
        dialog.dismiss();
    }
}
