/*
 * Confirm-button listener of the nickname dialog. It validates the typed nickname, hands it
 * Base64-encoded to BabyInfoActivity.changeNickname and closes the dialog; on a rejected entry the
 * dialog stays open.
 */
package com.tornenex.tracker;

import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;

final class BabyNicknameConfirmListener implements android.view.View.OnClickListener {
	final BabyInfoActivity activity;
	private final com.tornenex.tracker.view.NoticeDialog dialog;

	BabyNicknameConfirmListener(BabyInfoActivity babyinfoactivity, com.tornenex.tracker.view.NoticeDialog noticedialog) {
		activity = babyinfoactivity;
		dialog = noticedialog;
	}

	public final void onClick(View view) {
		// Stored on the activity before any check, so a rejected entry still replaces
		// pendingNickname.
		activity.pendingNickname = dialog.getInputText();
        if (activity.pendingNickname.equals("")) {
            Toast.makeText(activity.context, AppUtils.getStringSafe(activity, R.string.error_enter_nickname_is_null_prompt_string), Toast.LENGTH_SHORT).show();
        } else {
            String base64 = Base64.encodeToString(activity.pendingNickname.getBytes(), 0);
            // The limit applies to the Base64 text, not to the raw input. Flag 0 also appends a
            // line break, so 21 bytes give 28+1=29 characters and pass, while 22 bytes give
            // 32+1=33 and are rejected.
            if (base64.length() > 32) {
                Toast.makeText(activity.context, AppUtils.getStringSafe(activity, R.string.error_enter_nickname_length_prompt_string), Toast.LENGTH_SHORT).show();
            } else {
                BabyInfoActivity.changeNickname(activity, base64);
                dialog.dismiss();
            }
        }
	}
}
