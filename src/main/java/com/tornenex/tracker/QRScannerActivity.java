/*
 * Shows the scanner intro screen. It fills two labels by putting the app name in place of "%@",
 * and wires the scan button, the close button and the manual-entry label to listener classes that
 * each receive this activity. On back, it sends the finish-tracker broadcast and opens
 * SycBuddyListActivity, or just closes, depending on whether the active account has buddies.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.UserAccount;

public class QRScannerActivity extends Activity {

	private Button scanButton;
	private ImageButton closeButton;
	private TextView description, qrcodeInput;

	static {
		// Loads the native "iconv" library once, when the class is first loaded; if the library is
		// absent, class initialization throws UnsatisfiedLinkError and the activity cannot start.
		System.loadLibrary("iconv");
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_qrcode_scanner);

		TorneNexApplication.registerActivity(this);

		scanButton = (Button) findViewById(R.id.qrcode_scan_button);
		description = (TextView) findViewById(R.id.qrcode_textview);
		// Every "%@" is replaced with the app name, so "Open %@" becomes "Open" plus the name; a
		// string without the marker is shown unchanged.
		description.setText(AppUtils.getStringSafe(this,
                R.string.qrcode_description).replace("%@",
				AppUtils.getStringSafe(this,
                        R.string.app_name)));

		scanButton.setOnClickListener(new QRScannerCaptureClickListener(this));

		closeButton = (ImageButton) findViewById(R.id.scan_close_btn);
		closeButton.setOnClickListener(new QRScannerSycClickListener(this));

        qrcodeInput = (TextView) findViewById(R.id.qrcode_input);
        qrcodeInput.setText(AppUtils.getStringSafe(this,
                R.string.qrcode_input_manual).replace("%@",
                AppUtils.getStringSafe(this,
                        R.string.app_name)));
        // The manual-entry label is clickable and works as a button.
        qrcodeInput.setOnClickListener(new QRScannerSubscribeClickListener(this));

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		UserAccount currentUser = AccountManager.getInstance()
				.getActiveAccount();
		// A null account and an account without buddies both take this path; otherwise the screen
		// only closes.
		if (currentUser == null || !currentUser.hasBuddies()) {

                Intent finishTrakerIntent = new Intent().setAction("tracker.action.finishtraker");
                sendBroadcast(finishTrakerIntent);

				Intent intent = new Intent();
				intent.setClass(QRScannerActivity.this,
						SycBuddyListActivity.class);
				startActivity(intent);
		}
		// Runs on both paths, after super.onBackPressed.
		finish();
	}
}
