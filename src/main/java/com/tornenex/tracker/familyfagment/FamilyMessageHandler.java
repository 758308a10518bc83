/*
 * Handles main-thread messages for a FamilyFragment, with msg.what choosing the reaction. Most
 * codes first dismiss the progress dialog, then update the fragment, its activity or its adapter.
 * Codes 1 to 8 cover error toasts, finishing the activity, showing or reloading the family list,
 * notifying the family activity, and routing delete or admin-change requests. Steps that need a
 * session value use it when AppUtils has one, and otherwise open ProblemActivity with request code
 * 100.
 */
package com.tornenex.tracker.familyfagment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tornenex.tracker.ProblemActivity;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.ProgressDialogManager;

final class FamilyMessageHandler extends Handler {
    final FamilyFragment fragment;

    FamilyMessageHandler(FamilyFragment familyFragment) {
        this.fragment = familyFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ProgressDialogManager.getInstance();
                ProgressDialogManager.dismissDialog();
                // Empty text and the token-error text produce no toast, so only other obj strings
                // are shown.
                if (!"".equals(msg.obj) && !AppUtils.tokenErrorMessage.equals(msg.obj)) {
                    Toast.makeText(this.fragment.activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case 2:
                ProgressDialogManager.getInstance();
                ProgressDialogManager.dismissDialog();
                UserAccount activeAccount = AccountManager.getInstance().getActiveAccount();
                if (activeAccount != null) {
                    // With buddies the activity just finishes; without, the hasNoValidBuddy
                    // broadcast is sent first.
                    if (activeAccount.hasBuddies()) {
                        this.fragment.activity.finish();
                        break;
                    } else {
                        this.fragment.activity.sendBroadcast(new Intent().setAction("tracker.action.hasNoValidBuddy"));
                        this.fragment.activity.finish();
                        break;
                    }
                }
                // Reached only when there is no active account; this return skips
                // super.handleMessage, unlike every other path.
                return;
            case 3:
                ProgressDialogManager.getInstance();
                ProgressDialogManager.dismissDialog();
                FamilyFragment.showFamilyList(this.fragment);
                break;
            case 4:
                break;
            case 5:
                ProgressDialogManager.getInstance();
                ProgressDialogManager.dismissDialog();
                Toast.makeText(this.fragment.activity, R.string.del_member_succ, Toast.LENGTH_SHORT).show();
                this.fragment.loadFamilyList();
                break;
            case 6:
                // obj must look like "text,number": "abc,3" gives "abc" and 3. A string with no
                // comma throws ArrayIndexOutOfBoundsException, and a non-numeric second part
                // throws NumberFormatException.
                String[] splits = ((String) msg.obj).split(",");
                FamilyFragment.notifyFamilyActivity(this.fragment, splits[0], Integer.valueOf(splits[1]));
                break;
            case 7:
                this.fragment.loadFamilyList();
                break;
            case 8:
                // obj names the pending action. With a session value, only "del" and "changeAdmin"
                // reach the adapter, and a null adapter or any other type does nothing.
                String type = (String) msg.obj;
                if (AppUtils.hasSessionValue()) {
                    if ("del".equals(type)) {
                        if (this.fragment.adapter != null) {
                            this.fragment.adapter.requestDelete(AppUtils.getSessionValue());
                            break;
                        }
                    } else if ("changeAdmin".equals(type)) {
                        if (this.fragment.adapter != null) {
                            this.fragment.adapter.requestAdminChange(AppUtils.getSessionValue());
                            break;
                        }
                    }
                } else {
                    // Without a session value, any type string, not only the two above, is passed
                    // on as the "type" extra.
                    Intent intent = new Intent(this.fragment.getActivity(), ProblemActivity.class);
                    intent.putExtra("title", AppUtils.getStringSafe(this.fragment.activity, R.string.answer_question));
                    intent.putExtra("type", type);
                    intent.putExtra("set", 0);
                    this.fragment.startActivityForResult(intent, 100);
                    break;
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
