/*
 * Handles a tap on a row of the connected-device list. The row position indexes
 * BLEService.connectedList, and that entry becomes the activity's selected name, MAC and current
 * device. The activity then leaves the scan page if it is on it, and the status line and buttons
 * switch to the connected layout.
 */
package com.tornenex.tracker;

import android.view.View;
import android.widget.AdapterView;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.model.BleConnection;
import com.tornenex.tracker.service.BLEService;

final class BleDeviceClickListener implements AdapterView.OnItemClickListener {

    final BLEScanActivity activity;

    BleDeviceClickListener(BLEScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?>parent, View view,
            int position, long id) {
        // position is used straight as an index into BLEService.connectedList, so the list must
        // still hold that entry when the tap arrives, or get throws IndexOutOfBoundsException.
        activity.selectedDeviceName = ((BleConnection) BLEService.connectedList.get(position)).getDeviceName();
        activity.selectedMac =  ((BleConnection) BLEService.connectedList.get(position)).getMac();
        activity.currentDevice = (BleConnection) BLEService.connectedList.get(position);
        if(activity.isScanPage){
            activity.leaveScanPage();
        }  
        
        // The R.string.baby text is the fallback label, replaced only when there is an active
        // account with a buddy matching this device.
        String name =  AppUtils.getStringSafe(activity, R.string.baby);
        UserAccount account = AccountManager.getInstance().getActiveAccount();
        if(account != null){
             // The first two characters of the device name are dropped before matching a buddy IMEI.
             // Fewer than two characters throws.
             Buddy buddy =  account.findBuddyByImei(activity.selectedDeviceName.substring(2));
             if(buddy != null){
                  name = buddy.getDisplayName();
             }
        }
        
        // The label goes in front of the ble_connect_baby text; of the four controls, only the
        // disconnect button is left visible.
        activity.connectStatusText.setText(name+ AppUtils.getStringSafe(activity, R.string.ble_connect_baby));
        activity.scanButton.setVisibility(View.GONE);
        activity.searchTextView.setVisibility(View.GONE);
        activity.disconnectButton.setVisibility(View.VISIBLE);
        activity.stopPlayButton.setVisibility(View.GONE);
    }
}
