package com.tornenex.tracker.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornenex.tracker.R;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.BitmapUtils;
import com.tornenex.tracker.util.CommonUtils;

import java.util.ArrayList;

/**
 * Horizontal list of BleConnection entries. Each row shows the matching buddy's name and avatar.
 */
public final class HorizontalListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    private UserAccount account;
    private int selectedPosition;

    public HorizontalListAdapter(Context context, ArrayList listData) {
        // -1 marks no row as selected.
        selectedPosition = -1;
        items = null;
        this.context = context;
        items = listData;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The account is captured once. Buddy lookups use this account even if the active account
        // changes later.
        account = AccountManager.getInstance().getActiveAccount();
    }

    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    public final Object getItem(int i) {
        return items.get(i);
    }

    public final long getItemId(int i) {
        return i;
    }

    /**
     * Rows are recycled. Every field set below must also be reset on each bind, or a stale value
     * from an earlier row shows through.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        HorizontalItemHolder holder;
        if (convertView == null) {
            holder = new HorizontalItemHolder();
            convertView = inflater.inflate(R.layout.horizontal_list_item, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.img_list_item);
            holder.nameView = (TextView) convertView.findViewById(R.id.text_list_item);
            convertView.setTag(holder);
        } else
            holder = (HorizontalItemHolder) convertView.getTag();
        // Selection state is written in both branches because a recycled view can carry the
        // previous row's state.
        if (position == selectedPosition) {
            convertView.setSelected(true);
        } else {
            convertView.setSelected(false);
        }
        // Default label and avatar, kept when there is no account, no usable device name, or no
        // matching buddy.
        String userName = "\u5b9d\u8d1d";
        holder.avatarView.setImageResource(R.drawable.avatar_default);
        if (account != null) {
            String deviceName = "";
            // Every link in the chain is checked, so a missing entry or a null device name leaves
            // deviceName empty.
            if (items!= null && items.size()>0 && items.get(position) != null && ((BleConnection)items.get(position)).getDeviceName() != null) {
                // Drops the first two characters of the device name. The rest is the buddy lookup key.
                deviceName = ((BleConnection)items.get(position)).getDeviceName().substring(2);
            }
            // Only a 14-character key is looked up, so the device name must be 16 characters long.
            if (deviceName != null && deviceName.length() == 14) {
                // The key is recomputed from the device name and equals deviceName.
                Buddy buddy = account.findBuddyByImei(((BleConnection)items.get(position)).getDeviceName().substring(2));
                if (buddy != null) {
                    userName = buddy.getDisplayName();

                    Bitmap avatar;
                    // Falls back to the bundled default avatar when the buddy has no avatar data
                    // or an empty string.
                    if (buddy.getAvatar() != null && buddy.getAvatar().length() > 0) {
                        avatar = BitmapUtils.toCircleBitmap(CommonUtils.decodeBitmap(buddy.getAvatar()));
                    } else {
                        avatar = BitmapUtils.toCircleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_default));
                    }
                    // release the previous drawing cache before showing the new avatar
                    holder.avatarView.setDrawingCacheEnabled(true);
                    // The cache is switched on only to fetch the old bitmap, then switched off
                    // before the new image is set.
                    Bitmap bitmap = holder.avatarView.getDrawingCache();
                    if (bitmap != null) {
                        bitmap.recycle();
                        System.gc();
                    }
                    holder.avatarView.setDrawingCacheEnabled(false);
                    holder.avatarView.setImageBitmap(avatar);
                }
            }
        }
        holder.nameView.setText(userName);
        return convertView;
    }
}
