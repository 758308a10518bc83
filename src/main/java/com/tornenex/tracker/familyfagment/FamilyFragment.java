/*
 * Shows the active buddy's family member list with a role header, and handles the unsubscribe,
 * delete and admin-change results. onCreate registers a FamilyReceiver for the request result
 * broadcasts. onCreateView binds the views, creates the FamilyMessageHandler and starts a
 * SubListRequestThread, and the receiver calls showFamilyList once the list arrives. Answers typed
 * on the question screen come back in onActivityResult, where the "type" extra routes them to the
 * adapter or to sendUnsubscribe. The receiver is unregistered in onDestroy, so onCreate and
 * onDestroy must stay paired.
 */
package com.tornenex.tracker.familyfagment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornenex.tracker.FamilyActivity;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.model.FamilyAdapter;
import com.tornenex.tracker.request.AdminUnsubscribeThread;
import com.tornenex.tracker.request.SubListRequestThread;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.BuddyRole;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.view.NoticeDialog;

import java.util.ArrayList;

public class FamilyFragment extends Fragment implements AdapterView.OnItemClickListener {

	Activity activity;

	/**
	 * Created once in onCreateView and kept when the view is rebuilt; the adapter and each request
	 * thread get this same handler, so it must exist before loadFamilyList runs.
	 */
	Handler handler;
	private LinearLayout childLayout;

	/**
	 * Filled from the active buddy's family members in showFamilyList; null until the first list
	 * load succeeds.
	 */
	ArrayList familyList;

	/**
	 * Null until showFamilyList runs, which is why onActivityResult checks it before forwarding a
	 * delete or an admin change.
	 */
	FamilyAdapter adapter;

	ListView listView;

	/**
	 * Passed to AdminUnsubscribeThread next to the answer password from the question screen;
	 * starts empty.
	 */
	String adminPassword = "";

	// 退订按钮
	TextView unsubscribeView;

	// 返回按钮
	private ImageButton backButton;

	ImageView adminIcon;

	TextView adminText;

	private ImageView indicatorView;

	/**
	 * Registered in onCreate and unregistered in onDestroy; it works on this fragment's fields and
	 * static helpers.
	 */
	private BroadcastReceiver receiver = new FamilyReceiver(this);

	/**
	 * Returns the active account only when it has a user id, so null covers both "no account" and
	 * "no id" and callers stop before building a request.
	 */
	private static UserAccount getActiveSession() {
		AccountManager accountManager = AccountManager.getInstance();
		UserAccount account = accountManager.getActiveAccount();
		if (account == null || !account.hasUserId()) {
			return null;
		} else {
			return account;
		}
	}

	/**
	 * Static so the receiver can call it with its fragment. Installs a fresh adapter over the
	 * buddy's members and sets the header icon and role text; returns with nothing changed when
	 * there is no active account or buddy.
	 */
	static void showFamilyList(FamilyFragment fragment) {
		UserAccount account = AccountManager.getInstance().getActiveAccount();

		if (account == null) {
			return;
		}

		Buddy buddy = account.getActiveBuddy();
		if (buddy == null) {
			return;
		}

		fragment.familyList = buddy.getFamilyMembers();

		fragment.adapter = new FamilyAdapter(fragment.activity,
				fragment.familyList,fragment.handler);
		fragment.listView.setAdapter(fragment.adapter);
		// One icon per role 1 to 6 by position: role n uses IMAGES[n - 1].
		final int IMAGES[] = {
				R.drawable.monitor2,
				R.drawable.monitor1,
				R.drawable.monitor4,
				R.drawable.monitor3,
				R.drawable.monitor6,
				R.drawable.monitor5
		};
		String role = "";
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		int roleIndex;

		// Roles outside 1..6 fall back to 1 so the IMAGES lookup stays in range; for example role
		// 0 or 7 shows IMAGES[0], and role 6 shows IMAGES[5].
		if (buddy.getRoleIndex() <= 0 || buddy.getRoleIndex() > 6) {
			roleIndex = 1;
		} else {
			roleIndex = buddy.getRoleIndex();
		}

		// Only an admin sees the unsubscribe button, and the role text gets the admin label
		// appended in full-width parentheses, as "<role>（<admin>）".
		if (buddy.isAdmin()) {
			fragment.unsubscribeView.setVisibility(View.VISIBLE);
			role = new StringBuilder()
				.append(BuddyRole.getNameFor(roleIndex, fragment.getActivity()))
				.append("（")
				.append(AppUtils.getStringSafe(fragment.activity, R.string.fragment_left_tv_admin))
				.append("）").toString();
		} else {
			fragment.unsubscribeView.setVisibility(View.GONE);
			role = BuddyRole.getNameFor(roleIndex, fragment.getActivity());

		}
		fragment.adminIcon.setBackgroundResource(IMAGES[roleIndex - 1]);
		fragment.adminText.setText(role);
	}

	/**
	 * Casts the host to FamilyActivity, so this fragment must be hosted there; forwards the invite
	 * target's imei and requested role.
	 */
	static void notifyFamilyActivity(FamilyFragment fragment, String imei, int requestRole) {
		((FamilyActivity) fragment.getActivity()).showInvite(imei, requestRole);
	}

	/**
	 * Shows the progress dialog with a timeout of 10 and FamilyRequestTimeoutCallback, then starts
	 * the admin unsubscribe request with the answer password; the receiver handles the unsubscribe
	 * success and failure broadcasts.
	 */
	final void sendUnsubscribe(String password) {
		final long timeout = 10;
		ProgressDialogManager dlgManager = ProgressDialogManager.getInstance();
		dlgManager.show(activity, activity.getString(R.string.wait_string), "",
				timeout, new FamilyRequestTimeoutCallback(this));
		UserAccount account = getActiveSession();
		if (account == null) {
			return;
		}
		Buddy buddy = account.getActiveBuddy();
		if (buddy == null) {
			return;
		}
		String userId = account.getUserId();
		String pwd = account.getPassword();
		String imei = buddy.getImei();
		int roleIndex = buddy.getIndex();
		BuddyRole role = buddy.getRole();

		AdminUnsubscribeThread req = new AdminUnsubscribeThread(userId,
				pwd, imei, roleIndex, role, adminPassword, handler, activity,
				password);
		req.start();
	}

	/**
	 * Shows the loading dialog, then starts SubListRequestThread for the active buddy with the
	 * session token; the receiver handles the get-list success and failure broadcasts registered
	 * in onCreate.
	 */
	final void loadFamilyList() {
		// 显示载入数据。提示信息框
		final long MASTER_REFRESH_TIMEOUT = 10;

		UserAccount account = getActiveSession();

		// Returns before any dialog is shown, so no loading dialog opens when there is no account
		// or buddy.
		if (account == null) {
			return;
		}

		Buddy buddy = account.getActiveBuddy();
		if (buddy == null) {
			return;
		}

		ProgressDialogManager dlgManager = ProgressDialogManager.getInstance();
		String loadingTitle = AppUtils.getStringSafe(activity,
				R.string.wait_string);
		String loadingMessage = AppUtils.getStringSafe(activity,
				R.string.loading_data_prompt_string);

		dlgManager.show(activity, loadingTitle, loadingMessage,
				MASTER_REFRESH_TIMEOUT, new FamilyRefreshTimeoutCallback(this));

		String userId = account.getUserId();
		String pwd = account.getPassword();
		String imei = buddy.getImei();
		String token = AccountManager.getInstance().token;
		
		int roleIndex = buddy.getIndex();
		int roleSubIndex = buddy.getRoleIndex();

		// 重新获取家庭列表信息
		Thread sear = new SubListRequestThread(userId, pwd, imei, roleIndex,
				roleSubIndex, token, handler, getActivity());
		sear.start();
	}

	/**
	 * Builds a NoticeDialog with a password input; OK goes to FamilyAdminPasswordClickListener and
	 * cancel to FamilyDialogDismissListener.
	 */
	static void showUnsubscribeDialog(FamilyFragment fragment) {
		String message = AppUtils.getStringSafe(fragment.activity,
				R.string.unsubscribe_message);
		final NoticeDialog dialog = NoticeDialog.getInstance(fragment.activity);

		dialog.setLine1Text(message)
				.setInputEnabled(true)
				.setInputHint(
						AppUtils.getStringSafe(fragment.activity,
								R.string.enter_admin_password_placeholder_string))
				.setLeftText(
						AppUtils.getStringSafe(fragment.activity, R.string.ok_string))
				.setRightText(
						AppUtils.getStringSafe(fragment.activity,
								R.string.cancel_string))
				.setLeftListener(new FamilyAdminPasswordClickListener(fragment, dialog))
				.setRightListener(new FamilyDialogDismissListener(fragment, dialog));

		final Window window = dialog.getWindow();

		LayoutParams params = window.getAttributes();
		// Two thirds of the screen width, for example 1080 px gives 720 px.
		params.width = fragment.activity.getResources()
				.getDisplayMetrics().widthPixels * 2 / 3;
		params.height = LayoutParams.WRAP_CONTENT;
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 100 is acted on and the request code is ignored; with that code, data
		// and its extras are expected to be present.
		if (100 == resultCode) {
			String opType = data.getExtras().getString("type");
			String password = data.getExtras().getString("questioninfo");

			// The type extra chooses the action and must match these strings exactly; any other
			// type is ignored.
			if ("del".equals(opType)) {
				// A delete or an admin change needs the adapter, so such results arriving before
				// the first list load are dropped.
				if (adapter != null) {
					adapter.requestDelete(password);
				}
			} else if ("changeAdmin".equals(opType)) {
				if (adapter != null) {
					adapter.requestAdminChange(password);
				}
			} else if ("dissubrcipe".equals(opType)) {
				sendUnsubscribe(password);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for later use, since onCreate registers the receiver on it and onCreate runs after
		// onAttach.
		this.activity = activity;
		DebugLog.getCallerInfo();
		DebugLog.endLog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		// These action strings must match the ones FamilyReceiver compares against.
		IntentFilter filter = new IntentFilter();
		filter.addAction("tracker.action.getFamilylistSuccessfulAction");
		filter.addAction("tracker.action.getFamilylistFailedfulAction");
		filter.addAction("delFamilySuccessfulAction");
		filter.addAction("delFamilyFailedAction");
		filter.addAction("changAdminFailedAction");
		filter.addAction("changeAdminSuccessfulAction");

		filter.addAction("unsubscribeFailedAction");
		filter.addAction("unsubscribeSuccessfulAction");

		activity.registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		View view = inflater.inflate(R.layout.fragment_family, null);

		listView = (ListView) view
				.findViewById(R.id.family_expandabel_listview);

		backButton = (ImageButton) view.findViewById(R.id.family_btn_back);

		unsubscribeView = (TextView) view
				.findViewById(R.id.family_tv_unsubscribe);

		adminText = (TextView) view.findViewById(R.id.family_tv_admin);
		adminIcon = (ImageView) view.findViewById(R.id.family_iv_admin);

		listView.setOnItemClickListener(this);

		// Hidden until showFamilyList finds that the buddy is admin.
		unsubscribeView.setVisibility(View.GONE);

		// Created only once so the handler survives view recreation; it must be set before
		// loadFamilyList below, because the request gets it.
		if (handler == null) {
			handler = new FamilyMessageHandler(this);
		}

		unsubscribeView.setOnClickListener(new FamilyUnsubscribeClickListener(this));
		backButton.setOnClickListener(new FamilyCloseClickListener(this));

		// The list is requested again on every view creation.
		loadFamilyList();
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same activity the receiver was registered on in onCreate.
		activity.unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles the tapped row's child panel and flips its arrow; these fields only hold the
		// views of the last tapped row.
		childLayout = (LinearLayout) view
				.findViewById(R.id.family_child_ll);

		indicatorView = (ImageView) view
				.findViewById(R.id.family_group_iv_indicator);

		// isShown is true only when the panel and all its parents are visible.
		if (childLayout.isShown()) {
			childLayout.setVisibility(View.GONE);
			indicatorView.setBackgroundResource(R.drawable.family_arrow_down);
		} else {
			childLayout.setVisibility(View.VISIBLE);
			indicatorView.setBackgroundResource(R.drawable.family_arrow_up);
		}
	}
}
