/*
 * Turns messages sent to the map fragment's handler into UI work such as dismissing the progress
 * dialog, showing toasts and refreshing the map.
 */
package com.tornenex.tracker.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.ProgressDialogManager;

final class MapViewHandler extends Handler {
	final MapViewFragment fragment;

	MapViewHandler (MapViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Dispatches by what: 1 request finished, 2 last position, 3 tip text, 4 toast text, 5
		// fence saved (FenceRequestThread).
		switch (msg.what) {
		case 1:
			ProgressDialogManager.getInstance().dismissDialog();

			String message = (String) msg.obj;

			// A result message is shown only when it is non-empty and differs from the token-error
			// text, but the fragment refreshes in every case.
			if ((!"".equals(message)) 
					&& (!AppUtils.tokenErrorMessage.equals(message))) {
				Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT)
				.show();
			}

			fragment.onRefresh();
			break;

		case 2:
			fragment.showLastPosition();
			break;

		case 3:
			String tipMessage = (String) msg.obj;
			fragment.onTipShown(tipMessage);
			break;

		case 4:
			fragment.showToast((String) msg.obj);
			break;

		case 5:
			ProgressDialogManager.getInstance().dismissDialog();
			// The selected index arrives boxed as an Integer in obj; any other object type there
			// would throw a ClassCastException.
			int selected = (Integer) msg.obj;
			fragment.onFenceSaved(selected);
			break;

		default:
			break;
		}

		super.handleMessage(msg);
	}
}
