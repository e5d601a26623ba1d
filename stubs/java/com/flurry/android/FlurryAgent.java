/*
 * Stand-in for the Flurry analytics agent, which no package registry serves. It sends nothing
 * anywhere: it only logs the calls the app makes, so the screens run without the analytics SDK.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "session started for " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session ended for " + context.getClass().getSimpleName());
	}

	public static void setReportLocation(boolean reportLocation) {
		Log.d(TAG, "report location: " + reportLocation);
	}
}
