/*
 * Shows and edits the active buddy's profile (avatar, nickname, birthday, sex, height and weight),
 * read from AccountManager's active account by refreshInfo. Avatar changes start from a chooser
 * dialog. Album (request 1) and camera (request 2) results go through cropAvatar. Its crop result
 * (request 3) is shown as a circle, stored on the buddy as an encoded string and announced with
 * the refreshavatar broadcast. Nickname and baby parameters are sent by background threads that
 * get the shared handler. The static birthdayView and pendingNickname are shared by the activity,
 * its date fragment and the static nickname callbacks.
 */
package com.tornenex.tracker;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.task.ModifyNicknameThread;
import com.tornenex.tracker.request.SaveBabyParamsThread;
import com.tornenex.tracker.util.BitmapUtils;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ImageUtil;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.view.BabyInfoDialog;
import com.tornenex.tracker.view.NoticeDialog;
import com.tornenex.tracker.widget.actionsheet.ActionMenuDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class BabyInfoActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout avatarLayout;
	private RelativeLayout nicknameLayout;
	private RelativeLayout birthdayLayout;
	private RelativeLayout sexLayout;
	private RelativeLayout heightLayout;
	private RelativeLayout weightLayout;
	private ImageButton backButton;
	
	ImageView avatarView;
	TextView nicknameView;
	/**
	 * Static so that SelectDateFragment.onDateSet can write to it without holding the activity; it
	 * holds the view from the most recent onCreate.
	 */
	static TextView birthdayView;
	private TextView sexView;
	private TextView heightView;
	private TextView weightView;
	
	/**
	 * Initial values that are shown when the buddy's height or weight is 0; refreshInfo overwrites
	 * them only with non-zero values.
	 */
	private int height = 60;
	private int weight = 10;
	private String nickName = "";
	private BabyInfoDialog babyInfoDialog;
	private int subscribe = 0;
	Button sureButton;
	/**
	 * onNicknameChangeSuccess copies this value to the buddy and the view; onNicknameChangeFailed
	 * resets it to null.
	 */
	static String pendingNickname = null;
	
	/**
	 * One file name serves both as the camera's output file and as the target for the rotated copy
	 * made in cropAvatar.
	 */
	public static String photoFileName = "head_cache";
	Context context;
	
	Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_info);
		TorneNexApplication.registerActivity(this);
		context = this;
		
		Intent intent = getIntent();
		nickName = intent.getStringExtra("nickName");
		if(handler == null) {
			// The handler is passed to BabyInfoDialog and to the save and nickname threads, so it
			// must exist before any click listener is registered.
			handler = new BabyInfoHandler(this);
		}
		
		subscribe = getIntent().getIntExtra("subscribe", 0);
		//subscribe 为 1 时隐藏返回按钮并显示确定按钮
		
		sureButton = (Button) findViewById(R.id.baby_info_btn_sure);
		backButton = (ImageButton) findViewById(R.id.baby_info_btn_back);
		avatarView = (ImageView) findViewById(R.id.baby_info_iv_avatar);
		avatarLayout = (RelativeLayout) findViewById(R.id.baby_info_rl_avatar);
		nicknameLayout = (RelativeLayout) findViewById(R.id.baby_info_rl_nickname);
		birthdayLayout = (RelativeLayout) findViewById(R.id.baby_info_rl_birthday);
		sexLayout = (RelativeLayout) findViewById(R.id.baby_info_rl_sex);
		heightLayout = (RelativeLayout) findViewById(R.id.baby_info_rl_height);
		weightLayout = (RelativeLayout) findViewById(R.id.baby_info_rl_weight);
		nicknameView = (TextView) findViewById(R.id.baby_info_tv_nickname);
		birthdayView = (TextView) findViewById(R.id.baby_info_tv_birthday);
		sexView = (TextView) findViewById(R.id.baby_info_tv_sex);
		heightView = (TextView) findViewById(R.id.baby_info_tv_height);
		weightView = (TextView) findViewById(R.id.baby_info_tv_weight);
		
		// Only the value 1 swaps the buttons here, while finishAndRefresh treats any positive
		// value as the subscribe flow.
		if(subscribe == 1) {
			backButton.setVisibility(View.GONE);
			sureButton.setVisibility(View.VISIBLE);
		}
		
		if (nickName != null && !nickName.equals("")) {
			nicknameView.setText(nickName);
		}
		
		// When an active buddy exists, this replaces the intent's nickname with the buddy's
		// display name.
		refreshInfo();
		
		sureButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		avatarLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		heightLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		weightLayout.setOnClickListener(this);
	}
	
	/**
	 * If the photo has EXIF rotation, an upright PNG copy is written to the app's photo file. The
	 * crop activity is then launched for a square crop sized to the avatar view, and its result
	 * comes back as request code 3.
	 */
	private void cropAvatar(Uri data) throws IOException {
		// The view's current pixel size is used both to pick the sample size and as the crop
		// output size.
		int outWidth = avatarView.getWidth();
		int outHeight = avatarView.getHeight();
		
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		String path = data.getPath();
		int rotateAngle = ImageUtil.readImageRotation(path);
		// An angle of 0 skips the whole conversion, and the original URI goes straight to the crop
		// intent.
		if(rotateAngle != 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	
					
			// With inJustDecodeBounds true this only fills outWidth and outHeight; the image is
			// decoded below, already sampled down.
			InputStream is = new FileInputStream(data.getPath());
			Bitmap tmp_bmp = BitmapFactory.decodeStream(is, null, options);
			
			int in_height = options.outHeight;
			int in_width = options.outWidth;
			int sampleSize = 1;
	
			// The shorter side is divided by the matching view side, and never below 1. For
			// example, a 4000x3000 photo and a 200x200 view give round(3000/200) = 15, so the
			// bitmap is scaled to 266x200.
			if (in_height > outHeight || in_width > outWidth) {
				if (in_width > in_height) {
					sampleSize = Math.max(1, Math.round((float) in_height / outHeight));
				} else {
					sampleSize = Math.max(1, Math.round((float) in_width / outWidth));
				}
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			// The decoder may round inSampleSize down to a power of two, so createScaledBitmap
			// below forces the exact size of in_width / sampleSize by in_height / sampleSize.
			tmp_bmp = BitmapFactory.decodeFile(data.getPath(), options);
	
			Bitmap resizeBitmap = Bitmap.createScaledBitmap(tmp_bmp,
					in_width / sampleSize,
					in_height / sampleSize, true);
	
			// The source is released once the scaled copy exists, so both don't stay in memory
			// during the rotation; at sample size 1 the scaled bitmap is the source itself and stays.
			if (tmp_bmp != null && tmp_bmp != resizeBitmap) {
				tmp_bmp.recycle();
				System.gc();
			}
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			// 创建操作图片是用的Matrix对象
			Matrix matrix = new Matrix();
	
			// 旋转图片
			matrix.postRotate(rotateAngle);
	
			// 创建新的图片
			Bitmap bitmap = Bitmap.createBitmap(resizeBitmap, 0, 0,
					resizeBitmap.getWidth(), resizeBitmap.getHeight(), matrix, true);
	
			if (resizeBitmap != null) {
				resizeBitmap.recycle();
				System.gc();
			}
			
			byte[] bStr = null;
			if (bitmap != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The quality argument has no effect for PNG, which is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				bStr = baos.toByteArray();	
			}
	
			// The rotated PNG goes to the app's own photo file, which the crop activity then reads;
			// the user's original stays as it is.
			data = Uri.fromFile(com.tornenex.tracker.util.AppUtils.getPhotoFile(context, photoFileName));
			File originImage = new File(data.getPath());
			originImage.delete();
			
			FileOutputStream fos = new FileOutputStream(data.getPath());
			fos.write(bStr);
			fos.flush();
			fos.close();
	        
			if (bitmap != null) {
				bitmap.recycle();
				System.gc();
			}
		}

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outWidth);
		intent.putExtra("outputY", outHeight);
		intent.putExtra("scale", true);
		// With return-data true, the cropped image comes back in the result intent's "data" extra,
		// which case 3 reads.
		intent.putExtra("return-data", true);
		
		startActivityForResult(intent, 3);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Dispatch uses the request code only; resultCode is not read. Cases 1 and 3 act only on a
		// non-null intent.
		switch (requestCode) {
		case 1: {	// 打开相册选择头像
			if (data != null) {
				try {
					cropAvatar(data.getData());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
			break;
		// Data is not checked here because the camera writes to the file from
		// util.AppUtils.getPhotoFile, not into the result intent.
		case 2: {	// 打开相机照相
			try {
				cropAvatar(Uri.fromFile(com.tornenex.tracker.util.AppUtils.getPhotoFile(
						context, photoFileName)));
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
			break;
		case 3: {	// 截取头像
			if(data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// This reads the bitmap that the crop intent returns because of return-data.
					Bitmap bitmap = (Bitmap) extras.getParcelable("data");
					
					DebugLog.getCallerInfo();
					DebugLog.endLog();
					
					if(bitmap != null) {
						DebugLog.getCallerInfo();
						DebugLog.endLog();
						if (bitmap != null) {
							bitmap = ImageUtil.scaleBitmap(bitmap, this);
							avatarView.setImageBitmap(BitmapUtils
									.toCircleBitmap(bitmap));
							
							UserAccount account = AccountManager.getInstance().getActiveAccount();
							if (account != null) {
								Buddy buddy = account.getActiveBuddy();
								if (buddy != null) {
									// The avatar is stored in the encoded form that refreshInfo
									// turns back into a bitmap with CommonUtils.decodeBitmap.
									String avatar = CommonUtils.encodeBitmap(bitmap);
									buddy.setAvatar(avatar);
									Intent updateAvatarIntent = new Intent()
											.setAction("tracker.action.refreshavatar");
									this.sendBroadcast(updateAvatarIntent);
									
									DebugLog.getCallerInfo();
									DebugLog.endLog();
								}
							}
							
							DebugLog.getCallerInfo();
							DebugLog.endLog();
							avatarView.setVisibility(View.VISIBLE);
							// The bitmap is recycled only after it has been encoded, because
							// encodeBitmap reads it.
							bitmap.recycle();
							System.gc();
						}
					}
				}
			}
		}
			break;

		default:
			break;
		}
		
		// The superclass is called for every request code, including codes this switch ignores.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Returning false for back lets the system go on to onBackPressed; every other key is
		// reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return false;
		}
		return true;
	}
	
	/**
	 * Both branches send the same refreshavatar broadcast. Only a positive subscribe value also
	 * opens TrackerActivity before this activity finishes.
	 */
	final void finishAndRefresh() {
		//点击确定按钮表示跳转到Tracker界面
		if(subscribe > 0) {
			Intent updateAvatarIntent = new Intent()
				.setAction("tracker.action.refreshavatar");
			this.sendBroadcast(updateAvatarIntent);
			Intent openTrackerIntent = new Intent(this, TrackerActivity.class);
			this.startActivity(openTrackerIntent);
		}
		else {
			Intent notifyIntent = new Intent("tracker.action.refreshavatar");
			sendBroadcast(notifyIntent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == sureButton) {
			if(isAdmin()) {
				// 宝贝资料不完整时先提交默认参数
				boolean needDefaults = false;
				UserAccount account = AppUtils.getLoginUser();
				if(account != null) {
					Buddy buddy = account.getActiveBuddy();
					// A sex, weight or height of 0 marks the profile as incomplete. Non-admins
					// skip this check and finish at once.
					if(buddy != null && (buddy.getSex() == 0 || buddy.getWeight() == 0 || buddy.getHeight() == 0)) {
						needDefaults = true;
					}
				}
				if(needDefaults) {
					// By parameter order this submits height 60, weight 20, sleepGoal 1 and
					// onlineTime 24. The activity is not finished here; submitBabyInfo only starts
					// the save thread.
					submitBabyInfo(60, 20, 1, 24);
				}
				else {
					finishAndRefresh();
				}
			}
			else {
				finishAndRefresh();
			}
			
		} // end of v == sureButton
		else if (v == backButton) {
			finish();
		} // end of v == backButton
		else if (v == avatarLayout) {
			ActionMenuDialog dialog = new ActionMenuDialog(context);
			dialog.setTitle(AppUtils.getStringSafe(this, R.string.custom_avatar));
			dialog.addItem(1, AppUtils.getStringSafe(this, R.string.camera));
			dialog.addItem(2, AppUtils.getStringSafe(this, R.string.album));
			dialog.addItem(3, AppUtils.getStringSafe(this, R.string.avatar_default));
			// Item ids 1 to 3 are passed to BabyAvatarPickListener, which receives the chosen id.
			dialog.setListener(new BabyAvatarPickListener(this));
			dialog.show();
		} // end of v == avatarLayout
		else if (v == birthdayLayout) {
			SelectDateFragment date = new SelectDateFragment();
		    date.show(getSupportFragmentManager(), "DatePicker");
		} // end of v == birthdayLayout
		else if (v == sexLayout || v == heightLayout || v == weightLayout) {
			// Sex, height and weight share one dialog, which gets the handler. Non-admins only see
			// a toast.
			if(isAdmin()) {
				babyInfoDialog = new BabyInfoDialog(context, handler);
				babyInfoDialog.setContentView(R.layout.dialog_getlastposition_layout);
				Window dialogWindow = babyInfoDialog.getWindow();
				WindowManager.LayoutParams params = dialogWindow.getAttributes();
				params.width = getResources().getDisplayMetrics().widthPixels - com.tornenex.tracker.util.AppUtils.dpToPx(context, 40);
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialogWindow.setGravity(Gravity.CENTER);
				dialogWindow.setAttributes(params);
				babyInfoDialog.show();
			}
			else {
				Toast.makeText(context, AppUtils.getStringSafe(this, R.string.not_admin), Toast.LENGTH_SHORT).show();
			}
			
		}
		else if (v == nicknameLayout) {
			String positiveText = AppUtils.getStringSafe(this, R.string.nickname_set);
			NoticeDialog dialog = NoticeDialog.getInstance(this);
			dialog.setTitleText(positiveText)
					.setInputEnabled(true)
					.setInputHint(AppUtils.getStringSafe(this, R.string.enter_nickname_placeholder_string))
					.setLeftText(AppUtils.getStringSafe(this, R.string.ok_string))
					.setRightText(AppUtils.getStringSafe(this, R.string.cancel_string))
					.setLeftListener(new BabyNicknameConfirmListener(this, dialog))
					.setRightListener(new BabyInfoDialogCancelListener(this, dialog));

			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Integer math multiplies first: 1080 px gives 720 and 1000 px gives 666.
			lp.width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setGravity(Gravity.CENTER);
			window.setAttributes(lp);
			dialog.show();
		}
	}

	/**
	 * 判断当前用户是否为主账号
	 */
	private static boolean isAdmin() {
		boolean isAdmin = false;
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		if(account != null) {
			Buddy buddy = account.getActiveBuddy();
			if(buddy != null && buddy.isAdmin()) {
				isAdmin = true;
			}
		}
		
		return isAdmin;
	}
	
	/**
	 * The avatar view is changed only when the buddy has an avatar, so a null avatar leaves the
	 * current image in place. A null or empty birthday shows a fixed placeholder date. Any sex
	 * value other than 2, including 0, shows the boy text. Nothing changes when there is no active
	 * account or buddy.
	 */
	public final void refreshInfo() {
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		if(account != null) {
			Buddy buddy = account.getActiveBuddy();
			if (buddy != null) {
				if (buddy.getAvatar() != null) {
					avatarView.setImageBitmap(BitmapUtils
							.toCircleBitmap(CommonUtils
									.decodeBitmap(buddy.getAvatar())));
				}

				nicknameView.setText(buddy.getDisplayName());
				String birth = (buddy.getBirthday() == null || buddy
						.getBirthday().equals("")) ? "2014-02-28" : buddy
						.getBirthday();
				birthdayView.setText(birth);
				if (buddy.getHeight() != 0) {
					height = buddy.getHeight();
				}
				if (buddy.getWeight() != 0) {
					weight = buddy.getWeight();
				}

				String sex_boy = AppUtils.getStringSafe(this,
						R.string.buddy_sex_boy);
				String sex_girl = AppUtils.getStringSafe(this,
						R.string.buddy_sex_girl);
				String sex = buddy.getSex() != 2 ? sex_boy : sex_girl;

				sexView.setText(sex);
				heightView.setText(height + " cm");
				weightView.setText(weight + " kg");
				
			}
		}
	}
	
	/**
	 * With no login user or active buddy, no dialog is shown and no thread is started.
	 */
	public final void submitBabyInfo(int height, int weight, int sleepGoal, int onlineTime) {
		UserAccount account = AppUtils.getLoginUser();
		if(account != null) {
			Buddy buddy = account.getActiveBuddy();
			if (buddy != null) {
				// The progress dialog is given a 6 s limit and BabyInfoErrorCallback.
				ProgressDialogManager.getInstance().show(this, getString(R.string.wait_string), getString(R.string.loading_data_prompt_string), 6, new BabyInfoErrorCallback(this));
				SaveBabyParamsThread thread = new SaveBabyParamsThread(account.getUserId(), 
						account.getPassword(), buddy.getImei(), buddy.getIndex(), 
						buddy.getRole(), height, weight, sleepGoal, onlineTime, 
						handler, this, buddy);
				thread.start();
			}
		}
	}
	
	/**
	 * 昵称修改成功：更新当前宝贝的昵称
	 */
	static void onNicknameChangeSuccess(BabyInfoActivity activity) {
		ProgressDialogManager.getInstance();
		ProgressDialogManager.dismissDialog();
		Toast.makeText(activity.context, AppUtils.getStringSafe(activity, R.string.change_nickname_succ), Toast.LENGTH_SHORT).show();
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		if(account != null) {
			Buddy buddy = account.getActiveBuddy();
			if(buddy != null) {
				// The nickname comes from pendingNickname, not from the thread's result.
				buddy.setNickname(pendingNickname);
				activity.nicknameView.setText(pendingNickname);
			}
		}
	}
	
	/**
	 * 向服务器提交新的昵称
	 */
	static void changeNickname(BabyInfoActivity activity, String nickname) {
		// The progress dialog is shown before the account check, so when there is no login user or
		// buddy no thread starts and only the dialog's timeout with BabyInfoTimeoutCallback ends
		// it.
		ProgressDialogManager.getInstance().show(activity, AppUtils.getStringSafe(activity, R.string.setting),
				activity.getString(R.string.wait_string), 6, new BabyInfoTimeoutCallback(activity));
		UserAccount account = AppUtils.getLoginUser();
		if(account != null) {
			Buddy buddy = account.getActiveBuddy();
			if(buddy != null) {
				new ModifyNicknameThread(account.getUserId(), account.getPassword(), buddy.getImei(),
						buddy.getIndex(), buddy.getRole(), nickname, activity.handler, activity).start();
			}
		}
	}
	
	/**
	 * 昵称修改失败：恢复界面显示
	 */
	static void onNicknameChangeFailed(BabyInfoActivity activity) {
		ProgressDialogManager.getInstance();
		ProgressDialogManager.dismissDialog();
		Toast.makeText(activity.context, AppUtils.getStringSafe(activity, R.string.change_nickname_fail), Toast.LENGTH_SHORT).show();
		pendingNickname = null;
		// refreshInfo puts back the buddy's stored display name, which was never changed on
		// failure.
		activity.refreshInfo();
	}

	/**
	 * This is a public static nested class so that the fragment manager can re-create it without a
	 * reference to the activity.
	 */
	public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			
			Integer version = 0;
			try {
				version = Integer.parseInt(android.os.Build.VERSION.SDK);
			} catch(Exception ex) {
				// A string that cannot be parsed falls back to 10, which is below
				// ICE_CREAM_SANDWICH (14), so the picker without a theme is used.
				version = 10;
			}
			
			DatePickerDialog dialog = null;
			if(version >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			    dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
			}
			else {
				dialog = new DatePickerDialog(getActivity(), this, year, month, day);
			}
			
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months are zero-based, hence the +1. No zero-padding is added, so month 2
			// and day 5 become "-3-5". The birthday is only set on the local buddy here and is not
			// sent to the server.
			BabyInfoActivity.birthdayView.setText(year + "-" + (month + 1) + "-" + day);
			UserAccount account = AccountManager.getInstance().getActiveAccount();
			if(account != null) {
				Buddy buddy = account.getActiveBuddy();
				if(buddy != null) {
					buddy.setBirthday((year) + "-" + (month + 1) + "-" + day);
				}
			}
		}
	}
}
