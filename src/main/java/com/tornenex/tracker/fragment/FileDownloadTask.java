/*
 * Background task that downloads url to filePath through the app-level download helper. Back on
 * the UI thread, it passes the returned path and the clicked view to the menu fragment's playback
 * routine.
 */
package com.tornenex.tracker.fragment;

import android.os.AsyncTask;
import android.view.View;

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

	@Override
	protected final Object doInBackground(Object... params) {
		return com.tornenex.tracker.FileDownloadTask.downloadFile(url, filePath);
	};

	@Override
	protected final void onPostExecute(Object result) {
		String path = (String) result;
		// An empty returned path means there is nothing to play, so playback is skipped.
		if (!"".equals(path)) {

			MenuRightFragment.startPlayback(menuFragment, path, mv);
		}
		super.onPostExecute(path);
	};

}
