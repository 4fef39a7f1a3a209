package com.torralia.lovecar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

/** Test helper: the backend stand-in, starting screens as the app starts them, waiting for HTTP answers. */
public final class App {

	private App() {
	}

	/** Starts (or reseeds) the backend stand-in and points the app's HTTP at it. */
	public static Backend backend() throws Exception {
		return Backend.start();
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity the app asked to start (from any screen), created and resumed; fails if none. */
	public static Activity next() {
		idle();
		// getNextStartedActivity removes the intent, so each started screen is returned only once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			fail("no activity was started");
		}
		try {
			// The component's class name is loaded directly; a class that cannot be found becomes
			// a test failure.
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return launch(type, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The intent of the next activity the app asked to start, or null; the activity is not created. */
	public static Intent nextIntent() {
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits (HTTP answers included) until the app asks to start an activity, and returns that intent. */
	public static Intent awaitNextIntent() {
		// A one-element array lets the anonymous callable hand the intent back out.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = nextIntent();
				return next[0] != null;
			}
		});
		return next[0];
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive from other threads); fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) {
		// The condition is checked before the deadline, so a condition that turns true at the last
		// poll still passes.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				// The pause lets HTTP threads answer and post to the main looper.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// fail() throws AssertionError, which is not an Exception and passes through
			// unwrapped. Exceptions from the condition are wrapped here.
			throw new AssertionError(e);
		}
	}

	/** Waits until the view tree shows the text. */
	public static void waitForText(final View root, final String text) {
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return texts(root).contains(text);
				}
			});
		} catch (AssertionError e) {
			// The message lists what was shown instead.
			throw new AssertionError("\"" + text + "\" not shown in:\n" + texts(root));
		}
	}

	/** The bitmap the view shows once it is one of the backend's images (32 px wide); Volley hands them over 100 ms late. */
	public static Bitmap picture(final ImageView view) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll moves the main clock 100 ms, so the delayed hand-over actually runs.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 32;
			}
		});
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The network threads of the image loaders' request queues now running. */
	public static int imageThreads() {
		int n = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// This counts the dispatcher threads of every request queue in the process, not only
			// one loader's.
			if (thread instanceof NetworkDispatcher) {
				n++;
			}
		}
		return n;
	}

	/** Every text shown under the view, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// A hidden or gone view adds nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.append(texts(group.getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** Waits until the latest toast shows the text. */
	public static void waitToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast counts: a matching toast that a later toast replaced is
				// missed.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Points the app's HTTP at another port of this machine; returns the backend's port, for online(). */
	public static String proxyTo(int port) {
		// The app's HTTP goes through a proxy on this port; the previous value is returned so
		// online() can restore it.
		String backendPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return backendPort;
	}

	/** Points the app's HTTP where nothing listens (the network fails); returns the backend's port. */
	public static String offline() {
		// Nothing listens on port 1, so connections are refused at once.
		return proxyTo(1);
	}

	public static void online(String backendPort) {
		System.setProperty("http.proxyPort", backendPort);
	}

	/** A server on this machine that answers every request with the status and the body (none when null). */
	public static HttpServer answering(final int status, final String body) throws IOException {
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes = body == null ? null : body.getBytes("UTF-8");
				// For HttpExchange, -1 means no body at all; otherwise this is the exact byte
				// count.
				exchange.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
				if (bytes != null) {
					exchange.getResponseBody().write(bytes);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/** Logs the user in as the app does after a successful login: prefs user_id. */
	public static void loggedIn(String userId, String mobile) {
		// commit() writes synchronously, so the next screen created reads these values.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_id", 0).edit()
				.putString("user_id", userId).putString("mobile", mobile).commit();
	}
}
