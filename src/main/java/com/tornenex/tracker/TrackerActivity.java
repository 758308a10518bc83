/*
 * Main screen: a DrawerLayout holds a left menu, a right menu and a map fragment, each reused by
 * tag or created in onCreate. Menus open and close only through four methods that unlock a drawer
 * when opening it and lock it closed when closing it; opening the right menu also requests unread
 * messages. Broadcast actions go to TrackerBroadcastReceiver, and request threads reply to a
 * handler that each new instance builds. On every resume after the first it logs in again, and
 * when the active account has no buddies it returns to SycBuddyListActivity, as checkValidBuddy
 * also does. Accounts are saved at the end of onCreate and in each onPause.
 */
package com.tornenex.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.fragment.MapViewFragment;
import com.tornenex.tracker.fragment.MenuCallback;
import com.tornenex.tracker.fragment.MenuLeftFragment;
import com.tornenex.tracker.fragment.MenuRightFragment;
import com.tornenex.tracker.geofence.TrackPoint;
import com.tornenex.tracker.model.TrackerDatabase;
import com.tornenex.tracker.request.LoginThread;
import com.tornenex.tracker.request.SaveBabyParamsThread;
import com.tornenex.tracker.request.UnreadMsgsThread;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.view.NoticeDialog;

import java.io.File;
import java.util.Timer;

@SuppressWarnings("deprecation")
public class TrackerActivity
extends
FragmentActivity
implements
MenuCallback {
	/**
	 * Static, so its value is shared by every instance and outlives any one activity. It is set on
	 * the first back press, and a ResetFlagTimerTask is scheduled 2000 ms later.
	 */
	static Boolean exitPending = false;
	final Context context = this;
	DrawerLayout drawerLayout;
	/**
	 * Read and written only by onBackPressed. onKeyDown uses exitPending instead.
	 */
	long lastBackTime = 0;
	/**
	 * The map fragment cast to SessionListener. It is set in onCreate and cast again wherever it
	 * is found null.
	 */
	SessionListener mapController = null;
	/**
	 * Counts onResume calls. The first resume follows onCreate and skips the repeated login and
	 * the buddy check.
	 */
	private int resumeCount = 0;
	private BroadcastReceiver actionReceiver = new TrackerBroadcastReceiver(this);
	// menu fragments
	private Fragment leftFragment;
	Fragment rightFragment;
	Fragment mapFragment;
	/**
	 * Built by each new TrackerActivity, so replies reach the screen shown and none keeps an old one.
	 */
	private Handler handler;

	/**
	 * Any unread record for the login user forces the tip count shown on the map to 0. The right
	 * menu is refreshed 500 ms later either way.
	 */
	void updateTip(int count) {
		// getLoginUser is dereferenced with no check, so a login user must exist. Example:
		// updateTip(5) shows 0 when any unread record exists and 5 when none does.
		if (TrackerDatabase.getInstance(this).countUnreadNotifications(AppUtils.getLoginUser().getUserId()) > 0) {
			count = 0;
		}
		if (mapFragment != null) {
			((MapViewFragment) mapFragment).setTipCount(count);
		}
		((MenuRightFragment) rightFragment).refreshDelayed(500L);
	}

	void showCheckDialog(String message, Context ctx) {
		NoticeDialog dialog = NoticeDialog.getInstance(ctx);
		dialog.setTitleText(AppUtils.getStringSafe(ctx, R.string.cue)).setLine1Text(message)
				.setLeftText(AppUtils.getStringSafe(ctx, R.string.check)).setLeftListener(new TrackerDialogClickListener(this, dialog))
				.setRightText(AppUtils.getStringSafe(ctx, R.string.cancel_string)).setRightListener(new TrackerDismissListener(this, dialog));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// two thirds of the screen width
		attributes.width = ctx.getResources().getDisplayMetrics().widthPixels * 2 / 3;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(attributes);
		dialog.show();
	}

	void downloadRecording(String fileName, String localPath, String description) {
		String url = "http://files.example/" + fileName;
		// The download starts only when no file exists at localPath, so a recording already saved
		// is not fetched again. The file name is appended to a fixed base URL.
		if (!new File(localPath).exists()) {
			new FileDownloadTask(this, url, localPath, this, description).execute(new String[]{""});
		}
	}

	void checkValidBuddy() {
		UserAccount ua = AccountManager.getInstance().getActiveAccount();
		// A null account or an account with no buddies sends the user back to the sync screen and
		// finishes this one.
		if (ua == null || !ua.hasBuddies()) {
			startActivity(new Intent().setClass(this, SycBuddyListActivity.class));
			finish();
		}
	}

	void resetSelectedMenuIndex() {
		selectedMenuIndex = 0;
	}

	void openRightMenuAndRefresh() {
		openRightMenu();
		((MenuRightFragment) rightFragment).refreshList();
	}

	/**
	 * Sends default parameters for every valid admin buddy whose sex, weight
	 * or height is not set yet.
	 */
	private void checkBuddyStates() {
		UserAccount a = AccountManager.getInstance().getActiveAccount();
		if (a != null) {
			Buddy b = null;
			// Buddy slots are looked up by the string keys "1" to "6". A missing key gives null
			// and is skipped, so at most six threads start.
			for (int i = 1; i <= 6; i++) {
				b = (Buddy) a.getBuddies().get(String.valueOf(i));
				if (b != null && b.isValid() && b.isAdmin() &&
						(b.getSex() == 0 || b.getWeight() == 0 || b.getHeight() == 0)) {
					UserAccount user = AppUtils.getLoginUser();
					if (user != null) {
						// The same fixed parameter values are sent for each buddy that has a zero
						// sex, weight or height, together with that buddy's IMEI, index and role.
						new SaveBabyParamsThread(user.getUserId(), user.getPassword(),
								b.getImei(), b.getIndex(), b.getRole(), 60, 20, 1, 24, null,
								context, b).start();
					}
				}
			}
		}
	}

	private void requestUnreadMessages() {
		UserAccount user = AppUtils.getLoginUser();
		if (user != null) {
			// Replies go to this instance's handler, so the call needs onCreate to have run first.
			new UnreadMsgsThread(user.getUserId(), user.getPassword(), handler, this).start();
		}
	}

	@Override
	public void refresh() {
		// Both drawers close before FamilyActivity starts, so neither is left open on return.
		drawerLayout.closeDrawers();
		Intent intent = new Intent();
		intent.setClass(this, FamilyActivity.class);
		startActivity(intent);
	}

	int selectedMenuIndex = 0;

	@Override
	public void selectItem(int position) {
		// Nothing in this class reads the stored index; resetSelectedMenuIndex sets it back to 0.
		selectedMenuIndex = position;
		closeLeftMenu();
	}

	public final void showMemberLocation(TrackPoint p, int position) {
		// The right menu closes only when there is a map to show the location on.
		if (mapFragment != null) {
			closeRightMenu();
			((MapViewFragment) mapFragment).showOnlineLocation(p, position);
		}
	}

	public final void showBuddyLocation(String imei) {
		closeLeftMenu();
		UserAccount ua = AccountManager.getInstance().getActiveAccount();
		if (ua != null && ua.hasBuddies()) {
			Buddy b =  ua.getActiveBuddy();
			if (b != null && b.isValid()) {
				// A null imei shows nothing. Otherwise the active buddy's cached list for that
				// IMEI is handed to the map controller.
				if (imei != null) {
					if (mapController == null) {
						mapController = (SessionListener) mapFragment;
					}
					mapController.showLocations(b.getCachedList(imei));
				}
			} else {
				// A missing or invalid active buddy only logs, and so does a missing account
				// below.
				DebugLog.getCallerInfo();
				DebugLog.endLog();
			}
		} else {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}
	}

	public final void refreshMap() {
		((MapViewFragment) mapFragment).queryFenceSettings(false);
	}

	public final void updateMapTitle(String title) {
		closeLeftMenu();
		if (mapController == null) {
			mapController = (SessionListener) mapFragment;
		}
		// The title goes to the map through SessionListener.onTipShown after the left menu closes.
		mapController.onTipShown(title);
	}

	public final void openRightMenu() {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		if (drawerLayout != null) {
			drawerLayout.openDrawer(Gravity.RIGHT);
			// onCreate locks the drawer closed so it cannot be swiped open. Unlocking after
			// opening lets it be swiped shut; the close methods lock it again.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
			// Each time the right menu opens, a new unread-message request starts.
			requestUnreadMessages();
		}
	}

	public final void closeRightMenu() {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		}
	}

	public final void openLeftMenu() {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		if (drawerLayout != null) {
			drawerLayout.openDrawer(Gravity.LEFT);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
		}
	}

	public final void closeLeftMenu() {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(Gravity.LEFT);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
		}
	}

	@Override
	public void onBackPressed() {
		// A press within 3000 ms of the previous press goes on to the default back handling.
		// lastBackTime is updated on every press. Example: presses at 10000 and 12000 ms pass,
		// since 13000 > 12000.
		if ((lastBackTime + 3000) > System.currentTimeMillis())
			super.onBackPressed();
		else
			Toast.makeText(this, R.string.pushdown_again_exit, Toast.LENGTH_SHORT).show();
		lastBackTime = System.currentTimeMillis();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		TorneNexApplication.registerActivity(this);
		TrackerDatabase.getInstance(this);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent intent = this.getIntent();
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		String intentAction = intent.getAction();

		// This action forwards the incoming intent to QRScannerActivity with fragmentIndex 1. This
		// activity keeps building its screen and is not finished.
		if (intentAction != null && intentAction.equals("tracker.action.movetoqrcodescannerview")) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			Intent i = intent.setClass(this, QRScannerActivity.class).putExtra("fragmentIndex", 1);
			startActivity(i);
		}
		drawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		// Both drawers start locked closed, so only the open methods or broadcasts can show them.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
		drawerLayout.closeDrawers();
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		// The handler is built before checkBuddyStates and any request, so replies reach this
		// instance.
		handler = new TrackerHandler(this);

		FragmentManager fm = getSupportFragmentManager();
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		FragmentTransaction ft = fm.beginTransaction();
		// Reusing fragments by tag after a recreation keeps a second copy of each from being added
		// to its container.
		leftFragment = fm.findFragmentByTag("LeftFragment");
		if (leftFragment == null) {
			leftFragment = new MenuLeftFragment();
			ft.add(R.id.id_left_menu, leftFragment, "LeftFragment");
		}

		rightFragment = fm.findFragmentByTag("RightFragment");
		if (rightFragment == null) {
			rightFragment = new MenuRightFragment();
			ft.add(R.id.id_right_menu, rightFragment, "RightFragment");
		}

		mapFragment = fm.findFragmentByTag("MapFragment");
		if (mapFragment == null) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			mapFragment = new MapViewFragment();
			ft.add(R.id.framelayout, mapFragment, "MapFragment");
		} else {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			ft.show(mapFragment);
		}
		// Set here whether the map fragment was reused or newly made.
		mapController = (SessionListener) mapFragment;
		ft.addToBackStack(null);
		// The commit is allowed even after the instance state was saved.
		ft.commitAllowingStateLoss();

		drawerLayout.setDrawerListener(new TrackerDrawerListener(this));
		// This runs before the account reload below, so if there is no active account yet, no
		// parameters are sent.
		checkBuddyStates();
		IntentFilter filter = new IntentFilter();
		filter.addAction("tokenErrorAction");
		filter.addAction("sentSMSAction");
		filter.addAction("deliverySMSAction");
		filter.addAction("logoutSuccessFinishTrackerAction");
		filter.addAction("getTokenSuccessAction");
		filter.addAction("setTokenSuccessAction");
		filter.addAction("waypointTimelistFailedAction");
		filter.addAction("waypointSuccessfulAction");
		filter.addAction("waypointFailedAction");
		filter.addAction("sospositionFailedAction");
		filter.addAction("lastpositionFailedAction");
		filter.addAction("fenceSettingsFailureAction");
		filter.addAction("tracker.action.location");
		filter.addAction("getRecorderUrlSuccessfulAction");
		filter.addAction("getRecorderUrlFailedAction");
		filter.addAction("tracker.action.closerightmenu");
		filter.addAction("tracker.action.openleftmenu");
		filter.addAction("tracker.action.closeleftmenu");
		filter.addAction("tracker.action.openrightmenu");
		filter.addAction("tracker.action.finishtraker");
		filter.addAction("tracker.action.hasNoValidBuddy");
		filter.addAction("errcodeAction");
		// Unregistered in onDestroy. Each action string must match its sender exactly.
		registerReceiver(actionReceiver, filter);

		// With no active account, the manager is cleared and accounts are loaded from storage.
		// saveAccounts then runs in every case.
		if (AccountManager.getInstance().getActiveAccount() == null) {
			AccountManager.clearInstance();
			AccountManager.getInstance().loadAccounts(this);
			AccountManager.getInstance().getActiveAccount();
		}
		AccountManager.getInstance().saveAccounts();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tracker, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Releases the database that onCreate opened through getInstance.
		TrackerDatabase.getInstance(this);
		TrackerDatabase.release();
		super.onDestroy();
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		unregisterReceiver(actionReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the map's fence mode flag is on, back only refreshes the map and never exits.
			if (MapViewFragment.fenceModeOn) {
				if (mapController == null) {
					mapController = (SessionListener) mapFragment;
				}
				mapController.onRefresh();
			} else {
				// The first press sets the shared flag and shows the toast. A press while the flag
				// is still set finishes this activity and ends the process.
				if (!exitPending) {
					exitPending = true;
					Toast.makeText(TrackerActivity.this, R.string.pushdown_again_exit, Toast.LENGTH_SHORT).show();
					Timer t = new Timer();
					t.schedule(new ResetFlagTimerTask(this), 2000);
				} else {
					finish();
					System.exit(0);
				}
			}
		}
		// Returns false for every key, including back.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drawers close whenever the screen is left, so the next resume shows the map alone.
		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
		}
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		AccountManager.getInstance().saveAccounts();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		DebugLog.getCallerInfo();
		DebugLog.endLog();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeCount++;
		// Example: resumeCount 1 only requests unread messages. From 2 upward it also logs in
		// again, closes the drawers and checks for buddies.
		if (resumeCount != 1) {
			UserAccount user = AppUtils.getLoginUser();
			if (user != null) {
				new LoginThread(user.getUserId(), user.getPassword(), AccountManager.getInstance().token, handler, this).start();
			}
			if (drawerLayout != null) {
				drawerLayout.closeDrawers();
				DebugLog.getCallerInfo();
				DebugLog.endLog();
			}
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			UserAccount ua = AccountManager.getInstance().getActiveAccount();
			if (ua == null || !ua.hasBuddies()) {
				Intent intent = new Intent().setClass(this, SycBuddyListActivity.class);
				startActivity(intent);
				// After finish, the unread-message request below still starts.
				this.finish();
			}
		}
		// Runs on every resume, including the first.
		requestUnreadMessages();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
