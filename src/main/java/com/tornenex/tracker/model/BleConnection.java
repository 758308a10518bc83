package com.tornenex.tracker.model;

import android.bluetooth.BluetoothGatt;

import java.util.Timer;

/**
 * State of one Bluetooth LE device: its name, MAC address, GATT handle and a one-shot connection
 * timeout.
 */
public final class BleConnection {
    private String mac;
    private String deviceName;
    private String name;
    private boolean connected;
    private int rssi;
    private int state;
    private int scanCount;
    private int pendingCount;
    private int writeCount;
    private boolean notifyEnabled;
    private boolean indicateEnabled;
    boolean timedOut;
    private boolean busy;
    private boolean scanned;
    Timer timer;
    private BluetoothGatt gatt;

    /**
     * The device name starts as null. HorizontalListAdapter skips entries whose name is null.
     */
    public BleConnection() {
        connected = false;
        rssi = -38;
        state = 0;
        scanCount = 0;
        pendingCount = 0;
        writeCount = 0;
        notifyEnabled = false;
        indicateEnabled = false;
        timedOut = false;
        busy = false;
        timer = null;
        gatt = null;
    }

    public final String getDeviceName() {
        return deviceName;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final void setConnected(boolean connected) {
        this.connected = connected;
    }

    public final String getMac() {
        return mac;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * The timer is created lazily and reused. Only a true argument schedules the 20,000 ms
     * timeout.
     */
    public final void enableTimeout(boolean enable) {
        if (timer == null)
            timer = new Timer();
        timedOut = enable;
        // Each call with true schedules another task on the same timer.
        if (enable)
            timer.schedule(new ConnectionTimeoutTask(this), 20000L);
    }

    /**
     * Clears the timeout and the per-connection counters, keeping the name, MAC and state.
     */
    public final void reset() {
        timedOut = false;
        busy = false;
        scanCount = 0;
        pendingCount = 0;
        writeCount = 0;
    }

    public final void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    public final void markSignalWeak() {
        rssi = -40;
    }

    public final void setMac(String mac) {
        this.mac = mac;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final int getState() {
        return state;
    }

    public final BluetoothGatt getConnectedGatt() {
        BluetoothGatt connectedGatt = null;
        // The handle is returned only when connected (state above 2). Before that, or with no handle,
        // the result is null.
        if (state > 2 && gatt != null)
            connectedGatt = gatt;
        return connectedGatt;
    }
}
