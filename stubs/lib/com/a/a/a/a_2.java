// Stand-in for the async HTTP client: posts the form with HttpURLConnection on its own
// thread and calls the handler back on the main looper.
package com.a.a.a;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a_2 {
    private int timeout = 10000;

    public void a(int timeoutMs) {
        timeout = timeoutMs;
    }

    public void a(final String url, final i params, final f handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                String text;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write((params == null ? "" : params.encode()).getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    ok = code == 200;
                    InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
                    text = in == null ? "HTTP " + code : read(in);
                    conn.disconnect();
                } catch (Exception e) {
                    text = e.toString();
                }
                deliver(handler, ok, text);
            }
        }).start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        in.close();
        return buf.toString("UTF-8");
    }

    private static void deliver(final f handler, final boolean ok, final String text) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (ok) handler.a(text); else handler.b(text);
            }
        };
        Looper main = Looper.getMainLooper();
        if (main != null) new Handler(main).post(r); else r.run();
    }
}
