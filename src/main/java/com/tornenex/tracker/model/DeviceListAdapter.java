/*
 * Backs a ListView of scanned BLE devices. addDevice and removeDevice edit the items list by MAC
 * address and then call notifyDataSetChanged, and getView fills a recycled row from that list.
 * Each row shows the device name. When the name carries the IMEI of a buddy in the account read at
 * construction, the row also shows that buddy's round avatar. The DeviceViewHolder kept in each
 * row's tag saves repeated view lookups.
 */
package com.tornenex.tracker.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tornenex.tracker.R;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.BitmapUtils;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;

import java.util.ArrayList;

/**
 * List rows for BLE devices, each a BleConnection, with at most one entry per MAC address.
 */
public final class DeviceListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw list whose elements are cast to BleConnection wherever they are read. It is public, so
	 * code that edits it directly must call notifyDataSetChanged itself.
	 */
	public ArrayList items;
	private LayoutInflater inflater;
	private UserAccount account = null;

	public DeviceListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList();
		// The account is read once here, so getView matches buddies against the account active
		// when the adapter was built. When it is null, getView skips the avatar step.
		this.account = AccountManager.getInstance().getActiveAccount();
	}

	public final void clearItems() {
		if (null != this.items) {
			this.items.clear();
		}
	}

	public final void removeDevice(String mac) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		if ((this.items != null) && (this.items.size() > 0))
			for (int i = -1 + this.items.size(); i >= 0; i--) {
				if (i >= this.items.size())
					continue;
				BleConnection localBleConnection = (BleConnection) this.items
						.get(i);
				if (localBleConnection == null
						|| localBleConnection.getMac() == null
						|| !localBleConnection.getMac().equals(mac))
					continue;
				this.items.remove(localBleConnection);
			}
        // Runs even when nothing matched, which just redraws the list unchanged.
        notifyDataSetChanged();
	}

	/**
	 * Adds the device unless an entry with the same MAC address exists. With a duplicate MAC, the old
	 * entry and its device name are kept.
	 */
	public final void addDevice(String mac, String deviceName) {
		BleConnection localBleConnection = new BleConnection();
		localBleConnection.setMac(mac);
		localBleConnection.setDeviceName(deviceName);
		if (null != this.items) {
			// 1 once a device with the same MAC is already listed
			int i = 0;
			if (this.items.size() > 0) {
				// A null mac never matches an existing entry, so each call with a null mac adds a
				// new row.
				for (int j = 0; j < this.items.size(); j++) {
					DebugLog.getCallerInfo();
					DebugLog.endLog();
					if (this.items.get(j) != null
							&& ((BleConnection) this.items.get(j)).getMac() != null
							&& ((BleConnection) this.items.get(j)).getMac()
									.equals(mac)) {
						i = 1;
						break;
					}
				}
				if (i == 0)
					this.items.add(localBleConnection);
			} else {
				this.items.add(localBleConnection);
			}
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			notifyDataSetChanged();
		}
	}

	public final int getCount() {
		if (this.items != null) {
			return this.items.size();
		}
		return 0;
	}

	/**
	 * A position outside the list throws IndexOutOfBoundsException, as ArrayList.get does.
	 */
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		DeviceViewHolder deviceViewHolder = null;
		// A fresh row is inflated and given a holder in its tag, while a recycled convertView
		// reuses the holder already stored there.
		if (null == convertView) {
			convertView = this.inflater.inflate(R.layout.ble_scan_listview_item, null);
			deviceViewHolder = new DeviceViewHolder(convertView);
			convertView.setTag(deviceViewHolder);
		} else {
			deviceViewHolder = (DeviceViewHolder) convertView.getTag();
		}
		String deviceName = ((BleConnection) this.items.get(position)).getDeviceName();
		deviceViewHolder.title.setText(deviceName);
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		// Only 14-character device names are matched to a buddy: the first two characters are dropped
		// and the remaining 12 are the buddy IMEI. Other rows keep whatever icon the reused view
		// already showed.
		if ((this.account != null) && (deviceName != null) && (deviceName.length() == 14)) {
			String imei = deviceName.substring(2);
			Buddy buddy = this.account.findBuddyByImei(imei);
			if (buddy != null) {
				Bitmap avatar;
				Bitmap circleAvatar;
				if ((buddy.getAvatar() != null)
						&& (buddy.getAvatar().length() > 0)) {
					// CommonUtils.decodeBitmap turns the stored avatar string into a bitmap. A
					// null or empty avatar falls back to the bundled default drawable, and either
					// bitmap is made round.
					avatar = CommonUtils.decodeBitmap(buddy.getAvatar());
					circleAvatar = BitmapUtils.toCircleBitmap(avatar);
				} else {
					avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_default);
					circleAvatar = BitmapUtils.toCircleBitmap(avatar);
				}
				// The drawing cache is switched on only to fetch and recycle its cached bitmap
				// before the new avatar is set, then switched off again.
				deviceViewHolder.icon.setDrawingCacheEnabled(true);
				Bitmap cachedBitmap = deviceViewHolder.icon.getDrawingCache();
				if (cachedBitmap != null) {
					cachedBitmap.recycle();
					System.gc();
				}
				deviceViewHolder.icon.setDrawingCacheEnabled(false);
				deviceViewHolder.icon.setImageBitmap(circleAvatar);
				return convertView;
			}

		}
		return convertView;
	}
}
