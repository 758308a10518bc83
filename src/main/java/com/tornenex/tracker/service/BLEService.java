/*
 * Runs as an Android service that tracks Bluetooth LE tracker connections and records where the
 * phone was when one drops. Static lists hold the live connections (connectedList) and the devices
 * waiting to be found and reconnected (scanConnectList). The state of each connection moves
 * through a small numeric state machine in handleFsmEvent. Most work arrives as broadcasts through
 * the receiver registered in onCreate. GATT, scan, location and timer callbacks are separate
 * classes built with this service. An unexpected drop broadcasts a disconnect, queues a delayed
 * sound, asks for a location and puts the device back on the scan list, while a manual disconnect
 * removes it from both lists.
 */
package com.tornenex.tracker.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.tornenex.tracker.model.BleConnection;
import com.tornenex.tracker.model.LocationRecordManager;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.LocationRecord;
import com.tornenex.tracker.session.RecordType;
import com.tornenex.tracker.util.AppUtils;
import com.tornenex.tracker.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;

/**
 * Most state is static, so callers that reach the service through getInstance see the same lists.
 * The running service replaces instance in onCreate.
 */
public class BLEService extends Service {

	/**
	 * 连接设备的集合列表
	 */
	public static ArrayList<BleConnection> connectedList = new ArrayList<BleConnection>();
	/**
	 * 扫描连接的设备集合
	 */
	public static ArrayList<BleConnection> scanConnectList = null;
	/**
	 * 当前连接MAC 地址
	 */
	public static String currentMac = null;
	/**
	 * 当前设备名称
	 */
	public static String currentName = null;

	/**
	 * Looked up once in onCreate and, being static, kept across service instances.
	 */
	private static BluetoothManager bluetoothManager = null;

	final BluetoothGattCallback gattCallback = new BleGattCallback(this);

	/**
	 * Set by onCreate, or created lazily by getInstance.
	 */
	private static BLEService instance;
	/**
	 * Must be set before isBluetoothEnabled or initLocation runs; both getInstance and onCreate
	 * assign it.
	 */
	public static Context appContext;

	/**
	 * Stays null when Bluetooth was off at onCreate; startScan and connectDirectly then do
	 * nothing.
	 */
	static BluetoothAdapter bluetoothAdapter = null;

	BluetoothAdapter.LeScanCallback leScanCallback = new DeviceScanCallback(
			this);

	/**
	 * Static, so a later onCreate can cancel the schedule left by an earlier instance.
	 */
	private static Timer timer = null;

	/**
	 * Period in milliseconds between runs of ScanTimerTask.
	 */
	final private int scanTimeout = 3000;

	/**
	 * Created in onCreate on the main thread; postToUi needs onCreate to have run first.
	 */
	static Handler uiHandler;
	static Handler scanHandler = new Handler();
	/**
	 * Holds the delayed PlaySoundTask from onGattDisconnected; onGattConnected clears everything
	 * queued on it.
	 */
	static Handler timeoutHandler=new Handler();
	LocationManagerProxy locationProxy;

	LocationManager locationManager;
	/**
	 * Last position seen by saveDisconnectLocation, 0 until the first one; initLocation reuses
	 * these when offline.
	 */
	static double longitude = 0;
	static double latitude = 0;

	static MediaPlayer mediaPlayer = null;
	public static boolean soundPlaying = false;
	static boolean scanning = false; // indicates the scanning is started or
										// not.
	static long lastScanTime = 0;
	private boolean reconnectAfterScan = false;
	
	

	// define FSM state here.

	private final int stateDisconnected = 0;
	/**
	 * BleConnection state values. handleFsmEvent compares the raw numbers 0 to 3, and
	 * disconnectAllGatts and deleteDevice treat any state above 2 as an open link.
	 */
	private final int stateConnecting = 1;
	private final int stateConnected = 2;
	private final int stateDiscovering = 3;

	// define FSM event here.
	private final int eventIdle = 0;
	/**
	 * Event codes for handleFsmEvent. disconnectDevice passes eventDisconnect (5); connectDirectly
	 * passes the literal 2 and onGattConnected passes 4.
	 */
	private final int eventScanOn = 1;
	private final int eventConnect = 2;
	private final int eventConnected = 3;
	private final int eventReady = 4;
	private final int eventDisconnect = 5;
	/**
	 * Name of the device that dropped most recently. addToScanConnectList labels new entries with
	 * it and location records are stored under it, so onGattDisconnected sets it before either of
	 * those runs.
	 */
	String lastDeviceName = null;
	int reconnectCount = 0;

	/**
	 * 接收各种类型的广播
	 */
	private BroadcastReceiver actionReceiver = new BLEServiceReceiver(this);

	AMapLocationListener locationListener = new AMapLocationCallback(this);

	private LocationListener gpsListener = new ProviderLocationListener(this);

	GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);

	/**
	 * Sets appContext on every call. An instance created here has not run onCreate, so it has no
	 * timer, receiver or uiHandler until the system creates the service and onCreate replaces it.
	 */
	public static synchronized BLEService getInstance(Context cxt) {
		appContext = cxt;

		if (instance == null) {
			instance = new BLEService();
		}

		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		appContext = this.getApplicationContext();
		Log.d(getCallerFileName(), getCallerLogTag() + " initialize");
		// With Bluetooth off this only broadcasts ACTION_SRVKILLED; the timer and receiver below
		// are still set up, and bluetoothAdapter stays null.
		if (!isBluetoothEnabled()) {
			Log.d(getCallerFileName(), getCallerLogTag() + " initialize BT disabled");
			disconnectAllGatts();

			Intent intent = new Intent();
			intent.setAction("com.tornenex.tracker.ACTION_SRVKILLED");
			sendBroadcast(intent);
		} else {

			if (bluetoothManager == null) {
				bluetoothManager = (BluetoothManager) this
						.getSystemService(Context.BLUETOOTH_SERVICE);
			}

			if (bluetoothManager != null && bluetoothAdapter == null) {
				bluetoothAdapter = bluetoothManager.getAdapter();
			}

		}
		// A cancelled Timer cannot be scheduled again, so a new one is made. Cancelling first
		// keeps only one 3 s schedule running.
		if (timer != null) {
			timer.cancel();
			timer = new Timer();

		} else {
			timer = new Timer();
		}
		// The first run is immediate, then every scanTimeout ms at a fixed rate.
		timer.scheduleAtFixedRate(new ScanTimerTask(this), 0, scanTimeout);

		uiHandler = new Handler();

		// The service also listens for many of its own broadcasts, such as LOWLEVELSCANON sent by
		// startScan, so that work is routed through actionReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tornenex.tracker.ACTION_DATA_AVAILABLE");
		filter.addAction("com.tornenex.tracker.ACTION_GATT_CONNECTED");

		filter.addAction("com.tornenex.tracker.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.tornenex.tracker.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.tornenex.tracker.RSSI");
		filter.addAction("com.tornenex.tracker.RSSI_UPDATA");
		filter.addAction("com.tornenex.tracker.START_APP");
		filter.addAction("com.tornenex.tracker.AUTO_DISCONNETED");
		filter.addAction("com.tornenex.tracker.MANUAL_DISCONNETED");

		filter.addAction("com.tornenex.tracker.AUTO_CONNETED");
		filter.addAction("com.tornenex.tracker.MANUAL_CONNETED");

		filter.addAction("com.tornenex.tracker.NOTIFICATION_BUTTON_ACTION");

		filter.addAction("com.tornenex.tracker.SENDLOSTSUCCESS");
		filter.addAction("com.tornenex.tracker.action.cameraclose");
		filter.addAction("com.tornenex.tracker.action.cameraopen");
		filter.addAction("com.tornenex.tracker.action.takepicture");
		filter.addAction("com.tornenex.tracker.ACTION_DELETEDEVICE");
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction("com.tornenex.tracker.action.zoomin");
		filter.addAction("com.tornenex.tracker.action.zoomout");
		filter.addAction("com.tornenex.tracker.ACTION_SRVKILLED");
		filter.addAction("com.tornenex.tracker.ACTION_PLAYSOUND");
		filter.addAction("com.tornenex.tracker.ACTION_STOPPLAYSOUND");
		filter.addAction("com.tornenex.tracker.ACTION_LOCATION");
		filter.addAction("com.tornenex.tracker.ACTION_RECORD");
		filter.addAction("com.tornenex.tracker.ACTION_STOPGPS");
		filter.addAction("com.tornenex.tracker.ACTION_STARTGPS");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction("com.tornenex.tracker.ACTION_STARTSCAN");
		filter.addAction("com.tornenex.tracker.ACTION_STOPSCAN");
		filter.addAction("com.tornenex.tracker.ACTION_CONNECTING_AFTER_SCAN");
		filter.addAction("com.tornenex.tracker.ACTION_CONNECTING_DIRECTLY");
		filter.addAction("com.tornenex.tracker.LOWLEVELSCANON");
		filter.addAction("com.tornenex.tracker.LOWLEVELSCANOFF");
		filter.addAction("com.tornenex.tracker.BACKGOUNDRECONNECT");
		// From API 33 a receiver registered at runtime can be marked not exported. Only this app
		// and system broadcasts such as screen on and off then reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(actionReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// disconnectAllGatts closes only state-3 links, and the static lists are not cleared.
		disconnectAllGatts();
		unregisterReceiver(actionReceiver);
		timer.cancel();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Linear search of connectedList. The loop returns null at the first entry with no device
	 * name, so entries after it are never checked. For example, entries named null and then "A"
	 * give null for "A".
	 */
	public static BleConnection findByName(String name) {
		Log.d(DebugLog.getCallerInfo(), "DevName: " + name);
		DebugLog.endLog();
		if (connectedList != null && connectedList.size() > 0) {
			Log.d(DebugLog.getCallerInfo(), "mList: " + connectedList.size());
			DebugLog.endLog();
			for (BleConnection conn : connectedList) {
				Log.d(DebugLog.getCallerInfo(), "dev: " + conn.getDeviceName());
				DebugLog.endLog();
				if (conn.getDeviceName() != null) {
					if (conn.getDeviceName().equals(name)) {
						return conn;
					}
				} else {
					return null;
				}
			}
		}
		return null;

	}

	/**
	 * name must be non-null; entries without a device name simply do not match.
	 */
	public static BleConnection findScanConnectionByName(String name) {
		if (scanConnectList != null && scanConnectList.size() > 0) {
			for (BleConnection conn : scanConnectList) {
				if (name.equals(conn.getDeviceName())) {
					return conn;
				}
			}
		}
		return null;
	}

	/**
	 * As in findByName, the search ends with null at the first entry whose mac is null.
	 */
	static BleConnection findByMac(String mac) {

		if (connectedList != null && connectedList.size() > 0) {
			for (BleConnection conn : connectedList) {
				if (conn.getMac() != null) {
					if (conn.getMac().equals(mac)) {
						return conn;
					}
				} else {
					return null;
				}
			}
		}
		return null;

	}

	/**
	 * Every entry here has a mac, because addToScanConnectList always sets one.
	 */
	private static BleConnection findInScanConnectList(String mac) {
		if (scanConnectList != null && scanConnectList.size() > 0) {
			for (BleConnection conn : scanConnectList) {
				if (conn.getMac().equals(mac)) {
					return conn;
				}
			}
		}
		return null;

	}

	/**
	 * Runnables run on the thread that created uiHandler in onCreate, the main thread.
	 */
	private static void postToUi(Runnable r) {

		uiHandler.post(r);
	}

	static void runOnUiHandler(Runnable r) {
		postToUi(r);
	}

	/**
	 * This is how startScan(false, ...) ends a scan: a StopLeScanTask is posted to the main
	 * thread.
	 */
	final void postScanTask() {
		BLEService.postToUi(new StopLeScanTask(this));

	}

	static void postLeScanTask(BLEService service) {
		postToUi(new StartLeScanTask(service));
	}

	private static void logFsmError(int currentState, int evt) {
		Log.e(getCallerFileName(), getCallerLogTag() + "FSM Error: current state:" + currentState
				+ " evt:" + evt);
	}

	static String getCallerLogTag() {

		// Index 1 of a fresh stack trace is the method that called this one. The tag looks like
		// "[onCreate | n] -> ", giving the caller's method name and source position.
		StackTraceElement stack = new Exception().getStackTrace()[1];
		final StringBuffer sb = new StringBuffer();
		sb.append("[").append(stack.getMethodName()).append(" | ")
				.append(stack.getLineNumber()).append("] -> ");
		return sb.toString();
	}

	static String getCallerFileName() {

		StackTraceElement stack = new Exception().getStackTrace()[1];
		final StringBuffer sb = new StringBuffer();
		sb.append("[").append(stack.getFileName()).append("]");
		return sb.toString();
	}

	/**
	 * Sends the connecting broadcast on every call. A known mac is only reset to state 0. A new
	 * mac gets an entry named after lastDeviceName and starts a scan if none is running.
	 */
	final void addToScanConnectList(String mac) {
		BleConnection tmpConn = findInScanConnectList(mac);

		Intent intent = new Intent();
		intent.setAction("tracker.action.bleconnecting");
		sendBroadcast(intent);
		if (tmpConn != null) {
			// update it.

			tmpConn.setState(stateDisconnected);
			Log.i(getCallerFileName(), getCallerLogTag() + "Already In ScanConnectList " + mac);
		} else {
			tmpConn = new BleConnection();
			tmpConn.setMac(mac);
			tmpConn.setDeviceName(lastDeviceName);
			tmpConn.setState(0);

			if (scanConnectList == null) {
				scanConnectList = new ArrayList<BleConnection>();
			}
			scanConnectList.add(tmpConn);
			Log.i(getCallerFileName(), getCallerLogTag() + "Add New In ScanConnectList " + mac);
			if (scanning == false) {
				startScan(true, false);
			}
		}

	}

	static void removeFromScanConnectList(String mac) {
		BleConnection tmpConn = findInScanConnectList(mac);
		if (tmpConn != null) {
			scanConnectList.remove(tmpConn);
		}
	}

	static void scanConnectDevice(BLEService service, String mac) {
		Log.d(getCallerFileName(), getCallerLogTag() + "ScanConnectDev " + mac);
		// addToScanConnectList may already have started a scan for a new mac; the second check
		// below covers a mac that was already listed.
		service.addToScanConnectList(mac);
		if (scanning == false) {
			Log.d(getCallerFileName(), getCallerLogTag() + "Immediatlly start Scan");
			service.startScan(true, false);
		}
	}

	/**
	 * Only whether the list is non-empty matters. With three pending devices, one startScan(true,
	 * false) is still issued, and its throttle may defer it.
	 */
	static void repeatScan(BLEService service) {
		Log.d(getCallerFileName(), getCallerLogTag() + "repeat LE scan");
		if (scanConnectList != null) {
			Log.d(getCallerFileName(), getCallerLogTag() + "Scan connect list size: " + scanConnectList.size());
			Iterator<BleConnection> it = scanConnectList.iterator();
			// one pending device is enough to trigger a new scan
			if (it.hasNext()) {
				BleConnection conn = it.next();
				Log.d(getCallerFileName(), getCallerLogTag() + "Dev: " + conn.getMac() + " Need Reconnect");
				service.startScan(true, false);
			}
		} else {
			Log.d(getCallerFileName(), getCallerLogTag() + "Scan connect list is null");
		}
	}

	/**
	 * Only entries in state 3 have their GATT disconnected, closed and cleared; a link still in
	 * state 2 keeps its GATT.
	 */
	static void disconnectAllGatts() {
		if (connectedList != null) {
			for (BleConnection mBle : connectedList) {
				BluetoothGatt tmpGatt = mBle.getConnectedGatt();
				if (tmpGatt != null) {

					if ((mBle.getState() > 2)) {
						tmpGatt.disconnect();
						tmpGatt.close();
						mBle.setGatt(null);
					}
				}
			}
		}

	}

	/**
	 * Closes the GATT only for state above 2, then removes the mac from both lists, so a deleted
	 * device is not scanned for again.
	 */
	private static void deleteDevice(String mac) {
		BleConnection bp = findByMac(mac);
		if (bp != null) {
			BluetoothGatt gatt = bp.getConnectedGatt();
			if (gatt != null && bp.getState() > 2) {
				gatt.close();
			}
			Log.i(getCallerFileName(), getCallerLogTag() + "After delete mList size :  " + connectedList.size());

			connectedList.remove(bp);
		}
		removeFromScanConnectList(mac);
	}

	/**
	 * Transitions as coded: from 0, event 0 goes to 1. From 1, event 1 goes to 0 and event 2 goes
	 * to 2. From 2, events 3 and 5 go to 0, event 4 goes to 3, and event 0 is ignored. From 3,
	 * event 5 goes to 0. Any other pair, or a mac not in connectedList, is only logged and changes
	 * nothing.
	 */
	static void handleFsmEvent(String mac, int evt) {
		int currentState = 0;
		BleConnection tmpConn = findByMac(mac);
		if (tmpConn == null) {
			Log.e(getCallerFileName(), getCallerLogTag() + "Error in mList-> " + mac);
		} else {
			currentState = tmpConn.getState();
			
			Log.d(getCallerFileName(), getCallerLogTag() + "FSM: current state:" + currentState + " evt:" + evt);
			switch (currentState) {
			case 0:
				if (evt == 0) {
					tmpConn.setState(1);
				} else {
					logFsmError(currentState, evt);
				}
				break;
			case 1:
				if (evt == 1) {
					tmpConn.setState(0);
				} else if (evt == 2) {
					tmpConn.setState(2);
				} else {
					logFsmError(currentState, evt);
				}
				break;
			case 2:
				if (evt == 3) {
					tmpConn.setState(0);
				} else if (evt == 4) {
					tmpConn.setState(3);
				} else if (evt == 0) {
					// ignore this event.
				} else if (evt == 5) { // disconnect.
					tmpConn.setState(0);
				} else {
					logFsmError(currentState, evt);
				}
				break;

			case 3:
				if (evt == 5) {
					tmpConn.setState(0);
				} else {
					logFsmError(currentState, evt);
				}
				break;
			default:
				logFsmError(currentState, evt);
			}
		}

	}

	static void initLocation(BLEService service) {
		boolean wifiEnabled = ((WifiManager) service.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
		boolean gpsEnabled = ((LocationManager) service.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Both radios off is not enough to give up; the active network is checked as well.
		if (!wifiEnabled && !gpsEnabled) {
			NetworkInfo networkInfo = ((ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// No way to get a position, so a disconnect record is stored at the last saved
			// coordinates, which are 0,0 before any update. No updates are requested.
			if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
				// no way to locate, store the last known position instead
				String userId = AccountManager.getInstance().getActiveAccount().getUserId();
				String deviceMac = service.lastDeviceName;
				LocationRecord record = new LocationRecord(deviceMac, AppUtils.getCurrentDate(),
						AppUtils.getCurrentTime(), RecordType.BLEDISCONNECT, latitude, longitude, "");
				LocationRecordManager.getInstance(appContext).addRecord(userId, record);
				return;
			}
		}
		// Requests network-based "lbs" location updates with GPS turned off, passing -1 as the
		// interval and 1 m as the distance.
		service.locationProxy = LocationManagerProxy.getInstance(service);
		service.locationProxy.requestLocationUpdates("lbs", -1L, 1.0F, service.locationListener);
		service.locationProxy.setGpsEnable(false);
		service.locationProxy.setGpsEnable(false);
		Log.d(getCallerFileName(), getCallerLogTag() + "initLocation");
	}

	static void saveDisconnectLocation(BLEService service, AMapLocation location) {
		// The coordinates are stored statically even when no record is written.
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		// The two date-format checks always hold, so a record needs a non-empty lastDeviceName and
		// both coordinates non-zero. Otherwise updates keep running for a later position.
		if (service.lastDeviceName != null && service.lastDeviceName.length() > 0
				&& new SimpleDateFormat("yyyy-MM-dd").format(new Date()).length() > 0
				&& new SimpleDateFormat("hh:mm:ss").format(new Date()).length() > 0
				&& longitude != 0.0 && latitude != 0.0) {
			Log.d(getCallerFileName(), getCallerLogTag() + "saveDisconnectLocation lon: " + longitude
					+ " lat: " + latitude);
			String userId = AccountManager.getInstance().getActiveAccount().getUserId();
			String deviceMac = service.lastDeviceName;
			LocationRecord record = new LocationRecord(deviceMac, AppUtils.getCurrentDate(),
					AppUtils.getCurrentTime(), RecordType.BLEDISCONNECT, latitude, longitude, "");
			LocationRecordManager.getInstance(appContext).addRecord(userId, record);
			// Updates end only after a record is written, and the proxy is released for the next
			// initLocation.
			if (service.locationProxy != null) {
				service.locationProxy.removeUpdates(service.locationListener);
				service.locationProxy.destory();
				Log.d(getCallerFileName(), getCallerLogTag() + "stopLocation");
			}
			service.locationProxy = null;
		}
	}

	static void onGattConnected(BLEService service, String mac, BluetoothGatt gatt) {
		// Removes the PlaySoundTask that onGattDisconnected delays by 3000 ms, so a reconnect
		// within 3 s of an unexpected drop plays no sound.
		timeoutHandler.removeCallbacksAndMessages(null);
		if (gatt != null && gatt.getDevice() != null) {
			if (gatt != null) {
				BleConnection conn = findByMac(mac);
				// A new entry takes its display name from currentName. It starts in state 3 with
				// connected set, and that flag later tells onGattDisconnected the drop was
				// unexpected.
				if (conn == null) {
					BleConnection newConn = new BleConnection();
					newConn.setGatt(gatt);
					newConn.setState(3);
					newConn.setDeviceName(gatt.getDevice().getName());
					newConn.setMac(mac);
					newConn.reset();
					newConn.setName(currentName);
					newConn.setScanned(false);
					newConn.setConnected(true);
					if (connectedList == null) {
						connectedList = new ArrayList<BleConnection>();
					}
					connectedList.add(newConn);
					Log.d(getCallerFileName(), getCallerLogTag() + "Add New In mList " + mac);
				} else {
					conn.setGatt(gatt);
					conn.setState(3);
					conn.setConnected(true);
					Log.d(getCallerFileName(), getCallerLogTag() + "Reinit Device Connection State In mList " + mac);
				}
			}
			handleFsmEvent(mac, 4);
			Intent intent = new Intent();
			intent.putExtra("mac", mac);
			intent.putExtra("name", gatt.getDevice().getName());
			intent.setAction("com.tornenex.tracker.ACTION_GATT_CONNECTED");
			service.sendBroadcast(intent);
		}
	}

	static void onGattDisconnected(BLEService service, String mac) {
		BleConnection conn = findByMac(mac);
		if (conn != null) {
			String action;
			// connected is still true only if disconnectDevice has not cleared it, so this branch
			// is an unexpected drop: a sound is queued for 3 s and the normal disconnect action is
			// used.
			if (conn.isConnected()) {
				timeoutHandler.postDelayed(new PlaySoundTask(service, mac), 3000L);
				action = "com.tornenex.tracker.ACTION_GATT_DISCONNECTED";
			} else {
				action = "com.tornenex.tracker.ACTION_GATT_MANUL_DISCONNECTED";
			}
			if (conn.getMac() != null && conn.getMac().equals(mac)) {
				connectedList.remove(conn);
			}
			// Set before addToScanConnectList below, which names the new scan entry after it.
			service.lastDeviceName = conn.getDeviceName();
			Log.d(DebugLog.getCallerInfo(), "Disconnected device name " + service.lastDeviceName);
			DebugLog.endLog();
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra("mac", mac);
			intent.putExtra("name", service.lastDeviceName);
			service.sendBroadcast(intent);
			// The service's own receiver listens for ACTION_LOCATION.
			Intent locationIntent = new Intent();
			locationIntent.setAction("com.tornenex.tracker.ACTION_LOCATION");
			service.sendBroadcast(locationIntent);
		}
		// Only an unexpected drop is put back on the scan list for reconnection.
		if (conn != null && conn.isConnected()) {
			service.addToScanConnectList(mac);
		}
	}

	/**
	 * Moves every entry in state 2 back to 0, and always returns false.
	 */
	static boolean resetConnectingDevices() {
		if (connectedList != null) {
			for (BleConnection conn : connectedList) {
				if (conn.getState() == 2) {
					conn.setState(0);
				}
			}
		}
		Log.d(getCallerFileName(), getCallerLogTag() + "Not Found Device In Connecting state");
		return false;
	}

	/**
	 * Returns true only when a connect was posted. An entry already in state 2 is left alone.
	 * Otherwise any scan is stopped first, the state machine gets event 2, and the connect runs on
	 * the main looper through DirectConnectTask.
	 */
	static boolean connectDirectly(BLEService service, String mac) {
		boolean started = false;
		Log.d(getCallerFileName(), getCallerLogTag() + " DirectlyConnectBleDevice" + mac);
		if (bluetoothAdapter != null && mac != null) {
			BleConnection conn = findByMac(mac);
			if (conn != null && conn.getState() == 2) {
				Log.d(getCallerFileName(), getCallerLogTag() + " DirectlyConnectBleDevice gatt Already ");
			} else {
				service.startScan(false, false);
				handleFsmEvent(mac, 2);
				Log.d(getCallerFileName(), getCallerLogTag() + " DirectlyConnectBleDevice need get connectGatt");
				BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
				new Handler(appContext.getMainLooper()).post(new DirectConnectTask(service, device));
				started = true;
			}
		} else {
			Log.d(getCallerFileName(), getCallerLogTag() + " DirectlyConnectBleDevice mBleAdapter is null ");
		}
		return started;
	}

	static void stopSound() {
		// Acts only while sound is playing; the player is then released and set to null.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			soundPlaying = false;
		}
	}

	static void checkBluetoothState(BLEService service) {
		// When Bluetooth is off the service disconnects its links, announces ACTION_SRVKILLED and
		// stops itself.
		if (!isBluetoothEnabled()) {
			Log.d(getCallerFileName(), getCallerLogTag() + "BT disabled");
			disconnectAllGatts();
			Intent intent = new Intent();
			intent.setAction("com.tornenex.tracker.ACTION_SRVKILLED");
			service.sendBroadcast(intent);
			service.stopSelf();
		}
	}

	public final boolean disconnectDevice(String mac) {
		Log.i(getCallerFileName(), getCallerLogTag() + " disconnectingBLEDevice");

		String name = "";
		BluetoothGatt tmpGatt = null;
		BleConnection bls = findByMac(mac);
		if (bls != null) {
			name = bls.getDeviceName();
		}

	

		// Removed from the scan list first, so the manual drop is not scanned for again.
		removeFromScanConnectList(mac);
		
		
		if (bls != null) {
			// connected is cleared before the GATT closes. deleteDevice then removes the entry, so
			// a later disconnect callback for this mac finds nothing and sends nothing.
			bls.setConnected(false);
			tmpGatt = bls.getConnectedGatt();
			if (tmpGatt == null) {
				Log.e(getCallerFileName(), getCallerLogTag() + "Gatt Null error");
			} else {
				tmpGatt.disconnect();
				tmpGatt.close();
				bls.setGatt(null);
				handleFsmEvent(mac, eventDisconnect);

			}

			deleteDevice(mac);
		}
		// Sent even for an unknown mac, with an empty name in that case.
		Intent intent = new Intent();
		intent.setAction("com.tornenex.tracker.ACTION_GATT_MANUL_DISCONNECTED");

		intent.putExtra("mac", mac);
		intent.putExtra("name", name);

		sendBroadcast(intent);

		// Always returns false.
		return false;
	}

	static void requestScan(BLEService service, boolean state, boolean connect) {
		service.startScan(state, connect);
	}

	private void startScan(boolean state, boolean connect) {
		long nowMillis = Calendar.getInstance().getTimeInMillis();

		this.reconnectAfterScan = connect;
		// Stopping cancels any scan start deferred on reconnectHandler.
		if (state == false) {
			if(reconnectHandler!=null){
			reconnectHandler.removeCallbacksAndMessages(null);
			}
		}
		
		Log.d(BLEService.getCallerFileName(), BLEService.getCallerLogTag() + "last: " + lastScanTime + " Now: "
				+ nowMillis);

		// A start request within 20000 ms of lastScanTime while a scan is running is deferred. For
		// example, lastScanTime 100000 and now 110000 posts a DelayedScanTask for 20 s later,
		// replacing any earlier one. lastScanTime is not updated here.
		if (((nowMillis - lastScanTime) < 20000) && (state == true)
				&& (scanning == true)) {
			// Created lazily, bound to the looper of the calling thread.
			if(reconnectHandler==null){
				reconnectHandler=new Handler();
			}
			reconnectHandler.removeCallbacksAndMessages(null);
			reconnectHandler.postDelayed(new DelayedScanTask(this,connect),
					20000);
		} else {
			// Nothing happens without an adapter. A start is requested by broadcasting
			// LOWLEVELSCANON to this service's own receiver; a stop posts StopLeScanTask.
			if (bluetoothAdapter != null) {
				if (state == true) {
					Intent intent = new Intent();
					intent.setAction("com.tornenex.tracker.LOWLEVELSCANON");
					sendBroadcast(intent);
				} else {
				
					postScanTask();
				}

			}
		}
	}

	private static Handler reconnectHandler = null;

	/**
	 * Looks up the adapter through appContext on every call. Returns false when the system has no
	 * Bluetooth service.
	 */
	public static boolean isBluetoothEnabled() {
		BluetoothManager bluetoothMan = (BluetoothManager) appContext
				.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothMan == null)
			return false;

		BluetoothAdapter ba = bluetoothMan.getAdapter();
		if (!ba.isEnabled()) {
			return false;
		}
		return true;
	}
}
