package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class ProblemSubmitListener implements View.OnClickListener {

    final ProblemActivity activity;

    private final NoticeDialog couldNotFixReasonDialog;

    private final String fixProblem;

    ProblemSubmitListener(ProblemActivity activity, NoticeDialog couldNotFixReasonDialog, String fixProblem) {
        this.activity = activity;
        this.couldNotFixReasonDialog = couldNotFixReasonDialog;
        this.fixProblem = fixProblem;
    }

    @Override
    public void onClick(View v) {
        // Closes the reason dialog, then finishes the activity with the answer text fixed when
        // this listener was built.
        couldNotFixReasonDialog.dismiss();
        activity.finishWithAnswer(fixProblem);
    }
}
