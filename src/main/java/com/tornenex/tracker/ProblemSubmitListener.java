package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class ProblemSubmitListener implements View.OnClickListener {

    final ProblemActivity activity;

    private final NoticeDialog dialog;

    private final String questionInfo;

    ProblemSubmitListener(ProblemActivity activity, NoticeDialog dialog, String questionInfo) {
        this.activity = activity;
        this.dialog = dialog;
        this.questionInfo = questionInfo;
    }

    @Override
    public void onClick(View v) {
        // Closes the confirmation dialog, then finishes the activity with the answer text fixed
        // when this listener was built.
        dialog.dismiss();
        activity.finishWithAnswer(questionInfo);
    }
}
