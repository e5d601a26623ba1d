/*
 * Shows the studio's about text and privacy policy in a text view, plus the app's bottom bar: four
 * buttons open the store, free apps, the Facebook page screen and the rating screen, and a
 * settings button pops a one-item quick-action menu. onCreate fills the login flag from the stored
 * Facebook session, and every screen this activity starts gets that flag as the "login" extra.
 * Each bottom-bar tap except settings finishes this activity after starting the next one, so it is
 * not kept on the back stack. A Flurry session is opened in onCreate and closed in onDestroy.
 */
package com.lanbefen.pariebookstoreenglish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AboutUs extends Activity implements View.OnClickListener
{

	Intent intent;
	/**
	 * Action ids for quick-action items. onCreate adds only the Settings item, with ID_DOWN, and
	 * the click listener compares actionId against these constants.
	 */
	private static final int ID_UP = 1;
	private static final int ID_DOWN = 2;
	private static final int ID_SEARCH = 3;
	private static final int ID_INFO = 4;
	/**
	 * Static, so it is set before the instance field facebook below is initialized with it.
	 */
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	QuickAction quickAction;

	/**
	 * Starts false and is replaced in onCreate by the session restore. The logout callback sets it
	 * back to false.
	 */
	Boolean login = false;
	ImageButton myStore, imagebtn2, imagebtn3, imagebtn4, settings,
			installbtn;
    /**
     * Set into txt by onCreate. The two newlines put a blank line between the studio description
     * and the privacy policy.
     */
    String aboutText="We are a Mobile Application Developer and Publishers our strength and breath lies in kids. We develop only for kids games, stories, music, learning methods and many other ways to keep them engaged with fun filled learning experience. We also want to re-deliver rich Indian heritage and culture to new age kids with new age media. For more details please contact us at: http://www.examplestudio.example \n\n" +
    		"Privacy Policy :We do not collect personally identifiable information about you. In other words, we do not collect information such as your name, address, phone number or email address. We do not knowingly contact or collect personal information from users. If you believe we have inadvertently collected such information, please contact us so we can promptly obtain parental consent or remove the information." +
    		" We generally do not share personally identifiable information (such as name, address, email or phone) with other companies. " +
    		"Ad companies may use and collect anonymous data about your interests to customize content and advertising here and in other sites and applications. Interest and location data may be linked to your device, but is not linked to your identity. " +
    		" If you have any questions or concerns about our privacy policies, please contact us:[apps@examplestudio.example]" +
    		" Analytics companies may access anonymous data (such as your IP address or device ID) to help us understand how our services are used. They use this data solely on our behalf. They do not share it except in aggregate form; no data is shared as to any individual user. " +
    		"We take reasonable steps to secure your personally identifiable information against unauthorized access or disclosure. However, no security or encryption method can be guaranteed to protect information from hackers or human error. " +
    		" Information we collect may be stored or processed on computers located in any country where we do business. " +
    		"This privacy policy was last updated on [24-08-2012]. Our privacy policy may change from time to time. If we make any material changes to our policies, we will place a prominent notice on our website or application. If the change materially affects registered users, we will send a notice to you by email, push notification or text.";
			
		
	
	TextView txt;

	/**
	 * onCreate restores the stored session into this object and then wraps it in mAsyncRunner.
	 */
	private Facebook facebook = new Facebook(APP_ID);

	private AsyncFacebookRunner mAsyncRunner;

	/**
	 * Starts an asynchronous logout through mAsyncRunner. The outcome arrives in the listener
	 * below, not as a return value.
	 */
	public void logoutFromFacebook() throws MalformedURLException, IOException
	{
		mAsyncRunner.logout(this, new AsyncFacebookRunner.RequestListener()
		{

			@Override
			public void onComplete(String response, Object state)
			{
				// Clears the local flag and the stored session before looking at the response, so
				// screens started afterwards get login false whatever the server answered.
				login = false;
				SessionStore.clear(getBaseContext());
				Log.d("Logout from Facebook", response);
				// Boolean.parseBoolean is true only for "true" in any letter case, so a null or
				// any other response takes this branch.
				if (!Boolean.parseBoolean(response))
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{

						}
					});
				}
			}

			// These callbacks leave login and the stored session as they were.
			@Override
			public void onIOException(IOException e, Object state)
			{
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state)
			{
			}

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state)
			{
			}

			@Override
			public void onFacebookError(FacebookError e, Object state)
			{

			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on the tapped view's id. Each of the four navigation cases passes login to
		// the next screen and then finishes this one.
		switch (v.getId())
		{
			case R.id.settingsButton:
				// Anchors the popup built in onCreate to the settings button.
				quickAction.show(v);
			break;
			case R.id.mystoreButton1:
				Intent itent1 = new Intent(getApplicationContext(),
						ImageButton1.class);
				itent1.putExtra("login", login);
				startActivity(itent1);
				finish();
			break;
			case R.id.freeappButton2:
				Intent itent3 = new Intent(getApplicationContext(),
						FreeAppsActivity.class);
				itent3.putExtra("login", login);
				startActivity(itent3);
				finish();

			break;

			case R.id.commentButton3:
				// The comment button opens Animated with an openUrl extra naming the Facebook
				// page, alongside the login flag.
				Intent itent2 = new Intent(getApplicationContext(),
						Animated.class);
				itent2.putExtra("openUrl", "http://www.facebook.com/examplekids");
				itent2.putExtra("login", login);
				startActivity(itent2);
				finish();
			break;
			case R.id.likeButton4:
				Intent itent4 = new Intent(getApplicationContext(),
						ForceRate.class);
				itent4.putExtra("login", login);
				startActivity(itent4);
				finish();
			break;
		}

	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which return null without
		// it.
		setContentView(R.layout.about);

		// Paired with onEndSession in onDestroy.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		login = getIntent().getBooleanExtra("login", false);
		// Replaces the value read from the extra with the result of restoring the stored session
		// into facebook. The stored session, not the caller's flag, decides login.
		login =	SessionStore.restore(facebook, this);

		// Built after the restore so that logoutFromFacebook acts on the restored session.
		mAsyncRunner = new AsyncFacebookRunner(facebook);

		intent = new Intent(this, BookDescription.class);
		
		txt = (TextView) findViewById(R.id.txtview5);
		
		
		txt.setText(aboutText);

		ActionItem nextItem = new ActionItem(ID_DOWN, "Settings",
				getResources().getDrawable(R.drawable.menu_info));

		nextItem.setSticky(true);

		quickAction = new QuickAction(this, 1);

		quickAction.addActionItem(nextItem);

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
				{
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId)
					{
						// The item is looked up only so the fallback toast can show its title.
						ActionItem actionItem = quickAction.getActionItem(pos);

						// The Settings item has id ID_DOWN, so tapping it opens SettingsActivity
						// with the current login flag.
						if (actionId == ID_DOWN)
						{
							startActivity(new Intent(AboutUs.this,
									SettingsActivity.class).putExtra("login",
									login));
						}
						else if (actionId == ID_SEARCH)
						{
							// Starts a fresh copy of this activity with the current flag and
							// finishes the old instance.
							startActivity(new Intent(AboutUs.this, AboutUs.class)
									.putExtra("login", login));
							finish();
						}
						else
						{
							Toast.makeText(
									getApplicationContext(),
									actionItem.getTitle() + " selected",
									Toast.LENGTH_SHORT).show();
						}
					}	
				});

		// These ids must match the cases in onClick. Only these five buttons get a listener.
		myStore = (ImageButton) findViewById(R.id.mystoreButton1);
		imagebtn2 = (ImageButton) findViewById(R.id.freeappButton2);
		imagebtn3 = (ImageButton) findViewById(R.id.commentButton3);
		imagebtn4 = (ImageButton) findViewById(R.id.likeButton4);
		settings = (ImageButton) findViewById(R.id.settingsButton);

		myStore.setOnClickListener(this);
		imagebtn2.setOnClickListener(this);
		imagebtn3.setOnClickListener(this);
		imagebtn4.setOnClickListener(this);
		settings.setOnClickListener(this);

	}

	@Override
	protected void onDestroy()
	{
		// Ends the Flurry session before the superclass tears the activity down.
		FlurryAgent.onEndSession(this);
	

		super.onDestroy();
	}

}
