package com.tornenex.tracker;

import android.view.View;

/**
 * Back button of the subscribe screen: steps back one stage on each click.
 */
final class SubscribeActionClickListener implements View.OnClickListener {
	final SubscribeActivity activity;

    @Override
    public final void onClick(final View v) {
        activity.stepBack();
    }

	SubscribeActionClickListener(final SubscribeActivity activity) {
		this.activity = activity;
	}
}
