package com.tornenex.tracker;

import android.view.View;

/**
 * Advances the activity's step on each click.
 */
final class SubscribeActionClickListener implements View.OnClickListener {
	final SubscribeActivity activity;

    @Override
    public final void onClick(final View v) {
        activity.updateStep();
    }

	SubscribeActionClickListener(final SubscribeActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored. Both constructors only store the activity.
	 */
	SubscribeActionClickListener(final SubscribeActivity activity, final byte unused) {
		this(activity);
	}
}
