/*
 * Lists two preset messages from string resources. Tapping one opens a confirmation dialog, but
 * only when the active account has an active buddy; the send listener receives the buddy and the
 * message text. sendSms encodes a command through NameCommand and sends it as a single SMS, with
 * broadcast intents that carry the command type for the sent and delivered reports. The
 * custom-message entry opens DefineMsgActivity.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.datamanager.NameCommand;
import com.tornenex.tracker.model.StringListAdapter;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.view.NoticeDialog;

public class SendMessageActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ListView messageList;
	private TextView defineButton;		//自定义信息
	private ImageButton backButton;
	/**
	 * Filled in onCreate with exactly two entries; onItemClick indexes into it.
	 */
	private String [] messageTexts;
	private StringListAdapter messageAdapter;

	// Sends the command as a text message, with broadcasts for sent and delivered
	static void sendSms(SendMessageActivity activity, String command, String number) {
		// The encoded bytes become the message text through the platform default charset.
		byte[] data = NameCommand.create(command).encode();
		String text = new String(data);
		// The sent and delivered intents both carry "commandID", the command's type cast to int,
		// so a receiver can match each report to its command.
		Intent sentIntent = new Intent("sentSMSAction");
		sentIntent.putExtra("commandID", (int) NameCommand.create(command).type);
		// Both use request code 0 and FLAG_ONE_SHOT, so each PendingIntent can fire only once.
		PendingIntent sentPendingIntent = PendingIntent.getBroadcast(activity, 0, sentIntent, PendingIntent.FLAG_ONE_SHOT);
		Intent deliveryIntent = new Intent("deliverySMSAction");
		deliveryIntent.putExtra("commandID", (int) NameCommand.create(command).type);
		PendingIntent deliveryPendingIntent = PendingIntent.getBroadcast(activity, 0, deliveryIntent, PendingIntent.FLAG_ONE_SHOT);
		// A null service-centre address makes SmsManager use the device default.
		SmsManager.getDefault().sendTextMessage(number, null, text, sentPendingIntent, deliveryPendingIntent);
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    finish();
	}	
	
	@Override
	public void onClick(View view) {
		// Back finishes this screen without a result.
		if (view == backButton) 
			finish();
		
		else if(view == defineButton){
			Intent intent = new Intent();
			intent.setClass(this, DefineMsgActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_send_message);
		TorneNexApplication.registerActivity(this);
		backButton = (ImageButton)findViewById(R.id.message_back);
		messageList = (ListView)findViewById(R.id.message_listview);
		defineButton = (TextView)findViewById(R.id.message_define);
		backButton.setOnClickListener(this);
		messageList.setOnItemClickListener(this);
		defineButton.setOnClickListener(this);
		// The adapter gets this array, so list position and array index stay aligned.
		messageTexts = new String [2];
		messageTexts[0] = this.getString(R.string.send_message_tv1);
		messageTexts[1] = this.getString(R.string.send_message_tv2);
		messageAdapter = new StringListAdapter(messageTexts, this);
		messageList.setAdapter(messageAdapter);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(messageTexts != null && messageTexts.length > 0){
			int index = 0;
			// A position outside the array falls back to index 0, so the first message is used
			// instead of throwing.
			if(position >= 0 && position < messageTexts.length){
				index = position;
			}
			String sendMessage = messageTexts[index];
			String messageTitle = AppUtils.getStringSafe(this, R.string.need_accordance);
			AccountManager manager = AccountManager.getInstance();
			UserAccount account = manager.getActiveAccount();
			String phoneNumber = "";
			Buddy buddy = null;
			// With no active account, or no active buddy, tapping an item does nothing.
			if (account != null) {
				// The dialog shows the account's own user id, not the buddy's number.
				phoneNumber = account.getUserId();
				buddy = account.getActiveBuddy();
				if(buddy != null){
					NoticeDialog dialog = NoticeDialog.getInstance(this);
					dialog.setTitleText(AppUtils.getStringSafe(this, R.string.confirm_phone))
					.setLine1Text(messageTitle)
					.setLine2Text("+86 " + phoneNumber)
					.setLeftText(AppUtils.getStringSafe(this, R.string.send))
					.setRightText(AppUtils.getStringSafe(this, R.string.cancel_string))
					.setLeftListener(new SendMessageConfirmClickListener(this, buddy, sendMessage, dialog))
					.setRightListener(new SendMessageDismissClickListener(this, dialog));
					Window window = dialog.getWindow();
					WindowManager.LayoutParams wl = window.getAttributes();
					DisplayMetrics dm = getResources().getDisplayMetrics();
					int width = dm.widthPixels ;
					//设置窗口大小
					wl.width = width * 2/3 ;
					wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
					window.setGravity(Gravity.CENTER);
					window.setAttributes(wl);
					dialog.show();
				}
			}
		}
	}

	/**
	 * These lifecycle overrides only call the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
}
