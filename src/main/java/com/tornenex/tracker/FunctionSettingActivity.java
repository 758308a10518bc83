/*
 * Settings screen for the active buddy of the current account: a push switch, a save-volt switch
 * tied to a report interval of 600 (on) or 300 (off), a step-target seek bar, and password entries
 * that only admin buddies may use. Clicks show the shared ProgressDialogManager dialog and start
 * request threads (PushThread, SettingSaveThread, AdminPwdRequestThread, GetIdThread), each given
 * the activity's handler and the activity. The static helpers take the activity as an argument,
 * dismiss that dialog, and write the reply back into the activity's fields, the checkboxes and the
 * active Buddy. The fields pushEnabled and saveVoltEnabled hold the shown switch state, and the
 * next click sends a value derived from them.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.datamanager.DataManageService;
import com.tornenex.tracker.request.AdminPwdRequestThread;
import com.tornenex.tracker.request.GetIdThread;
import com.tornenex.tracker.request.PushThread;
import com.tornenex.tracker.request.SettingSaveThread;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.view.NoticeDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the back button, both switches and the three layouts all come to onClick here, because
 * onCreate registers this activity as their listener.
 */
public class FunctionSettingActivity extends Activity implements
        View.OnClickListener {

    TextView stepTargetText, pushStatusText;
    CheckBox pushCheckBox, saveVoltCheckBox;
    private ImageButton backButton;
    private RelativeLayout saveVoltLayout, masterPswLayout,
            subscribePswLayout;
    /**
     * True means the save-volt switch is on, which pairs with a buddy report interval of 600.
     * onCreate sets it to false, handleSaveVoltResult flips it after a successful save, and
     * refreshSaveVoltState sets it from the buddy's interval.
     */
    boolean saveVoltEnabled = true;
    /**
     * The push state shown to the user. onClick sends it as 1 or 0 in PushThread, and
     * handlePushResult flips it only after a successful reply.
     */
    boolean pushEnabled = false;
    private TextView pswSetText;
    /**
     * Index 0 holds the push-on label and index 1 the push-off label; onCreate builds the array
     * before anything reads it.
     */
    String[] pushStatusLabels;
    private SeekBar seekBar;
    Handler handler;
    /**
     * Mode sent by the PushThread that handlePushState starts, set to 0 or 1 from pushResultCode
     * just before that request.
     */
    int volumeMode;
    /**
     * 0 when the last reply carried a token that differed from the stored one, 1 when it was the
     * same token, 2 when there was no token or after a push result was handled.
     */
    int pushState = 2;
    /**
     * The "p" code from the last push-state reply. It is passed back in every PushThread, and it
     * is 0 until a reply arrives.
     */
    int pushResultCode = 0;
    /**
     * User id saved by loadSettings and read by openMasterPassword; it stays null until
     * loadSettings has run once.
     */
    String number;

    /**
     * Closes the progress dialog and opens ChangePswActivity with the action
     * tracker.action.masterpsw. The user id goes in under the extra key "unmber", so the receiving
     * screen must read that exact key.
     */
    static void openMasterPassword(FunctionSettingActivity activity) {
        ProgressDialogManager.getInstance().dismissDialog();
        Intent intent = new Intent(activity, ChangePswActivity.class);
        intent.putExtra("unmber", activity.number);
        intent.setAction("tracker.action.masterpsw");
        activity.startActivity(intent);
    }

    /**
     * Reads a push-state JSON reply and brings the stored token, the buddy and the push switch in
     * line with it. The method returns with no change when there is no active account or buddy, or
     * when the text is not valid JSON; in that case the JSONException is logged and object stays
     * null. A non-empty "t" either keeps push shown as on or sends the setting again and shows it
     * off. A missing or empty "t" turns the switch off.
     */
    static void handlePushState(FunctionSettingActivity activity, String result) {
        // pushOn stays true only when the labeled block below is left through the code-2 break.
        // Every other path sets it to false.
        boolean pushOn = true;
        ProgressDialogManager.getInstance().dismissDialog();
        UserAccount userAccount = AccountManager.getInstance().getActiveAccount();
        if (userAccount != null) {
            Buddy buddy = userAccount.getActiveBuddy();
            if (buddy != null) {
                JSONObject object;
                try {
                    object = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    object = null;
                }
                if (object != null) {
                    // The optString and optInt helpers from CommonUtils read the keys. A missing
                    // or empty "t" goes to the final else, which resets pushState to 2 and hides
                    // the buddy.
                    String token = CommonUtils.optString(object, "t");
                    activity.pushResultCode = CommonUtils.optInt(object, "p");
                    CommonUtils.optInt(object, "c");
                    CommonUtils.optInt(object, "r");
                    if (token != null && token.length() > 0) {
                        // The comparison ignores case. A different token replaces the one
                        // AccountManager holds and gives pushState 0, and an equal token gives 1.
                        if (!token.equalsIgnoreCase(AccountManager.getInstance().token)) {
                            AccountManager.getInstance().token = token;
                            activity.pushState = 0;
                        } else {
                            activity.pushState = 1;
                        }
                        String imei = buddy.getImei();
                        int index = buddy.getIndex();
                        int roleIndex = buddy.getRoleIndex();
                        UserAccount loginUser = AppUtils.getLoginUser();
                        // Decide from the returned code whether push stays on or the setting is sent again
                        sendRequest: {
                            // Without a logged-in user no request is sent and the switch is shown
                            // off.
                            if (loginUser == null) {
                                pushOn = false;
                            } else if (2 == activity.pushState) {
                                pushOn = false;
                            } else {
                                if (1 == activity.pushState) {
                                    // Same token with code 2 leaves the block with pushOn still
                                    // true. For example, an unchanged token with p=2 gives
                                    // pushState 1, sends no request and shows the switch on.
                                    if (2 == activity.pushResultCode) {
                                        break sendRequest;
                                    }
                                    // Same token with code 6 sends nothing and shows the switch
                                    // off.
                                    if (6 == activity.pushResultCode) {
                                        pushOn = false;
                                        break sendRequest;
                                    }
                                    // Same token with any other code resends the setting: p=5
                                    // gives volumeMode 1, and p=3 gives volumeMode 0.
                                    if (5 == activity.pushResultCode) {
                                        activity.volumeMode = 1;
                                    } else {
                                        activity.volumeMode = 0;
                                    }
                                } else if (activity.pushState == 0) {
                                    // With a new token, both code 5 and code 6 give volumeMode 1
                                    // and the setting is still sent. This differs from the
                                    // same-token case, where code 6 stops the request.
                                    if (5 != activity.pushResultCode && 6 != activity.pushResultCode) {
                                        activity.volumeMode = 0;
                                    } else {
                                        activity.volumeMode = 1;
                                    }
                                }
                                // Resends the push setting with the token AccountManager now holds
                                // and the last code. The switch is then shown off, and the next
                                // push reply decides its state.
                                new PushThread(loginUser.getUserId(),
                                        loginUser.getPassword(), imei, index,
                                        roleIndex, activity.volumeMode,
                                        AccountManager.getInstance().token,
                                        activity.pushResultCode,
                                        activity.handler, activity).start();
                                pushOn = false;
                            }
                        }
                        // Buddy visibility, the field, the checkbox and the status text are all
                        // kept equal to pushOn.
                        buddy.setVisible(pushOn);
                        activity.pushEnabled = pushOn;
                        activity.pushCheckBox.setChecked(pushOn);
                        activity.pushStatusText.setText(pushOn ? activity.pushStatusLabels[0] : activity.pushStatusLabels[1]);
                        // The switch background follows pushEnabled, which was set to pushOn just
                        // above.
                        if (activity.pushEnabled) {
                            activity.pushCheckBox.setBackgroundResource(R.drawable.switch_on);
                        } else {
                            activity.pushCheckBox.setBackgroundResource(R.drawable.switch_off);
                        }
                    } else {
                        // No token in the reply means push is treated as off: pushState returns to
                        // 2 and the buddy is hidden. The status text is not changed on this path.
                        activity.pushState = 2;
                        buddy.setVisible(false);
                        activity.pushEnabled = false;
                        activity.pushCheckBox.setBackgroundResource(R.drawable.switch_off);
                        activity.pushCheckBox.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Applies the outcome of a save-volt request. On success it flips saveVoltEnabled and shows a
     * toast chosen by the state before the flip, then writes the matching interval into the buddy.
     * For example, true before the call gives close_battery_model_succ, false after it, interval
     * 300 and switch_off. On failure the field and the switch stay as they were, and only the
     * toast depends on the current state.
     */
    static void handleSaveVoltResult(FunctionSettingActivity activity, boolean success) {
        ProgressDialogManager.getInstance().dismissDialog();
        UserAccount userAccount = AccountManager.getInstance().getActiveAccount();
        if (userAccount != null) {
            Buddy buddy = userAccount.getActiveBuddy();
            if (buddy != null) {
                if (success) {
                    String msg;
                    if (activity.saveVoltEnabled) {
                        msg = AppUtils.getStringSafe(activity, R.string.close_battery_model_succ);
                        activity.saveVoltEnabled = false;
                    } else {
                        msg = AppUtils.getStringSafe(activity, R.string.setting_successful_string);
                        activity.saveVoltEnabled = true;
                    }
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    activity.saveVoltCheckBox.setChecked(activity.saveVoltEnabled);
                    if (activity.saveVoltEnabled) {
                        buddy.setReportInterval(600);
                        activity.saveVoltCheckBox.setBackgroundResource(R.drawable.switch_on);
                    } else {
                        buddy.setReportInterval(300);
                        activity.saveVoltCheckBox.setBackgroundResource(R.drawable.switch_off);
                    }
                } else {
                    Toast.makeText(activity,
                            activity.saveVoltEnabled ? AppUtils.getStringSafe(activity, R.string.setting_failed_string)
                                    : AppUtils.getStringSafe(activity, R.string.close_battery_model_fail),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sets the save-volt switch from the buddy's report interval: 300 turns it off and 600 turns
     * it on. Any other interval leaves both the field and the checkbox unchanged.
     */
    static void refreshSaveVoltState(FunctionSettingActivity activity) {
        ProgressDialogManager.getInstance().dismissDialog();
        UserAccount userAccount = AccountManager.getInstance().getActiveAccount();
        if (userAccount != null) {
            Buddy buddy = userAccount.getActiveBuddy();
            if (buddy != null) {
                if (buddy.getReportInterval() == 300) {
                    activity.saveVoltEnabled = false;
                    activity.saveVoltCheckBox.setChecked(false);
                    activity.saveVoltCheckBox.setBackgroundResource(R.drawable.switch_off);
                } else if (buddy.getReportInterval() == 600) {
                    activity.saveVoltCheckBox.setBackgroundResource(R.drawable.switch_on);
                    activity.saveVoltEnabled = true;
                    activity.saveVoltCheckBox.setChecked(true);
                }
            }
        }
    }

    /**
     * Applies the outcome of a push request. pushState is reset to 2 first, even when no buddy is
     * active. On success pushEnabled flips and the switch, the label and the buddy's visibility
     * follow it; for example, true before the call gives close_push_succ, switch_off and a hidden
     * buddy. On failure only a toast and the label are refreshed, and pushEnabled keeps its value.
     */
    static void handlePushResult(FunctionSettingActivity activity, boolean success) {
        activity.pushState = 2;
        ProgressDialogManager.getInstance().dismissDialog();
        UserAccount userAccount = AccountManager.getInstance().getActiveAccount();
        if (userAccount != null) {
            Buddy buddy = userAccount.getActiveBuddy();
            if (buddy != null) {
                if (success) {
                    ProgressDialogManager.getInstance().dismissDialog();
                    String msg;
                    if (activity.pushEnabled) {
                        msg = AppUtils.getStringSafe(activity, R.string.close_push_succ);
                        activity.pushEnabled = false;
                        activity.pushCheckBox.setBackgroundResource(R.drawable.switch_off);
                    } else {
                        activity.pushEnabled = true;
                        msg = AppUtils.getStringSafe(activity, R.string.setting_successful_string);
                        activity.pushCheckBox.setBackgroundResource(R.drawable.switch_on);
                    }
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    activity.pushCheckBox.setChecked(activity.pushEnabled);
                    activity.pushStatusText.setText(activity.pushEnabled
                            ? activity.pushStatusLabels[0] : activity.pushStatusLabels[1]);
                    buddy.setVisible(activity.pushEnabled);
                } else {
                    ProgressDialogManager.getInstance().dismissDialog();
                    Toast.makeText(activity,
                            activity.pushEnabled ? AppUtils.getStringSafe(activity, R.string.setting_failed_string)
                                    : AppUtils.getStringSafe(activity, R.string.close_push_fail),
                            Toast.LENGTH_SHORT).show();
                    activity.pushStatusText.setText(activity.pushEnabled
                            ? activity.pushStatusLabels[0] : activity.pushStatusLabels[1]);
                }
            }
        }
    }

    /**
     * Returns true only when an active account has an active buddy whose isAdmin is true. It
     * returns false when either one is missing.
     */
    private static boolean isAdmin() {
        boolean admin = false;
        UserAccount userAccount = AccountManager.getInstance().getActiveAccount();
        if (userAccount != null) {
            Buddy buddy = userAccount.getActiveBuddy();
            if (buddy != null && buddy.isAdmin()) {
                admin = true;
            }
        }
        return admin;
    }

    private void showNotAdminToast() {
        Toast.makeText(this, AppUtils.getStringSafe(this, R.string.not_admin),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks DataManageService to send a device request for the login user's active buddy, passing
     * this activity's handler for the reply. The method does nothing without a login user or an
     * active buddy.
     */
    public final void syncData() {
        UserAccount loginUser = AppUtils.getLoginUser();
        if (loginUser != null) {
            Buddy activeBuddy = loginUser.getActiveBuddy();
            if (activeBuddy != null) {
                DataManageService dataManageService = DataManageService
                        .getInstance();
                dataManageService.sendDeviceRequest(activeBuddy, handler,
                        this);
            }
        }
    }

    /**
     * Starts GetIdThread with the login credentials, the given buddy identifiers and the token
     * AccountManager holds. The method does nothing when no login user exists.
     */
    public final void sendSetting(String imei, int index,
            int roleIndex) {
        UserAccount localUser = AppUtils.getLoginUser();
        if (localUser != null) {
            String userid = localUser.getUserId();
            String password = localUser.getPassword();
            String sessionToken = AccountManager.getInstance().token;
            new GetIdThread(userid, password, imei, index, roleIndex,
                    sessionToken, handler, this).start();
        }
    }

    /**
     * Clears the session value and shows the progress dialog with
     * FunctionSettingUploadErrorListener. It saves the user id in number for openMasterPassword,
     * then starts AdminPwdRequestThread with the active buddy's imei, role and index.
     */
    public final void loadSettings() {
        UserAccount loginUser = AppUtils.getLoginUser();
        if (loginUser != null) {
            Buddy activeBuddy = loginUser.getActiveBuddy();
            if (activeBuddy != null) {
                AppUtils.clearSessionValue();
                ProgressDialogManager
                        .getInstance()
                        .show(this, getString(R.string.wait_string),
                                getString(R.string.setting_string), 6,
                                new FunctionSettingUploadErrorListener(this));
                String userid = loginUser.getUserId();
                number = userid;
                String password = loginUser.getPassword();
                String imei = activeBuddy.getImei();
                com.tornenex.tracker.session.BuddyRole role = activeBuddy.getRole();
                int index = activeBuddy.getIndex();
                new AdminPwdRequestThread(userid, password, imei, role, index,
                        handler, this).start();
            }
        }
    }

    /**
     * The back button finishes the screen. The push switch sends a request without any admin
     * check. The master password layout, the subscribe password layout and the save-volt switch
     * each call isAdmin first and show the not-admin toast when it is false. A click on a view
     * with no branch here, such as saveVoltLayout, does nothing.
     */
    public void onClick(final View view) {
        if (view == backButton) {
            finish();
        } else if (view == pushCheckBox) {
            UserAccount userAccount = AccountManager.getInstance()
                    .getActiveAccount();
            if (userAccount != null) {
                // The buddy comes from the active index, and that index is sent in place of
                // buddy.getIndex().
                int activeBuddyIndex = userAccount.getActiveBuddyIndex();
                Buddy buddy = userAccount.getBuddy(activeBuddyIndex);
                if (buddy != null) {
                    // The current state is sent, not the target state: 1 means push is now on. The
                    // switch changes only when handlePushResult sees a successful reply.
                    int parameter = pushEnabled ? 1 : 0;
                    ProgressDialogManager.getInstance().show(
                            this,
                            getString(R.string.wait_string),
                            getString(R.string.setting_string),
                            6,
                            new FunctionSettingSaveErrorListener(this));
                    UserAccount loginUser = AppUtils.getLoginUser();
                    if (loginUser != null) {
                        new PushThread(loginUser.getUserId(), loginUser
                                .getPassword(), buddy.getImei(),
                                activeBuddyIndex, buddy.getRoleIndex(),
                                parameter,
                                AccountManager.getInstance().token,
                                pushResultCode, handler, this).start();
                    }
                }
            }
        } else {
            if (view != masterPswLayout) {
                if (view != subscribePswLayout) {
                    if (view == saveVoltCheckBox) {
                        if (isAdmin()) {
                            ProgressDialogManager.getInstance().show(
                                    this,
                                    getString(R.string.wait_string),
                                    getString(R.string.setting_string),
                                    6,
                                    new FunctionSettingSyncErrorListener(this));
                            // The opposite of the current state is requested. On (600) sends 300,
                            // and off sends 600. handleSaveVoltResult flips the field to match
                            // when the save succeeds.
                            int reportInterval = saveVoltEnabled ? 300 : 600;
                            UserAccount userAccount = AppUtils.getLoginUser();
                            if (userAccount != null) {
                                Buddy buddy = userAccount.getActiveBuddy();
                                if (buddy != null) {
                                    new SettingSaveThread(
                                            userAccount.getUserId(),
                                            userAccount.getPassword(),
                                            buddy.getImei(),
                                            buddy.getIndex(),
                                            buddy.getRole(),
                                            reportInterval,
                                            handler, this).start();
                                }
                            }
                        } else {
                            showNotAdminToast();
                        }
                    }
                } else if (isAdmin()) {
                    // The subscribe password entry reloads settings through AdminPwdRequestThread
                    // instead of opening a dialog.
                    loadSettings();
                } else {
                    showNotAdminToast();
                }
            } else {
                if (isAdmin()) {
                    UserAccount localUser = AppUtils.getLoginUser();
                    if (localUser != null) {
                        String userid = localUser.getUserId();
                        // The "%@" placeholder in the message is filled with the user's id.
                        String msg = AppUtils.getStringSafe(this,
                                R.string.cap_send_your_phone).replace("%@",
                                userid);
                        NoticeDialog noticeDialog = NoticeDialog
                                .getInstance(this);
                        noticeDialog
                                .setTitleText(
                                        AppUtils.getStringSafe(this,
                                                R.string.notification_string))
                                .setLine1Text(msg)
                                .setLeftText(
                                        AppUtils.getStringSafe(this,
                                                R.string.ok_string))
                                .setRightText(
                                        AppUtils.getStringSafe(this,
                                                R.string.cancel_string))
                                .setLeftListener(
                                        new FunctionSettingCancelListener(this,
                                                noticeDialog))
                                .setRightListener(
                                        new FunctionSettingDismissListener(this,
                                                noticeDialog));
                        // The window is sized to three quarters of the screen width with
                        // wrap-content height and centered. setAttributes must run before show for
                        // the size to apply.
                        Window window = noticeDialog.getWindow();
                        WindowManager.LayoutParams wpl = window.getAttributes();
                        DisplayMetrics dm = getResources()
                                .getDisplayMetrics();
                        wpl.width = dm.widthPixels * 3 / 4;
                        wpl.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        DebugLog.getCallerInfo();
                        DebugLog.endLog();

                        window.setGravity(Gravity.CENTER);
                        window.setAttributes(wpl);
                        noticeDialog.show();
                    }
                } else {
                    showNotAdminToast();
                }
            }
        }
    }

    /**
     * Builds the screen from the active buddy. It sets up views and listeners, fills the switches
     * and the seek bar from the buddy, then shows a loading dialog and starts
     * FunctionSettingDelayTask on a new thread.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.function_setting);
        TorneNexApplication.registerActivity(this);
        // The labels are built before pushStatusText is first set below, which reads them by
        // index.
        pushStatusLabels = new String[] { getString(R.string.fs_push_on),
                getString(R.string.fs_push_off) };
        pushResultCode = 0;
        volumeMode = 0;
        pushState = 2;

        // A fresh instance has a null handler, so one FunctionSettingHandler is created and handed
        // to every request thread.
        if (handler == null) {
            handler = new FunctionSettingHandler(this);
        }

        stepTargetText = (TextView) findViewById(R.id.function_tv);
        pushStatusText = (TextView) findViewById(R.id.function_tv_push);
        seekBar = (SeekBar) findViewById(R.id.function_seekbar);
        pushCheckBox = (CheckBox) findViewById(R.id.function_ibtn_push);
        backButton = (ImageButton) findViewById(R.id.function_btn_back);
        saveVoltCheckBox = (CheckBox) findViewById(R.id.function_ibtn_save_volt);
        saveVoltLayout = (RelativeLayout) findViewById(R.id.function_rl_save_volt);
        masterPswLayout = (RelativeLayout) findViewById(R.id.function_rl_master_psw);
        subscribePswLayout = (RelativeLayout) findViewById(R.id.function_rl_subscribe_psw);
        pswSetText = (TextView) findViewById(R.id.psw_set);

        backButton.setOnClickListener(this);
        saveVoltLayout.setOnClickListener(this);
        masterPswLayout.setOnClickListener(this);
        subscribePswLayout.setOnClickListener(this);
        pushCheckBox.setOnClickListener(this);
        saveVoltCheckBox.setOnClickListener(this);

        // Both fields start false. Further down, the checkboxes are checked from the buddy when
        // one is active.
        pushEnabled = false;
        pushCheckBox.setChecked(pushEnabled);
        pushStatusText
                .setText(pushEnabled ? pushStatusLabels[0] : pushStatusLabels[1]);
        saveVoltEnabled = false;
        saveVoltCheckBox.setChecked(saveVoltEnabled);

        // Only admins see the master password row and its heading. The subscribe row stays
        // visible, and its click checks isAdmin.
        if (isAdmin()) {
            pswSetText.setVisibility(View.VISIBLE);
            masterPswLayout.setVisibility(View.VISIBLE);
        } else {
            pswSetText.setVisibility(View.GONE);
            masterPswLayout.setVisibility(View.GONE);
        }

        UserAccount userAccount = AccountManager.getInstance().getActiveAccount();
        if (userAccount != null) {
            Buddy buddy = userAccount.getActiveBuddy();
            if (buddy != null) {
                pushCheckBox.setChecked(buddy.isVisible());
                saveVoltCheckBox
                        .setChecked(buddy.getReportInterval() == 600);

                seekBar.setOnSeekBarChangeListener(new FunctionSettingSeekBarListener(this,
                        buddy));
                // Progress is (stepTarget - 100) / 100 in integer division. For example, 5100
                // gives 50, 100 gives 0 and 150 also gives 0.
                seekBar.setProgress((buddy.getStepTarget() - 100) / 100);
                stepTargetText.setText(new StringBuilder().append(
                                buddy.getStepTarget()).toString());

                // The loading dialog is shown before the delay task starts, and
                // FunctionSettingErrorListener is passed with it.
                ProgressDialogManager.getInstance().show(
                        this,
                        getString(R.string.wait_string),
                        getString(R.string.loading_data_prompt_string),
                        6,
                        new FunctionSettingErrorListener(this));
                new Thread(new FunctionSettingDelayTask(this,buddy)).start();
            }
        }
    }
}
