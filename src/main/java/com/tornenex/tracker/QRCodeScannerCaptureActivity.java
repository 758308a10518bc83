/*
 * Runs the camera scan screen. Once the preview surface exists, initCamera opens the shared
 * CameraManager driver and creates a CaptureActivityHandler, and handleDecode receives each
 * decoded Result. On a decode the screen beeps and vibrates first, then routes on the text. Text
 * that passes the timestamp check, after trimming and dropping commas, opens SubscribeActivity
 * with the raw text. Any other non-empty text returns to QRScannerActivity. The surface flag, the
 * handler and the camera follow the lifecycle: onPause tears the handler down and closes the
 * driver, and onResume rebuilds them at once or waits for surfaceCreated.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.qrcodescanner.camera.CameraManager;
import com.tornenex.tracker.qrcodescanner.decode.CaptureActivityHandler;
import com.tornenex.tracker.qrcodescanner.decode.InactivityTimer;
import com.tornenex.tracker.qrcodescanner.view.ViewfinderView;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;

import java.io.IOException;
import java.util.Vector;

public class QRCodeScannerCaptureActivity extends Activity implements
		SurfaceHolder.Callback {

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed, so onResume can open the camera at once
	 * instead of waiting for the callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	/**
	 * Built once in onResume and kept across pauses, and released only in onDestroy; null when
	 * beeps are off or the sound failed to load.
	 */
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private Button backButton;

	public final ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public final void handleDecode(Result result) {
		inactivityTimer.resetInactivityTimer();
		// The player can be null when loading the beep failed, so both conditions are checked
		// before playing.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}

		/********** 二维码解析成功 **********/

		String resultString = result.getText();
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		if (resultString != null && !resultString.equals("")) {
			// Commas and outer spaces are stripped only for the check, so " 1,234 " is checked as
			// "1234"; the extra below still carries the text exactly as scanned.
			if (CommonUtils.isValidTimestamp(resultString.trim().replace(",", ""))) {

				Intent resultIntent = new Intent();

				resultIntent.putExtra("Code", resultString);
				resultIntent.setClass(QRCodeScannerCaptureActivity.this,
						SubscribeActivity.class);
				startActivity(resultIntent);
				// Finishing here means back from SubscribeActivity does not return to this camera
				// screen.
				QRCodeScannerCaptureActivity.this.finish();
			} else {
				// Toast 解析失败
				Toast.makeText(
						QRCodeScannerCaptureActivity.this,
						AppUtils.getStringSafe(QRCodeScannerCaptureActivity.this, R.string.qrcode_error),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(QRCodeScannerCaptureActivity.this,
						QRScannerActivity.class);
				startActivity(intent);
				QRCodeScannerCaptureActivity.this.finish();
			}
		} else {
			// Null or empty text shows a toast and stays on this screen.
			Toast.makeText(QRCodeScannerCaptureActivity.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Null before the camera has opened and after onPause, so callers must check it.
	 */
	public final Handler getHandler() {
		return handler;
	}

	public final void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void onBackPressed() {
		// super handles back first, and the account check then picks the next screen; with no
		// active account nothing more happens.
		super.onBackPressed();
		UserAccount currentUser = AccountManager.getInstance()
				.getActiveAccount();
		if (currentUser != null) {
			if (currentUser.getActiveBuddy() != null) {
				finish();
				return;
			} else {
                // With an active account but no active buddy, this broadcast is sent before
                // returning to the scanner intro screen.
                Intent finishTrakerIntent = new Intent().setAction("tracker.action.finishtraker");
                sendBroadcast(finishTrakerIntent);
				Intent intent = new Intent();
				intent.setClass(QRCodeScannerCaptureActivity.this,
						QRScannerActivity.class);
				startActivity(intent);
				finish();
				return;
			}
		}
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_scanner_capture);

		TorneNexApplication.registerActivity(this);

		// 初始化 CameraManager
		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		// Starts false; surfaceCreated sets it once the preview surface exists.
		hasSurface = false;

		inactivityTimer = new InactivityTimer(this);

		backButton = (Button) findViewById(R.id.qrcode_capture_back_button);
		backButton.setOnClickListener(new QRCodeCaptureClickListener(this));
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			// The handler is nulled so the next initCamera builds a fresh one, and closing the
			// driver here means onResume must reopen it.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.getInstance().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		// The surface can survive a pause; if it did not, the camera opens only when
		// surfaceCreated fires.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push-buffer surfaces are required for camera preview on older Android versions;
			// newer versions ignore this call.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;
		playBeep = true;

		AudioManager audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
		// The beep plays only in normal ringer mode, so silent and vibrate modes skip it.
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}

		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Plays at one tenth of the music stream volume.
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On an IOException the player is dropped, so handleDecode skips the beep and
				// still vibrates.
				mediaPlayer = null;
			}
		}

		vibrate = true;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The guard makes repeated surfaceCreated calls open the camera only once per surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next onResume registers for surfaceCreated instead of opening the
		// camera on a surface that is gone.
		hasSurface = false;
	}

	/**
	 * Field initializer, so the listener exists before onResume attaches it to the player.
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new QrCompletionListener(this);

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If opening fails, the method returns with no handler, so no decoding runs until a
			// later resume succeeds.
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is kept; one is only created after onPause or on the first open.
		if (handler == null) {
			handler = new CaptureActivityHandler(QRCodeScannerCaptureActivity.this,
					decodeFormats, characterSet);
		}
	}
}
