/*
 * Shows per-day motion records with pull-down refresh and load-more. A time list of server dates
 * (timeList) drives which days are wanted, and loadByDirection picks up to three days above or
 * below the range already shown. Each day is read from the local database, or requested from the
 * server with pendingCount counting outstanding requests. Every worker and timer reports back
 * through the message handler, which clears the refreshing/loadingMore flags and stops the
 * indicators. motionGroups is kept newest first and is shared with background merge tasks under
 * the fragment's lock.
 */
package com.tornenex.tracker.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mx.pushtorefresh.ptr.PtrFrameLayout;
import com.mx.pushtorefresh.ptr.PtrHandler;
import com.tornenex.tracker.R;
import com.tornenex.tracker.model.HealthListAdapter;
import com.tornenex.tracker.model.TrackerDatabase;
import com.tornenex.tracker.pullrefreshview.GetMoreListView;
import com.tornenex.tracker.pullrefreshview.OnLoadMoreListener;
import com.tornenex.tracker.pullrefreshview.WindmillHeader;
import com.tornenex.tracker.request.DeviceQueryThread;
import com.tornenex.tracker.request.ExmotionQueryThread;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.TripRecord;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.AppUtils;
import com.tornenex.tracker.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;

import org.json.JSONObject;

public class MotionListFragment extends Fragment implements PtrHandler,
		OnLoadMoreListener {
	/**
	 * Trip records, one per day, sorted newest first; index 0 is the newest shown day.
	 */
	ArrayList motionGroups;
	/**
	 * Days known to the server; each entry holds a date and the server row index used when
	 * requesting that day.
	 */
	ArrayList<MotionListItem> timeList;
	PtrFrameLayout ptrLayout;
	GetMoreListView listView;
	HealthListAdapter adapter;
	/**
	 * 1 means pull-down (newer days), 2 means load-more (older days).
	 */
	int pullDirection = 1;
	/**
	 * Set when a refresh or load-more starts and cleared by handler messages 3, 5, 6, 8 or 11 or
	 * by the 20-second timeout tasks; while either is set, no new load starts.
	 */
	boolean refreshing = false, loadingMore = false;
	Activity activity;

	final Handler handler = new MotionListHandler(this);

	private RelativeLayout stepCell, calorieCell;

	/**
	 * The method is synchronized on the fragment, the same lock MotionJsonTask takes, so merges
	 * from background tasks cannot interleave with this pass.
	 */
	synchronized void loadByDirection(int direction) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		// The count restarts for this pass; fetchDayData increments it for each server request it
		// starts.
		pendingCount = 0;

		// With no groups shown, top 3 and bottom -1 make direction 1 fetch entries 2, 1, 0 and
		// direction 2 fetch entries 0, 1, 2.
		int existDataTopIndex = 3, existDataBottomIndex = -1;
		if (motionGroups != null && motionGroups.size() > 0) {
			int num = motionGroups.size();
			String existMaxDate = ((TripRecord) motionGroups.get(0))
					.getTrackId();
			String existMinDate = ((TripRecord) motionGroups.get(num - 1))
					.getTrackId();
			// indexOfDate returns 0 for a date it cannot find, the same as a match at the first
			// entry.
			int existFirstDateOnServiceTimeListIndex = indexOfDate(existMaxDate);
			int existLastDateOnServiceTimeListIndex = indexOfDate(existMinDate);
			existDataTopIndex = existFirstDateOnServiceTimeListIndex;
			existDataBottomIndex = existLastDateOnServiceTimeListIndex;
			DebugLog.getCallerInfo();
			DebugLog.endLog();

			if (existFirstDateOnServiceTimeListIndex >= 0
					&& existLastDateOnServiceTimeListIndex >= 0
					&& existLastDateOnServiceTimeListIndex >= existFirstDateOnServiceTimeListIndex) {
				// request details of days in the shown range that are not stored locally
				Buddy buddy = null;
				UserAccount user = com.tornenex.tracker.app.AppUtils.getLoginUser();
				if (user == null) {
					postMessage(8);
					return;
				}
				buddy = user.getActiveBuddy();
				if (buddy == null) {
					postMessage(8);
					return;
				}
				// This fills gaps in the shown range. The loop stops before the last index, so the
				// bottom day itself is not checked here.
				for (int j = existFirstDateOnServiceTimeListIndex; j < existLastDateOnServiceTimeListIndex; j++) {
					MotionListItem item = timeList.get(j);
					if (item != null) {
						String preLastRecordDate = item.getDate();
						int preLastRecordDateOnServiceDBRow = timeList
								.get(j).getSortIndex();
						JSONObject details = TrackerDatabase.getInstance(
								activity).getMotion(buddy.getImei(),
								preLastRecordDate);
						// Only days missing from the local database are requested again.
						if (details == null) {
							fetchDayData(preLastRecordDate,
									preLastRecordDateOnServiceDBRow);
						}
					}
				}
			}
		}

		int index = 0;

		// direction 1 loads the entries above the shown range, 2 the entries below it
		for (int i = 0; i < 3; i++) {
			if (direction == 0x1) {
				// When the shown range already starts at entry 0, all three iterations use entry
				// 0.
				if (existDataTopIndex == 0) {
					index = existDataTopIndex;
				} else {
					// Example: with the shown range starting at entry 5, direction 1 visits
					// entries 4, 3 and 2.
					index = existDataTopIndex - (i + 1);
				}
			} else if (direction == 0x2) {
				index = existDataBottomIndex + (i + 1);
			}

			DebugLog.getCallerInfo();
			DebugLog.endLog();
			// Out-of-range indexes, such as bottom + 1 past the end of the list, are skipped.
			if (index >= 0 && timeList.size() > index) {
				fetchDayData(timeList.get(index).getDate(),
						timeList.get(index).getSortIndex());
			}
		}

		// If every day came from the local database or nothing was in range, no reply will arrive,
		// so the loading state ends now.
		if (pendingCount <= 0) {
			postMessage(8);
		}
	}

	/**
	 * Case-insensitive linear search. It returns 0 both for a match at the first entry and when
	 * the date is missing or the list is empty.
	 */
	private int indexOfDate(String date) {
		if (date != null && timeList != null && timeList.size() > 0) {
			for (int i = 0; i < timeList.size(); i++) {
				MotionListItem item = timeList.get(i);
				if (item != null && item.getDate().equalsIgnoreCase(date)) {
					return i;
				}
			}
		} else {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}
		return 0;
	}

	Comparator timeComparator = new TimeSlotComparator();

	Comparator motionGroupComparator = new MotionGroupDateComparator();

	/**
	 * Outstanding per-day server requests: reset in loadByDirection, incremented in fetchDayData
	 * and decremented by each MotionJsonTask.
	 */
	int pendingCount = 0;

	/**
	 * Upserts by track id: a record with the same id (case-insensitive) is replaced in place,
	 * otherwise it is appended. The list is not re-sorted here, so callers sort afterwards.
	 */
	void mergeMotionGroup(TripRecord motionGroup) {
		if (motionGroup != null) {
			if (motionGroups != null) {
				boolean exist = false;
				for (int i = 0; i < motionGroups.size(); i++) {
					TripRecord temp = (TripRecord) motionGroups.get(i);
					DebugLog.getCallerInfo();
					DebugLog.endLog();
					if (motionGroup.getTrackId().equalsIgnoreCase(
							temp.getTrackId())) {
						exist = true;
						motionGroups.set(i, motionGroup);
						break;
					}
				}
				if (!exist) {
					DebugLog.getCallerInfo();
					DebugLog.endLog();
					motionGroups.add(motionGroup);
				}
			} else {
				DebugLog.getCallerInfo();
				DebugLog.endLog();
				motionGroups = new ArrayList();
				motionGroups.add(motionGroup);
			}
		}
	}

	/**
	 * On a local hit, merges the day, re-sorts and updates the adapter immediately. On a miss,
	 * counts a pending request and starts a server query for that day's row index with the
	 * fragment's handler.
	 */
	private synchronized void fetchDayData(String date,
			int timeListOnServiceDBRowIndex) {
		if (date != null) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			UserAccount user = com.tornenex.tracker.app.AppUtils.getLoginUser();
			if (user != null) {
				Buddy buddy = user.getActiveBuddy();
				if (buddy != null) {
					JSONObject details;
					details = TrackerDatabase.getInstance(activity).getMotion(
							buddy.getImei(), date);

					if (details != null) {
						// An empty JSON object is treated as no data and is not merged.
						if (details != null && details.length() > 0) {
							TripRecord motionGroup = new TripRecord(details);
							mergeMotionGroup(motionGroup);
							if (motionGroups.size() > 0)
								Collections.sort(motionGroups,
										motionGroupComparator);
							adapter.setMotionGroups(motionGroups);
						}
					} else {

						pendingCount++;

						user = com.tornenex.tracker.app.AppUtils.getLoginUser();
						if (user != null) {
							buddy = user.getActiveBuddy();
							if (buddy != null) {
								new ExmotionQueryThread(user.getUserId(), user
										.getPassword(), buddy.getImei(), buddy
										.getIndex(), buddy.getRole(),
										timeListOnServiceDBRowIndex,
										handler, activity).start();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Starts a device query for the active buddy with the fragment's handler. Without a logged-in
	 * user or active buddy, nothing is sent and the timeout tasks later clear the flags.
	 */
	private void requestMotionTimeList() {
		UserAccount user = com.tornenex.tracker.app.AppUtils.getLoginUser();
		if (user != null) {
			Buddy buddy = user.getActiveBuddy();
			if (buddy != null) {
				new DeviceQueryThread(user.getUserId(), user.getPassword(),
						buddy.getImei(), buddy.getIndex(), buddy.getRole(), handler, activity).start();
			}
		}
	}

	/**
	 * Timer tasks, workers and this class route UI updates through the handler as message codes
	 * rather than touching views directly.
	 */
	final void postMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * Date of the last time-list fetch; null forces isFetchNeeded to return true.
	 */
	String timeListDate = null;

	/**
	 * Returns true whenever timeListDate is null; otherwise the result comes from
	 * AppUtils.isOlderThanOneDay.
	 */
	private boolean isFetchNeeded() {
		boolean needGettingMotionTimeList = true;
		if (timeListDate != null) {
			needGettingMotionTimeList = AppUtils.isOlderThanOneDay(timeListDate);
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}
		return needGettingMotionTimeList;
	}

	@Override
	public final void onLoadMore() {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		if (AppUtils.isNetworkConnected(activity)) {
			// Load-more during a refresh posts message 3 to end the refresh. The message is
			// handled later, so refreshing is still true below and this call starts no load.
			if (refreshing) {
				postMessage(3);
			}
			if (!refreshing && !loadingMore) {
				loadingMore = true;
				if (isFetchNeeded()) {
					requestMotionTimeList();
				} else {
					pullDirection = 2;
					loadByDirection(pullDirection);
				}
				// Each started load-more schedules its own 20-second timeout on a new Timer.
				new Timer().schedule(new LoadMoreTimeoutTask(this), 20000);
			}
		} else {
			postMessage(4);
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Pull-down refresh is allowed only when the list cannot scroll further up, that is, when
		// it is at the top.
		return !listView.canScroll(-1);
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		this.activity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent.
		View v = inflater.inflate(R.layout.fragment_health, null);
		stepCell = (RelativeLayout) v.findViewById(R.id.motion_step_cell);
		calorieCell = (RelativeLayout) v.findViewById(R.id.motion_calorie_cell);
		listView = (GetMoreListView) v.findViewById(R.id.refreshable_view);
		listView.setOnLoadMoreListener(this);
		adapter = new HealthListAdapter(activity);
		listView.setAdapter(adapter);
		ptrLayout = (PtrFrameLayout) v.findViewById(R.id.ptr_main);
		// header
		final WindmillHeader header = new WindmillHeader(activity);
		ptrLayout.setHeaderView(header);
		ptrLayout.addPtrUIHandler(header);
		ptrLayout.setPtrHandler(this);

		timeList = new ArrayList<MotionListItem>();
		// Both lists start empty, so the first loadByDirection uses the default top/bottom
		// indexes.
		motionGroups = new ArrayList();

		// Triggers the first refresh automatically after the view is built.
		new Handler().postDelayed(new AutoRefreshTask(this), 100);

		return v;

	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		if (AppUtils.isNetworkConnected(activity)) {
			// Refresh during a load-more posts message 6 to end the load-more. Because that
			// message runs later, loadingMore is still true and no refresh starts now.
			if (loadingMore) {
				postMessage(6);
			}
			if (!refreshing && !loadingMore) {
				if (isFetchNeeded()) {
					// Only the time-list path sets refreshing; a direct loadByDirection leaves it
					// false.
					refreshing = true;
					requestMotionTimeList();
				} else {
					pullDirection = 1;
					loadByDirection(pullDirection);
				}
				new Timer().schedule(new RefreshTimeoutTask(this), 20000);
			}
		} else {
			// Without a network connection, message 2 stops the header and shows the "last data"
			// toast.
			postMessage(2);
		}
	}
}
