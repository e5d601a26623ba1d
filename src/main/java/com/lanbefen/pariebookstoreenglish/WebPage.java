/*
 * Hosts a WebView that loads the URL passed in the openUrl extra, under a bar of five image
 * buttons. Four buttons start other activities and finish this one. The fifth shows a QuickAction
 * popup whose single item opens SettingsActivity. The login flag arrives as an intent extra and is
 * forwarded to ForceRate and to the popup's targets. An AsyncFacebookRunner built from the app id
 * can log out and clear the stored session.
 */
package com.lanbefen.pariebookstoreenglish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class WebPage extends Activity {	
	WebView mWebView;
	ImageButton imagebtn1, imagebtn2,imagebtn3, imagebtn4,settings;
	String openUrl = null;
	QuickAction quickAction;
	 
	/**
	 * Action ids compared against actionId in the popup's click listener.
	 */
	private static final int ID_UP = 1;
	private static final int ID_SEARCH = 3;
	private static final int ID_DOWN = 2;
	private static final int ID_INFO = 4;
	Boolean login;
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID"; 
	private Facebook facebook= new Facebook(APP_ID);
	private AsyncFacebookRunner mAsyncRunner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These flags let the window show over the lock screen and dismiss a non-secure keyguard.
		// They also turn the screen on and keep it on while this activity is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.webpage);
		// Defaults to false when the starting intent has no login extra.
		login=getIntent().getBooleanExtra("login", false);
		imagebtn1= (ImageButton)findViewById(R.id.mystoreButton1);
		imagebtn2= (ImageButton)findViewById(R.id.freeappButton2);
		imagebtn3= (ImageButton)findViewById(R.id.commentButton3);
		imagebtn4= (ImageButton)findViewById(R.id.likeButton4);
		settings=(ImageButton)findViewById(R.id.settingsButton);
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		imagebtn1.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent itent = new Intent(getApplicationContext(), ImageButton1.class);
				startActivity(itent);
				finish();
				
			}
		});
		imagebtn2.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				
				Intent itent3 = new Intent(getApplicationContext(), FreeAppsActivity.class);
				startActivity(itent3);
				finish();
			}
		});
		imagebtn3.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Starts a new instance of this same activity with the store's Facebook page as
				// openUrl, then finishes the current one.
				Intent itent2 = new Intent(getApplicationContext(), WebPage.class);
				itent2.putExtra("openUrl", "http://www.facebook.com/examplestore");
				startActivity(itent2);
				finish();
			}
		});
		imagebtn4.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent itent4 = new Intent(getApplicationContext(),ForceRate.class);
				itent4.putExtra("login", login);
				startActivity(itent4);
				finish();
				
			} 
		});
		// quickAction is assigned further down in onCreate, which finishes before any click can
		// arrive.
		settings.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				quickAction.show(v);
			}
		});
		// The only popup item, with id ID_DOWN, so taps on it take the SettingsActivity branch.
		ActionItem nextItem =new ActionItem(ID_DOWN, "Settings", getResources().getDrawable(R.drawable.menu_info));
		nextItem.setSticky(true);
		
		
		quickAction = new QuickAction(this,1);
		quickAction.addActionItem(nextItem);
		
		//setup the action item click listener
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {				
				ActionItem actionItem = quickAction.getActionItem(pos);				
				//here we can filter which action item was clicked with pos or actionId parameter
				 if (actionId == ID_DOWN) {					
					// Unlike the other targets, this one does not finish, so Back from
					// SettingsActivity returns to this page.
					startActivity(new Intent(WebPage.this, SettingsActivity.class).putExtra("login", login));
				}
				 else if (actionId == ID_SEARCH)
				{
					startActivity(new Intent(WebPage.this, AboutUs.class).putExtra("login", login));
					finish();
				}
				 else
				{
					Toast.makeText(getApplicationContext(), actionItem.getTitle() + " selected", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mWebView = (WebView)findViewById(R.id.webView1);
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				   // Each followed link loads in this same WebView rather than leaving the app.
				   // Zoom controls and JavaScript are switched on only here, so the first page
				   // loads with the WebView's default settings.
				   view.getSettings().setBuiltInZoomControls(true);
			        view.getSettings().setJavaScriptEnabled(true);
			        view.loadUrl(url);
				return true;
			}
		});
		// openUrl stays null when the intent has no extras or no openUrl entry.
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
		    openUrl= extras.getString("openUrl");
		}
		mWebView.loadUrl(openUrl);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Both branches finish the activity and still pass the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
	        	finish();
	    	}
		if (keyCode == KeyEvent.KEYCODE_HOME)
		{
	        	finish();
	    	}
	    return super.onKeyDown(keyCode, event);
		}
	/**
	 * The error callbacks do nothing. Only onComplete changes state: it resets login, clears the
	 * saved session and logs the response.
	 */
	public void logoutFromFacebook() throws MalformedURLException, IOException {
	    mAsyncRunner.logout(this, new AsyncFacebookRunner.RequestListener() {

			
			@Override
			public void onIOException(IOException e, Object state) {
				
			}

			
			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				
			}

			
			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
				
			}

			
			@Override
			public void onFacebookError(FacebookError e, Object state) {
				
			}
			@Override
	        public void onComplete(String response, Object state) {
	            // This affects only extras sent after this point; intents already started keep the
	            // old value.
	            login=false;
	            SessionStore.clear(getBaseContext());
	            Log.d("Logout from Facebook", response);
	           
	            if (!Boolean.parseBoolean(response)) {
	                runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                    }
	                });
	            }
	        }

			
		});
	}
	
}
