package com.lanbefen.pariebookstoreenglish;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screenshot list on the detail screens. Each row is a RelativeLayout whose child 0 is the
 * ImageView showing the row's "screenshot" URL.
 */
public class ListViewImageAdapter extends LazyAdapter {
	public ListViewImageAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d, "screenshot", 0, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.list_screenshot, parent, false);
		}
		imageLoader.DisplayImage(getImageUrl(position), (ImageView) row.findViewById(R.id.screensht));
		return row;
	}
}
