package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class ProblemOptionListener implements View.OnClickListener {

    final ProblemActivity activity;

    private final String uninstallRestart;

    private final NoticeDialog willUninstalldialog;

    ProblemOptionListener(ProblemActivity activity, String uninstallRestart, NoticeDialog willUninstalldialog) {
        this.activity = activity;
        this.uninstallRestart = uninstallRestart;
        this.willUninstalldialog = willUninstalldialog;
    }

    @Override
    public void onClick(View v) {
        // Records the answer string fixed at construction, then closes the warning dialog.
        activity.finishWithAnswer(uninstallRestart);
        willUninstalldialog.dismiss();
    }
}
