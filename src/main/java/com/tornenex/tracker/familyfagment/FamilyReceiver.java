/*
 * Turns family request broadcasts into UI updates on the FamilyFragment it holds. List results
 * dismiss the progress dialog, then either fill the list or show a network-error toast. A
 * successful delete or admin change starts a thread whose runnable asks the fragment's handler to
 * reload the list. A successful unsubscribe either closes the activity or announces that no buddy
 * is left. Each action is matched by exact string against the filter FamilyFragment registers.
 */
package com.tornenex.tracker.familyfagment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;

final class FamilyReceiver extends BroadcastReceiver {

	final FamilyFragment fragment;

	FamilyReceiver(FamilyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		// Dismisses first so the loading dialog from loadFamilyList closes before the list is
		// shown.
		if (action.equals("tracker.action.getFamilylistSuccessfulAction")) {
			ProgressDialogManager dlgManager = ProgressDialogManager.getInstance();
			dlgManager.dismissDialog();
			FamilyFragment.showFamilyList(fragment);
		} else if (action
				.equals("tracker.action.getFamilylistFailedfulAction")) {
			ProgressDialogManager dlgManager = ProgressDialogManager.getInstance();
			dlgManager.dismissDialog();
			Toast.makeText(fragment.activity, R.string.error_network_prompt_string,
					Toast.LENGTH_SHORT).show();

		} else if (action.equals("changAdminFailedAction")) {
			Toast.makeText(fragment.activity, R.string.error_network_prompt_string,
					Toast.LENGTH_SHORT).show();
		} else if (action.equals("changeAdminSuccessfulAction")) {
			ChangeAdminRunnable changeAdminRunnable = new ChangeAdminRunnable(
					this);
			new Thread(changeAdminRunnable).start();
		} else if (action.equals("unsubscribeFailedAction")) {
			Toast.makeText(fragment.activity, R.string.error_network_prompt_string,
					Toast.LENGTH_SHORT).show();
		} else if (action.equals("unsubscribeSuccessfulAction")) {
			Toast.makeText(fragment.activity, R.string.unsubscribe_string_succ,
					Toast.LENGTH_SHORT).show();

			// Whether any buddies remain decides the next step: with some left the activity
			// finishes, with none the hasNoValidBuddy broadcast is sent; with no active account it
			// stops after the toast.
			UserAccount account = AccountManager.getInstance().getActiveAccount();
			if (account == null) {
				return;
			}

			if (account.hasBuddies()) {
				fragment.activity.finish();
			} else {
				Intent hasNoBuddyIntent = new Intent().setAction("tracker.action.hasNoValidBuddy");
				fragment.activity.sendBroadcast(hasNoBuddyIntent);
			}
		} else if (action.equals("delFamilyFailedAction")) {
			ProgressDialogManager manager = ProgressDialogManager.getInstance();
			manager.dismissDialog();
			Toast.makeText(fragment.activity, R.string.error_network_prompt_string,
					Toast.LENGTH_SHORT).show();
		} else if (action.equals("delFamilySuccessfulAction")) {
			ProgressDialogManager manager = ProgressDialogManager.getInstance();
			manager.dismissDialog();
			Toast.makeText(fragment.activity, R.string.del_member_succ,
					Toast.LENGTH_SHORT).show();
			// A second dialog covers the reload started below; RefreshTimeoutCallback shows a
			// toast if it times out.
			ProgressDialogManager rDlgManager = ProgressDialogManager.getInstance();
			final long REFRESH_TIMEOUT = 10;
			String title = AppUtils.getStringSafe(fragment.activity,
					R.string.wait_string);
			String message = AppUtils.getStringSafe(fragment.activity,
					R.string.loading_data_prompt_string);
			rDlgManager.show(fragment.activity, title, message, REFRESH_TIMEOUT,
					new RefreshTimeoutCallback(this));

			DelFamilyRunnable delFamilyRunnable = new DelFamilyRunnable(this);
			new Thread(delFamilyRunnable).start();
		}

	}

}
