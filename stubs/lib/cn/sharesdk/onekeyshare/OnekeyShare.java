package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for ShareSDK's OnekeyShare, the share screen of the social sharing service. show
 * hands the title, text and url to Android's own ACTION_SEND chooser, titled with the
 * notification's title.
 */
public class OnekeyShare {

	private String notificationTitle;
	private String title;
	private String text;
	private String url;

	/** The service shows its progress under this icon and title; the chooser takes the title. */
	public void setNotification(int icon, String title) {
		this.notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** ACTION_SEND takes local streams only, so a web image is not shared. */
	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The service then shares without its edit page; the chooser has none. */
	public void setSilent(boolean silent) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		context.startActivity(Intent.createChooser(send, notificationTitle));
	}
}
