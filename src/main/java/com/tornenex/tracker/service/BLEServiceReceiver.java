/*
 * Dispatches broadcast intents sent to BLEService by their action string: stopping sound, starting
 * location, reacting to the Bluetooth adapter turning off, and starting, stopping or connecting
 * through scans. Each branch forwards to a BLEService static helper or to postScanTask on the
 * owning service. Actions that match no branch are ignored, and so is the background-reconnect
 * action.
 */
package com.tornenex.tracker.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BLEServiceReceiver extends BroadcastReceiver {
    final BLEService service;

    BLEServiceReceiver(BLEService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String mac;
        String action = intent.getAction();
        if (action.equals("com.tornenex.tracker.ACTION_STOPPLAYSOUND")) {
            BLEService.stopSound();
        } else if (action.equals("com.tornenex.tracker.ACTION_LOCATION")) {
            BLEService.initLocation(this.service);
        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // A missing state extra reads as Integer.MIN_VALUE and falls to the default branch;
            // only STATE_OFF triggers a Bluetooth state check.
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)) {
                case BluetoothAdapter.STATE_OFF:
                    BLEService.checkBluetoothState(this.service);
                    break;
                default:
                    break;
            }
        } else if (action.equals(1)) {
            intent.setAction("com.tornenex.tracker.ACTION_STARTGPS");
            this.service.sendBroadcast(intent);
        } else if (action.equals(2)) {
            intent.setAction("com.tornenex.tracker.ACTION_STOPGPS");
            this.service.sendBroadcast(intent);
        } else if (action.equals("com.tornenex.tracker.ACTION_STARTSCAN")) {
            boolean scan = intent.getBooleanExtra("scan", false);
            boolean brocast = intent.getBooleanExtra("brocast", false);
            // postScanTask runs first, as it does for the stop-scan actions. requestScan is then
            // called twice: first with scan false, then with the requested scan flag, both times
            // with the same brocast flag.
            this.service.postScanTask();
            BLEService.requestScan(this.service, false, brocast);
            BLEService.requestScan(this.service, scan, brocast);
        } else if (action.equals("com.tornenex.tracker.ACTION_STOPSCAN")) {
            this.service.postScanTask();
        } else if (action.equals("com.tornenex.tracker.ACTION_CONNECTING_AFTER_SCAN")) {
            // The mac extra is null if the sender omitted it, and it is passed on unchanged either
            // way.
            mac = intent.getStringExtra("mac");
            BLEService.scanConnectDevice(this.service, mac);
        } else if (action.equals("com.tornenex.tracker.ACTION_CONNECTING_DIRECTLY")) {
            mac = intent.getStringExtra("mac");
            BLEService.connectDirectly(this.service, mac);
        } else if (!action.equals("com.tornenex.tracker.BACKGOUNDRECONNECT")) {
            if (action.equals("com.tornenex.tracker.LOWLEVELSCANON")) {
                BLEService.postLeScanTask(this.service);
            } else if (action.equals("com.tornenex.tracker.LOWLEVELSCANOFF")) {
                this.service.postScanTask();
            }
        }
    }
}
