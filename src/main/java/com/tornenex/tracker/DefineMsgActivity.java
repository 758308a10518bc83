/*
 * Lets the user type a short custom message and send it by SMS to the active buddy's phone number.
 * Each text change sets a counter to 20 minus the typed length. On send, the text is wrapped with
 * NameCommand, and its encoded bytes become the SMS body. The send is tied to "sentSMSAction" and
 * "deliverySMSAction" broadcasts that carry the command type as "commandID". sentReceiver is
 * registered in onCreate for "sentSMSAction" alone, and a progress dialog with a
 * DefineMsgErrorCallback is shown before sending.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenex.tracker.datamanager.NameCommand;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.app.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

// 自定义短信息
public class DefineMsgActivity extends Activity implements TextWatcher, View.OnClickListener {
	private ImageButton returnImgBtn;
	private Button sendBtn;
	private TextView smsCountTv;
	EditText et;
	/**
	 * Built along with the activity and registered for "sentSMSAction" in onCreate.
	 */
	private BroadcastReceiver sentReceiver = new DefineMsgSmsReceiver(this);

	@Override
	public void onClick(View v) {
		if (v == this.returnImgBtn) {
			this.finish();
		} else if (v == sendBtn) {
			String text = et.getText().toString();
			// Only the exactly empty string is rejected, so text made only of spaces passes.
			if (text.equals("")) {
				Toast.makeText(this, AppUtils.getStringSafe(this, R.string.info_empty), Toast.LENGTH_SHORT).show();
			} else {
				
				UserAccount activeAccount = AccountManager.getInstance().getActiveAccount();
				if (activeAccount!=null) {
					
					com.tornenex.tracker.session.Buddy activeBuddy = activeAccount.getActiveBuddy();
					if (activeBuddy!=null) {
						
						String number = activeBuddy.getPhoneNumber();
						// Only numbers of exactly 11 characters are sent; a 10-character number
						// makes the click do nothing, with no toast.
						if(number.length() == 11){
							NameCommand nc = NameCommand.create(text);
							// new String(byte[]) decodes the encoded bytes with the platform
							// default charset.
							String smsBody = new String(nc.encode());
							ProgressDialogManager.getInstance().show(this,
									getString(R.string.wait_string),
									getString(R.string.sms_sending), 6L,
									new DefineMsgErrorCallback(this));
							Intent sentIt = new Intent("sentSMSAction");
							// NameCommand.create is called again for each intent just to read its
							// type, which is cast to int.
							sentIt.putExtra("commandID",(int)NameCommand.create(text).type);
							// Both PendingIntents use request code 0 and FLAG_ONE_SHOT; their
							// different actions keep them apart.
							PendingIntent sentPi = PendingIntent.getBroadcast(this, 0, sentIt, PendingIntent.FLAG_ONE_SHOT);
							
							Intent deliveryIt = new Intent("deliverySMSAction");
							deliveryIt.putExtra("commandID",(int)NameCommand.create(text).type);
							PendingIntent deliveryPi = PendingIntent.getBroadcast(this, 0, deliveryIt, PendingIntent.FLAG_ONE_SHOT);
							
							SmsManager sm = SmsManager.getDefault();
							
							// A null service-centre address makes SmsManager use the default one.
							sm.sendTextMessage(number, null, smsBody, sentPi, deliveryPi);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_define_msg);
		returnImgBtn = (ImageButton) this.findViewById(R.id.define_back);
		sendBtn = (Button) this.findViewById(R.id.define_send);
		et = (EditText) this.findViewById(R.id.define_et);
		smsCountTv = (TextView) this.findViewById(R.id.define_tv);
		returnImgBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		et.addTextChangedListener(this);
		
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		IntentFilter filter = new IntentFilter();
		filter.addAction("sentSMSAction");

		registerReceiver(sentReceiver, filter);
		// The keyboard is forced open 100 ms later on the Timer's thread, after focus has been
		// requested above.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

				inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
			}
		},100L);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// nothing todo
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The counter is 20 minus the length and can go negative; 23 typed characters show -3.
		int avaliable = 20 - et.getText().toString().length();
		smsCountTv.setText(new StringBuilder().append(avaliable).toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	@Override
	protected void onResume() {
		
		super.onResume();
	}
}
