// Stand-in for ShareSDK's OnekeyShare, written from this app's calls. It hands the title,
// text and link to the platform's share sheet (an ACTION_SEND chooser).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * One share: set what to share, then show the share sheet.
 */
public class OnekeyShare {

	private String title;
	private String text;
	private String url;

	/**
	 * Nothing to do: the share sheet has no single sign-on.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Not used: the share sheet takes one link, set with setUrl.
	 */
	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Not used: the share sheet shares text only.
	 */
	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Not used: the share sheet takes one link, set with setUrl.
	 */
	public void setSiteUrl(String siteUrl) {
	}

	/**
	 * Opens the share sheet with the title as subject and the text followed by the link.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		context.startActivity(Intent.createChooser(send, title));
	}
}
