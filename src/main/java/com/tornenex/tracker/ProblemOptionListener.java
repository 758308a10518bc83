/*
 * Click handler that finishes the problem activity with the answer text fixed at construction,
 * then dismisses the dialog; ProblemSubmitListener does the same two steps in reverse order.
 */
package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class ProblemOptionListener implements View.OnClickListener {

    final ProblemActivity activity;

    private final String questionInfo;

    private final NoticeDialog dialog;

    ProblemOptionListener(ProblemActivity activity, String questionInfo, NoticeDialog dialog) {
        this.activity = activity;
        this.questionInfo = questionInfo;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithAnswer(questionInfo);
        dialog.dismiss();
    }
}
