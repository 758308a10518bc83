/*
 * Shows a list of GeoFence entries as rows with status, name, time, center address and radius,
 * plus edit and delete buttons hidden for non-admin buddies. Each bind attaches new listeners
 * holding the row position, and any of the four info panels goes to a location listener.
 * deleteSelectedFence removes the row at deleteIndex, which must be set beforehand, and resets
 * that fence in the buddy's fence manager. reloadFences replaces the list with the manager's
 * active fences.
 */
package com.tornenex.tracker.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornenex.tracker.R;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.GeoFence;
import com.tornenex.tracker.session.GeoFenceManager;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;

import java.util.ArrayList;

/**
 * 围栏适配器
 *
 */
public final class FenceAdapter extends BaseAdapter {

	/**
	 * Raw list of GeoFence objects; rows cast each entry without checking.
	 */
	ArrayList fences = null;
    Context context;
	private LayoutInflater inflater;
	Handler handler;
	/**
	 * Index of the fence last removed, as returned by GeoFence.getIndex, not its list position.
	 */
	private int fenceId;
	/**
	 * List position of the fence to remove; read by deleteSelectedFence and reset to 0 after each
	 * removal.
	 */
	int deleteIndex;
	
	public FenceAdapter(ArrayList fences, Context context, Handler handler) {
		this.fences = fences;
		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(this.context);
	}

	// Selects the fence and asks the fence screens to show its location and close
	static void showFenceLocation(FenceAdapter adapter, int position) {
		// Requires an active account and buddy. The fence is chosen by GeoFence.getIndex, the same
		// value sent as the fenceIndex extra, not by list position.
		AccountManager.getInstance().getActiveAccount().getActiveBuddy().getFences()
				.selectFence(((GeoFence) adapter.fences.get(position)).getIndex());
		adapter.context.sendBroadcast(new Intent("tracker.action.findfenceloaction")
				.putExtra("fenceIndex", ((GeoFence) adapter.fences.get(position)).getIndex()));
		adapter.context.sendBroadcast(new Intent("tracker.action.finishfenceactivity"));
	}

	/**
	 * 删除选中的围栏
	 */
	public void deleteSelectedFence(){
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		// With an empty list the call does nothing, whatever deleteIndex holds.
		if(!fences.isEmpty()){
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			// The fence's own index is read before the row is removed, because removal shifts
			// later rows down.
			this.fenceId = ((GeoFence)this.fences.get(deleteIndex)).getIndex();
			fences.remove(deleteIndex);
			UserAccount account = AccountManager.getInstance().getActiveAccount();
			if (account != null){
				Buddy buddy = account.getActiveBuddy();
				if (buddy != null){
					GeoFenceManager fenceList = buddy.getFences();
					// The manager is reset only when it still reports active fences; with no
					// account, buddy or manager, only the local row goes.
					if ((fenceList != null) && (fenceList.getActiveFences().size() > 0)){
						DebugLog.getCallerInfo();
						DebugLog.endLog();
						fenceList.resetFence(this.fenceId);
						DebugLog.getCallerInfo();
						DebugLog.endLog();
					}
				}
			}
			// Reset so the next deletion targets the first row unless deleteIndex is set again.
			deleteIndex = 0;
			notifyDataSetChanged();
		}
	}
	/**
	 * 重新装载围栏
	 */
	public void reloadFences() {
		// Requires an active account, buddy and fence manager.
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		Buddy buddy = account.getActiveBuddy();
		GeoFenceManager fenceList = buddy.getFences();

		// From here on, the adapter shows the list the manager returns instead of the one given to
		// the constructor.
		fences = fenceList.getActiveFences();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return fences == null ? 0 : fences.size();
	}

	@Override
	public Object getItem(int position) {
		// Position must be below getCount.
		return fences.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FenceViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fence_item, null);
			viewHolder = new FenceViewHolder(this);
			viewHolder.leftButton = (Button) convertView
                    .findViewById(R.id.fence_edit);
			viewHolder.rightButton = (Button) convertView
                    .findViewById(R.id.fence_delete);
			viewHolder.statusView = (TextView) convertView
                    .findViewById(R.id.fence_title_name);
			viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.fence_name);
			viewHolder.timeView = (TextView) convertView
                    .findViewById(R.id.fence_time);
			viewHolder.centerView = (TextView) convertView
                    .findViewById(R.id.fence_center);
            viewHolder.radiusView = (TextView) convertView
                    .findViewById(R.id.fence_radius);
            viewHolder.firstPanel = (RelativeLayout) convertView
                .findViewById(R.id.fence_rl_name);
            viewHolder.secondPanel = (RelativeLayout) convertView
                .findViewById(R.id.fence_rl_time);
            viewHolder.thirdPanel = (RelativeLayout) convertView
                .findViewById(R.id.fence_rl_center);
            viewHolder.fourthPanel = (RelativeLayout) convertView
                .findViewById(R.id.fence_rl_radius);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FenceViewHolder) convertView.getTag();
		}
		
		// getInOut 1 shows the danger text; any other value, including 0, shows safe.
		viewHolder.statusView.setText(((GeoFence)this.fences.get(position)).getInOut() == 1 ? 
				R.string.fence_danger : R.string.fence_safe);
		viewHolder.nameView.setText(((GeoFence)this.fences.get(position)).getName());
		viewHolder.centerView.setText(((GeoFence)this.fences.get(position)).getAddress());
		viewHolder.timeView.setText(((GeoFence)this.fences.get(position)).getDisplayInterval());
        // Radius gets a metre suffix, e.g. 500 shows as "500m".
        viewHolder.radiusView.setText(((GeoFence)this.fences.get(position)).getRadius() + "m");
		viewHolder.leftButton
                .setOnClickListener(new FenceEditClickListener(this, position));
		viewHolder.rightButton
                .setOnClickListener(new FenceDeleteClickListener(this, position));
        viewHolder.firstPanel.setOnClickListener(new FenceLocationClickListener(this, position));
        viewHolder.secondPanel.setOnClickListener(new FenceLocationClickListener(this, position));
        viewHolder.thirdPanel.setOnClickListener(new FenceLocationClickListener(this, position));
        viewHolder.fourthPanel.setOnClickListener(new FenceLocationClickListener(this, position));
		
		//普通成员不能编辑围栏
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		if(account != null){
			Buddy buddy = account.getActiveBuddy();
			if(buddy != null){
				// Hidden only for a known non-admin buddy; with no account or buddy the buttons
				// keep their current visibility.
				if(!buddy.isAdmin()){
					viewHolder.leftButton.setVisibility(View.GONE);
					viewHolder.rightButton.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

}
