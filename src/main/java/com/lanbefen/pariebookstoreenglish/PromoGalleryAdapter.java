package com.lanbefen.pariebookstoreenglish;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Promo gallery adapter: each book's promo banner (pramo_thumb_url).
 */
public class PromoGalleryAdapter extends LazyAdapter {
	public PromoGalleryAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d, "pramo_thumb_url", 300, 100);
	}
}
