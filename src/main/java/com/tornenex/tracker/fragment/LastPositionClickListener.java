/*
 * Captures everything a click needs when it is constructed, so onClick makes no lookups. Encoding,
 * sending and dismissing then run in that order on the thread that delivers the click.
 */
package com.tornenex.tracker.fragment;

import android.content.Context;
import android.view.View;

import com.tornenex.tracker.datamanager.Base64Encoder;
import com.tornenex.tracker.datamanager.ByteBuffer;
import com.tornenex.tracker.datamanager.SimpleCommand;
import com.tornenex.tracker.view.NoticeDialog;

import java.util.Arrays;

/**
 * Texts the Base64-encoded SimpleCommand type to the device's number through
 * MenuLeftFragment.sendLastPositionSms, then closes the dialog.
 */
final class LastPositionClickListener implements View.OnClickListener {
	private final String phoneNumber;
	private final Context context;
	private final NoticeDialog dialog;
	final MenuLeftFragment fragment;

	LastPositionClickListener (MenuLeftFragment fragment, String phoneNumber, Context context, NoticeDialog dialog) {
		this.fragment = fragment;
		this.phoneNumber = phoneNumber;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View param) {
		SimpleCommand command = SimpleCommand.create();

		final int MAX_BASE64_COMMAND_LENGTH = 512;
		// Encoder output buffer; the encoded command must fit in 512 bytes.
		byte[] base64Command = new byte[MAX_BASE64_COMMAND_LENGTH];

		ByteBuffer buffer = new ByteBuffer();
		// Only the command's type goes into the buffer, so the payload is the Base64 form of that
		// value alone.
		buffer.append(command.type);
		// Returns the count of bytes written, and only that prefix is copied into content.
		int length = Base64Encoder.encode(buffer.getData(), base64Command, 1);

		byte[] content = null;
		if (length > 0) {
			content = new byte[length];
			Arrays.fill(content, (byte) 0);

			System.arraycopy(base64Command, 0, content, 0, length);
		}

		// Decoded with the platform default charset. Base64 output is ASCII, so common charsets
		// give the same text.
		String data = new String(content);

		MenuLeftFragment.sendLastPositionSms(phoneNumber, data, context);

		// Dismissed only after the send call returns, so an exception while sending leaves the
		// dialog open.
		dialog.dismiss();
	}
}
