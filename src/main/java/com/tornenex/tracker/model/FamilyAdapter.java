/*
 * Binds a list of FamilyMember entries into rows, each with a role icon, name, number and three
 * actions: admin promotion, member add/remove and call. Every bind gives the row's buttons fresh
 * click listeners carrying the row position. Those listeners write the shared fields
 * selectedNumber, pendingAdminKey and adminPassword, then post messages to the handler.
 * requestDelete and requestAdminChange read those fields, so they must run after the matching
 * dialog has filled them; each shows a progress dialog and starts a task that is given the same
 * handler.
 */
package com.tornenex.tracker.model;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.request.ChangeAdminTask;
import com.tornenex.tracker.request.DelFamilyTask;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.BuddyRole;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;

import java.util.ArrayList;

public final class FamilyAdapter extends BaseAdapter {

	/**
	 * Raw list expected to hold FamilyMember objects; getView and the listeners cast entries
	 * without checking.
	 */
	ArrayList members = null;
	Activity activity;
	private LayoutInflater inflater;
	private String deviceNumber = "";
	private UserAccount activeAccount = null;
	Handler handler;
	/**
	 * Role produced by BuddyRole.fromIndex from the member last chosen in the delete or promotion
	 * flow; both request methods send it.
	 */
	BuddyRole pendingAdminKey;
	/**
	 * Number of the member chosen for removal; only AdminClickListener sets it and only
	 * requestDelete sends it.
	 */
	String selectedNumber;
	/**
	 * Password from the last confirmed dialog, stored even when it fails the 6 to 9 length check.
	 */
	String adminPassword;

	public FamilyAdapter(Activity activity, ArrayList mem, Handler handler) {
		this.members = mem;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		// With no active account, deviceNumber stays empty and activeAccount stays null, which the
		// bind code below checks before its icon choice.
		activeAccount = AccountManager.getInstance().getActiveAccount();
		if (this.activeAccount != null) {
			this.deviceNumber = activeAccount.getUserId();
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}

		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return members != null ? members.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return members != null && members.size() > 0
				&& members.size() >= position ? members.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int groupPosition, View convertView, ViewGroup parent) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		FamilyViewHolder viewHolder = null;
		// A new row is inflated and its views looked up once; recycled rows reuse the holder
		// stored in the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.family_item_group, null);
			viewHolder = new FamilyViewHolder(this);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.family_group_tv_name);
			viewHolder.numberView = (TextView) convertView
					.findViewById(R.id.family_group_tv_number);
			viewHolder.avatarView = (ImageView) convertView
					.findViewById(R.id.family_group_iv_avatar);
			viewHolder.indicatorView = (ImageView) convertView
					.findViewById(R.id.family_group_iv_indicator);
			viewHolder.childLayout = (LinearLayout) convertView
					.findViewById(R.id.family_child_ll);
			viewHolder.adminLayout = (RelativeLayout) convertView
					.findViewById(R.id.family_child_rl_admin);
			viewHolder.subscribeLayout = (RelativeLayout) convertView
					.findViewById(R.id.family_child_rl_subscribe);
			viewHolder.callLayout = (RelativeLayout) convertView
					.findViewById(R.id.family_child_rl_call);
			viewHolder.adminLabel = (TextView) convertView
					.findViewById(R.id.family_child_tv_admin);
			viewHolder.subscribeLabel = (TextView) convertView
					.findViewById(R.id.family_child_tv_subscribe);
			viewHolder.callLabel = (TextView) convertView
					.findViewById(R.id.family_child_tv_call);
			viewHolder.adminIcon = (ImageView) convertView
					.findViewById(R.id.family_child_iv_admin);
			viewHolder.subscribeIcon = (ImageView) convertView
					.findViewById(R.id.family_child_iv_subscribe);
			viewHolder.callIcon = (ImageView) convertView
					.findViewById(R.id.family_child_iv_call);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FamilyViewHolder) convertView.getTag();
		}

		// Listeners are replaced on every bind, not only on inflation, so a recycled row acts on
		// its current position.
		viewHolder.adminLayout
				.setOnClickListener(new UpAdminClickListener(this, groupPosition));
		viewHolder.subscribeLayout
				.setOnClickListener(new AdminClickListener(this, groupPosition));
		viewHolder.callLayout
				.setOnClickListener(new CallMemberClickListener(this, groupPosition));

		FamilyMember member = (FamilyMember) this.members.get(groupPosition);

		int[] monit = { R.drawable.monitor2, R.drawable.monitor1,
				R.drawable.monitor4, R.drawable.monitor3, R.drawable.monitor6,
				R.drawable.monitor5 };
		int roleIconIndex = 0;
		// Roles 1 to 6 map to entry role - 1, e.g. role 3 gives index 2 (monitor4); 0, negatives
		// and values above 6 fall back to index 0 (monitor2).
		roleIconIndex = ((FamilyMember) this.members.get(groupPosition)).getRole() > 0
				&& ((FamilyMember) this.members.get(groupPosition)).getRole() <= 6 ? ((FamilyMember) this.members
				.get(groupPosition)).getRole() - 1 : 0;

		viewHolder.avatarView.setBackgroundResource(monit[roleIconIndex]);

		// An 11-character number marks a filled slot; otherwise placeholder text is shown, and the
		// subscribe and call choices below test the length of this shown text.
		String menberNumber = "";
		if (((FamilyMember) this.members.get(groupPosition))
				.getPhoneNumber().length() == 11)
			menberNumber = member.getPhoneNumber();
		else {
			menberNumber = AppUtils.getStringSafe(activity, R.string.no_attention);
		}
		viewHolder.numberView.setText(menberNumber);

		// True only when the current buddy is an admin and this member's number has 11 characters;
		// it selects the second admin icon below.
		boolean isAdmin = (this.activeAccount != null)
				&& (this.activeAccount.getActiveBuddy() != null)
				&& this.activeAccount.getActiveBuddy().isAdmin() ? ((FamilyMember) this.members
				.get(groupPosition)).getPhoneNumber().length() == 11 : false;

		if ((this.activeAccount != null)
				&& (this.activeAccount.getActiveBuddy() != null)
				&& (this.activeAccount.getActiveBuddy().isAdmin())) {
			// For an admin viewer, a filled slot takes index 1 of both arrays (admin,
			// subscribe_no) and an empty slot takes index 0.
			int[] chiIcon = { R.drawable.admin_select, R.drawable.admin };
			viewHolder.adminIcon
					.setBackgroundResource(chiIcon[(isAdmin ? 1 : 0)]);

			int[] subIcon = { R.drawable.subscribe, R.drawable.subscribe_no };
			viewHolder.subscribeIcon
					.setBackgroundResource(subIcon[(menberNumber.length() == 11 ? 1
							: 0)]);
		} else {
			// For a non-admin viewer, the admin icon is fixed and the subscribe icon comes from
			// the disabled pair.
			viewHolder.adminIcon.setBackgroundResource(R.drawable.admin_select);

			int[] subIcon = { R.drawable.subscribe_disable,
					R.drawable.subscribe_no_disable };
			viewHolder.subscribeIcon
					.setBackgroundResource(subIcon[(menberNumber.length() == 11 ? 1
							: 0)]);
		}

		viewHolder.adminLabel.setText(R.string.up_adminer);

		// Admin members get the admin label appended in full-width parentheses after their role
		// name.
		String title = member.isAdmin() ? BuddyRole.getNameFor(
				member.getRole(), activity)
				+ "（"
				+ AppUtils.getStringSafe(activity,
				R.string.fragment_left_tv_admin) + "）"
				: BuddyRole.getNameFor(member.getRole(), activity);
		viewHolder.nameView.setText(title);
		// The same button reads as delete for a filled slot and add for an empty one, matching the
		// branch AdminClickListener takes.
		viewHolder.subscribeLabel
				.setText(menberNumber.length() == 11 ? R.string.del_member
						: R.string.add_member);
		int[] chiIcon = { R.drawable.acz_select, R.drawable.acz };
		viewHolder.callIcon.setBackgroundResource(chiIcon[(menberNumber
				.length() == 11 ? 1 : 0)]);
		viewHolder.callLabel.setText(R.string.call_phone);

		viewHolder.childLayout.setTag(Integer.valueOf(groupPosition));

		return convertView;
	}


	/**
	 * Sends a removal with the stored password, number and role plus the account credentials and
	 * the active buddy's IMEI, role and index; questionInfo passes to the task unchanged. Returns
	 * without feedback if there is no active account or buddy.
	 */
	public void requestDelete(String questionInfo) {
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		if (account == null) {
			return;
		}

		Buddy buddy = account.getActiveBuddy();
		if (buddy == null) {
			return;
		}
		// The wait dialog is shown before the task starts; DeleteTimeoutListener shows a toast if
		// the limit of 10 given here runs out.
		ProgressDialogManager.getInstance().show(
				this.activity,
				this.activity.getString(R.string.wait_string),
				"",
				10,
				new DeleteTimeoutListener(FamilyAdapter.this));
		DelFamilyTask delTask = new DelFamilyTask(account.getUserId(),
				account.getPassword(), buddy.getImei(), adminPassword, buddy.getRole(),
				buddy.getIndex(), selectedNumber, pendingAdminKey, handler,
				this.activity, questionInfo);

		delTask.start();
	}

	/**
	 * Same flow as requestDelete, but ChangeAdminTask receives pendingAdminKey and no
	 * selectedNumber.
	 */
	public void requestAdminChange(String questionInfo) {
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		if (account == null) {
			return;
		}

		Buddy buddy = account.getActiveBuddy();
		if (buddy == null) {
			return;
		}
		// Paired with AdminTimeoutListener instead of the delete one; both show the same timeout
		// toast.
		ProgressDialogManager.getInstance().show(
				this.activity,
				this.activity.getString(R.string.wait_string),
				"",
				10,
				new AdminTimeoutListener(FamilyAdapter.this));
		ChangeAdminTask changeTask = new ChangeAdminTask(account.getUserId(),
				account.getPassword(), buddy.getImei(), adminPassword, buddy.getRole(),
				buddy.getIndex(), pendingAdminKey, handler, this.activity,
				questionInfo);

		changeTask.start();
	}

}
