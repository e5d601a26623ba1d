/*
 * Rating and social screen with four image buttons. One opens the app's store listing through an
 * ACTION_VIEW intent, two open WebPage with a Facebook or Twitter address as the openUrl extra,
 * and exit returns to MainActivity. Back also leads to MainActivity and finishes this screen. A
 * Flurry session runs from onCreate to onDestroy.
 */
package com.lanbefen.pariebookstoreenglish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

public class ForceRate extends Activity implements View.OnClickListener
{
	ImageView post,fb,twitter,exit;
	private Intent intent = null;
	private Intent intentApp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.force);
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		post = (ImageView) findViewById(R.id.postareview);
		fb = (ImageView) findViewById(R.id.facebooklike);
		twitter = (ImageView) findViewById(R.id.twitter);
		exit = (ImageView) findViewById(R.id.exit);
		
		post.setOnClickListener(this);
		fb.setOnClickListener(this);
		twitter.setOnClickListener(this);
		exit.setOnClickListener(this);
		// Both intents are built once and reused. putExtra replaces openUrl on each tap, so a
		// Twitter tap after a Facebook tap sends only the Twitter address.
		intent = new Intent(this,WebPage.class);
		intentApp = new Intent(Intent.ACTION_VIEW);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.postareview:
				
					// The market scheme needs an installed store app to handle it. With none,
					// startActivity throws ActivityNotFoundException.
					intentApp.setData(Uri.parse("market://details?id=com.lanbefen.pariebookstoreenglish"));
					startActivity(intentApp);
				
				break;
			case R.id.facebooklike:
				
				intent.putExtra("openUrl", "http://www.facebook.com/examplekids");
				startActivity(intent);
				break;
			case R.id.twitter:
				
				intent.putExtra("openUrl", "http://www.twitter.com/exampleapps");
				startActivity(intent);
				break;
			case R.id.exit:
				// Finishes after starting MainActivity, so this screen is not kept behind it.
				Intent i = new Intent(this, MainActivity.class);
		    	startActivity(i);
		    	finish();
				break;

		}
	}
	
	
	/**
	 * Back opens MainActivity and finishes this screen instead of just closing it. super is still
	 * called afterwards, so the default key handling also runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, MainActivity.class);
	    	startActivity(i);
	    	finish();			
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		
		FlurryAgent.onEndSession(this);
		
		super.onDestroy();
	}
}
