/*
 * Lets the user change a password in one of two modes, chosen by the action of the launching
 * intent. With "tracker.action.masterpsw" (type 2), it checks an SMS code and a new password,
 * sends the user to ProblemActivity for a question answer, and on return starts
 * ResetAdminPwdThread. In any other case (type 1), it checks the old and new passwords and starts
 * SetPwdThread. Both paths show a progress dialog first and pass the ChangePswHandler built in
 * onCreate to the request thread. Which edit texts get bound depends on the mode, and onClick and
 * onActivityResult read only the ones bound for the current type.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.request.ResetAdminPwdThread;
import com.tornenex.tracker.request.SetPwdThread;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.app.AppUtils;

public class ChangePswActivity extends Activity implements View.OnClickListener {
	private EditText et_code;
	private Button app_title_button_right;
	private Button btn_submit;
	private ImageButton imgBtn_cpassw_back;
	private TextView tv_title;
	private TextView tv_unmber;
	private Handler handler;
	private LinearLayout ll_master_container;
	private LinearLayout ll_admin_container;
	/**
	 * Set to the new password right before the admin reset request is started.
	 */
	private String password = "";
	/**
	 * 1 means a normal password change and 2 means admin mode; onCreate picks the value from the
	 * intent action.
	 */
	private int type = 1;

	/**
	 * 登陆用户
	 */
	private static UserAccount getLoginUser() {
		UserAccount user = AccountManager.getInstance().getActiveAccount();
		// Returns null both when there is no active account and when the account has no user id,
		// so one null check covers both cases for callers.
		return user == null || !user.hasUserId() ? null : user;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_modify_psw);
		TorneNexApplication.registerActivity(this);	
		
		// The handler is created only once and is shared by both request threads.
		if (handler == null) {
			handler = new ChangePswHandler(this);
		}
		// 本地初始化
		btn_submit = (Button) findViewById(R.id.psw_submit);
		imgBtn_cpassw_back = (ImageButton) findViewById(R.id.psw_back);
		tv_title = (TextView) findViewById(R.id.psw_title);
		tv_unmber = (TextView) findViewById(R.id.tv_unmber);
		app_title_button_right = (Button) findViewById(R.id.btn_complete);
		//非主流的修改密码界面
		ll_master_container = (LinearLayout) findViewById(R.id.ll_master_container);
		//主流的修改密码界面
		ll_admin_container = (LinearLayout) findViewById(R.id.ll_admin_container);
		// 按监听
		btn_submit.setOnClickListener(this);
		imgBtn_cpassw_back.setOnClickListener(this);
		app_title_button_right.setOnClickListener(this);
		// The string comparison is made on the intent's action, so the launching intent must carry
		// one.
		if (getIntent().getAction().equals("tracker.action.masterpsw")) {
			type = 2;
			String unmber = getIntent().getExtras().getString("unmber");
			tv_unmber.setText(AppUtils.getStringSafe(this, R.string.code_had_send_to) + unmber);
			tv_title.setText(this.getString(R.string.cp_admin_title));
			ll_master_container.setVisibility(View.VISIBLE);
			ll_admin_container.setVisibility(View.VISIBLE);
			// et_code is bound only in this branch and stays null in type 1, so it is read only
			// when type is 2.
			et_code = (EditText) findViewById(R.id.code_edittext);
			
			// Admin mode binds its new-password fields from different view ids than the normal
			// branch, and leaves oldpasswEdittext null.
			newpsswEdittext = (EditText) findViewById(R.id.login_et_new_password);
			newpsswEditAgainttext = (EditText) findViewById(R.id.login_et_new_password_again);
			// The submit button is hidden here, so in admin mode the form is sent with the title
			// bar's right button.
			btn_submit.setVisibility(View.GONE);
			imgBtn_cpassw_back.setBackgroundResource(R.drawable.cancel_select);
			// This replaces the title that was set a few lines earlier.
			tv_title.setText(R.string.set_admin_password_prompt_string);

		} else {
			tv_title.setText(R.string.logout_tv_change_psw);
			ll_master_container.setVisibility(View.GONE);
			btn_submit.setVisibility(View.VISIBLE);
			ll_admin_container.setVisibility(View.GONE);
			
			oldpasswEdittext = (EditText) findViewById(R.id.et_code_edittext);
			newpsswEdittext = (EditText) findViewById(R.id.tv_login_et_new_password);
			newpsswEditAgainttext = (EditText) findViewById(R.id.tv_login_et_new_password_again);
		}
	}

	/**
	 * 校验密码输入合法性
	 */
	private boolean validatePassword(String psw1,String psw2) {
		// Returns true only when both strings are non-empty, psw1 has 6 to 9 characters inclusive,
		// and psw2 equals psw1; each failure shows exactly one toast. For example, "12345" and
		// "12345" fail on length, and "1234567" and "1234568" fail on mismatch.
		boolean bValidate = false;
		if("".equals(psw1) || "".equals(psw2)){
			Toast.makeText(ChangePswActivity.this,AppUtils.getStringSafe(ChangePswActivity.this, R.string.new_psw_empty),Toast.LENGTH_SHORT).show();
		}else if(psw1.length()>=6 && psw1.length()<=9 && psw1.length()>=6 && psw1.length()<=9){
			if(!psw1.equals(psw2)){
				 Toast.makeText(this,AppUtils.getStringSafe(this, R.string.error_enter_password_not_match_prompt_string), Toast.LENGTH_SHORT).show();
			}else{
				bValidate = true;
			}
		}else if (psw1.length()<6||psw1.length()>9) {
			Toast.makeText(this,AppUtils.getStringSafe(this, R.string.error_enter_password_length_prompt_string), Toast.LENGTH_SHORT).show();
		}
		return bValidate;
	}
	
	/**
	 * These are bound in onCreate according to the mode; oldpasswEdittext is bound only in type 1.
	 */
	private EditText oldpasswEdittext;
	private EditText newpsswEdittext;
	private EditText newpsswEditAgainttext;
	@Override
	public void onClick(View v) {
		// The right title button and the submit button run the same path, and type decides which
		// request it makes.
		if (v == app_title_button_right || v == btn_submit) {
			// 密码重新设置，联网设置
			String oldpassword = (oldpasswEdittext == null ? "":oldpasswEdittext.getText().toString());
			String newPassword = newpsswEdittext.getText().toString();
			String newPasswordAgain = newpsswEditAgainttext.getText().toString();
			
			if (type == 1) {
				
				boolean validate = false;
				
				// The old password must be non-empty and 6 to 9 characters long before the new
				// passwords are checked; a 10-character old password shows the old-password toast
				// and stops.
				if(oldpassword.equals("")){
					Toast.makeText(this, AppUtils.getStringSafe(this, R.string.cp_password_old_tv), Toast.LENGTH_SHORT).show();
				}else if(oldpassword.length()<6 || oldpassword.length()>9){
					Toast.makeText(this,AppUtils.getStringSafe(this, R.string.error_enter_old_password_prompt_string), Toast.LENGTH_SHORT).show();
				}else{
					validate = validatePassword(newPassword,newPasswordAgain);
				}
					
				// validate becomes true only through validatePassword, so any failed check ends
				// the click here.
				if(!validate) return;
				UserAccount userAccount = getLoginUser();
				if (userAccount != null) {
					Buddy buddy = userAccount.getActiveBuddy(); 
					// With no active buddy, nothing is sent and no dialog appears.
					if (buddy==null) {
						return;
					}
					// The dialog is shown, with a 6000L limit and a ChangePswNetErrorCallback,
					// before the thread starts, so it is up while the request runs.
					ProgressDialogManager.getInstance().show(this,
							getString(R.string.wait_string),
							getString(R.string.loading_data_prompt_string), 6000L,
							new ChangePswNetErrorCallback(this));
					new SetPwdThread(userAccount.getUserId(), oldpassword, newPassword,handler,this).start();
				}
			} else {
				// 管理员密码修改
				String code = et_code.getText().toString();
				String newpassw = newpsswEdittext.getText().toString();
				String newpassagain = newpsswEditAgainttext.getText().toString();
				
				//先对验证码 新密码等基本信息进行验证
				boolean chk = false;
				// The code must be non-empty and exactly 6 characters; for example, "12345" gets
				// the SMS-code toast.
				if("".equals(code)){
					Toast.makeText(this, 
							AppUtils.getStringSafe(this, R.string.code_empty), 
							Toast.LENGTH_SHORT).show();
				}else if(code.length()!=6){
					Toast.makeText(this,R.string.error_sms_verification_code_prompt_string,Toast.LENGTH_SHORT).show();
				}else{
					chk = validatePassword(newpassw,newpassagain);
				}
				
				if(!chk)return;
				// The reset is not sent here; ProblemActivity is opened with type
				// "changemasterpsw" and set 0, and the request happens in onActivityResult.
				Intent intent = new Intent(this, ProblemActivity.class);
				intent.putExtra("title",AppUtils.getStringSafe(this, R.string.answer_question));
				intent.putExtra("type", "changemasterpsw");
				intent.putExtra("set", 0);
				startActivityForResult(intent, 100);
			}
		} else if (v == imgBtn_cpassw_back) {
			// The back button goes to LogoutPswActivity in type 1 and to FunctionSettingActivity
			// in type 2, finishing this screen in both cases.
			if (type == 1) {
				Intent intent = new Intent().setClass(this,
						LogoutPswActivity.class);
				startActivity(intent);
				finish();
			} else if (type == 2) {
				Intent intent = new Intent().setClass(this,
						FunctionSettingActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code 100 is matched; the request code is not checked. The returned
		// intent must have extras.
		if (data != null && 100 == resultCode) {
			// This local type is the returned string and hides the int field of the same name.
			String type = data.getExtras().getString("type");
			String questioninfo = data.getExtras().getString("questioninfo");
			if ("changemasterpsw".equals(type)) {
				UserAccount userAccount = getLoginUser();
				if (userAccount != null) {
					
					Buddy buddy = userAccount.getActiveBuddy(); 
					if (buddy!=null) {
						// The code and password are read again from the fields on return and are
						// not checked again here.
						String code = et_code.getText().toString();
						String newpassw = newpsswEdittext.getText()
								.toString();
						ProgressDialogManager.getInstance().show(this, getString(R.string.wait_string),
										getString(R.string.loading_data_prompt_string), 6000L,
										new ChangePswNetErrorCallback(this));
						password = newpassw;
						// The reset uses the account's user id and stored password, the buddy's
						// IMEI, the new password, the SMS code and the returned question info.
						new ResetAdminPwdThread(userAccount.getUserId(),
								userAccount.getPassword(), buddy.getImei(), 
								newpassw, code, questioninfo,handler,this).start();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super runs first, then type 2 also opens FunctionSettingActivity.
		super.onBackPressed();
		if (type == 1) {
			finish();
		} else if (type == 2) {
			Intent intent = new Intent().setClass(this,
					FunctionSettingActivity.class);
			startActivity(intent);
			finish();
		}

	}

}
