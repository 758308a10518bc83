package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class ProblemCancelListener implements View.OnClickListener {

    final ProblemActivity activity;

    private final NoticeDialog willUninstalldialog;

    ProblemCancelListener(ProblemActivity activity, NoticeDialog willUninstalldialog) {
        this.activity = activity;
        this.willUninstalldialog = willUninstalldialog;
    }

    @Override
    public void onClick(View v) {
        // Closes the warning dialog without recording any answer.
        willUninstalldialog.dismiss();
    }
}
