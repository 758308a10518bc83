/*
 * Dialog that offers to save a bitmap or share it, with cancel as a third choice. For save or
 * share, it names the file after the active buddy's IMEI and writes the image into a DCIM
 * directory. Save then shows a toast, and share opens a send chooser with the file attached. Every
 * path ends by dismissing the dialog. Nothing is written when there is no active account, buddy,
 * non-empty IMEI or bitmap.
 */
package com.tornenex.tracker.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;

import java.io.File;
import java.io.FileOutputStream;

public final class SaveImageDialog extends Dialog implements
		View.OnClickListener {
	private Context context;
	private Bitmap bitmap = null;
	private File saveDir;
	private TextView saveButton;
	private TextView emailButton;
	private TextView cancelButton;
	/**
	 * selectedMode takes shareMode from the email button and saveMode from the save button; 0
	 * means nothing has been chosen yet.
	 */
	private int shareMode = 1;
	private int saveMode = 2;
	private int selectedMode = 0;
	private boolean saving = false;

	public SaveImageDialog(Context con, final Bitmap bitmap) {
		super(con, R.style.add_dialog);
		this.bitmap = bitmap;
		this.context = con;
	}

	@Override
	public final void onClick(View view) {
		// Cancel leaves selectedMode unchanged and writes no file; it only dismisses.
		if (view != cancelButton) {
			if (view == emailButton) {
				this.selectedMode = shareMode;
			} else if (view == saveButton) {
				this.selectedMode = saveMode;
			}
		}
		UserAccount userAccount = AccountManager.getInstance()
				.getActiveAccount();

		if (userAccount != null && view != cancelButton) {
			Buddy buddy = userAccount.getActiveBuddy();
			if (buddy != null) {
				String imei = buddy.getImei();
				if (imei != null && imei.length() > 0) {
					if (bitmap != null) {
						try {
							int mode = this.selectedMode;
							String filename = imei + ".PNG";
							File filePath = null;
							// When external storage is mounted, the file goes to the public DCIM
							// folder. Otherwise it goes to a folder named after the IMEI inside a
							// DCIM directory beside the external storage root.
							boolean sdCardExit = Environment
									.getExternalStorageState().equals(
											Environment.MEDIA_MOUNTED); // 判断sdcard是否存在
							if (sdCardExit) {
								filePath = new File(Environment
										.getExternalStoragePublicDirectory(
												Environment.DIRECTORY_DCIM)
										.getPath());
							} else {
								filePath = new File(Environment
										.getExternalStorageDirectory()
										.getParentFile().getPath()
										+ File.separator
										+ Environment.DIRECTORY_DCIM, imei);
							}

							saveDir = filePath;
							// Creates the directory and any missing parents; folders that already
							// exist are left as they are.
							saveDir.mkdirs();
							File file = new File(saveDir, filename);
							// An existing file with the same name is deleted first, so each save
							// replaces the previous image for that IMEI.
							if (file.exists()) {
								file.delete();
							}

							try {
								FileOutputStream out = new FileOutputStream(
										file);
								bitmap.compress(Bitmap.CompressFormat.JPEG,
										90, out);
								out.flush();
								out.close();
								// Only save shows a toast; for share, the chooser below is the
								// user's feedback.
								if (mode == this.saveMode) {
									Toast.makeText(context,
											R.string.save_image_succ,
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (mode == shareMode) {
								String filePathString = file.getPath();
								/* Send file */
								Intent intent = new Intent(
										Intent.ACTION_SEND);
								if (filePathString != null) {
									intent.putExtra(
											android.content.Intent.EXTRA_STREAM,
											Uri.fromFile(new File(
													filePathString)));
									/* Set file type */
									intent.setType("application/octet-stream");
								}
								// The chooser lets the user pick the target app. An exception from
								// starting it falls to the outer catch and is only logged.
								context.startActivity(Intent
										.createChooser(
												intent,
												AppUtils.getStringSafe(
														context,
														R.string.selec_send_file)));

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// Reached on every path, including cancel and each case skipped above.
		this.dismiss();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.baby_imei_save_dialog);
		this.cancelButton = (TextView) findViewById(R.id.baby_zbar_cancel);
		this.emailButton = (TextView) this.findViewById(R.id.baby_zbar_email);
		this.saveButton = (TextView) this.findViewById(R.id.baby_zbar_save);

		this.saveButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		this.emailButton.setOnClickListener(this);
	}
}
