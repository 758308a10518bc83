/*
 * Gives tests what the phone and network would provide. There is one TrackerServer per JVM, shared
 * by every test class, and a way to create the services the app starts. A polling wait keeps the
 * main looper and those services running while the app's background work completes. Other helpers
 * follow started activities and read visible text. cutDownload swaps the JVM's ProxySelector so
 * chosen hosts hit a one-shot socket that sends a truncated reply, then puts the old selector
 * back.
 */
package com.tornenex.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.util.UserPrefs;

import trackerserver.TrackerServer;
import trackerserver.TrackerState;

/**
 * Plays the host's part for tests and the start under Robolectric: the server stand-in on loopback
 * (reached through the proxy and key settings), services created when the app starts them, the
 * main looper run while the app's threads talk to the server, and started activities brought up.
 */
final class AppHost {
	/**
	 * Static, so the accounts and SMS recorded in its state carry across tests and test classes.
	 */
	static TrackerServer server;

	/** Starts the server stand-in once per JVM and points the app at it; the phone's storage is mounted. */
	static TrackerServer server() {
		// Set on every call, not only the first, since Robolectric resets shadow state between
		// tests.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (server == null) {
			server = TrackerServer.startForApp();
		}
		return server;
	}

	/** The app as newly installed: no account and no saved number; returns the server stand-in's state. */
	static TrackerState freshInstall() {
		// Only the app side is cleared; the server's accounts stay.
		TrackerState state = server().state;
		AccountManager.clearInstance();
		// getInstance is called with this test's Application before the static UserPrefs calls
		// below; its result is not kept.
		UserPrefs.getInstance(RuntimeEnvironment.getApplication());
		UserPrefs.clearLastActivedUser();
		UserPrefs.setLastLoginUserId("");
		return state;
	}

	/**
	 * Every service that runStartedServices builds is appended here, and nothing here removes
	 * them.
	 */
	static final List<Service> services = new ArrayList<Service>();

	/** Creates and starts each service the app asked for since the last call. */
	@SuppressWarnings("unchecked")
	static void runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// getNextStartedService removes each intent it returns, so a service is built once per
		// start request.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class
						.forName(intent.getComponent().getClassName());
				// Each service runs create and then one startCommand with flags 0 and start id 1.
				services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the main looper and started services until the condition holds, failing after ms. */
	static void waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// Each round creates the services asked for, runs all due main-looper tasks and
			// checks, then sleeps 20 ms so background threads can progress.
			runStartedServices();
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked before the deadline, so even with ms 0 it gets at least one
			// check.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets replies still on their way reach this test's screens, while its account is there, not the next test's. */
	static void settle() {
		long end = System.currentTimeMillis() + 500;
		// The condition turns true after 500 ms and is checked before the 1 s limit, so this never
		// times out.
		waitFor(() -> System.currentTimeMillis() > end, 1000);
	}

	/**
	 * Runs start while recordings (files.example, records.example) come from a line that drops after
	 * two bytes, and waits until that download has ended.
	 */
	static void cutDownload(Runnable start) {
		ProxySelector normal = ProxySelector.getDefault();
		// Port 0 picks a free port on loopback, and a backlog of 1 covers the single connection.
		try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			ProxySelector.setDefault(new ProxySelector() {
				public List<Proxy> select(URI uri) {
					// Only these two hosts go through the cut socket as an HTTP proxy; any other
					// URI uses the previous selector.
					return uri.getHost().matches("(files|records)\\.example")
							? List.of(new Proxy(Proxy.Type.HTTP, cut.getLocalSocketAddress())) : normal.select(uri);
				}

				public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				}
			});
			// accept blocks, so it runs on its own thread while start runs.
			FutureTask<Socket> line = new FutureTask<Socket>(cut::accept);
			new Thread(line).start();
			start.run();
			waitFor(line::isDone, 10000);
			try (Socket s = line.get()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
				// Reads the request up to the blank line that ends its headers.
				while (!request.readLine().isEmpty()) {
				}
				// A chunked reply announces a 9-byte chunk and sends 2 bytes; closing the socket
				// then ends the body early.
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n9\r\nab".getBytes());
			}
			FutureTask<Object> ended = new FutureTask<Object>(() -> null);
			// SERIAL_EXECUTOR runs one task at a time in order, so when this no-op finishes, every
			// task queued there before it has ended, including any AsyncTask download.
			AsyncTask.SERIAL_EXECUTOR.execute(ended);
			waitFor(ended::isDone, 10000);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			// The normal selector comes back even when a step throws.
			ProxySelector.setDefault(normal);
		}
	}

	/** The next activity the given one started, or null. */
	static Intent nextStarted(Activity from) {
		// Removes the intent it returns, so a second call gives the next one or null.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits for the activity to start another one and brings that one up. */
	static <T extends Activity> T follow(Activity from, Class<T> expected, long ms) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(from)) != null, ms);
		// Fails with the started class name if a different screen was started.
		if (!expected.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("started " + next[0].getComponent().getClassName());
		}
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** The texts a user sees on the screen, in layout order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and fields are TextViews too, so their labels and typed text count; empty texts
		// are skipped.
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
