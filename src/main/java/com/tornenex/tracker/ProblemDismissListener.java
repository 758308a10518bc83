package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class ProblemDismissListener implements View.OnClickListener {

    final ProblemActivity activity;

    private final NoticeDialog couldNotFixReasonDialog;

    ProblemDismissListener(ProblemActivity activity, NoticeDialog couldNotFixReasonDialog) {
        this.activity = activity;
        this.couldNotFixReasonDialog = couldNotFixReasonDialog;
    }

    @Override
    public void onClick(View v) {
        // Closes the reason dialog. The activity keeps running unchanged.
        couldNotFixReasonDialog.dismiss();
    }
}
