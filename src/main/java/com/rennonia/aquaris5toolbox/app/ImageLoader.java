/*
 * Loads remote images into ImageViews; each DisplayImage call starts its own thread, with no
 * caching and no cancelling of earlier calls.
 */
package com.rennonia.aquaris5toolbox.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

	/**
	 * The context is ignored, and no state is kept between calls.
	 */
	public ImageLoader(Context context) {
	}

	// Descarga la imagen en otro hilo y la muestra en el hilo de la interfaz
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// Failures such as a bad URL or no network are only printed, and the ImageView
					// keeps what it showed before.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
