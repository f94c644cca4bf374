// Stand-in for the AndBase library's AbDialogUtil, written from this app's calls.
package com.ab.util;

import java.util.WeakHashMap;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

/**
 * Progress dialogs (one per context) and dialogs holding a custom view.
 * Callers show progress dialogs from background work too, so every call runs on the main
 * thread, in call order: a show posted from a worker is still closed by a later removeDialog.
 */
public class AbDialogUtil {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	/** Calls posted to the main thread and not run yet; guarded by lock. */
	private static int pending = 0;
	private static final Object lock = new Object();
	private static final WeakHashMap<Context, ProgressDialog> progressDialogs = new WeakHashMap<Context, ProgressDialog>();
	private static final WeakHashMap<View, Dialog> viewDialogs = new WeakHashMap<View, Dialog>();

	/**
	 * Shows a progress dialog with message for context, or updates the one already shown.
	 * indeterminateDrawable is a drawable id for the spinner, 0 for the default one.
	 */
	public static void showProgressDialog(final Context context, final int indeterminateDrawable, final String message) {
		runInOrder(new Runnable() {
			@Override
			public void run() {
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				ProgressDialog dialog = progressDialogs.get(context);
				if (dialog == null) {
					dialog = new ProgressDialog(context);
					if (indeterminateDrawable != 0) {
						dialog.setIndeterminateDrawable(context.getResources().getDrawable(indeterminateDrawable));
					}
					progressDialogs.put(context, dialog);
				}
				dialog.setMessage(message);
				dialog.show();
			}
		});
	}

	/**
	 * Closes the progress dialog shown for context, if any.
	 */
	public static void removeDialog(final Context context) {
		runInOrder(new Runnable() {
			@Override
			public void run() {
				ProgressDialog dialog = progressDialogs.remove(context);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Shows a dialog, without title, holding view.
	 */
	public static void showAlertDialog(final View view) {
		runInOrder(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = new Dialog(view.getContext());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				viewDialogs.put(view, dialog);
				dialog.show();
			}
		});
	}

	/**
	 * Closes the dialog holding view, if any.
	 */
	public static void removeDialog(final View view) {
		runInOrder(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = viewDialogs.remove(view);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Runs r now when on the main thread with nothing queued before it; otherwise queues it on
	 * the main thread behind the earlier calls.
	 */
	private static void runInOrder(final Runnable r) {
		boolean now;
		synchronized (lock) {
			now = Looper.myLooper() == Looper.getMainLooper() && pending == 0;
			if (!now) {
				pending++;
			}
		}
		if (now) {
			r.run();
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					pending--;
				}
				r.run();
			}
		});
	}
}
