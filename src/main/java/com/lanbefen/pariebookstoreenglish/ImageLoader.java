package com.lanbefen.pariebookstoreenglish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from URLs in ImageViews. Each image is fetched in the background, kept in a file
 * cache under the app's cache folder and in memory, and set on the view on the main thread.
 * T is not used: the screens write the type as they please (ImageLoader<ImageView>,
 * ImageLoader<String>, raw).
 */
public class ImageLoader<T> {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/** The URL each view was last asked to show, so a reused view never gets an older image. */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * Shows the image at url in imageView; no_image stands there until it arrives, and stays when
	 * the fetch fails.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.no_image);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				File part = File.createTempFile("part", null, cacheDir);
				try {
					InputStream in = new URL(url).openStream();
					try {
						Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
					} finally {
						in.close();
					}
					Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					part.delete();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * Empties the memory cache and the file cache.
	 */
	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
