/*
 * Shows the settings page for the active account's selected device holder: avatar, display name,
 * IMEI, role name and a monitoring checkbox, plus rows that finish the activity or broadcast
 * navigation actions. onCreateView binds the views, shows a loading dialog and asks
 * DataManageService for device data through a BabySetHandler, which later calls refreshBabyInfo to
 * fill the views. When an admin clicks the checkbox, monitorEnabled and settingValue flip and a
 * NoticeDialog opens whose buttons hand off to SettingConfirmListener (network) or
 * SmsConfirmListener (SMS plus network). Both listeners read settingValue and handler from this
 * fragment, so those fields must be set before the dialog shows.
 */
package com.tornenex.tracker.babyinfofragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.request.SaveBabyParamsThread;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.BuddyRole;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.datamanager.DataManageService;
import com.tornenex.tracker.util.BitmapUtils;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.view.NoticeDialog;

/*
 * 宝贝信息设置的首页
 */
public class BabySetFragment extends Fragment implements OnClickListener 
{
	private RelativeLayout infoLayout,monitorLayout,zbarLayout,noShutDownLayout;	// 4个选项
    private ImageView avatarView;		// 头像
    private TextView codeView;		// 二维码
    private TextView nameView,idView,masterNameView;	// 昵称，ID，主监护人
    /**
     * Package-private because BabySetHandler reads and resets it after a setting reply.
     */
    CheckBox checkBox;      // 监护开关
    
    private ImageButton backButton;

    private View rootView = null;
    private Bitmap avatarBitmap = null;		// 头像
    
    /**
     * Package-private so the confirm listeners can pass it to PkSettingTask; replies from
     * DataManageService and PkSettingTask land in BabySetHandler through it.
     */
    Handler handler;		// handler是用于截获PkSettingTask发送来的响应信号的
    
	/**
	 * Mirrors buddy.isEnabled() after each refreshBabyInfo, but onClick flips it before the user
	 * confirms, so between the click and the reply it holds the requested state.
	 */
	boolean monitorEnabled=false;   // 实际的开关状态
    
    /**
     * 1 when monitoring is requested on, 0 when off; both confirm listeners send this value
     * through PkSettingTask.
     */
    int settingValue;	// 本地存储监护设置状态
    
    /**
     * Null until onAttach; the SMS listener uses it for the SIM check and the PendingIntents.
     */
    Context context;
    
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
    }

    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        
        // Stored so the nested listeners and DataManageService can get a Context without calling
        // getActivity.
        this.context = activity;
    }

    // 监听4个选项的点击事件
    public void onClick(View v) 
    {
        // Views are matched by identity against the fields bound in onCreateView, so a click from
        // any other view falls through every branch.
        if(v==backButton)
        {
        	getActivity().finish();
        }
        else if(v==infoLayout)	// 宝贝信息
        {
        	// Only broadcasts the action; the move to the info page happens in whatever receives
        	// it.
        	getActivity().sendBroadcast(new Intent().setAction("tracker.action.movetobabyinfo"));
        }
        else if(v==monitorLayout)	// 监护开关
        {
        	
        }
        else if(v==zbarLayout)	// 二维码
        {            
            getActivity().sendBroadcast(new Intent().setAction("tracker.action.movetobabyzbar"));
        }
        else if(v==checkBox) // 监护CheckBox的点击事件  
        {
        	// The request goes on only if there is an account, a buddy that is admin, a user id
        	// and a valid buddy; a failed check other than admin ends the click with no message.
        	UserAccount userAccount = AccountManager.getInstance().getActiveAccount();
            if(userAccount!=null)
        	{
                Buddy buddy = userAccount.getActiveBuddy();
                if(buddy!=null)
                {
                	if(buddy.isAdmin())     // 只接受管理员的操作
                    {
                    	UserAccount loginUser = AccountManager.getInstance().getActiveAccount();
                    	if(loginUser!=null&&loginUser.hasUserId())
                        {
                            Buddy loginBuddy = loginUser.getActiveBuddy();
                            if(loginBuddy!=null&&loginBuddy.isValid())
                            {
                            	String phoneNumber=loginBuddy.getPhoneNumber();		                    	
		                    	//先判断手机号码是否正确
		                        if(!CommonUtils.isMobilePhone(phoneNumber))
		                        {
		                            // The toast only warns; the flow continues and the dialog
		                            // still opens.
		                            Toast.makeText(getActivity(), R.string.phone_number_error, Toast.LENGTH_SHORT).show();
		                        }
		                        
		                        // Worked case: monitorEnabled false becomes true, the box is
		                        // checked, settingValue becomes 1 and type becomes 1.
		                        monitorEnabled=!monitorEnabled;
		                        
		                        checkBox.setChecked((monitorEnabled));
		                        
		                        settingValue = monitorEnabled?1:0;
		                        
		                        // This byte goes only to the SMS path; the network path reads
		                        // settingValue when its button is pressed.
		                        byte type = (byte)settingValue;      
		                        
		                        String smsUserId = loginUser.getUserId();
		                        
		                        String smsMessage=AppUtils.getStringSafe(context, R.string.set_type);
		                        
		                        // The left button sends over the network, the right sends an SMS
		                        // and then the same network request; each listener dismisses this
		                        // dialog itself.
		                        NoticeDialog noticeDialog = NoticeDialog.getInstance(context);
		                        //左键是网络命令设置，右键是短信发送并设置
		                        noticeDialog.setTitleText(AppUtils.getStringSafe(context, R.string.cue))
		                        .setLine1Text(smsMessage).setLine2Text(AppUtils.getStringSafe(context, R.string.need_accordance))
		                        .setLine3Text("+86 "+smsUserId).setLeftText(AppUtils.getStringSafe(context, R.string.set_via_net_string))
		                        .setRightText(AppUtils.getStringSafe(context, R.string.set_via_sms_string))
		                        .setLeftListener(new SettingConfirmListener(this, noticeDialog))
		                        .setRightListener(new SmsConfirmListener(this, phoneNumber, type, noticeDialog));
		                        
		                        Window window = noticeDialog.getWindow();
		                        LayoutParams params = window.getAttributes();
		                        // Width is the screen width minus 40 dp; for example a 1080 px
		                        // wide screen where dpToPx returns 120 gives 960 px.
		                        params.width = getResources().getDisplayMetrics().widthPixels 
		                        		- com.tornenex.tracker.util.AppUtils.dpToPx(getActivity(), 40);
		                        params.height = LayoutParams.WRAP_CONTENT;
		                        window.setGravity(Gravity.CENTER);
		                        window.setAttributes(params);
		                        noticeDialog.show();
                            }
                            
                        }
                    }
                    else        // 不是管理员
                    {
                    	checkBox.setChecked(checkBox.isChecked());              
                    	Toast.makeText(getActivity(), R.string.not_admin, Toast.LENGTH_SHORT).show();
                    }	
                }	
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) 
    {
        rootView = inflater.inflate(R.layout.baby_setting, null);
        
        // Created only when null, so a recreated view keeps the same handler and replies still
        // pending reach it.
        if(handler == null)
        {
        	handler = new BabySetHandler(this);
        }
        
        avatarView = (ImageView) rootView.findViewById(R.id.baby_set_iv_avatar); 
        backButton = (ImageButton) rootView.findViewById(R.id.baby_set_btn_back);
        infoLayout = (RelativeLayout) rootView.findViewById(R.id.baby_set_rl_info);
        monitorLayout = (RelativeLayout) rootView.findViewById(R.id.baby_set_rl_monitor);
        zbarLayout = (RelativeLayout) rootView.findViewById(R.id.baby_set_rl_zbar);
        noShutDownLayout=(RelativeLayout)rootView.findViewById(R.id.baby_set_rl_no_shut_down);
        nameView = (TextView) rootView.findViewById(R.id.baby_set_tv_name);
        idView = (TextView) rootView.findViewById(R.id.baby_set_tv_birthday);
        masterNameView = (TextView) rootView.findViewById(R.id.baby_set_tv_master_name);
        checkBox = (CheckBox) rootView.findViewById(R.id.baby_set_cb);
        
        codeView=(TextView) rootView.findViewById(R.id.tv_code);
        // 二维码相关的文字
        String introduction =
                AppUtils.getStringSafe(getActivity(), R.string.qqcode).replace("%@", 
                        AppUtils.getStringSafe(getActivity(), R.string.app_name));
        codeView.setText(introduction); 
        
        // All six views route to onClick.
        backButton.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        monitorLayout.setOnClickListener(this);
        zbarLayout.setOnClickListener(this);
        noShutDownLayout.setOnClickListener(this);
        checkBox.setOnClickListener(this);


        // 获取到登录的用户信息
        final UserAccount userAccount = AppUtils.getLoginUser();
        if(userAccount!=null)
        {
            Buddy buddy = userAccount.getActiveBuddy();
            if(buddy!=null)
            {
                String msg = 
                        getActivity().getString(R.string.loading_data_prompt_string);
                // Shown with a 30 timeout; RefreshTimeoutListener toasts on expiry, and
                // BabySetHandler dismisses it when a data or error reply arrives.
                ProgressDialogManager.getInstance().show(getActivity(), 
                        getActivity().getString(R.string.wait_string), msg, 
                        30,new RefreshTimeoutListener(this));
                DataManageService.getInstance().sendDeviceRequest(buddy,
                        handler,context);
            }
        }
                
        return rootView;
    }

    
    public void onDestroy() 
    {
        super.onDestroy();
        
        // The isRecycled check keeps recycle from running twice on the same bitmap.
        if (avatarBitmap != null
                && !avatarBitmap.isRecycled())
        {
            avatarBitmap.recycle();
            System.gc();
            avatarBitmap = null;
        }
        
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        
        
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    	
    }

    @Override
    public void onPause() 
    {
        super.onPause();
        
    }

    @Override
    public void onResume() 
    {
        super.onResume();
        // Fills the views from the cached buddy so the page shows data before the device request
        // answers and again after returning from the info or QR pages.
        refreshBabyInfo();
        
        DebugLog.getCallerInfo();
        DebugLog.endLog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) 
    {
        super.onViewStateRestored(savedInstanceState);
        
    }
    
    /**
     * Package-private for BabySetHandler; it relies on views bound in onCreateView, so it must not
     * run before them. Each call resets the checkbox and monitorEnabled from buddy.isEnabled(),
     * which drops any toggle not yet written back to the buddy.
     */
    final void refreshBabyInfo()
    {
        // 看看这个当前用户是不是已经有了孩子
    	UserAccount userAccount = AccountManager.getInstance().getActiveAccount();
        if (userAccount != null)
        {
            Buddy buddy = userAccount.getActiveBuddy();
            if (buddy != null)
            {       

            	// 设置头像
                if (buddy.getAvatar() != null
                        && buddy.getAvatar().length() > 0)
                {
                    // A null or empty avatar leaves the current image in place; otherwise the
                    // decoded bitmap is cropped to a circle and replaces avatarBitmap.
                    avatarBitmap = BitmapUtils.toCircleBitmap(CommonUtils.decodeBitmap(buddy.getAvatar()));
                    avatarView.setImageBitmap(avatarBitmap);
                }        
                
                // 设置昵称
                nameView.setText(buddy.getDisplayName());
                	                 
                //设置id
                idView.setText("id："+buddy.getImei());
                masterNameView.setText(BuddyRole.getNameFor(buddy.getRoleIndex(), getActivity()));
                checkBox.setChecked(buddy.isEnabled());
                
                monitorEnabled=buddy.isEnabled();
               
                // isAdmin stays false unless an active account with an admin buddy is found.
                boolean isAdmin = false;
                UserAccount loginUser = AccountManager.getInstance().getActiveAccount();
                if (loginUser != null)
                {
                    Buddy loginBuddy = loginUser.getActiveBuddy();
                    if (loginBuddy != null)
                    {
                        if (loginBuddy.isAdmin())
                        {
                            isAdmin = true;
                        }
                    }
                }
                 
                // Any one of sex, weight or height being 0 triggers the save; since this method
                // runs on every resume and handler reply, the thread starts again each time until
                // all three are nonzero.
                if (isAdmin && (buddy.getSex() == 0
                        || buddy.getWeight() == 0 || buddy.getHeight() == 0))
                {
                    // 宝贝参数缺失时以默认值保存
                    UserAccount db_account = AppUtils.getLoginUser();
                    if (db_account != null)
                    {
                        // Passes fixed values and a null handler, so no reply from this save
                        // reaches this fragment.
                        new SaveBabyParamsThread(db_account.getUserId(),
                                db_account.getPassword(), buddy.getImei(),
                                buddy.getIndex(), buddy.getRole(),
                                60, 20,
                                1, 24,
                                null, context, buddy).start();                         
                    }
                      
                }     
                
            }
        }
    }
}
