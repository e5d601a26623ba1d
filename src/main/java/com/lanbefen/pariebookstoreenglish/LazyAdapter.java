package com.lanbefen.pariebookstoreenglish;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cover flow adapter: one cover image (thumb_url) for each book, in list order. Its subclasses
 * show another image of each book.
 */
public class LazyAdapter extends BaseAdapter {
	protected Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private String imageKey;
	private int width, height; // of each item, in dp
	public ImageLoader<ImageView> imageLoader;

	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		this(a, d, "thumb_url", 120, 160);
	}

	LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d, String imageKey, int width, int height) {
		this.activity = a;
		this.data = d;
		this.imageKey = imageKey;
		this.width = width;
		this.height = height;
		this.imageLoader = new ImageLoader<ImageView>(a.getApplicationContext());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The URL of the image shown for the book at position. */
	protected String getImageUrl(int position) {
		return data.get(position).get(imageKey);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			float density = activity.getResources().getDisplayMetrics().density;
			image = new ImageView(activity);
			image.setLayoutParams(new Gallery.LayoutParams((int) (width * density), (int) (height * density)));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageLoader.DisplayImage(getImageUrl(position), image);
		return image;
	}
}
