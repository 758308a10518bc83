/*
 * Seek bar listener for the step target. Each progress change maps to 100 + progress × 100 steps,
 * which is shown on the activity's text and stored on the buddy at once.
 */
package com.tornenex.tracker;

import android.widget.SeekBar;

import com.tornenex.tracker.session.Buddy;

final class FunctionSettingSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener 
{
	final FunctionSettingActivity activity;
	private final Buddy profile;

	FunctionSettingSeekBarListener(FunctionSettingActivity functionsettingactivity, Buddy buddy) 
	{
		activity = functionsettingactivity;
		profile = buddy;
	}

	public final void onProgressChanged(SeekBar seekbar, int progress, boolean flag) 
	{
		// For example, progress 0 gives 100 and progress 49 gives 5000. The from-user flag is
		// ignored, so user and programmatic changes are treated alike.
		activity.stepTargetText.setText((new StringBuilder(String.valueOf(100 + progress * 100))).toString());
		profile.setStepTarget(100 + progress * 100);
	}

	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	public final void onStopTrackingTouch(SeekBar seekbar) {
	}
}
