package com.tornenex.tracker.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.TrackerActivity;
import com.tornenex.tracker.geofence.TrackPoint;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Alarm;
import com.tornenex.tracker.session.AlarmType;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.RecordsDir;
import com.tornenex.tracker.view.NoticeDialog;
import com.tornenex.tracker.widget.viewbadger.BadgeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class MenuRightFragment extends Fragment implements
		OnCompletionListener, OnErrorListener, OnClickListener,
		OnChildClickListener {
	private View rootView;
	private ImageButton deleteButton;
	private Button areaButton, recordsButton, bleButton, lowBatteryButton,
			sosButton;
	private ExpandableListView listView;

	private MediaPlayer mediaPlayer;
	private String filePath = "";

	// notification manager
	com.tornenex.tracker.model.TrackerDatabase dataManager;

	// badgeview module
	private BadgeView areaBadge;
	private BadgeView bleBadge;
	private BadgeView lowBatteryBadge;
	private BadgeView recordsBadge;
	private BadgeView sosBadge;

	private com.tornenex.tracker.model.RecorderExpandableAdapter recordAdapter;
	private ArrayList bleList = null;
	private ArrayList fenceList = null;
	private ArrayList lowBatteryList = null;
	private ArrayList recordsList = null;
	private ArrayList sosList = null;

	/**
	 * The database type keys run 1 to 5, while currentType, notifyTracker and the tab indices run
	 * 0 to 4 in the same order, so a key is always the tab index plus one.
	 */
	private int fenceKey = 1;
	private int recordsKey = 2;
	private int bleKey = 3;
	private int lowBatteryKey = 4;
	private int sosKey = 5;

	// assisting module
	int currentType = 0;

	private Context context;
	private int fenceCount = 0, recordsCount = 0, bleCount = 0,
			lowBatteryCount = 0, sosCount = 0;

	private Map groupedRecords;

	String userId = "";

	Handler handler;

	private ImageView playingImage;

	private BroadcastReceiver refreshReceiver = new MenuRightReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// intent filter for the refresh broadcast
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("refreshRightFragmentDataAction");
		getActivity().registerReceiver(refreshReceiver, intentFilter);

		// Lists start empty so currentList and the adapter have data before the first load.
		fenceList = new ArrayList();
		bleList = new ArrayList();
		lowBatteryList = new ArrayList();
		recordsList = new ArrayList();
		sosList = new ArrayList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.push_list_view, container,
				false);

		deleteButton = (ImageButton) rootView.findViewById(R.id.recorder_del);
		this.areaButton = (Button) this.rootView
				.findViewById(R.id.beyondfence_switch_button);
		this.recordsButton = (Button) this.rootView
				.findViewById(R.id.records_switch_button);
		this.bleButton = (Button) this.rootView
				.findViewById(R.id.bledisconnect_switch_button);
		this.lowBatteryButton = (Button) this.rootView
				.findViewById(R.id.lowbattery_switch_button);
		this.sosButton = (Button) rootView.findViewById(R.id.sos_switch_button);
		this.listView = (ExpandableListView) rootView
				.findViewById(R.id.ebv_record_list);

		areaButton.setOnClickListener(this);
		recordsButton.setOnClickListener(this);
		bleButton.setOnClickListener(this);
		lowBatteryButton.setOnClickListener(this);
		sosButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		this.areaButton.setBackgroundResource(R.drawable.map_btn_area_select);

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);

		// The handler is kept across view recreation, so only the first onCreateView builds one.
		if (this.handler == null) {
			this.handler = new MenuRightHandler(this);
		}

		// add badge to the button
		areaBadge = new BadgeView(this.getActivity(), areaButton);
		bleBadge = new BadgeView(this.getActivity(), bleButton);
		lowBatteryBadge = new BadgeView(this.getActivity(), lowBatteryButton);
		recordsBadge = new BadgeView(this.getActivity(), recordsButton);
		sosBadge = new BadgeView(this.getActivity(), sosButton);

		// set on badge view click listener
		areaBadge.setOnClickListener(this);
		bleBadge.setOnClickListener(this);
		lowBatteryBadge.setOnClickListener(this);
		recordsBadge.setOnClickListener(this);
		sosBadge.setOnClickListener(this);

		this.listView.setOnChildClickListener(this);

		// The first load is delayed by one second after the view is built rather than done here.
		refreshDelayed(1000);

		return rootView;
	}

	// select records button
	public final void showRecords() {
		currentType = 1;
		this.refreshList();
		this.selectTab(1, recordsButton, R.drawable.map_btn_recorder_select);
	}

	public final void refreshDelayed(long delay) {
		new MenuDelayThread(this, delay).start();
	}

	// loading data from database for this Fragment
	public final void loadData() {
		UserAccount acct = com.tornenex.tracker.session.AccountManager
				.getInstance().getActiveAccount();
		if (acct != null && acct.hasUserId()) {
			if (dataManager == null)
				dataManager = com.tornenex.tracker.model.TrackerDatabase
						.getInstance(getActivity());

			userId = acct.getUserId();
			// get all notifications
			groupedRecords = dataManager.getNotificationsByType(userId);

			// get the count of different type of notifications
			fenceCount = dataManager.countUnreadForType(userId, fenceKey);
			recordsCount = dataManager.countUnreadForType(userId, recordsKey);
			bleCount = dataManager.countUnreadForType(userId, bleKey);
			lowBatteryCount = dataManager.countUnreadForType(userId,
					lowBatteryKey);
			sosCount = dataManager.countUnreadForType(userId, sosKey);

			ArrayList tmpFenceList = (ArrayList) groupedRecords
					.get(String.valueOf(this.fenceKey));
			ArrayList tmpRecordsList = (ArrayList) groupedRecords
					.get(String.valueOf(this.recordsKey));
			ArrayList tmpBleList = (ArrayList) groupedRecords
					.get(String.valueOf(this.bleKey));
			ArrayList tmpLowBatteryList = (ArrayList) groupedRecords
					.get(String.valueOf(this.lowBatteryKey));
			ArrayList tmpSosList = (ArrayList) groupedRecords
					.get(String.valueOf(this.sosKey));

			fenceList = groupRecords(tmpFenceList);
			recordsList = groupRecords(tmpRecordsList);
			bleList = groupRecords(tmpBleList);
			lowBatteryList = groupRecords(tmpLowBatteryList);
			sosList = groupRecords(tmpSosList);
		}
	}

	/**
	 * Groups alarms into runs that share the same date, keeping input order, so only adjacent
	 * equal dates merge; dates A, A, B, A give [[A, A], [B], [A]]. Empty input gives an empty
	 * list.
	 */
	private static ArrayList groupRecords(ArrayList data) {
		ArrayList result = new ArrayList();
		ArrayList group = new ArrayList();
		if (data.size() > 0) {
			if (data.size() == 1) {
				// A single alarm becomes one group, and that group is the input list itself rather
				// than a copy.
				result.add(data);
			} else if (data.size() > 1) {
				String curDate = ((Alarm) data.get(0)).getDate();
				for (int i = 0; i < data.size(); i++) {
					if (curDate.equals(((Alarm) data.get(i)).getDate())) {
						group.add(data.get(i));
					} else {
						if (group.size() > 0)
							result.add(group);
						curDate = ((Alarm) data.get(i)).getDate();
						group = new ArrayList();
						group.add(data.get(i));
					}
					// The last run is added here because the loop never meets a date change after
					// the final item.
					if (i == data.size() - 1 && group.size() > 0)
						result.add(group);
				}
			}
		}
		return result;
	}

	public final void refreshList() {
		updateBadge(fenceCount, areaBadge);
		updateBadge(recordsCount, recordsBadge);
		updateBadge(bleCount, bleBadge);
		updateBadge(lowBatteryCount, lowBatteryBadge);
		updateBadge(sosCount, sosBadge);

		if (recordAdapter == null) {
			recordAdapter = new com.tornenex.tracker.model.RecorderExpandableAdapter(
					this.getActivity(), this.currentList());
			this.listView.setAdapter(recordAdapter);
		} else {
			recordAdapter.setGroups(this.currentList());
		}
		expandAll(this.listView);
	}

	/**
	 * Every tab is reset to its unselected image before the chosen one is marked, so exactly one
	 * tab looks selected.
	 */
	private void selectTab(int type, Button button, int selectedBackground) {
		currentType = type;
		areaButton.setBackgroundResource(R.drawable.map_btn_area);
		recordsButton.setBackgroundResource(R.drawable.map_btn_recorder);
		bleButton.setBackgroundResource(R.drawable.map_btn_ble);
		lowBatteryButton.setBackgroundResource(R.drawable.map_btn_lowvolt);
		sosButton.setBackgroundResource(R.drawable.map_btn_sos);
		button.setBackgroundResource(selectedBackground);

		// The adapter is created by refreshList, so switching tabs before the first load only
		// changes the button images.
		if (this.recordAdapter != null) {
			this.recordAdapter.setGroups(this.currentList());
			this.expandAll(listView);
		}
	}

	/**
	 * Any currentType outside 0 to 4 yields null.
	 */
	private ArrayList currentList() {
		ArrayList selectedList = null;
		switch (this.currentType) {
		case 0:
			selectedList = fenceList;
			break;
		case 1:
			selectedList = recordsList;
			break;
		case 2:
			selectedList = bleList;
			break;
		case 3:
			selectedList = lowBatteryList;
			break;
		case 4:
			selectedList = sosList;
			break;
		}
		return selectedList;
	}

	/**
	 * Counts above 99 show "99+" in a smaller text size; zero or negative counts hide the badge.
	 */
	private static void updateBadge(int count, BadgeView badge) {
		if (badge != null) {
			if (count > 99) {
				badge.setText("99+");
				badge.setTextSize(10);
				badge.show();
			} else if (count > 0) {
				badge.setText(String.valueOf(count));
				badge.show();
			} else {
				badge.hide();
			}
		}
	}

	/**
	 * This must be called again after every setGroups, because new groups start collapsed.
	 */
	private void expandAll(ExpandableListView elv) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		for (int i = 0; i < elv.getExpandableListAdapter().getGroupCount(); i++) {
			elv.expandGroup(i);
		}
		elv.setOnGroupClickListener(new GroupClickBlocker(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This context supplies the strings and dialog in onClick and the records path in
		// onChildClick.
		this.context = activity;
	}

	@Override
	public void onClick(View v) {
		// delete all messages of current category
		if (v == deleteButton) {
			String prompt = AppUtils.getStringSafe(context, R.string.delete_mode)
					.replace(
							"%@",
							AppUtils.getStringSafe(context,
									R.string.fence_warning));
			switch (currentType) {
			case 0:
				prompt = AppUtils.getStringSafe(context, R.string.delete_mode)
						.replace(
								"%@",
								AppUtils.getStringSafe(context,
										R.string.fence_warning));
				break;
			case 1:
				prompt = AppUtils.getStringSafe(context, R.string.delete_mode)
						.replace("%@",
								AppUtils.getStringSafe(context, R.string.record));
				break;
			case 2:
				prompt = AppUtils.getStringSafe(context, R.string.delete_mode)
						.replace(
								"%@",
								AppUtils.getStringSafe(context,
										R.string.bluetooth_disconnect));
				break;
			case 3:
				prompt = AppUtils.getStringSafe(context, R.string.delete_mode)
						.replace(
								"%@",
								AppUtils.getStringSafe(context,
										R.string.low_battery_string));
				break;
			case 4:
				prompt = AppUtils.getStringSafe(context, R.string.delete_mode)
						.replace("%@",
								AppUtils.getStringSafe(context, R.string.sos));
				break;
			}
			final NoticeDialog cDialog = NoticeDialog.getInstance(context);
			cDialog.setTitleText(
					AppUtils.getStringSafe(context, R.string.notification_string))
					.setLine1Text(prompt)
					.setLeftText(
							AppUtils.getStringSafe(context, R.string.ok_string))
					.setLeftListener(new ConfirmClickListener(this, cDialog))
					.setRightText(
							AppUtils.getStringSafe(context,
									R.string.cancel_string)).setRightListener(
							new DismissClickListener(this, cDialog));

			Window dialogWindow = cDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Width is the screen width less 80 dp; if dpToPx returns 240 on a 1080 px screen, the
			// dialog is 840 px wide.
			lp.width = this.getResources().getDisplayMetrics().widthPixels
					- com.tornenex.tracker.util.AppUtils.dpToPx(context, 80);
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setAttributes(lp);
			cDialog.show();
		}
		// geofence
		else if (v == this.areaButton || v == this.areaBadge) {
			selectTab(0, areaButton, R.drawable.map_btn_area_select);
		}
		// recorder
		else if (v == this.recordsButton || v == this.recordsBadge) {
			selectTab(1, this.recordsButton, R.drawable.map_btn_recorder_select);
		}
		// disconnect
		else if (v == this.bleButton || v == this.bleBadge) {
			selectTab(2, this.bleButton, R.drawable.map_btn_ble_select);
			// Opening the Bluetooth or low battery tab marks every alarm of that type as read; the
			// other tabs do not.
			saveAlarmType(AlarmType.BLEDISCONNECT);
		}
		// lowbatter
		else if (v == this.lowBatteryButton || v == this.lowBatteryBadge) {
			selectTab(3, this.lowBatteryButton,
					R.drawable.map_btn_lowvolt_select);
			saveAlarmType(AlarmType.LOWBATTERY);
		}
		// SoS
		else if (v == this.sosButton || v == this.sosBadge) {
			selectTab(4, this.sosButton, R.drawable.map_btn_sos_select);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View vRow,
			int groupPosition, int childPosition, long id) {
		// get loged in user account
		UserAccount acct = com.tornenex.tracker.session.AccountManager
				.getInstance().getActiveAccount();
		if (acct != null && acct.hasUserId()) {
			TrackPoint point = null;
			Alarm notify = null;
			String imei = "";
			Buddy buddy = null;
			switch (this.currentType) {
			case 0:
				notify = (Alarm) ((ArrayList) fenceList.get(groupPosition))
						.get(childPosition);
				if (notify != null) {
					imei = notify.getImei();
					if (!"".equals(imei)) {
						buddy = acct.findBuddyByImei(imei);
					}
				} else {
					return true;
				}
				if (buddy == null)
					return true;

				DebugLog.getCallerInfo();
				DebugLog.endLog();
				point = new TrackPoint();
				point.setName(buddy.getDisplayName());
				point.setValid(false);
				point.setInfo(notify.getDate());
				point.setTime(notify.getTime());
				point.setLat(notify.getLatitude());
				point.setLng(notify.getLongitude());
				point.setLocateType(notify.getIndex());
				point.setFenceIndex(notify.getFenceId());
				point.setSerialNumber(imei);
				// link to map right sidebar's click action
				notifyTracker(point, 0);
				saveRecordItem(notify);
				break;
			case 1:
				notify = (Alarm) ((ArrayList) recordsList.get(groupPosition))
						.get(childPosition);
				// The icon of the row that played last goes back to its static image before
				// anything new starts.
				if (playingImage != null)
					playingImage.setImageResource(R.drawable.voice3);
				if (notify != null) {
					String url = notify.getPicture();
					// The first four characters of the record path are stripped to build the local
					// file name, so a path of four or fewer characters cannot be resolved and
					// shows the failure toast.
					if (url.length() > 4) {

						String subURL = url.substring(4);
						// build local file path
						String path = RecordsDir.getRecordsPath(context)
								+ subURL;
						DebugLog.getCallerInfo();
						DebugLog.endLog();
						File mp3 = new File(path);
						if (mp3.exists()) {
							playRecord(path, vRow);
						} else {
							Toast.makeText(getActivity(),
									R.string.downloading_record_prompt_string,
									Toast.LENGTH_SHORT).show();
							String recordPath = notify.getPicture();
							String sub = recordPath.substring(4);
							// The download URL uses the full record path, while the local file
							// uses the stripped path.
							String downLoadUrl = "http://records.example/"
									+ recordPath;
							String localPath = RecordsDir
									.getRecordsPath(context) + sub;
							mp3 = new File(localPath);
							// The download starts only when the file is still absent, checking the
							// same local path as above.
							if (!mp3.exists()) {
								FileDownloadTask downLoadTask = new FileDownloadTask(
										this, downLoadUrl, localPath, vRow);
								downLoadTask.execute("");
							}

						}
						saveRecordItem(notify);
						break;
					} else {
						Toast.makeText(getActivity(),
								R.string.get_record_fail, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					break;
				}

				break;
			case 2:

				if (bleList != null) {
					notify = (Alarm) ((ArrayList) bleList.get(groupPosition))
							.get(childPosition);
					if (notify != null) {
						// The read flag is set on this alarm object only; saveRecordItem is not
						// called here.
						notify.setStatus(1);
						break;
					}
				}

				return true;
			case 3:
				notify = (Alarm) ((ArrayList) lowBatteryList.get(groupPosition))
						.get(childPosition);

				if (notify != null) {

					imei = notify.getImei();
					if (!imei.equals("")) {
						buddy = acct.findBuddyByImei(imei);
					}

				} else {
					return true;
				}
				if (buddy == null) {
					return true;
				}
				point = new TrackPoint();
				point.setName(buddy.getDisplayName());
				point.setValid(false);
				point.setInfo(notify.getDate());
				point.setTime(notify.getTime());
				point.setLat(notify.getLatitude());
				point.setLng(notify.getLongitude());
				point.setLocateType(notify.getIndex());
				point.setSerialNumber(imei);

				this.notifyTracker(point, 3);
				// As with Bluetooth, no database update is made here, unlike the fence, record and
				// SOS cases.
				notify.setStatus(1);
				break;
			case 4:
				notify = (Alarm) ((ArrayList) sosList.get(groupPosition))
						.get(childPosition);
				DebugLog.getCallerInfo();
				DebugLog.endLog();
				if (notify != null) {
					imei = notify.getImei();

					if (!imei.equals("")) {
						buddy = acct.findBuddyByImei(imei);
					}
				} else {
					return true;
				}
				if (buddy == null) {
					return true;
				}
				point = new TrackPoint();
				point.setName(buddy.getDisplayName());
				point.setValid(false);
				point.setInfo(notify.getDate());
				point.setTime(notify.getTime());
				point.setLat(notify.getLatitude());
				point.setLng(notify.getLongitude());
				point.setLocateType(notify.getIndex());
				point.setSerialNumber(imei);
				DebugLog.getCallerInfo();
				DebugLog.endLog();
				this.notifyTracker(point, 4);
				saveRecordItem(notify);
				break;
			}
			// Lists are reloaded from the database after every handled click so the counts and
			// read state match what was stored.
			this.loadData();
		}
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mediaPlayer.reset();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mediaPlayer.reset();
		return false;
	}

	/**
	 * Does nothing until userId is set by onResume or loadData, so no write is made without an
	 * active account.
	 */
	private void saveRecordItem(Alarm alarm) {
		if (!"".equals(userId)) {
			alarm.setStatus(1);
			if (dataManager == null)
				dataManager = com.tornenex.tracker.model.TrackerDatabase
						.getInstance(getActivity());
			dataManager.updateNotification(userId, alarm);
			// A zero delay still reloads through MenuDelayThread rather than on this call.
			this.refreshDelayed(0);

		}
	}

	private void saveAlarmType(AlarmType type) {
		if (!"".equals(userId)) {
			if (dataManager == null)
				dataManager = com.tornenex.tracker.model.TrackerDatabase
						.getInstance(getActivity());
			dataManager.markTypeAsRead(userId, type);
			this.refreshDelayed(0);
		}
	}

	// delete all notifications of the given type
	static void deleteAlarmType(MenuRightFragment fragment, AlarmType type) {
		if (!"".equals(fragment.userId)) {
			if (fragment.dataManager == null)
				fragment.dataManager = com.tornenex.tracker.model.TrackerDatabase
						.getInstance(fragment.getActivity());
			fragment.dataManager.deleteNotificationsByType(fragment.userId,
					type);
			fragment.refreshDelayed(0);
		}
	}

	static void startPlayback(MenuRightFragment fragment, String path,
			View vRow) {
		fragment.playRecord(path, vRow);
	}

	// alarm type of the selected tab
	static AlarmType currentAlarmType(MenuRightFragment fragment) {
		AlarmType type = AlarmType.BEYOND_FENCE;
		switch (fragment.currentType) {
		case 0:
			type = AlarmType.BEYOND_FENCE;
			break;
		case 1:
			type = AlarmType.RECORD;
			break;
		case 2:
			type = AlarmType.BLEDISCONNECT;
			break;
		case 3:
			type = AlarmType.LOWBATTERY;
			break;
		case 4:
			type = AlarmType.SOS;
			break;
		}
		return type;
	}

	/**
	 * Nothing is shown unless the host activity is a TrackerActivity.
	 */
	private void notifyTracker(TrackPoint point, int type) {
		if (this.getActivity() instanceof TrackerActivity) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			((TrackerActivity) this.getActivity()).showMemberLocation(point,
					type);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		UserAccount acct = AccountManager.getInstance().getActiveAccount();
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		// userId becomes empty when no account is active, which disables the save, mark-read and
		// delete helpers.
		userId = acct != null ? acct.getUserId() : "";

	}

	/**
	 * Resetting first puts the player back in the idle state, which MediaPlayer requires before
	 * setDataSource, even if an earlier clip is still playing.
	 */
	private void playRecord(String path, View vRow) {
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(path);
			// prepare() is synchronous, so this call blocks until the file is ready to play.
			mediaPlayer.prepare();
			mediaPlayer.start();
			// This replaces the fragment-level completion listener set in onCreateView for every
			// later clip.
			mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(
					this));

			voiceImageView = (ImageView) vRow.findViewById(R.id.record_voice);
			voiceImageView.setImageResource(R.drawable.voice_anim);
			// Any animation still running on an earlier row is stopped before this row's drawable
			// is taken, so only one row animates at a time.
			if (voiceAnimation != null) {
				voiceAnimation.stop();
				voiceImageView.setImageResource(R.drawable.voice_anim);

			}
			// The cast holds only while voice_anim resolves to an AnimationDrawable.
			voiceAnimation = (AnimationDrawable) voiceImageView.getDrawable();
			playingImage = voiceImageView;
			voiceAnimation.start();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	ImageView voiceImageView;
	AnimationDrawable voiceAnimation;

}
