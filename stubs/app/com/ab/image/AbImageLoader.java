// Stand-in for the AndBase library's AbImageLoader, written from this app's calls.
package com.ab.image;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * Loads images from URLs into ImageViews: downloads off the main thread, scales them within
 * the max size and shows a loading, error or empty image where needed.
 */
public class AbImageLoader {

	private static AbImageLoader instance;
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private int loadingImage;
	private int errorImage;
	private int emptyImage;
	private int maxWidth;
	private int maxHeight;
	private View loadingView;

	/**
	 * The loader shared by the whole app.
	 */
	public static synchronized AbImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AbImageLoader();
		}
		return instance;
	}

	/**
	 * A new loader with its own settings.
	 */
	public static AbImageLoader newInstance(Context context) {
		return new AbImageLoader();
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void setErrorImage(int resId) {
		errorImage = resId;
	}

	public void setEmptyImage(int resId) {
		emptyImage = resId;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	/**
	 * View shown while the next images passed to display load, hidden when they are done.
	 */
	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	/**
	 * Shows the image at url in imageView. The view is tagged with url, so a recycled row
	 * keeps only the image of its latest url.
	 */
	public void display(final ImageView imageView, final String url) {
		imageView.setTag(url);
		if (url == null || url.length() == 0) {
			imageView.setImageResource(emptyImage);
			return;
		}
		final View progress = loadingView;
		imageView.setImageResource(loadingImage);
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		final int width = maxWidth;
		final int height = maxHeight;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, width, height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(imageView.getTag())) {
							return;
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageResource(errorImage);
						}
						if (progress != null) {
							progress.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}

	/**
	 * Downloads and decodes the image, sampled down to fit width and height (0 = no limit);
	 * null on any failure.
	 */
	private static Bitmap download(String url, int width, int height) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				if (conn.getResponseCode() != 200) {
					return null;
				}
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
			} finally {
				conn.disconnect();
			}
			byte[] data = out.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			while ((width > 0 && opts.outWidth / sample > width)
					|| (height > 0 && opts.outHeight / sample > height)) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Exception e) {
			return null;
		}
	}
}
