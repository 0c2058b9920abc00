/*
 * Downloads an image from a URL on an AsyncTask and sets it on the given ImageView when done. The
 * stream is closed in a finally block whether decoding succeeds or not. Any IOException is printed
 * and yields null, which onPostExecute skips.
 */
package com.lorroria.esaf2013.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads a participant portrait from its URL into an ImageView. The download runs off the UI
 * thread and the bitmap is set on the UI thread. A missing URL or a failed download leaves the
 * view as it is, with its placeholder.
 */
public class LoadBitmap {

	/**
	 * A width and height above 0 scale the bitmap to that size in pixels; 0 keeps its own size.
	 */
	public static void loadBitmap(final String url, final ImageView imageView, final int width, final int height) {
		// A null or empty URL returns at once, without starting a task.
		if (url == null || url.length() == 0) {
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					try {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						if (bitmap != null && width > 0 && height > 0) {
							// Scales only when both sizes are positive, e.g. a width of 100 with a
							// height of 0 keeps the original size.
							bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
						}
						return bitmap;
					} finally {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					// The ImageView is captured by the task and receives the bitmap whenever the
					// download ends.
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
