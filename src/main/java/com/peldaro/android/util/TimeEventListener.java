package com.peldaro.android.util;

/**
 * Receives the events that TimeEventManager schedules, on the main thread.
 */
public interface TimeEventListener {
	void onTimeEvent(int eventId, long scheduledTime);
}
