/*
 * Receives BLE broadcast intents by action string and keeps the scan activity's list adapters,
 * selection fields and status controls in step with them. Connect and disconnect actions copy the
 * "name" and "mac" extras into selectedDeviceName and selectedMac, then change the status text and
 * buttons only when that name equals currentDevice's name, which BleDeviceClickListener sets on a
 * row tap. Scan start and stop toggle the search animation, a found device is added to the scan
 * list and a connected one removed from it. The service-killed action finishes the activity, and
 * any unlisted action has no effect.
 */
package com.tornenex.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.service.BLEService;
import com.tornenex.tracker.util.DebugLog;

final class BleScanReceiver extends BroadcastReceiver {

    final BLEScanActivity activity;

    BleScanReceiver(BLEScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch calls equals on this value, so the receiver depends on each delivered
        // intent carrying an action; a null action would throw NullPointerException.
        String action = intent.getAction();
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        if (action.equals("com.tornenex.tracker.ACTION_GATT_CONNECTED")) {
            DebugLog.getCallerInfo();
            DebugLog.endLog();
            // A newly connected device leaves the scan list, looked up by the "mac" extra, and the
            // horizontal list is redrawn before any check of the page.
            activity.scanListAdapter.removeDevice(intent.getStringExtra("mac"));
            DebugLog.getCallerInfo();
            DebugLog.endLog();
            activity.horizontalAdapter.notifyDataSetChanged();
            // Off the scan page the intent's extras overwrite the selection; on the scan page the
            // selection and status text stay as they were.
            if (!activity.isScanPage) {
                activity.selectedDeviceName = intent
                        .getStringExtra("name");
                activity.selectedMac = intent
                        .getStringExtra("mac");
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                activity.horizontalAdapter.notifyDataSetChanged();
                // The status view is only updated for the device the user picked; a connect from
                // any other device changes just the selection fields and the list.
                if (activity.selectedDeviceName != null && activity.selectedDeviceName != null && null != activity.currentDevice) {
                    if(activity.selectedDeviceName.equals(activity.currentDevice.getDeviceName())){
                         DebugLog.getCallerInfo();
                         DebugLog.endLog();
                         String name =  AppUtils.getStringSafe(activity, R.string.baby);
                         UserAccount account = AccountManager.getInstance().getActiveAccount();
                         DebugLog.getCallerInfo();
                         DebugLog.endLog();
                         if(account != null){
                             DebugLog.getCallerInfo();
                             DebugLog.endLog();
                             // The first two characters of the device name are skipped to form the
                             // IMEI looked up, so a name shorter than two characters throws
                             // StringIndexOutOfBoundsException.
                             Buddy buddy =  account.findBuddyByImei(activity.selectedDeviceName.substring(2));
                             DebugLog.getCallerInfo();
                             DebugLog.endLog();
                             if(buddy != null){
                                 DebugLog.getCallerInfo();
                                 DebugLog.endLog();
                                 name = buddy.getDisplayName();  
                                 DebugLog.getCallerInfo();
                                 DebugLog.endLog();
                             } 
                         }
                         // The text wraps the buddy's display name, or the R.string.baby fallback;
                         // afterwards only the disconnect button is shown.
                         activity.connectStatusText.setText("与"+ name+ "在一起");
                         activity.searchTextView.setVisibility(View.GONE);
                         activity.stopPlayButton.setVisibility(View.GONE);
                         activity.scanButton.setVisibility(View.GONE);
                         activity.disconnectButton.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else if (action.equals("tracker.action.bleconnectfailure")) {
            // A failed connect shows the not-found text and puts the scan button back in place of
            // disconnect; the selection fields are not touched.
            activity.connectStatusText
                    .setText(activity.getString(R.string.ble_find_not));
            activity.disconnectButton.setVisibility(View.GONE);
            activity.scanButton.setVisibility(View.VISIBLE);
        } else if (action.equals("com.tornenex.tracker.ACTION_GATT_DISCONNECTED")) {
            // Both disconnect actions copy the extras first, even when the name later fails to
            // match currentDevice, so a disconnect of another device still replaces the selection.
            activity.selectedDeviceName = intent
                    .getStringExtra("name");
            activity.selectedMac = intent
                    .getStringExtra("mac");
            DebugLog.getCallerInfo();
            DebugLog.endLog();
            activity.horizontalAdapter.notifyDataSetChanged();
            // Without a name in the intent, or before any row has been tapped so currentDevice is
            // null, only the selection and the list change.
            if (activity.selectedDeviceName != null) {
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                if (activity.currentDevice != null) {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    // 设备没有connected
                        if (activity.selectedDeviceName
                                .equals(activity.currentDevice.getDeviceName())) {
                            // 正在连接
                            activity.connectStatusText.setText(AppUtils.getStringSafe(context, R.string.connectting)+ "...");
                            // While reconnecting, the stop-play button is the only one of the four
                            // controls left visible.
                            activity.searchTextView.setVisibility(View.GONE);
                            activity.stopPlayButton.setVisibility(View.VISIBLE);
                            activity.scanButton.setVisibility(View.GONE);
                            activity.disconnectButton.setVisibility(View.GONE);
                        }

                }

            }
        } else if (action.equals("com.tornenex.tracker.ACTION_GATT_MANUL_DISCONNECTED")) {
            // 手动断开设备
            activity.selectedDeviceName = intent
                    .getStringExtra("name");
            activity.selectedMac = intent
                    .getStringExtra("mac");
            DebugLog.getCallerInfo();
            DebugLog.endLog();
            activity.horizontalAdapter.notifyDataSetChanged();
            if (activity.selectedDeviceName != null) {
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                if (activity.currentDevice != null) {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    // 设备没有connected
                        if (activity.selectedDeviceName
                                .equals(activity.currentDevice.getDeviceName())) {
                            // After a manual disconnect the search text and scan button return,
                            // and disconnect and stop-play are hidden.
                            activity.connectStatusText.setText(AppUtils.getStringSafe(context, R.string.cut_connect));
                            activity.searchTextView.setVisibility(View.VISIBLE);
                            activity.stopPlayButton.setVisibility(View.GONE);
                            activity.scanButton.setVisibility(View.VISIBLE);
                            activity.disconnectButton.setVisibility(View.GONE);
                        }
                }
            }
        } 
        else if (action.equals("tracker.action.blescanning")) {
            // 正在查找设备
            activity.connectStatusText.setText(AppUtils.getStringSafe(context, R.string.connectting)+ "...");
            // The scanning state and the stop-play-sound action below set the same text and the
            // same four visibilities.
            activity.stopPlayButton.setVisibility(View.GONE);
            activity.scanButton.setVisibility(View.VISIBLE);
            activity.searchTextView.setVisibility(View.VISIBLE);
            activity.disconnectButton.setVisibility(View.GONE);
        } else if(action.equals("tracker.action.blesnocanning")){
            // 不做处理
        }       
        else if (action.equals("tracker.action.blestoppedscan")) {
            // 停止搜索
        	activity.searchAnimationLayout.setScanning(false);            
            
        } else if (action.equals("tracker.action.blestartedscan")) {
            // 开始搜索
        	activity.searchAnimationLayout.setScanning(true);
        } else if (action.equals("com.tornenex.tracker.ACTION_SCAN_DEV_FOUND")) {
            // 获取新的设备信息
            DebugLog.getCallerInfo();
            DebugLog.endLog();
            // addDevice takes the MAC first and the name second; removeDevice in the connect
            // branch is given the same "mac" extra.
            activity.scanListAdapter.addDevice(intent
                    .getStringExtra("mac"),intent
                    .getStringExtra("name"));
        } else if(action.equals("com.tornenex.tracker.ACTION_SRVKILLED")){
            // 蓝牙服务被杀
            activity.finish();
        } else if(action.equals("com.tornenex.tracker.ACTION_STOPPLAYSOUND")){
            // 停止播放声音成功
            activity.connectStatusText.setText(AppUtils.getStringSafe(context, R.string.connectting)+ "...");
            // Same text and visibilities as the scanning state above.
            activity.stopPlayButton.setVisibility(View.GONE);
            activity.scanButton.setVisibility(View.VISIBLE);
            activity.searchTextView.setVisibility(View.VISIBLE);
            activity.disconnectButton.setVisibility(View.GONE);
        }

    }
}
