/*
 * Reads the first entry of the "amr" array from a decoded reply and takes its "P" string. It then
 * broadcasts a getRecorderUrlSuccessfulAction intent carrying that value, a save path under the
 * records directory and the owner's token. Nothing is broadcast when any step yields nothing, so
 * receivers only ever see the success action. isInsideDir checks the derived file path before the
 * broadcast, and b only logs.
 */
package com.tornenex.tracker.request;

import android.content.Intent;

import java.io.File;
import java.io.IOException;

import com.a.a.a.f;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.RecordsDir;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LastRecordCallback extends f {
    final LastRecordThread owner;

    LastRecordCallback(LastRecordThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void a(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        String decoded = AppUtils.decodeResponse(response);
        if (decoded != null && decoded.length() > 0) {
            JSONObject jobj = AppUtils.parseJson(decoded);

            if (jobj != null) {
                JSONArray jArr = AppUtils.optJsonArray(jobj, "amr");
                if (jArr != null) {
                    JSONObject jobjData = null;

                    try {
                        jobjData = jArr.getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String P = CommonUtils.optString(jobjData, "P");
                    // P must be longer than four characters so that substring(4) leaves a
                    // non-empty file name; for example, "abcdx.amr" gives "x.amr".
                    if (P != null && P.length() > 4) {
                        Intent intent = new Intent(
                                "getRecorderUrlSuccessfulAction");
                        String fileName = P.substring(4);
                        String recordsPath = RecordsDir.getRecordsPath(owner.context);
                        // The broadcast is dropped when the joined path would resolve outside
                        // recordsPath, for example when the name contains "../".
                        if (isInsideDir(recordsPath, fileName)) {
                            intent.putExtra("url", P);
                            intent.putExtra("fileSavePath",
                                    recordsPath
                                            + fileName);
                            intent.putExtra("name", owner.token);
                            owner.context.sendBroadcast(intent);
                        }
                    }
                }
            }
        }

    }

    /**
     * Canonicalizes both base and base+fileName, which resolves ".." segments. It then requires
     * the target to start with base plus a trailing separator, so for base "/rec" a sibling path
     * like "/rec2/x" does not pass. An IOException during canonicalization counts as outside.
     */
    private static boolean isInsideDir(String base, String fileName) {
        try {
            String dir = new File(base).getCanonicalPath();
            String target = new File(base + fileName).getCanonicalPath();
            String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final void b(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
    }
}
