/*
 * Reacts on the main thread to invitation-flow results for an InviteFragment, with msg.what
 * choosing the reaction. Every handled code (1 to 5 and 11) first dismisses the progress dialog.
 * Each then updates the fragment's inputs, panels, isAddingFamily flag or dialogs. Codes 4 and 5,
 * and the two special error strings of 11, follow one pattern: set isAddingFamily and pass the
 * same value to showCheckCodePanel. All messages, handled or not, then reach super.handleMessage.
 */
package com.tornenex.tracker.familyfagment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.ProgressDialogManager;

final class InviteMessageHandler extends Handler {
    final InviteFragment fragment;

    InviteMessageHandler(InviteFragment inviteFragment) {
        this.fragment = inviteFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ProgressDialogManager.getInstance();
                ProgressDialogManager.dismissDialog();
                String checkCodeResult = (String) msg.obj;
                // obj is compared with the check_timeout resource text. On a match, the inputs are
                // cleared and the get-code panel replaces the check-code panel.
                if (AppUtils.getStringSafe(this.fragment.activity, R.string.check_timeout).equals(checkCodeResult)) {
                    Toast.makeText(this.fragment.activity, R.string.error_sms_invitation_code_expire_prompt_string, Toast.LENGTH_SHORT).show();
                    this.fragment.clearInputs();
                    this.fragment.getCodePanel.setVisibility(View.VISIBLE);
                    this.fragment.checkCodePanel.setVisibility(View.GONE);
                } else if (!"".equals(msg.obj) && !AppUtils.tokenErrorMessage.equals(msg.obj)) {
                    InviteFragment.showInviteResultDialog(this.fragment, (String) msg.obj);
                }
                break;
            case 2:
                ProgressDialogManager.getInstance();
                ProgressDialogManager.dismissDialog();
                // Case 2 only clears the inputs, leaving the panels and isAddingFamily as they
                // were.
                this.fragment.clearInputs();
                break;
            case 3:
                ProgressDialogManager.getInstance();
                ProgressDialogManager.dismissDialog();
                Toast.makeText(this.fragment.activity, R.string.invite_member_succ, Toast.LENGTH_SHORT).show();
                this.fragment.clearInputs();
                // The service is looked up by the string "input_method", the value of
                // Context.INPUT_METHOD_SERVICE.
                InputMethodManager imm = (InputMethodManager) this.fragment.activity.getSystemService("input_method");
                // Flag 2 is HIDE_NOT_ALWAYS. The window's token serves whether or not a view has focus.
                imm.hideSoftInputFromWindow(this.fragment.activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                this.fragment.activity.sendBroadcast(new Intent().setAction("addFamilySuccessful"));
                break;
            case 4:
                ProgressDialogManager.getInstance();
                ProgressDialogManager.dismissDialog();
                // The same false goes to showCheckCodePanel, as true does in case 5, keeping the
                // flag and the panel mode in step.
                this.fragment.isAddingFamily = false;
                InviteFragment.showCheckCodePanel(this.fragment, false);
                break;
            case 5:
                ProgressDialogManager.getInstance();
                ProgressDialogManager.dismissDialog();
                this.fragment.isAddingFamily = true;
                InviteFragment.showCheckCodePanel(this.fragment, true);
                break;
            case 11:
                ProgressDialogManager.getInstance();
                ProgressDialogManager.dismissDialog();
                String err = (String) msg.obj;
                // Both codes show the same toast; "234" then acts like case 4 (false) and "230"
                // like case 5 (true).
                if ("234".equals(err)) {
                    Toast.makeText(this.fragment.activity, R.string.error_sms_invitation_code_has_sent_and_valid_prompt_string, Toast.LENGTH_SHORT).show();
                    this.fragment.isAddingFamily = false;
                    InviteFragment.showCheckCodePanel(this.fragment, false);
                } else if ("230".equals(err)) {
                    Toast.makeText(this.fragment.activity, R.string.error_sms_invitation_code_has_sent_and_valid_prompt_string, Toast.LENGTH_SHORT).show();
                    this.fragment.isAddingFamily = true;
                    InviteFragment.showCheckCodePanel(this.fragment, true);
                } else if (!"".equals(msg.obj) && !AppUtils.tokenErrorMessage.equals(msg.obj)) {
                    // Other errors are both toasted and passed to showRequestResultDialog.
                    Toast.makeText(this.fragment.activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    InviteFragment.showRequestResultDialog(this.fragment, (String) msg.obj);
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
