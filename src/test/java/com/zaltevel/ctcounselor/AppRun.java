package com.zaltevel.ctcounselor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltevel.ctcounselor.user.SharePreferencesUser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import consultserver.ConsultServer;

/**
 * Runs the app as a user does: from its launcher, against the server stand-in, following the
 * Intents the app itself starts.
 */
public abstract class AppRun {
	public static final String PHONE = "13800000000";
	public static final String PASSWORD = "123456";

	protected static ConsultServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ConsultServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Lets the main looper and the clock run until the condition holds (background replies included). */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the looper and clock for the given time. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for the app to start an activity of the given class, then shows it. */
	public static <T extends Activity> T follow(final Class<T> cls) {
		final Intent[] next = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
						next[0] = i;
					}
				}
				return next[0] != null;
			}
		});
		T activity = Robolectric.buildActivity(cls, next[0]).setup().get();
		idle(500);
		return activity;
	}

	/** Starts the app from its launcher and lets the start-up animations run. */
	public static LanucherActivity launch() {
		LanucherActivity launcher = Robolectric.buildActivity(LanucherActivity.class).setup().get();
		idle(4000);
		return launcher;
	}

	/** Logs in through the login screen as the given account, returning the screen routing leads to. */
	public static <T extends Activity> T logIn(String phone, String password, Class<T> expected) {
		launch();
		com.zaltevel.ctcounselor.user.RegActivity reg = follow(com.zaltevel.ctcounselor.user.RegActivity.class);
		reg.findViewById(R.id.menu_top_right).performClick();
		com.zaltevel.ctcounselor.user.LoginActivity login = follow(com.zaltevel.ctcounselor.user.LoginActivity.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_pwd, password);
		tap(login, "登录");
		return follow(expected);
	}

	/** Starts the app (intro already seen) and logs in as the seeded, approved counsellor: the home screen. */
	public static MainActivity home() {
		introSeen();
		MainActivity main = logIn(PHONE, PASSWORD, MainActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.tv_user_name).length() > 0;
			}
		});
		return main;
	}

	/** Marks this version's intro as seen, as a second start finds it. */
	public static void introSeen() {
		com.zaltevel.ctcounselor.utils.ToActivity.updateFirstSingal(RuntimeEnvironment.getApplication());
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	/** Taps the shown view whose text is the given label, as a user picks a button by its word. */
	public static void tap(Activity a, String label) {
		View v = find(a.getWindow().getDecorView(), label);
		assertNotNull("no view labelled " + label, v);
		v.performClick();
	}

	private static View find(View v, String label) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString().trim())) {
			return v.isClickable() ? v : (View) v.getParent();
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void assertToast(String expected) {
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	public static String token() {
		return new SharePreferencesUser(RuntimeEnvironment.getApplication()).GetUserAccount();
	}
}
