package com.mbapp.smartsystem;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the app-promotion service that gives remote switches and the quit prompt. No remote
 * configuration is here, so every switch answers "off" (ads stay off), and the quit prompt finishes
 * the activity with no rating prompt.
 */
public class MbappSS {
	private static final MbappSS INSTANCE = new MbappSS();

	public static MbappSS getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity) {
	}

	public void onResume(Context context) {
	}

	public void onPause(Context context) {
	}

	public String getConfig(Context context, String key) {
		return "off";
	}

	public void showQuitRate(Activity activity) {
		activity.finish();
	}
}
