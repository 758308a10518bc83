/*
 * Shows alarm notices in an expandable list with one group per inner list of Alarm objects; each
 * group header takes its date from the group's first alarm. Each child row builds a message from
 * the alarm's type code and fence id. It names the device by the active account's buddy for the
 * alarm's IMEI, or by a default string, and sets the row's time, status icon and voice icon.
 * Header and row views are recycled through GroupViewHolder and ChildViewHolder tags.
 */
package com.tornenex.tracker.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Alarm;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;

import java.util.ArrayList;

public final class RecorderExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private int selectedPosition;
    private ArrayList groups;

    public RecorderExpandableAdapter(Context activityContext, ArrayList alarmGroups) {
        groups = null;
        selectedPosition = 0;
        groups = alarmGroups;
        selectedPosition = 0;
        context = activityContext;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself rather than a copy and redraws; later edits to that list show
     * only after another notifyDataSetChanged.
     */
    public void setGroups(ArrayList aList) {
        groups = aList;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int i, int j) {
        // Returns null when no groups are set or i is past the last group; j is passed straight to
        // the inner list.
        if (groups != null && i < groups.size())
            return ((ArrayList) groups.get(i)).get(j);
        else
            return null;
    }

    @Override
    public long getChildId(int i, int j) {
        // Packs both indexes into one id, so group 2, child 5 gives 20005. Ids stay distinct only
        // while a group has fewer than 10000 children, and the product is computed in int before
        // it is widened.
        return (long) (i * 10000 + j);
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recorder_child_list_item, null);
            holder = new ChildViewHolder(this);
            holder.messageView = (TextView) convertView.findViewById(R.id.recorder_imei);
            holder.timeView = (TextView) convertView.findViewById(R.id.recorder_time);
            holder.iconView = (ImageView) convertView.findViewById(R.id.record_icon);
            holder.voiceView = (ImageView) convertView.findViewById(R.id.record_voice);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        Alarm notice = (Alarm) ((ArrayList) groups.get(groupPosition)).get(childPosition);
        String deviceName = AppUtils.getStringSafe(context, R.string.baby);  // default device name

        UserAccount user = AccountManager.getInstance().getActiveAccount();
        if (user != null) {
            Buddy buddy = user.findBuddyByImei(notice.getImei());
            // A buddy registered for the alarm's IMEI replaces the default name only when its
            // display name is non-empty.
            if (buddy != null && !buddy.getDisplayName().equals("")) {
                deviceName = buddy.getDisplayName();
            }
        }
        String message = "";
        int typeCode = notice.getType().getCode();
        // Each type fills the %@ placeholder of its resource string with the device name; an
        // unknown type code leaves the message empty.
        if (typeCode == 2) {    // 监听
            message = context.getString(R.string.rla_tv_recoder).replace("%@", deviceName);

        } else if (typeCode == 1) {  // 进出围栏
            // Fence alarms put the name in front instead. Fence id 1 uses the enter text with the
            // danger-fence name, id 2 uses the leave text with the safe-fence name, and any other
            // id leaves the message empty.
            if (notice.getFenceId() == 1) {
                message = deviceName + AppUtils.getStringSafe(context, R.string.enter)
                        .replace("%@", AppUtils.getStringSafe(context, R.string.fence_danger));
            } else if (notice.getFenceId() == 2) {
                message = deviceName + AppUtils.getStringSafe(context, R.string.leave)
                        .replace("%@", AppUtils.getStringSafe(context, R.string.fence_safe));
            }
        } else if (typeCode == 3) {  // 脱落
            message = context.getString(R.string.rla_tv_disconnect).replace("%@", deviceName);
        } else if (typeCode == 4) {//电量低
            // getString without arguments leaves a doubled percent sign as written, so it is
            // collapsed here by hand; types 4 and 5 also start with a space.
            message = " " + context.getString(R.string.rla_tv_volt).replace("%@", deviceName).replace("%%", "%");
        } else if (typeCode == 5) {//sos报警
            message = " " + context.getString(R.string.rla_tv_sos).replace("%@", deviceName);
        }
        holder.messageView.setText(message);
        holder.timeView.setText(notice.getTime());
        // Status 1 hides the icon and every other status shows it. Both branches set the
        // visibility, so a recycled row does not keep the previous alarm's state.
        if (notice.getStatus() == 1) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
        }
        // The voice icon appears only for type 2, the type that gets the recorder message.
        if (typeCode == 2) {
            holder.voiceView.setVisibility(View.VISIBLE);
        } else {
            holder.voiceView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int i) {
        int childCount = 0;
        // The count is zero when no groups are set, when i is past the end, or when the group's
        // list is null.
        if (groups != null && i < groups.size()) {
            ArrayList mList = (ArrayList) groups.get(i);
            if (mList == null)
                childCount = 0;
            else
                childCount = mList.size();
        } else {
            childCount = 0;
        }
        return childCount;
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public int getGroupCount() {
        if (groups == null)
            return 0;
        else
            return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        return (long) i;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder holder = null;
        DebugLog.getCallerInfo();
        (new StringBuilder("---------mList size: ")).append(((ArrayList) groups.get(groupPosition)).size());
        DebugLog.endLog();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recorder_group_list_item, null);
            holder = new GroupViewHolder(this);
            holder.dateView = (TextView) convertView.findViewById(R.id.recorder_date);
            convertView.setTag(holder);
        } else
            holder = (GroupViewHolder) convertView.getTag();
        ArrayList mList = (ArrayList) groups.get(groupPosition);
        // An empty group or an empty first date leaves the header text untouched, so a reused
        // header keeps what it showed before.
        if (mList.size() > 0) {
            if (((Alarm) mList.get(0)).getDate().length() > 0)
                holder.dateView.setText(((Alarm) mList.get(0)).getDate());
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int j) {
        return true;
    }
}
