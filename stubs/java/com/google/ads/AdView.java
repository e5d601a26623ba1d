/*
 * Stand-in for the AdMob SDK's AdView (an ad service, not rebuilt): a plain grey box of the
 * banner's size that the screens add to their ad layout. loadAd fetches no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private final int width;
	private final int height;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		width = (int) (size.width * density);
		height = (int) (size.height * density);
		setBackgroundColor(Color.LTGRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	public void loadAd(AdRequest request) {
	}
}
