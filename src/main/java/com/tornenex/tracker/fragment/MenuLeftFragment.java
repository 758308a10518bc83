/*
 * Builds and drives the left drawer, which is a list of device avatars plus fixed menu rows.
 * onCreate creates the MenuLeftHandler and registers MenuStatusReceiver on the host activity for
 * five actions, and onDestroy unregisters it. onCreateView attaches avatarAdapter and fills it
 * through refreshMembers. Row taps become item numbers for the activity's MenuCallback, the admin
 * row opens a password prompt, and a long press on a device offers an SMS position request.
 * requestPosition starts a LastPosThread that reports to the handler.
 */
package com.tornenex.tracker.fragment;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tornenex.tracker.QRScannerActivity;
import com.tornenex.tracker.R;
import com.tornenex.tracker.TrackerActivity;
import com.tornenex.tracker.datamanager.SimpleCommand;
import com.tornenex.tracker.request.LastPosThread;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.view.NoticeDialog;

import java.util.ArrayList;

/**
 * Left drawer: one avatar per followed device (the active one in colour, the others grey), an add
 * row, and the menu rows handed to MenuCallback.selectItem.
 */
public class MenuLeftFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Null until onCreateView runs; refreshMembers checks for this and does nothing before then.
	 */
	AvatarListAdapter avatarAdapter;
	private Handler handler;
	/**
	 * Created with the fragment, registered in onCreate and unregistered in onDestroy; the two
	 * calls must stay paired, because a receiver still registered when the activity is destroyed
	 * is leaked.
	 */
	private BroadcastReceiver receiver = new MenuStatusReceiver(this);
	/**
	 * Each row's item number is 10002 plus its index in this array, so menu_left_tv_health is
	 * 10002 and menu_left_tv_fence is 10008; inserting an id shifts every later number.
	 */
	private static final int[] ROWS = {R.id.menu_left_tv_health, R.id.menu_left_tv_baby, R.id.menu_left_tv_family,
			R.id.menu_left_tv_setting, R.id.menu_left_tv_ble, R.id.menu_left_tv_account, R.id.menu_left_tv_fence};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made in onCreate on the main thread, so it is bound to the main looper and
		// LastPosThread's messages are handled there.
		handler = new MenuLeftHandler(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("unsubscribeSuccessfulAction");
		filter.addAction("unsubscribeFailedAction");
		filter.addAction("subscribeSuccessfulAction");
		filter.addAction("refreshLeftFragmentDataAction");
		filter.addAction("tracker.action.refreshavatar");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_menu_left, container, false);
		// taps on the drawer's empty parts must not reach the map below
		root.setOnClickListener(new NoOpClickListener(this));
		// A new adapter is made each time the view is created, so rows from an earlier view are
		// dropped and refreshMembers below refills it.
		avatarAdapter = new AvatarListAdapter(this, getActivity());
		ListView avatarList = (ListView) root.findViewById(R.id.menu_left_lv_avatar);
		avatarList.setAdapter(avatarAdapter);
		avatarList.setOnItemClickListener(new LeftMenuItemClickListener(this));
		avatarList.setOnItemLongClickListener(this);
		for (int id : ROWS) {
			root.findViewById(id).setOnClickListener(this);
		}
		// The admin row is not in ROWS, so it gets no item number and onClick handles it
		// separately.
		root.findViewById(R.id.menu_left_tv_admin).setOnClickListener(this);
		refreshMembers();
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	// The rows open items 10002 to 10008 in ROWS order once the drawer has closed.
	@Override
	public void onClick(View v) {
		// Matches the tapped id against ROWS; the ids are distinct, so at most one selectItem call
		// happens, e.g. menu_left_tv_setting at index 3 gives 10005. The cast fails if the host
		// activity does not implement MenuCallback.
		for (int i = 0; i < ROWS.length; i++) {
			if (v.getId() == ROWS[i]) {
				((MenuCallback) getActivity()).selectItem(10002 + i);
			}
		}
		if (v.getId() == R.id.menu_left_tv_admin) {
			showAdminPasswordDialog();
		}
	}

	// The admin password prompt; AdminPasswordClickListener checks the input.
	void showAdminPasswordDialog() {
		NoticeDialog dialog = NoticeDialog.getInstance(getActivity());
		dialog.setLine1Text(getString(R.string.input_admin_psw_and_click_sure)).setInputEnabled(true)
				.setInputHint(getString(R.string.enter_admin_password_placeholder_string))
				.setLeftText(getString(R.string.ok_string)).setLeftListener(new AdminPasswordClickListener(this, dialog))
				.setRightText(getString(R.string.cancel_string)).setRightListener(new DismissOnClickListener(this, dialog));
		dialog.show();
	}

	/**
	 * A long press on a device asks whether to request its position by SMS.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		MenuLeftItem item = (MenuLeftItem) avatarAdapter.getItem(position);
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		// The add row carries index 0, so isAddItem must be tested before the buddy lookup;
		// returning false leaves the press unconsumed.
		if (item.isAddItem || account == null || account.getBuddy(item.index) == null) {
			return false;
		}
		String number = account.getBuddy(item.index).getPhoneNumber();
		NoticeDialog dialog = NoticeDialog.getInstance(getActivity());
		dialog.setTitleText(getString(R.string.get_last_pos)).setLine1Text(number)
				.setLeftText(getString(R.string.ok_string)).setLeftListener(new LastPositionClickListener(this, number, getActivity(), dialog))
				.setRightText(getString(R.string.cancel_string)).setRightListener(new DismissOnClickListener(this, dialog));
		dialog.show();
		// Returning true consumes the long press, so the list does not also treat it as a click.
		return true;
	}

	/**
	 * Rebuilds the rows from the valid buddies of the active account, then the add row.
	 */
	void refreshMembers() {
		if (avatarAdapter == null) {
			return;
		}
		// Cleared first so that repeated refreshes do not duplicate rows.
		avatarAdapter.clear();
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		if (account != null) {
			ArrayList buddies = account.getValidBuddies();
			for (int i = 0; i < buddies.size(); i++) {
				Buddy buddy = (Buddy) buddies.get(i);
				// When decoding gives null, avatar == null passes true next to
				// R.drawable.avatar_default.
				Bitmap avatar = CommonUtils.decodeBitmap(buddy.getAvatar());
				// The third argument is true only for the buddy whose index equals the account's
				// active buddy index.
				avatarAdapter.add(new MenuLeftItem(this, getActivity(), buddy.getIndex() == account.getActiveBuddyIndex(),
						false, avatar == null, R.drawable.avatar_default, avatar, ImageView.ScaleType.CENTER_INSIDE,
						buddy.getIndex(), buddy.getDisplayName(), buddy.getImei()));
			}
		}
		// The add row is appended even when there is no active account, so the list is never
		// empty; it uses index 0 and the add_member text in both text arguments.
		avatarAdapter.add(new MenuLeftItem(this, getActivity(), true, true, true, R.drawable.avatar_add, null,
				ImageView.ScaleType.CENTER_INSIDE, 0, getString(R.string.add_member), getString(R.string.add_member)));
	}

	// A further device is added through the QR scanner.
	void addMember() {
		startActivity(new Intent(getActivity(), QRScannerActivity.class));
	}

	/**
	 * Shows the newly selected device on the map and asks the server for its last position; the
	 * reply reaches MenuLeftHandler.
	 */
	void requestPosition(Buddy buddy) {
		UserAccount user = AccountManager.getInstance().getActiveAccount();
		// The progress dialog is shown before the thread starts, with 10L and a
		// MenuWaypointTimeoutCallback passed to it.
		ProgressDialogManager.getInstance().show(getActivity(), getString(R.string.wait_string),
				getString(R.string.querying_string), 10L, new MenuWaypointTimeoutCallback(this));
		// The reply arrives later through handler; the map title and map refresh below run at once
		// without waiting for it.
		new LastPosThread(user.getUserId(), user.getPassword(), buddy.getImei(), buddy.getIndex(), buddy.getRole(),
				handler, getActivity()).start();
		((TrackerActivity) getActivity()).updateMapTitle(buddy.getDisplayName());
		((TrackerActivity) getActivity()).refreshMap();
	}

	void showMessage(String message) {
		NoticeDialog dialog = NoticeDialog.getInstance(getActivity());
		dialog.setTitleText(getString(R.string.cue)).setLine1Text(message)
				.setPositiveText(getString(R.string.ok_string)).setPositiveListener(new DismissOnClickListener(this, dialog));
		dialog.show();
	}

	/**
	 * Draws the source through a zero-saturation colour filter into a new ARGB_8888 bitmap of the
	 * same size; the source is left unchanged, and null gives null.
	 */
	static Bitmap toGrayscale(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}

	// Sends the "last position" SMS command to the device's number.
	static void sendLastPositionSms(String number, String data, Context context) {
		// The message text is data as given; only the command id comes from a freshly created
		// SimpleCommand's type.
		sendSms(context, number, data, SimpleCommand.create().type);
	}

	/**
	 * Texts a command to the device; the sent and delivered reports carry commandId as
	 * "commandID" for TrackerBroadcastReceiver.
	 */
	static void sendSms(Context context, String number, String text, int commandId) {
		// Both reports use request code 0, but their different actions keep the two PendingIntents
		// distinct, and FLAG_ONE_SHOT lets each one fire only once.
		Intent sentIntent = new Intent("sentSMSAction").putExtra("commandID", commandId);
		Intent deliveryIntent = new Intent("deliverySMSAction").putExtra("commandID", commandId);
		SmsManager.getDefault().sendTextMessage(number, null, text,
				PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_ONE_SHOT),
				PendingIntent.getBroadcast(context, 0, deliveryIntent, PendingIntent.FLAG_ONE_SHOT));
	}
}
