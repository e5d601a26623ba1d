/*
 * Shows a splash layout and restores any saved Facebook session. After a fixed delay it opens
 * MainActivity, passing the restore result as the login extra, and finishes.
 */
package com.lanbefen.pariebookstoreenglish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.Facebook;

import java.util.Timer;
import java.util.TimerTask;

public class Splashscreen extends Activity{
	
	/**
	 * Created in each onResume and cancelled in onPause, so leaving the screen before the delay
	 * ends stops the hand-off to MainActivity.
	 */
	private Timer objTimer=null;
	private int secondsDelayed=1;
	Boolean login;
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID"; 
	private Facebook facebook= new Facebook(APP_ID);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Restores a saved Facebook session, if any
		login = SessionStore.restore(facebook, Splashscreen.this);
	}
	@Override
	protected void onPause()
	{
		objTimer.cancel();
		super.onPause();
	}
	@Override
	protected void onResume() 
	{
	
	super.onResume();
	objTimer = new Timer();
	objTimer.schedule(new TimerTask() 
	{ 
		@Override
		public void run() {
			Intent i =new Intent();
			i.setClass(Splashscreen.this, MainActivity.class);
			i.putExtra("login", login);
			startActivity(i); 
			// With secondsDelayed at 1 the delay is 1 × 3000 = 3000 ms; run executes on the
			// Timer's own thread.
			Splashscreen.this.finish(); } }, secondsDelayed*3000);
	}
}
