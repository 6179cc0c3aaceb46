package com.peldaro.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

/**
 * Delivers one-shot time events to a listener on the main thread after a delay.
 */
public class TimeEventManager {
	public static final int EVENT_REFRESH = 1;

	private static TimeEventManager manager;

	public static TimeEventManager safeGetEventManager() {
		if (manager == null)
			manager = new TimeEventManager();
		return manager;
	}

	/**
	 * Calls listener.onTimeEvent(EVENT_REFRESH, time) on context's main thread once delay
	 * milliseconds have passed; time is the uptime the event was due at.
	 */
	public void addRefreshTimeEventMessage(Context context, final TimeEventListener listener, long delay) {
		final long scheduledTime = SystemClock.uptimeMillis() + delay;
		new Handler(context.getMainLooper()).postAtTime(new Runnable() {
			@Override
			public void run() {
				listener.onTimeEvent(EVENT_REFRESH, scheduledTime);
			}
		}, scheduledTime);
	}
}
