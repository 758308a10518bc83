/*
 * Owns an AMap MapView and everything drawn on it. Most draw paths start with aMap.clear() and
 * redraw from the active buddy, which activeBuddy() looks up fresh on each call. Server requests
 * run on LastPosThread and FenceRequestThread, which report back through the MapViewHandler made
 * in onCreate. Broadcasts arrive through MapActionReceiver, registered in onCreate and
 * unregistered in onDestroy. The fence editor works on the fence list's selected copy, which map
 * taps and the radius bar change and saveFence sends. Navigation stores the tapped marker as
 * endLatLng and waits for a location callback before routes can be drawn.
 */
package com.tornenex.tracker.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.tornenex.tracker.NavigationActivity;
import com.tornenex.tracker.R;
import com.tornenex.tracker.SessionListener;
import com.tornenex.tracker.TrackerActivity;
import com.tornenex.tracker.datamanager.QueryCommand;
import com.tornenex.tracker.geofence.TrackPoint;
import com.tornenex.tracker.geofence.Waypoint;
import com.tornenex.tracker.request.FenceRequestThread;
import com.tornenex.tracker.request.LastPosThread;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.GeoFence;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.AppUtils;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.view.NoticeDialog;
import com.tornenex.tracker.widget.actionsheet.ActionMenuDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The map screen: the active buddy's last position and fences, a day's track, alarm and SOS
 * points, the fence editor and walk/drive navigation to a marker.
 */
public class MapViewFragment extends Fragment implements SessionListener,
		View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener,
		SeekBar.OnSeekBarChangeListener {
	/**
	 * True while the route or the fence editor replaces the normal map view; back then returns
	 * through onRefresh.
	 */
	public static boolean fenceModeOn = false;

	/**
	 * Set in onAttach, which runs before onCreate. It is needed there to register the receiver and
	 * later to build dialogs, toasts and threads.
	 */
	Activity activity;
	/**
	 * Created in onCreate, before onCreateView starts the first LastPosThread that reports through
	 * it.
	 */
	Handler handler;
	AMap aMap;
	/**
	 * Obtained in onCreateView and used only by startNavigation to ask for the phone's position.
	 */
	LocationManagerProxy locationManager;
	/**
	 * Package-private. Nothing in this class assigns startLatLng, and the car and walk buttons are
	 * ignored while it is null.
	 */
	NaviLatLng startLatLng, endLatLng;
	// route start points (the phone) and end points (the marker)
	ArrayList<NaviLatLng> carWaypoints = new ArrayList<NaviLatLng>();
	/**
	 * After startNavigation this list holds only endLatLng. It serves as the destination list of
	 * the drive route.
	 */
	ArrayList<NaviLatLng> walkWaypoints = new ArrayList<NaviLatLng>();
	boolean isCarRoute = true;
	double lastLatitude, lastLongitude;

	View titleView, buttonGroup, navigationTitleView, navigationSelectView;
	RadioButton leftRadioButton, rightRadioButton;
	int uncheckedColor = Color.LTGRAY, checkedColor = Color.WHITE;
	// fence name in the editor
	TextView nameView;

	private MapView mapView;
	private TextView titleText, tipView, radiusText;
	private ImageButton listButton;
	private View fencePanel;
	private SeekBar radiusBar;
	private RadioGroup inOutGroup;
	private Spinner startDaySpinner, endDaySpinner, startTimeSpinner, endTimeSpinner;
	/**
	 * Created together with the fragment. It must be unregistered exactly once, which onDestroy
	 * does.
	 */
	private BroadcastReceiver receiver = new MapActionReceiver(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new MapViewHandler(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("tracker.action.startaddfence");
		filter.addAction("tracker.action.starteditfence");
		filter.addAction("tracker.action.findfenceloaction");
		filter.addAction("tracker.action.changeavatar");
		filter.addAction("tracker.action.refreshavatar");
		filter.addAction("sospositionSuccessfulAction");
		// Registered on the host activity rather than the fragment, so it keeps receiving while
		// the view is gone, until onDestroy.
		activity.registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_map, container, false);
		mapView = (MapView) root.findViewById(R.id.map_view);
		// MapView needs each lifecycle call forwarded: onCreate here, then onResume, onPause,
		// onSaveInstanceState and onDestroy in the matching callbacks. The map is fetched only
		// after onCreate.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(this);
		locationManager = LocationManagerProxy.getInstance(activity);

		titleView = root.findViewById(R.id.map_title);
		buttonGroup = root.findViewById(R.id.map_buttons);
		navigationTitleView = root.findViewById(R.id.map_navigation_title);
		navigationSelectView = root.findViewById(R.id.map_navigation_select);
		fencePanel = root.findViewById(R.id.map_fence_panel);
		titleText = (TextView) root.findViewById(R.id.map_tv_name);
		tipView = (TextView) root.findViewById(R.id.map_tv_tip);
		listButton = (ImageButton) root.findViewById(R.id.map_btn_list);
		leftRadioButton = (RadioButton) root.findViewById(R.id.map_rb_left);
		rightRadioButton = (RadioButton) root.findViewById(R.id.map_rb_right);
		((RadioGroup) root.findViewById(R.id.map_rg_mode)).setOnCheckedChangeListener(new MapModeCheckedListener(this));

		nameView = (TextView) root.findViewById(R.id.map_fence_name);
		radiusText = (TextView) root.findViewById(R.id.map_fence_radius_text);
		radiusBar = (SeekBar) root.findViewById(R.id.map_fence_radius);
		radiusBar.setOnSeekBarChangeListener(this);
		inOutGroup = (RadioGroup) root.findViewById(R.id.map_fence_inout);
		startDaySpinner = (Spinner) root.findViewById(R.id.map_fence_start_day);
		endDaySpinner = (Spinner) root.findViewById(R.id.map_fence_end_day);
		startTimeSpinner = (Spinner) root.findViewById(R.id.map_fence_start_time);
		endTimeSpinner = (Spinner) root.findViewById(R.id.map_fence_end_time);

		// Every control in this list, including the fence name text view, is routed to onClick and
		// told apart by its id.
		int[] buttons = {R.id.map_btn_left_menu, R.id.map_btn_list, R.id.map_btn_refresh, R.id.map_btn_track,
				R.id.map_btn_call, R.id.map_btn_record, R.id.map_btn_navi_back, R.id.map_btn_car, R.id.map_btn_walk,
				R.id.map_btn_navi_start, R.id.map_fence_name, R.id.map_fence_save, R.id.map_fence_cancel};
		for (int id : buttons) {
			root.findViewById(id).setOnClickListener(this);
		}

		Buddy buddy = activeBuddy();
		if (buddy != null) {
			titleText.setText(buddy.getDisplayName());
		}
		// Each time the view is created, the stored position is drawn at once and a fresh one is
		// requested from the server.
		queryFenceSettings(true);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// mapView is still null if onCreateView never ran.
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The map is tied to the view. After this, aMap must not be used until a new view is
		// created.
		mapView.onDestroy();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		activity.unregisterReceiver(receiver);
	}

	// Null unless there is an active account with a valid active buddy.
	private static Buddy activeBuddy() {
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		// hasBuddies is checked first, so getActiveBuddy is only asked when the list is non-empty.
		if (account == null || !account.hasBuddies()) {
			return null;
		}
		Buddy buddy = account.getActiveBuddy();
		return buddy != null && buddy.isValid() ? buddy : null;
	}

	/**
	 * Leaves route and fence mode and redraws the active buddy.
	 */
	@Override
	public void onRefresh() {
		// The flag is static, so it is cleared for every instance, and refreshAvatar can redraw
		// again.
		fenceModeOn = false;
		titleView.setVisibility(View.VISIBLE);
		buttonGroup.setVisibility(View.VISIBLE);
		navigationTitleView.setVisibility(View.GONE);
		navigationSelectView.setVisibility(View.GONE);
		fencePanel.setVisibility(View.GONE);
		// Passes false: it redraws from cached data without a new server request.
		queryFenceSettings(false);
	}

	@Override
	public void onTipShown(String text) {
		// Replaces the buddy name in the title until refreshAvatar or a new view sets it again.
		titleText.setText(text);
	}

	/**
	 * Draws the active buddy's fences and last known position. With requestPosition the last
	 * position is also asked from the server; the reply calls showLastPosition.
	 */
	public void queryFenceSettings(boolean requestPosition) {
		// Cleared first so that repeated calls don't stack markers. With no buddy, the map stays
		// empty.
		aMap.clear();
		Buddy buddy = activeBuddy();
		if (buddy == null) {
			return;
		}
		ArrayList fences = buddy.getFences().getActiveFences();
		for (int i = 0; i < fences.size(); i++) {
			drawFence((GeoFence) fences.get(i));
		}
		Waypoint device = buddy.getDevice();
		// The device marker is drawn only when a track point is known.
		if (device != null && device.getTrack() != null) {
			addPointMarker(buddy.getDisplayName(), device.getTrack(), R.drawable.marker_buddy);
		}
		// activeBuddy only returns a buddy when getActiveAccount returned an account, so user is
		// expected to be non-null here.
		UserAccount user = AccountManager.getInstance().getActiveAccount();
		if (requestPosition) {
			// The thread's reply comes back through handler, and leads to showLastPosition
			// redrawing with requestPosition false.
			new LastPosThread(user.getUserId(), user.getPassword(), buddy.getImei(), buddy.getIndex(),
					buddy.getRole(), handler, activity).start();
		}
	}

	void showLastPosition() {
		// Closes the progress dialog that the refresh button opened.
		ProgressDialogManager.dismissDialog();
		queryFenceSettings(false);
	}

	void showSosPosition(Waypoint sosPosition) {
		Buddy buddy = activeBuddy();
		// A missing track leaves the current map as it is. Without a buddy, the marker gets an
		// empty title.
		if (sosPosition.getTrack() != null) {
			aMap.clear();
			addPointMarker(buddy != null ? buddy.getDisplayName() : "", sosPosition.getTrack(), R.drawable.marker_alarm);
		}
	}

	/**
	 * An alarm point from the right menu; position 0 is a fence alarm, whose fence is drawn too.
	 */
	public void showOnlineLocation(TrackPoint point, int position) {
		aMap.clear();
		Buddy buddy = activeBuddy();
		// Position 0 draws the alarm's fence only when the slot exists and is valid. The alarm
		// marker is added in every case.
		if (position == 0 && buddy != null && buddy.getFences().getFence(point.getFenceIndex()) != null
				&& buddy.getFences().getFence(point.getFenceIndex()).isValid()) {
			drawFence(buddy.getFences().getFence(point.getFenceIndex()));
		}
		addPointMarker(point.getName(), point, R.drawable.marker_alarm);
	}

	@Override
	public void showLocations(ArrayList locations) {
		// An empty or null list leaves the map unchanged, whereas showTrace clears the map and
		// shows a toast.
		if (locations == null || locations.isEmpty()) {
			return;
		}
		aMap.clear();
		for (int i = 0; i < locations.size(); i++) {
			TrackPoint point = (TrackPoint) locations.get(i);
			addPointMarker(point.getName(), point, R.drawable.marker_buddy);
		}
	}

	@Override
	public void onLocationUpdated(LatLng location) {
		// Adds a marker without clearing, so earlier markers stay on the map.
		aMap.addMarker(new MarkerOptions().position(location)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_buddy)));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16));
	}

	@Override
	public void onWaypointsLoaded(ArrayList waypointList) {
		ProgressDialogManager.dismissDialog();
		// A null list only closes the dialog and leaves the map unchanged.
		if (waypointList != null) {
			showTrace(waypointList);
		}
	}

	/**
	 * A day's track: a line through the points, one marker per point; points that broke a fence
	 * rule (invalid) get the alert marker.
	 */
	void showTrace(ArrayList traces) {
		// Cleared before the empty check, so an empty track shows a blank map plus the error
		// toast.
		aMap.clear();
		if (traces == null || traces.isEmpty()) {
			showToast(getString(R.string.error246));
			return;
		}
		Buddy buddy = activeBuddy();
		if (buddy != null) {
			ArrayList fences = buddy.getFences().getActiveFences();
			for (int i = 0; i < fences.size(); i++) {
				drawFence((GeoFence) fences.get(i));
			}
		}
		PolylineOptions line = new PolylineOptions().color(Color.BLUE).width(6);
		for (int i = 0; i < traces.size(); i++) {
			TrackPoint point = (TrackPoint) traces.get(i);
			line.add(new LatLng(point.getLat(), point.getLng()));
			// Points are added to the line in list order. Because every addPointMarker call moves
			// the camera, the view ends centred on the last point.
			addPointMarker(point.getName(), point, point.isValid() ? R.drawable.marker_track : R.drawable.marker_track_alert);
		}
		aMap.addPolyline(line);
	}

	private Marker addPointMarker(String name, TrackPoint point, int icon) {
		LatLng position = new LatLng(point.getLat(), point.getLng());
		// The snippet is the info text and the time joined by a space. For example, info "A" and
		// time "10:05" give "A 10:05", and empty info gives just "10:05".
		String time = point.getInfo().length() > 0 ? point.getInfo() + " " + point.getTime() : point.getTime();
		Marker marker = aMap.addMarker(new MarkerOptions().position(position).title(name).snippet(time)
				.icon(BitmapDescriptorFactory.fromResource(icon)));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
		return marker;
	}

	private void drawFence(GeoFence fence) {
		// The center is rebuilt from the stored latitude and longitude on every draw. Fences
		// without circle options get neither a circle nor a marker.
		fence.setCenter(new LatLng(fence.getLatitude(), fence.getLongitude()));
		if (fence.getCircleOptions() != null) {
			// The circle and marker handles returned by the map are stored on the fence object.
			fence.setCircle(aMap.addCircle(fence.getCircleOptions()));
			fence.setMarker(aMap.addMarker(fence.getMarkerOptions()));
		}
	}

	/**
	 * 0 shows the list button with the unread mark, 1 without.
	 */
	public void updateListButton(int state) {
		// Any state other than 0 shows the plain icon.
		listButton.setImageResource(state == 0 ? R.drawable.map_btn_list_new : R.drawable.map_btn_list);
	}

	public void setTipCount(int count) {
		tipView.setText(String.valueOf(count));
		// A count of zero or less hides the badge.
		tipView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	void showToast(String text) {
		// Null or empty text shows no toast.
		if (text != null && text.length() > 0) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}

	// A changed nickname or avatar: title and marker are drawn again.
	void refreshAvatar() {
		Buddy buddy = activeBuddy();
		// Skipped while the route or fence editor is showing, so a nickname or avatar change
		// doesn't wipe that view.
		if (buddy != null && !fenceModeOn) {
			titleText.setText(buddy.getDisplayName());
			queryFenceSettings(false);
		}
	}

	void changeMapMode(int mode) {
		// Mode 2 selects satellite, and any other value selects the normal map.
		aMap.setMapType(mode == 2 ? AMap.MAP_TYPE_SATELLITE : AMap.MAP_TYPE_NORMAL);
	}

	void findFenceLocation(GeoFence fence) {
		if (fence != null) {
			aMap.clear();
			drawFence(fence);
			// Fences are framed at zoom 15, one step wider than the zoom 16 used for points.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(fence.getLatitude(), fence.getLongitude()), 15));
		}
	}

	/**
	 * Opens the editor on the selected working copy; a map tap moves its center and save sends it.
	 */
	void openFenceEditor(GeoFence fence) {
		if (fence == null) {
			return;
		}
		// Set before the panels change so that refreshAvatar stops redrawing during editing.
		fenceModeOn = true;
		titleView.setVisibility(View.GONE);
		buttonGroup.setVisibility(View.GONE);
		fencePanel.setVisibility(View.VISIBLE);
		nameView.setText(fence.getName());
		// A programmatic setProgress reaches onProgressChanged with fromUser false, so the fence
		// is not changed here.
		radiusBar.setProgress(fence.getRadius());
		radiusText.setText(fence.getRadius() + "m");
		// In/out value 1 checks the danger button and any other value checks the safe button.
		// saveFence writes back 1 or 2.
		inOutGroup.check(fence.getInOut() == 1 ? R.id.map_fence_danger : R.id.map_fence_safe);
		// The stored day and time values are used directly as spinner positions, and saveFence
		// reads the positions back the same way.
		setChoices(startDaySpinner, fence.getWeekDays(), fence.getStartDay());
		setChoices(endDaySpinner, fence.getWeekDays(), fence.getEndDay());
		setChoices(startTimeSpinner, fence.getTimeSlots(), fence.getStartTime());
		setChoices(endTimeSpinner, fence.getTimeSlots(), fence.getEndTime());
		findFenceLocation(fence);
	}

	private void setChoices(Spinner spinner, String[] choices, int selected) {
		// A new adapter is built on every open from the fence's own choice arrays.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, choices);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(selected);
	}

	private GeoFence editedFence() {
		Buddy buddy = activeBuddy();
		// Null when there is no buddy or when the fence list has no selected fence.
		return buddy != null ? buddy.getFences().getSelected() : null;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		GeoFence fence = editedFence();
		// Taps move the center only while the editor panel is visible.
		if (fencePanel.getVisibility() == View.VISIBLE && fence != null) {
			fence.setLatitude(latLng.latitude);
			fence.setLongitude(latLng.longitude);
			findFenceLocation(fence);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		GeoFence fence = editedFence();
		// Only user drags change the radius. Programmatic changes from openFenceEditor are
		// ignored.
		if (fromUser && fence != null) {
			fence.setRadius(progress);
			radiusText.setText(progress + "m");
			findFenceLocation(fence);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	// Sends the edited fence; the reply (MapViewHandler 5) calls onFenceSaved.
	private void saveFence() {
		GeoFence fence = editedFence();
		UserAccount user = AccountManager.getInstance().getActiveAccount();
		Buddy buddy = activeBuddy();
		if (fence == null || buddy == null) {
			return;
		}
		// Only an admin buddy may save a fence. Everyone else gets a toast and no request is sent.
		if (!buddy.isAdmin()) {
			Toast.makeText(activity, R.string.no_admin_no_oper, Toast.LENGTH_SHORT).show();
			return;
		}
		fence.setInOut(inOutGroup.getCheckedRadioButtonId() == R.id.map_fence_danger ? 1 : 2);
		fence.setStartDay(startDaySpinner.getSelectedItemPosition());
		fence.setEndDay(endDaySpinner.getSelectedItemPosition());
		fence.setStartTime(startTimeSpinner.getSelectedItemPosition());
		fence.setEndTime(endTimeSpinner.getSelectedItemPosition());
		// Coordinates are sent as integer millionths of a degree, truncated toward zero. For
		// example, 31.2345678 becomes 31234567.
		new FenceRequestThread(user.getUserId(), user.getPassword(), buddy.getImei(), buddy.getIndex(), buddy.getRole(),
				fence.getIndex(), fence.getNameIndex(), (int) (fence.getLatitude() * 1000000),
				(int) (fence.getLongitude() * 1000000), fence.getRadius(), fence.getInOut(), fence.getInterval(),
				handler, activity).start();
	}

	// The server stored the fence: the slot takes the edited values and becomes active.
	void onFenceSaved(int index) {
		GeoFence fence = editedFence();
		if (fence != null && activeBuddy().getFences().getFence(index) != null) {
			// The slot at index takes the edited values. The selection is then cleared and the
			// accounts are persisted.
			activeBuddy().getFences().getFence(index).update(fence.getNameIndex(), fence.getLatitude(),
					fence.getLongitude(), fence.getRadius(), fence.getInterval(), fence.getInOut(), activity);
			activeBuddy().getFences().clearSelected();
			AccountManager.getInstance().saveAccounts();
			showToast(getString(R.string.setting_successful_string));
		}
		// Runs in every case and leaves the editor, even when the slot was not found.
		onRefresh();
	}

	/**
	 * Navigation to the marker: the phone's position is asked first and MapLocationListener then
	 * calculates the route.
	 */
	void startNavigation(Marker marker) {
		// The destination is fixed from the tapped marker, and the waypoint lists are reset before
		// the location request.
		endLatLng = new NaviLatLng(marker.getPosition().latitude, marker.getPosition().longitude);
		carWaypoints.clear();
		walkWaypoints.clear();
		walkWaypoints.add(endLatLng);
		// MapLocationListener receives the phone's position and continues the routing from there.
		locationManager.requestLocationUpdates("lbs", -1, 1.0f, new MapLocationListener(this));
	}

	void calculateDriveRoute(ArrayList<NaviLatLng> from, ArrayList<NaviLatLng> to) {
		// An empty waypoint list is passed. drawRoute runs right after the request and draws a
		// straight segment from start to end.
		AMapNavi.getInstance(activity).calculateDriveRoute(from, to, new ArrayList<NaviLatLng>(), AMapNavi.DrivingDefault);
		drawRoute();
	}

	void calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		AMapNavi.getInstance(activity).calculateWalkRoute(from, to);
		drawRoute();
	}

	private void drawRoute() {
		// Needs both startLatLng and endLatLng to be set. onClick guards only startLatLng.
		LatLng start = new LatLng(startLatLng.getLatitude(), startLatLng.getLongitude());
		LatLng end = new LatLng(endLatLng.getLatitude(), endLatLng.getLongitude());
		aMap.addMarker(new MarkerOptions().position(start));
		aMap.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_buddy)));
		aMap.addPolyline(new PolylineOptions().add(start, end).color(Color.BLUE).width(6));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 15));
	}

	void sendCommand(String number, String data) {
		// The SMS carries the QueryCommand type that MenuLeftFragment.sendSms is given.
		MenuLeftFragment.sendSms(activity, number, data, QueryCommand.create().type);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is built for each marker shown. Because this returns non-null,
		// getInfoContents is not consulted.
		View view = LayoutInflater.from(activity).inflate(R.layout.map_info_window, null);
		((TextView) view.findViewById(R.id.map_info_name)).setText(marker.getTitle());
		((TextView) view.findViewById(R.id.map_info_time)).setText(marker.getSnippet());
		// The navigate control is bound to this marker, which startNavigation uses as the
		// destination.
		view.findViewById(R.id.map_info_navi).setOnClickListener(new NaviStartClickListener(this, marker));
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onClick(View v) {
		// The buddy is read once. Track, call and record do nothing when there is no active buddy.
		Buddy buddy = activeBuddy();
		int id = v.getId();
		if (id == R.id.map_btn_left_menu) {
			((TrackerActivity) activity).openLeftMenu();
		} else if (id == R.id.map_btn_list) {
			((TrackerActivity) activity).openRightMenu();
		} else if (id == R.id.map_btn_refresh) {
			// The dialog is dismissed by showLastPosition when the reply arrives.
			ProgressDialogManager.getInstance().show(activity, getString(R.string.wait_string),
					getString(R.string.querying_string), 10L, new WaypointTimeoutCallback(this));
			queryFenceSettings(true);
		} else if (id == R.id.map_btn_track && buddy != null) {
			// The last seven days; an item's id is its number of days back.
			ActionMenuDialog menu = new ActionMenuDialog(activity);
			menu.setTitle(getString(R.string.lay_track));
			// Item 0 is today and item 6 is six days back, each labelled with AppUtils.dateFormat.
			Calendar day = Calendar.getInstance();
			for (int i = 0; i < 7; i++) {
				menu.addItem(i, AppUtils.dateFormat.format(day.getTime()));
				day.add(Calendar.DAY_OF_MONTH, -1);
			}
			menu.setListener(new MapMenuItemListener(this));
			menu.show();
		} else if (id == R.id.map_btn_call && buddy != null) {
			NoticeDialog dialog = NoticeDialog.getInstance(activity);
			dialog.setTitleText(getString(R.string.sure_call_phone)).setLine1Text(buddy.getPhoneNumber())
					.setLeftText(getString(R.string.call_phone)).setLeftListener(new CallClickListener(this, buddy, dialog))
					.setRightText(getString(R.string.cancel_string)).setRightListener(new CancelClickListener(this, dialog));
			dialog.show();
		} else if (id == R.id.map_btn_record && buddy != null) {
			NoticeDialog dialog = NoticeDialog.getInstance(activity);
			dialog.setTitleText(getString(R.string.get_record_prompt_string)).setLine1Text(buddy.getPhoneNumber())
					.setLeftText(getString(R.string.ok_string)).setLeftListener(new RecordRequestClickListener(this, buddy.getPhoneNumber(), dialog))
					.setRightText(getString(R.string.cancel_string)).setRightListener(new CancelClickListener(this, dialog));
			dialog.show();
		} else if (id == R.id.map_btn_navi_back || id == R.id.map_fence_cancel) {
			onRefresh();
		} else if ((id == R.id.map_btn_car || id == R.id.map_btn_walk) && startLatLng != null) {
			// The button choice is remembered in isCarRoute, and the map is cleared before the
			// route is drawn.
			isCarRoute = id == R.id.map_btn_car;
			aMap.clear();
			if (isCarRoute) {
				calculateDriveRoute(carWaypoints, walkWaypoints);
			} else {
				calculateWalkRoute(startLatLng, endLatLng);
			}
		} else if (id == R.id.map_btn_navi_start) {
			startActivity(new Intent(activity, NavigationActivity.class));
		} else if (id == R.id.map_fence_name && editedFence() != null) {
			// Lists the selected fence's names. DialogItemClickListener handles the choice.
			new AlertDialog.Builder(activity).setItems(editedFence().getFenceNames(), new DialogItemClickListener(this)).show();
		} else if (id == R.id.map_fence_save) {
			saveFence();
		}
	}
}
