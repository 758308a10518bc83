package com.tornenex.tracker.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.ProgressDialogManager;

final class MenuLeftHandler extends Handler {
	final MenuLeftFragment fragment;

	MenuLeftHandler (MenuLeftFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Code 4 dismisses the dialog and shows the message. Code 1 dismisses, toasts and
		// refreshes members. Code 2 dismisses and redraws the map with the new position.
		switch (msg.what) {
		case 4:
			ProgressDialogManager.getInstance().dismissDialog();

			String message = (String) msg.obj;
			fragment.showMessage(message);
			break;

		case 1:
			ProgressDialogManager.getInstance().dismissDialog();

			String text = (String) msg.obj;
			// Empty messages and the token error message are not toasted.
			if ((!"".equals(text)) 
					&& (!AppUtils.tokenErrorMessage.equals(text))) {
				Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT)
				.show();
			}

			fragment.refreshMembers();
			break;

		case 2:
			ProgressDialogManager.getInstance().dismissDialog();
			((com.tornenex.tracker.TrackerActivity) fragment.getActivity()).refreshMap();
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
