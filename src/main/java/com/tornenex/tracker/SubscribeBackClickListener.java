package com.tornenex.tracker;

import android.view.View;

/**
 * Back button of the subscribe screen: steps back one stage on each click.
 */
final class SubscribeBackClickListener implements View.OnClickListener {
	final SubscribeActivity activity;

    @Override
    public final void onClick(final View v) {
        activity.stepBack();
    }

	SubscribeBackClickListener(final SubscribeActivity activity) {
		this.activity = activity;
	}
}
