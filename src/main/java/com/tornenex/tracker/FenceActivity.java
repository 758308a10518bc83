/*
 * Lists the active buddy's active geofences and lets an admin add or delete them. onCreate fills
 * the list from the buddy's GeoFenceManager, then shows a progress dialog and asks
 * DataManageService for device info, passing FenceHandler. The static helpers onFenceInfoReceived,
 * deleteFence and onFenceDeleted update the shared fences list and the adapter. The add button is
 * hidden for buddies that are not admin; when a slot is free, it restores missing fences,
 * broadcasts "tracker.action.startaddfence" and finishes.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.tornenex.tracker.datamanager.DataManageService;
import com.tornenex.tracker.model.FenceAdapter;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.GeoFence;
import com.tornenex.tracker.session.GeoFenceManager;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.task.DeleteFenceThread;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.app.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FenceActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageButton backImageBtn,addImageBtn;
	private ListView fenceLv;
	FenceAdapter fenceAdapter;
	/**
	 * A raw list of GeoFence objects; the helpers replace it as a whole and then call reloadFences
	 * on the adapter.
	 */
	ArrayList fences = null;
	Handler handler;
	private BroadcastReceiver receiver =new FenceReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fence);
		TorneNexApplication.registerActivity(this);	
		// Created before the handler and receiver exist, so the helpers always find a list.
		fences = new ArrayList();
		if (handler==null) {
			handler = new FenceHandler(this);
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("tracker.action.finishfenceactivity");
		filter.addAction("deleteFenceSuccessAction");
		filter.addAction("deleteFenceFailureAction");
		filter.addAction("getDeviceInfoSuccessAction");
		filter.addAction("getDeviceInfoFailedAction");
		filter.addAction("getdresssucc");
		this.registerReceiver(receiver, filter);
		
		backImageBtn = (ImageButton)findViewById(R.id.fence_btn_back);
		addImageBtn = (ImageButton)findViewById(R.id.fence_btn_add);
		fenceLv = (ListView)findViewById(R.id.fence_list_view);
		UserAccount activeAccount = AccountManager.getInstance().getActiveAccount();
		Buddy activeBuddy = null;
		if (activeAccount!=null) {
			activeBuddy = activeAccount.getActiveBuddy();
			if (activeBuddy != null) {
				if(!activeBuddy.isAdmin()){
					addImageBtn.setVisibility(View.GONE);
				}
			}
		}
		
		backImageBtn.setOnClickListener(this);
		addImageBtn.setOnClickListener(this);
		fenceLv.setOnItemClickListener(this);
		
		// fenceList is null when there is no buddy; the adapter is then never set, and
		// fenceAdapter stays null.
		GeoFenceManager fenceList = activeBuddy == null ? null : activeBuddy.getFences();
		
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		
		if (fenceList!=null) {
			fences.addAll(fenceList.getActiveFences());
			fenceAdapter = new FenceAdapter(fences, this,this.handler);
			
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			fenceLv.setAdapter(fenceAdapter);
		
		}
		if (activeBuddy!=null) {
			// The dialog times out after 6 s while device info is requested; the reply
			// comes back through handler.
			ProgressDialogManager.getInstance().show(this, this.getString(R.string.wait_string),
					this.getString(R.string.setting_string), 6L,new FenceErrorCallback(this));
			
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			DataManageService.getInstance().sendDeviceRequest(activeBuddy,this.handler,this);
		}
	}
	@Override
	public void onClick(View v) {
		if (v == this.backImageBtn) {
			this.finish();
		} else if (v == this.addImageBtn) {
			UserAccount activeAccount = AccountManager.getInstance().getActiveAccount();
			if(activeAccount!=null){
				Buddy activeBuddy = activeAccount.getActiveBuddy();
				if (activeBuddy!=null) {
					if(activeBuddy.isAdmin()){
						if(activeBuddy.getFences() != null){
							// hasInactive returning false means no slot is free, so the limit
							// toast is shown instead of opening the add flow.
							if(!AccountManager.getInstance().getActiveAccount()
									.getActiveBuddy().getFences().hasInactive()){
								Toast.makeText(this,AppUtils.getStringSafe(this, R.string.fence_top_limit), Toast.LENGTH_SHORT).show();
							}else{
								// Missing fences are restored before the add screen is requested
								// by broadcast.
								AccountManager.getInstance().getActiveAccount()
								.getActiveBuddy().getFences().restoreMissing();
								Intent it = new Intent("tracker.action.startaddfence");
								this.sendBroadcast(it);
								this.finish();
							}
						}
					}else{
						Toast.makeText(this,R.string.no_admin_no_oper, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}

	// 删除列表中指定位置的围栏（仅管理员）
	static void deleteFence(FenceActivity activity, int position) {
		UserAccount activeAccount = AccountManager.getInstance().getActiveAccount();
		if (activeAccount != null) {
			Buddy activeBuddy = activeAccount.getActiveBuddy();
			if (activeBuddy != null) {
				if (activeBuddy.isAdmin()) {
					// A position at or past the list size makes this do nothing.
					if (activeBuddy.getFences() != null && position < activity.fences.size()) {
						// The id sent for deletion is the getIndex value of the GeoFence at that
						// position.
						int fenceId = ((GeoFence) activity.fences.get(position)).getIndex();
						UserAccount loginAccount = AppUtils.getLoginUser();
						if (loginAccount != null) {
							Buddy loginBuddy = loginAccount.getActiveBuddy();
							if (loginBuddy != null) {
								// The delete request uses the account from
								// AppUtils.getLoginUser, while the admin check above uses the
								// active account.
								new DeleteFenceThread(loginAccount.getUserId(), loginAccount.getPassword(),
										loginBuddy.getImei(), loginBuddy.getIndex(), loginBuddy.getRole(),
										fenceId, activity.handler, activity).start();
							}
						}
					}
				} else {
					Toast.makeText(activity, AppUtils.getStringSafe(activity, R.string.no_admin_no_oper), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 解析返回的围栏数据并更新列表
	static void onFenceInfoReceived(FenceActivity activity, String result) {
		ProgressDialogManager.getInstance();
		// The dialog is dismissed first, even when the result is empty or fails to parse.
		ProgressDialogManager.dismissDialog();
		if (!"".equals(result)) {
			try {
				JSONObject object = new JSONObject(result);
				UserAccount activeAccount = AccountManager.getInstance().getActiveAccount();
				if (activeAccount != null) {
					// The buddy whose fences are parsed is chosen by the "IN" field of the JSON,
					// but the list is rebuilt from the active buddy's fences.
					activeAccount.getBuddy(CommonUtils.optInt(object, "IN")).getFences().parseFences(object, activity);
					GeoFenceManager fenceList = AccountManager.getInstance().getActiveAccount().getActiveBuddy().getFences();
					DebugLog.getCallerInfo();
					DebugLog.endLog();
					if (fenceList != null) {
						activity.fences = new ArrayList();
						activity.fences.addAll(fenceList.getActiveFences());
					}
				}
				// fenceAdapter is null when onCreate found no fence list, so this check skips the
				// reload.
				if (activity.fenceAdapter != null) {
					activity.fenceAdapter.reloadFences();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 删除围栏成功后重新请求设备信息
	static void onFenceDeleted(FenceActivity activity) {
		// Device info is requested again, and the list is rebuilt right away from the fences held
		// at that moment.
		DataManageService.getInstance().sendDeviceRequest(
				AccountManager.getInstance().getActiveAccount().getActiveBuddy(), activity.handler, activity);
		GeoFenceManager fenceList = AccountManager.getInstance().getActiveAccount().getActiveBuddy().getFences();
		if (fenceList != null) {
			activity.fences = new ArrayList();
			activity.fences.addAll(fenceList.getActiveFences());
		}
		// Unlike onFenceInfoReceived, this assumes fenceAdapter was set in onCreate.
		activity.fenceAdapter.reloadFences();
		Toast.makeText(activity, AppUtils.getStringSafe(activity, R.string.del_fence_succ), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// The receiver is unregistered after super, to balance the registration in onCreate.
		this.unregisterReceiver(receiver);
	}

}
