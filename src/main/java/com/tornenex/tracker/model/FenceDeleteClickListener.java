/*
 * Delete listener for one FenceAdapter row: on a tap it stores the row in owner.deleteIndex and
 * notifies the adapter's handler, so the deletion runs on that handler's looper.
 */
package com.tornenex.tracker.model;

import android.os.Message;
import android.view.View;

final class FenceDeleteClickListener implements View.OnClickListener {
    final FenceAdapter owner;
    private final int position;

    FenceDeleteClickListener(FenceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Set before the message goes out, so the handler sees the new value when it runs.
        owner.deleteIndex = position;
        // Posts message 11 to the adapter's handler with the row position, boxed as an Integer, in
        // obj.
        Message message = owner.handler.obtainMessage();
        message.what = 11;
        message.obj = position;
        owner.handler.sendMessage(message);
    }
}
