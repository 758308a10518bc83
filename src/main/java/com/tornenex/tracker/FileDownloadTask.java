/*
 * Downloads one file in the background for TrackerActivity. doInBackground saves url to filePath
 * through downloadFile. onPostExecute then runs on the main thread and, when a path came back,
 * shows a check dialog naming the file. The fields are set once in the constructor and only read
 * afterwards.
 */
package com.tornenex.tracker;

import android.content.Context;
import android.os.AsyncTask;

import com.tornenex.tracker.app.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class FileDownloadTask extends AsyncTask {

    private String url;

    private Context context;

    private String name;

    private String filePath;

	/**
	 * Shows the result dialog; the separately passed context is handed to that dialog.
	 */
	final TrackerActivity activity;

    public FileDownloadTask(TrackerActivity act, String mUrl, String mPath,
                            Context mContext, String mName) {
		activity = act;
        this.url = mUrl;
        this.context = mContext;
        this.name = mName;
        this.filePath = mPath;
    }

    /**
     * Returns filePath when the file already exists or was fully written, and "" on a malformed
     * URL or any I/O error; onPostExecute treats "" as failure. The menu's recording player
     * downloads through it too.
     */
    public static String downloadFile(String url, String filePath) {

        File file = null;
        InputStream inputstream = null;
        OutputStream outputstream = null;
        try {
            URL urlObj = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlObj
                    .openConnection();
            file = new File(filePath);
            // The connection is opened and read before the existence check. So even for a file
            // already on disk, a network failure here returns "".
            inputstream = conn.getInputStream();

            if (file.exists()) {
                return filePath;
            } else {
                file.createNewFile();
                outputstream = new FileOutputStream(file);
                // Copies in 1 KB chunks until the stream reports its end.
                byte[] b = new byte[1024];
                int len;
                while ((len = inputstream.read(b)) > 0) {
                    outputstream.write(b, 0, len);
                }
                outputstream.flush();
                return filePath;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // A copy cut short leaves no file, so the next download starts over.
            if (outputstream != null) {
                file.delete();
            }
            e.printStackTrace();
        } finally {
            try {
                // Both streams close on every path. After the early return for an existing file,
                // only the input stream is open.
                if (outputstream != null) {
                    outputstream.close();
                }
                if (inputstream != null) {
                    inputstream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only after an exception was caught and printed.
        return "";
    }

    @Override
    protected Object doInBackground(Object... params) {

        return downloadFile(url, filePath);
    }

    @Override
    protected void onPostExecute(Object result) {
        String resultString = (String) result;
        // A non-empty result means success; on "" no dialog is shown.
        if (!"".equals(resultString)) {
			// The %@ placeholder in the string resource is replaced with the file's display name.
			activity.showCheckDialog(AppUtils.getStringSafe(activity, R.string.tracker_activity_tv_receive).replace("%@", name),context);
        }
        super.onPostExecute(result);
    }

}
