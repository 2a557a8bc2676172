// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message), written from the app's calls.
// It sends nothing anywhere: it keeps what the app registers (handlers, enabled state, debug flag,
// aliases) and lets a run deliver a custom message or a notification tap to the registered
// handlers on the main thread, as the push service would.
package com.umeng.message;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {
	private static PushAgent instance;

	private final Context context;
	private boolean debugMode;
	private boolean enabled;
	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler clickHandler;
	// Each entry is { alias, aliasType }.
	private final List<String[]> aliases = new ArrayList<String[]>();

	private PushAgent(Context context) {
		this.context = context;
	}

	/** One agent per application. */
	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void onAppStart() {
	}

	public void enable() {
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public synchronized void addAlias(String alias, String aliasType) {
		removeAlias(alias, aliasType);
		aliases.add(new String[] { alias, aliasType });
	}

	public synchronized void removeAlias(String alias, String aliasType) {
		for (int i = aliases.size() - 1; i >= 0; i--) {
			String[] a = aliases.get(i);
			if (equal(a[0], alias) && equal(a[1], aliasType)) {
				aliases.remove(i);
			}
		}
	}

	/** The aliases of the given type now set, oldest first. */
	public synchronized List<String> getAliases(String aliasType) {
		List<String> list = new ArrayList<String>();
		for (String[] a : aliases) {
			if (equal(a[1], aliasType)) {
				list.add(a[0]);
			}
		}
		return list;
	}

	/** Delivers a custom message to the message handler, on the main thread. */
	public void deliverCustomMessage(final UMessage msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (messageHandler != null) {
					messageHandler.dealWithCustomMessage(context, msg);
				}
			}
		});
	}

	/**
	 * Delivers a tap on a notification to the click handler, on the main thread: openActivity when
	 * msg.activity is set, otherwise dealWithCustomAction.
	 */
	public void deliverNotificationClick(final UMessage msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (clickHandler == null) {
					return;
				}
				if (msg.activity != null) {
					clickHandler.openActivity(context, msg);
				} else {
					clickHandler.dealWithCustomAction(context, msg);
				}
			}
		});
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
