/*
 * Adapts a list of {name, path} string pairs to grid cells. Each cell shows the image file at path
 * and carries name as its view tag, which the grid's click handler reads as a package to launch.
 * Count and items come straight from the list, and each id equals its position.
 */
package com.lanbefen.pariebookstoreenglish;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

public class ImageButtonAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<String[]> data;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader; 
	static final String KEY_PACKAGE_NAME = "package_name";
	
	public ImageButtonAdapter(Activity a, ArrayList<String[]> f) {
		this.activity = a;
		this.data = f;
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = new ImageLoader<>(activity.getApplicationContext());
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageView ivIcon = null;
		
		String[] s = this.data.get(position);
		
		// Inflates imagebutton2 only when no recycled view is supplied; a recycled cell gets its
		// image and tag overwritten, so nothing from its old position remains.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.imagebutton2, null);
		}
		ivIcon = (ImageView) rowView.findViewById(R.id.ivIcon);
		ivIcon.setImageURI(Uri.fromFile(new File(s[1])));
		rowView.setTag(s[0]);
		return rowView;
	}
}
