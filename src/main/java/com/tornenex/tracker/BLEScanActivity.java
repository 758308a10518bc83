/*
 * Runs the screen for finding and managing Bluetooth LE tracker connections, using a ViewFlipper
 * to switch between a scan page and a connection-status page. onCreate registers a receiver for
 * the BLE service's broadcast actions, sizes the layout from the display, and checks BLE support
 * and Bluetooth state, starting BLEService when it is not already running. It then looks up the
 * active buddy's device to pick the opening page and button set. The isScanPage flag records which
 * page is shown, and the back key and the page-flip helpers read or set it. Helper listener
 * objects are built with this activity, and several view fields are package-private.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.model.BleConnection;
import com.tornenex.tracker.model.DeviceListAdapter;
import com.tornenex.tracker.model.HorizontalListAdapter;
import com.tornenex.tracker.service.BLEService;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.view.AnimationFrameLayout;
import com.tornenex.tracker.view.HorizontalListView;
import com.tornenex.tracker.view.NoticeDialog;

public class BLEScanActivity extends Activity implements View.OnClickListener {

    private ImageButton backButton;
    private ImageButton toggleButton;
    /**
     * Package-private, unlike the buttons above, so the helper listeners built with this activity
     * can share the same fields.
     */
    ImageButton scanButton;
    Button disconnectButton;
    private RelativeLayout scanButtonLayout;
    private RelativeLayout backgroundLayout;
    private HorizontalListView horizontalListView;
    AnimationFrameLayout searchAnimationLayout;
    TextView connectStatusText;
    ViewFlipper viewFlipper;
    TextView searchTextView;
    private ImageButton firstBackButton;
    private ListView scanListView;
    Button stopPlayButton;

    String selectedDeviceName = null;
    String selectedMac = null;
    boolean isScanPage = true;

    HorizontalListAdapter horizontalAdapter;
    DeviceListAdapter scanListAdapter;

    BleConnection currentDevice = null;
    /**
     * Created at field initialisation with this activity, registered in onCreate and unregistered
     * in onDestroy, so it is only live between those two calls.
     */
    private BroadcastReceiver statusReceiver = new BleScanReceiver(this);

    private android.widget.AdapterView.OnItemClickListener horizontalItemClickListener = new BleDeviceClickListener(
            this);

    private android.widget.AdapterView.OnItemClickListener scanItemClickListener = new BLEDeviceItemClickListener(
            this);

    /**
     * Sets isScanPage back to true and flips the pages with a left-in animation, returning to the
     * scan page. Both page helpers call showNext, so only the flag and the animation direction
     * tell them apart.
     */
    private void showNextPage() {
        this.isScanPage = true;
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        viewFlipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
        viewFlipper.setOutAnimation(getApplicationContext(),
                R.anim.push_right_out);
        viewFlipper.showNext();
    }

    // Flips away from the scan page in the opposite direction.
    void leaveScanPage() {
        this.isScanPage = false;
        viewFlipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
        viewFlipper.setOutAnimation(getApplicationContext(),
                R.anim.push_left_out);
        viewFlipper.showNext();
    }

    /**
     * Walks the running-services list, which is asked for with no practical limit, and compares
     * each entry's class name with a hard-coded string. It stops at the first match and returns
     * false when nothing matches. Renaming BLEService without updating the literal would make this
     * always report not running.
     */
    private static boolean isBleServiceRunning(Context context) {
        boolean isServiceRunning = false;

        ActivityManager manager = (ActivityManager) context
                .getSystemService(ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if ("com.tornenex.tracker.service.BLEService"
                    .equals(service.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }

        return isServiceRunning;
    }

    /**
     * Dispatches on the identity of the clicked view. The scan button and the first-page back
     * button both return to the scan page through showNextPage.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            BLEScanActivity.this.finish();
        } else if (v == scanButton) {
            DebugLog.getCallerInfo();
            DebugLog.endLog();
            showNextPage();
        } else if (v == disconnectButton) {
            DebugLog.getCallerInfo();
            DebugLog.endLog();
            // currentDevice starts null, so this button does nothing until a device with a MAC
            // has been set.
            if (currentDevice != null && !(currentDevice.getMac() == null)) {
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                BLEService.getInstance(this).disconnectDevice(currentDevice.getMac());
            }
        } else if (v == stopPlayButton) {
            // This activity's own receiver is also registered for this action, so it receives the
            // broadcast as well as any other listener.
            sendBroadcast(new Intent()
                    .setAction("com.tornenex.tracker.ACTION_STOPPLAYSOUND"));
        } else if (v == firstBackButton) {
            showNextPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble);
        TorneNexApplication.registerActivity(this);

        // Pixel sizes of the current display, read once here to size the background and the scan
        // button.
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int displayHeight = getResources().getDisplayMetrics().heightPixels;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tornenex.tracker.ACTION_GATT_CONNECTED");
        filter.addAction("com.tornenex.tracker.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.tornenex.tracker.ACTION_GATT_MANUL_DISCONNECTED");
        filter.addAction("tracker.action.blescanning");
        filter.addAction("tracker.action.blesnocanning");
        filter.addAction("tracker.action.bleconnecting");
        filter.addAction("tracker.action.blestoppedscan");
        filter.addAction("tracker.action.blestartedscan");
        filter.addAction("tracker.action.blesnocaneddevice");
        filter.addAction("com.tornenex.tracker.ACTION_STOPPLAYSOUND");
        filter.addAction("com.tornenex.tracker.ACTION_STARTSCAN");
        filter.addAction("com.tornenex.tracker.ACTION_SCAN_DEV_FOUND");
        filter.addAction("com.tornenex.tracker.ACTION_SRVKILLED");
        // With no handler given, the receiver's callbacks run on the main thread, so they cannot
        // interleave with the rest of onCreate.
        registerReceiver(statusReceiver, filter);

        toggleButton = (ImageButton) findViewById(R.id.ble_btn);
        backButton = (ImageButton) findViewById(R.id.ble_back);
        stopPlayButton = (Button) findViewById(R.id.ble_stop_play_btn);
        scanButton = (ImageButton) findViewById(R.id.ble_scan_btn);
        disconnectButton = (Button) findViewById(R.id.ble_disconnect_btn);
        searchAnimationLayout = (AnimationFrameLayout) findViewById(R.id.search_animation_wf_main);
        viewFlipper = (ViewFlipper) findViewById(R.id.ble_vf);
        searchTextView = (TextView) findViewById(R.id.ble_tv_search);
        connectStatusText = (TextView) findViewById(R.id.ble_connect_status_tv);
        backgroundLayout = (RelativeLayout) findViewById(R.id.ble_bg);
        scanButtonLayout = (RelativeLayout) findViewById(R.id.ble_button_scan);
        horizontalListView = (HorizontalListView) findViewById(R.id.ble_horizontallistview);
        firstBackButton = (ImageButton) findViewById(R.id.ble_back_first);
        firstBackButton.setOnClickListener(this);

        // Fetched here but used only after the Bluetooth checks below; a null account skips the
        // page selection entirely.
        UserAccount activeAccount = AccountManager.getInstance()
                .getActiveAccount();

        scanListView = (ListView) findViewById(R.id.ble_scan_listview);
        scanListAdapter = new DeviceListAdapter(this);
        scanListView.setAdapter(scanListAdapter);
        scanListView.setOnItemClickListener(scanItemClickListener);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundLayout
                .getLayoutParams();
        params.width = displayWidth;
        // Multiplies before dividing so integer truncation happens only once. For example, a
        // height of 1920 gives 1920*47/64 = 1410 pixels.
        params.height = (displayHeight * 47) / 64;
        backgroundLayout.setLayoutParams(params);

        RelativeLayout.LayoutParams scanParams = (RelativeLayout.LayoutParams) scanButtonLayout
                .getLayoutParams();
        // Makes the scan button a square one third of the display width, so 1080 pixels gives 360
        // by 360. The margin is 1080*0.07 = 75.6, which the cast truncates to 75.
        scanParams.width = displayWidth / 3;
        scanParams.height = displayWidth / 3;
        scanParams.bottomMargin = (int) (displayWidth * 0.07);
        scanButtonLayout.setLayoutParams(scanParams);

        DebugLog.getCallerInfo();
        DebugLog.endLog();

        // detect if device supports BLE
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(BLEScanActivity.this,
                    AppUtils
                            .getStringSafe(this, R.string.device_not_support_bluetooth),
                    Toast.LENGTH_SHORT).show();
            // finish does not return from onCreate, so the rest of the method still runs.
            // onDestroy will later unregister the receiver that was registered above.
            finish();
        } else {
            // When Bluetooth is off, only the notice dialog is shown and the service is not
            // started from here.
            if (!BLEService.getInstance(this).isBluetoothEnabled()) {
                String msg = AppUtils.getStringSafe(this, R.string.bluetooth_isnot_open);
                final NoticeDialog dialog = NoticeDialog.getInstance(this);
                dialog.setLine1Text(msg)
                        .setPositiveText(AppUtils.getStringSafe(this, R.string.ok_string))
                        .setPositiveListener(new BLEScanDialogCloseListener(dialog))
                        .setCanceledOnTouchOutside(false);
                Window w = dialog.getWindow();
                WindowManager.LayoutParams lp = w.getAttributes();
                // The dialog takes two thirds of the display width, for example 720 pixels on a
                // 1080-pixel display, with a wrapped height.
                lp.width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                w.setGravity(Gravity.CENTER);
                w.setAttributes(lp);
                dialog.show();
            } else if (!isBleServiceRunning(this)) {
                startService(new Intent(this, BLEService.class));
            }
        }

        if (activeAccount != null) {
            Buddy activeBuddy = activeAccount.getActiveBuddy();
            if (activeBuddy != null) {
                // The same "BB"-prefixed IMEI string is used for the connected-device lookup and
                // for the scan-connection lookup below.
                String btName = "BB" + activeBuddy.getImei();
                BleConnection bleConn = BLEService.findByName(btName);
                if (bleConn != null) {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    // A state of exactly 3 is read as connected. In that case the screen
                    // opens on the status page with only the disconnect button. Any other count
                    // falls through to the scan-list check below.
                    if (bleConn.getState() == 3) {    // means connected
                        leaveScanPage();
                        connectStatusText.setText(R.string.ble_connect_baby);
                        scanButton.setVisibility(View.GONE);
                        searchTextView.setVisibility(View.GONE);
                        disconnectButton.setVisibility(View.VISIBLE);
                    } else if (BLEService.findScanConnectionByName(btName) != null) {
                        leaveScanPage();
                        connectStatusText.setText(R.string.ble_connecting);
                        disconnectButton.setVisibility(View.GONE);
                        if (BLEService.soundPlaying) {
                            searchTextView.setVisibility(View.GONE);
                            stopPlayButton.setVisibility(View.VISIBLE);
                            scanButton.setVisibility(View.GONE);
                        } else {
                            searchTextView.setVisibility(View.VISIBLE);
                            stopPlayButton.setVisibility(View.GONE);
                            scanButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // The horizontal list is backed by the service's static connectedList, the same object the
        // service exposes.
        horizontalAdapter = new HorizontalListAdapter(this,
                BLEService.connectedList);
        horizontalListView.setAdapter(horizontalAdapter);
        horizontalListView.setOnItemClickListener(horizontalItemClickListener);

        backButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);
        stopPlayButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        // setOnClickListener replaces the listener set a few lines above, so toggle-button clicks
        // go to BleScanStartListener and never reach onClick.
        toggleButton.setOnClickListener(new BleScanStartListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent();
        // The stop-scan broadcast and the animation stop are issued before the receiver is
        // unregistered. The receiver is registered in onCreate even when that method calls finish,
        // so this unregister always has a matching registration.
        sendBroadcast(intent.setAction("com.tornenex.tracker.ACTION_STOPSCAN"));
        searchAnimationLayout.stopAnimation();
        unregisterReceiver(statusReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the scan page the back key closes the activity; on the status page it flips back to
        // the scan page. The method returns false for every key, so the event is reported as not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isScanPage) {
                BLEScanActivity.this.finish();
            } else {
                showNextPage();
            }
        }
        return false;
    }

    /**
     * The remaining lifecycle overrides only delegate to the superclass and add no behaviour.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
