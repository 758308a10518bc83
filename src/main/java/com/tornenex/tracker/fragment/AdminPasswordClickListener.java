/*
 * Checks the password typed into the admin dialog and closes that dialog in either case. A bad
 * length shows a short error toast; an accepted one opens the shared progress dialog with an
 * AdminPasswordTimeoutCallback attached.
 */
package com.tornenex.tracker.fragment;

import android.view.View;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.view.NoticeDialog;

final class AdminPasswordClickListener implements View.OnClickListener {
	final MenuLeftFragment fragment;
	private final NoticeDialog dialog;

	AdminPasswordClickListener (MenuLeftFragment fragment, NoticeDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		String password = dialog.getInputText();

		// Accepted lengths are 6 through 9 inclusive, so "abc12" (5 characters) or "abcdefghij"
		// (10 characters) gets the error toast.
		if ((password.equals("")) || (password.length() < 6) || (password.length() > 9)) {
			Toast.makeText(fragment.getActivity(), R.string.error_enter_admin_password_length_prompt_string, 
					Toast.LENGTH_SHORT).show();
		}
		else {
			ProgressDialogManager progress = ProgressDialogManager.getInstance();
			progress.show(fragment.getActivity(), 
					fragment.getActivity().getString(R.string.wait_string), 
					"", 
					10L, 
					new AdminPasswordTimeoutCallback(this));
		}

		dialog.dismiss();
	}
}
