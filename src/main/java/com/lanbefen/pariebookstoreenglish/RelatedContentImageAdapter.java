package com.lanbefen.pariebookstoreenglish;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Related titles gallery on the detail screens: a small cover (thumb_url) for each book.
 */
public class RelatedContentImageAdapter extends LazyAdapter {
	public RelatedContentImageAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d, "thumb_url", 75, 100);
	}
}
