// Stand-in for ShareSDK's ShareSDK entry class, written from this app's calls. Sharing goes
// through the platform's share sheet (see OnekeyShare), so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Set-up of the sharing service.
 */
public class ShareSDK {

	/**
	 * Does nothing and records nothing: the platform's share sheet needs no set-up.
	 */
	public static void initSDK(Context context) {
	}
}
