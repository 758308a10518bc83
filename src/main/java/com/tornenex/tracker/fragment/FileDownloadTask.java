package com.tornenex.tracker.fragment;

import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads url to filePath off the UI thread, then plays it with the given view. An empty result
 * means failure and skips playback.
 */
final class FileDownloadTask extends AsyncTask {
	public FileDownloadTask(MenuRightFragment fragment, String url,
			String file, View v) {
		this.menuFragment = fragment;
		this.url = url;
		this.mv = v;
		this.filePath = file;
	}

	final MenuRightFragment menuFragment;
	private String url;
	private View mv;
	private String filePath = "";// 文件存放
	private String realPath = "";

	private String downloadFile() {

		File file = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			file = new File(filePath);

			in = conn.getInputStream();

			// An existing file at the path is returned as it is, without comparing its contents.
			if (file.exists()) {
				return filePath;
			} else {
				file.createNewFile();
				out = new FileOutputStream(file);
				byte[] buff = new byte[1024];
				int len;
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while ((len = in.read(buff)) > 0) {
					out.write(buff, 0, len);
				}
				out.flush();
				return filePath;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// A copy cut short leaves no file, so the next download starts over.
			if (out != null) {
				file.delete();
			}
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// realPath stays empty, so any URL or I/O error returns "", which onPostExecute treats as
		// failure.
		return realPath;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return downloadFile();
	};

	@Override
	protected final void onPostExecute(Object result) {
		String path = (String) result;
		if (!"".equals(path)) {

			MenuRightFragment.startPlayback(menuFragment, path, mv);
		}
		super.onPostExecute(path);
	};

}
