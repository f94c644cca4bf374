// Stand-in for the Getui push SDK's PushManager, written from this app's calls. There is no
// push service here: it only keeps whether push was turned on.
package com.igexin.sdk;

import android.content.Context;

/**
 * Turns push messages on and off.
 */
public class PushManager {

	private static PushManager instance;
	private boolean pushOn = true;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void turnOnPush(Context context) {
		pushOn = true;
	}

	public void turnOffPush(Context context) {
		pushOn = false;
	}
}
