/*
 * Handles the subscribe button by its tag, so the button must carry one. "checksec" looks up the
 * device, "next" moves to the password step, and any other tag starts the problem step.
 */
package com.tornenex.tracker;

import android.view.View;

final class SubscribeNextClickListener implements View.OnClickListener {
	final SubscribeActivity activity;

	SubscribeNextClickListener(final SubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final String tag = activity.subscribeButton.getTag().toString();
		if ("checksec".equals(tag)) {
			// In the "checksec" stage, the device is looked up by the trimmed IMEI field text.
			final String imei = activity.imeiEdit.getText().toString().trim();
			SubscribeActivity.findDevice(activity, imei);
		} else if ("next".equals(tag)) {
			// Only valid input moves on; the retag to "startsub" sends the next click to the else
			// branch.
			if (SubscribeActivity.validateInput(activity)) {
				activity.infoContainer.setVisibility(View.GONE);
				activity.imeiContainer.setVisibility(View.GONE);
				activity.passwordContainer.setVisibility(View.VISIBLE);
				activity.subscribeButton.setTag("startsub");
				activity.subscribeButton.setText(R.string.subscribe_string);
			}
		} else {
			SubscribeActivity.startProblemStep(activity);
		}
	}
}
