/*
 * Dialog for setting a child's sex, height and weight with a radio group and two seek bars,
 * prefilled from the active account's active buddy. Seek bar progress maps to values through fixed
 * offsets: height is progress + 60 cm and weight is progress + 10 kg. onCreate converts the
 * buddy's values back through the same offsets. The confirm button sends message code 5 to the
 * caller's handler with a comma-separated string of height, weight, sex and a derived foot value.
 * Any click, confirm or cancel, dismisses the dialog.
 */
package com.tornenex.tracker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tornenex.tracker.R;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;

public final class BabyInfoDialog extends Dialog implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener {
	private Button sureButton;
	private Button cancelButton;
	private TextView weightText;
	private TextView heightText;
	private Handler handler;
	private Context context;
	private RadioGroup sexRadioGroup;
	private RadioButton boySexButton;
	private RadioButton girlSexButton;
	private SeekBar weightSeekBar;
	private SeekBar heightSeekBar;
	/**
	 * These defaults equal the values at seek bar progress 0. They stay in effect when there is no
	 * active account or buddy.
	 */
	private int weight = 10;
	private int height = 60;
	/**
	 * Sex codes follow the radio buttons: 1 for boy, 2 for girl.
	 */
	private int sex = 1;
	private boolean changed = true;

	public BabyInfoDialog(Context context, Handler handler) {
		super(context, R.style.add_dialog);
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Walks from the account to the buddy and stops quietly on a null account, a null buddy or a
	 * buddy that reports itself invalid.
	 */
	private static void readBuddyWeight() {
		UserAccount userAccount = AccountManager.getInstance().getActiveAccount();

		if (userAccount != null) {
			Buddy buddy = userAccount.getActiveBuddy();
			if ((buddy != null) && buddy.isValid()) {
				buddy.getWeight();
			}
		}
	}

	@Override
	public final void onCheckedChanged(RadioGroup radioGroup, int id) {
		// Ids other than the two radio buttons leave sex unchanged.
		switch (id) {
		case R.id.sex_boy:
			sex = 1;
			break;
		case R.id.sex_girl:
			sex = 2;
			break;
		}
		Log.v("test", "sex=" + sex);
	}

	@Override
	public final void onClick(View view) {
		if (view == sureButton) {
			BabyInfoDialog.readBuddyWeight();
			// The cast truncates toward zero: height 75 gives 30.0, so 30, and height 61 gives
			// 24.4, so 24.
			int foot = (int) (height * 0.40);
			Message message = handler.obtainMessage();
			message.what = 5;
			// Field order is height, weight, sex, foot; for example height 75, weight 12 and girl
			// give "75,12,2,30".
			message.obj = (new StringBuilder().append(height).append(",")
					.append(weight).append(",").append(sex).append(",")
					.append(foot).toString());
			handler.sendMessage(message);
		}
		// Reached for both buttons, so cancel closes the dialog without sending anything.
		dismiss();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_babyinfo_childview_layout);
		sureButton = (Button) findViewById(R.id.sure);
		cancelButton = (Button) findViewById(R.id.cancel);
		sexRadioGroup = (RadioGroup) findViewById(R.id.sexRadio);
		boySexButton = (RadioButton) findViewById(R.id.sex_boy);
		girlSexButton = (RadioButton) findViewById(R.id.sex_girl);
		weightSeekBar = (SeekBar) findViewById(R.id.wight_seekbar);
		heightSeekBar = (SeekBar) findViewById(R.id.hight_seekbar);
		weightSeekBar.setOnSeekBarChangeListener(this);
		heightSeekBar.setOnSeekBarChangeListener(this);
		sexRadioGroup.setOnCheckedChangeListener(this);
		sureButton.setOnClickListener(this);

		cancelButton.setOnClickListener(this);
		weightText = (TextView) findViewById(R.id.weight);
		heightText = (TextView) findViewById(R.id.height);

		// With no active account or buddy, the fields keep their defaults and the labels and seek
		// bars stay as the layout sets them.
		UserAccount userAccount = AccountManager.getInstance().getActiveAccount();

		if (userAccount != null) {
			Buddy buddy = userAccount.getActiveBuddy();
			if (buddy != null) {

				height = buddy.getHeight();
				weight = buddy.getWeight();
				heightText.setText(new StringBuilder().append(height)
						.append(" cm").toString());
				weightText.setText(new StringBuilder().append(weight)
						.append(" kg").toString());
				DebugLog.getCallerInfo();
				DebugLog.endLog();
				// Any sex code other than 2 is shown as boy and stored as 1.
				if (buddy.getSex() == 2) {
					sex = 2;
					sexRadioGroup.check(R.id.sex_girl);
				} else {
					sex = 1;
					sexRadioGroup.check(R.id.sex_boy);
				}
				// This is the inverse of the offsets in onProgressChanged: a height of 75 cm sets
				// progress 15 and a weight of 12 kg sets progress 2.
				heightSeekBar.setProgress(height - 60);
				weightSeekBar.setProgress(weight - 10);

			}
		}
		BabyInfoDialog.readBuddyWeight();
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags update the fields. The programmatic setProgress calls in onCreate arrive
		// with fromUser false and are skipped here.
		if (fromUser) {
			if (seekBar == weightSeekBar) {
				weight = progress + 10;
				weightText.setText(new StringBuilder().append(weight)
						.append(" kg").toString());

			} else if (seekBar == heightSeekBar) {
				height = progress + 60;
				heightText.setText(new StringBuilder().append(height)
						.append(" cm").toString());
			} 
		}

	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
