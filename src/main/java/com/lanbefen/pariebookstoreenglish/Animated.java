/*
 * Main catalogue screen. A background AsyncTask downloads an XML feed of books and turns each book
 * element into a map of its fields, and the result is shown in a cover-flow carousel and a promo
 * gallery. Both lists are filled in the same element order, so the position picked in either view
 * is the index sent as "a" to BookDescriptionAnimated. onCreate must create the lists and the
 * parser before it starts the task. The task runs once per instance and is cancelled in onDestroy.
 * The bottom bar, settings menu, Facebook session restore and Flurry session work as in AboutUs,
 * except that only the rate button finishes this activity.
 */
package com.lanbefen.pariebookstoreenglish;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Animated extends Activity implements View.OnClickListener
{
	Intent intent = null;
	/**
	 * Filled by doInBackground with one map per book element (id, title, price, language, thumb
	 * url and promo url) and handed to LazyAdapter.
	 */
	ArrayList<HashMap<String, String>> book;
	/**
	 * Holds only the promo thumbnail url of each book, in the same order as book, for
	 * PromoGalleryAdapter.
	 */
	ArrayList<HashMap<String, String>> promoBooks;

	/**
	 * Feed address that doInBackground reads directly.
	 */
	static final String URL = "http://www.bookstore.example/userdata/anypramo.xml";

	static final String KEY_BOOK = "book";
	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_PRICE = "price";
	/**
	 * Static, so it is shared by all instances. doInBackground sets it to 1 on any exception, and
	 * onPostExecute shows the alert and resets it to 0.
	 */
	private static int Flag = 0;
	static final String KEY_Description = "des";
	static final String KEY_LANGUAGE = "language";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_VIEW = "view";
	static final String KEY_PROMO_URL = "pramo_thumb_url";

	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";

	Handler t;

	Boolean login = false;
	QuickAction quickAction;
	private static final int ID_UP = 1;
	private static final int ID_DOWN = 2;
	private static final int ID_SEARCH = 3;
	private static final int ID_INFO = 4;

	private LinearLayout _llAdLayout = null;
	private AdView _adMob = null;

	private Facebook facebook = new Facebook(APP_ID);
	
	private AsyncFacebookRunner mAsyncRunner;

	LazyAdapter adapter;
	PromoGalleryAdapter galleryAdapter;
	ImageButton backbtn;
	ImageButton frwrdbtn;
	ImageButton nextbtn;
	ImageButton myStore, imagebtn2, imagebtn3, imagebtn4, settings;
	CoverFlow coverFlow;
	ProgressDialog progressBar;
	int progressBarStatus = 0;

	Handler progressBarHandler;

	/**
	 * Item id 0 opens AboutUs. In every case the method returns the superclass result for the
	 * item.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case 0:
				Intent itent = new Intent(this,
						AboutUs.class);
				startActivity(itent);
				break;
			default:
				break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Re-reads the stored session and rebuilds the quick-action menu on every resume, so a session
	 * change made on another screen shows up when the user comes back.
	 */
	@Override
	protected void onResume()
	{

		login =	SessionStore.restore(facebook, this);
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
						ActionItem actionItem = quickAction.getActionItem(pos);

						if (actionId == ID_DOWN)
						{
							startActivity(new Intent(Animated.this,
									SettingsActivity.class).putExtra("login",
									login));
						}
						else if (actionId == ID_SEARCH)
						{
							startActivity(new Intent(Animated.this,
									AboutUs.class).putExtra("login", login));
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
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		new ImageLoader<String>(this).clearCache();
		// A catalog still loading would show its result in this destroyed screen.
		read.cancel(true);

		FlurryAgent.onEndSession(this);
		
		super.onDestroy();
	}

	/**
	 * Kept in a field because an AsyncTask instance can execute only once. It is started once from
	 * onCreate and cancelled from onDestroy.
	 */
	AsyncTask<String, String, Void> read = new AsyncTask<String, String, Void>()
	{
		Dialog progress;

		@Override
		protected void onPreExecute()
		{

			// Shown on the UI thread before the download starts, and dismissed in onPostExecute
			// whether or not loading failed.
			progress = ProgressDialog.show(Animated.this, "Loading data",
					"Please wait...");
			super.onPreExecute();
		}

		protected Void doInBackground(String... params)
		{
			try
			{
				// Reads the URL constant; the argument passed to execute, available in params, is
				// not used.
				String xml = parser.getXmlFromUrl(URL);

				// getting DOM element

				NodeList nl = parser.getDomElement(xml).getElementsByTagName(KEY_BOOK);
				// Each book element becomes one map. A feed with no book elements leaves both
				// lists empty, and the adapters then get empty lists.
				for (int i = 0; i < nl.getLength(); i++)
				{
					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);

					map.put(KEY_ID, parser.getValue(e, KEY_ID));
					map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
					map.put(KEY_PRICE, parser.getValue(e, KEY_PRICE));
					map.put(KEY_LANGUAGE, parser.getValue(e, KEY_LANGUAGE));
					map.put(KEY_THUMB_URL, parser.getValue(e, KEY_THUMB_URL));
					map.put(KEY_PROMO_URL, parser.getValue(e, KEY_PROMO_URL));
					book.add(map);
				}

				// A second pass over the same nodes in the same order, so promoBooks entry i
				// belongs to the same book as book entry i.
				for (int i = 0; i < nl.getLength(); i++)
				{
					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);

					map.put(KEY_PROMO_URL, parser.getValue(e, KEY_PROMO_URL));

					promoBooks.add(map);
				}
			} catch (Exception e)
			{

				// Any network or parse failure lands here. Maps added before the failure stay in
				// the lists, and Flag tells onPostExecute to skip the adapters.
				System.out.println("Occured");
				Flag = 1;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// Dismissed first, so the error alert does not appear behind the progress dialog.
			progress.dismiss();
			
			if(Flag==1)
			{
				
				// The alert has no buttons, only the message.
				new AlertDialog.Builder(Animated.this).setMessage("Network Unavailable...").create().show();
				Flag =0;
				
			}

			else
			{
				// Runs on the UI thread after doInBackground, so book and promoBooks are complete
				// when the adapters get them.
				adapter = new LazyAdapter(Animated.this, book);
				
				coverFlow.setAdapter(adapter);
				coverFlow.setSpacing(-15);
				// Starts the carousel on index 1, the second book, with animation.
				coverFlow.setSelection(1, true);
				coverFlow.setAnimationDuration(1000);
	
				galleryAdapter = new PromoGalleryAdapter(Animated.this, promoBooks);
				
				// gallery was assigned in onCreate before this callback could run.
				gallery.setAdapter(galleryAdapter);
			}

		}

	};

	Gallery gallery;
	RelativeLayout rl;
	XMLParser parser;
	
	ImageButton readme;

	@Override
	public void onClick(View v)
	{

		// The back and forward cases only move the carousel. The navigation cases pass login on.
		switch (v.getId())
		{

			case R.id.settingsButton:
				// Re-reads the stored session just before the menu opens, so the Settings item
				// passes the current flag.
				login =	SessionStore.restore(facebook, this);
				quickAction.show(v);
			break;
			// Unlike likeButton4, the store and free-apps buttons leave this activity on the back
			// stack.
			case R.id.mystoreButton1:
				Intent itent1 = new Intent(this,
						ImageButton1.class);
				itent1.putExtra("login", login);
				startActivity(itent1);
			break;
			case R.id.freeappButton2:
				Intent itent3 = new Intent(this,
						FreeAppsActivity.class);
				itent3.putExtra("login", login);
				startActivity(itent3);
			break;

			case R.id.likeButton4:
				Intent itent4 = new Intent(this,
						ForceRate.class);
				itent4.putExtra("login", login);
				startActivity(itent4);
				finish();
			break;

			case R.id.backbutton:

				// MAKE BACKWORD DIRECTION VIEW

				coverFlow.movePrevious();
			break;

			case R.id.forwardbutton:

				// MAKE FORWORD DIRECTION VIEW

				coverFlow.moveNext();
			break;

		}

	}

	/**
	 * getPackageInfo throws NameNotFoundException when no package by that name is installed, so
	 * reaching the next line means it is installed. For example, this app's own package name gives
	 * true.
	 */
	private boolean appInstalledOrNot(String uri)
	{
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try
		{
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		FlurryAgent.onStartSession(getBaseContext(), "YOUR_FLURRY_API_KEY");

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_animated);
		
		login = getIntent().getBooleanExtra("login", false);
		
		// The restored session overrides the extra read on the line above.
		login =	SessionStore.restore(facebook, this);
		
		rl = (RelativeLayout) findViewById(R.id.dfsdf);

		mAsyncRunner = new AsyncFacebookRunner(facebook);

		myStore = (ImageButton) findViewById(R.id.mystoreButton1);
		imagebtn2 = (ImageButton) findViewById(R.id.freeappButton2);
		imagebtn3 = (ImageButton) findViewById(R.id.commentButton3);
		imagebtn4 = (ImageButton) findViewById(R.id.likeButton4);
		backbtn = (ImageButton) findViewById(R.id.backbutton);
		frwrdbtn = (ImageButton) findViewById(R.id.forwardbutton);
		settings = (ImageButton) findViewById(R.id.settingsButton);

		myStore.setOnClickListener(this);
		imagebtn2.setOnClickListener(this);
		imagebtn3.setOnClickListener(this);
		imagebtn4.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		frwrdbtn.setOnClickListener(this);
		settings.setOnClickListener(this);

		gallery = (Gallery) findViewById(R.id.galery);

		// pos indexes promoBooks, which matches book index for index, so the detail screen gets
		// the same book position a carousel tap would send.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long a)
			{
				intent = new Intent(getApplicationContext(),
						BookDescriptionAnimated.class);

				intent.putExtra("a", pos);
				startActivity(intent);
			}
		});

		// The lists and the parser must exist before read.execute below, because doInBackground
		// writes to the lists and uses the parser from its worker thread.
		book = new ArrayList<HashMap<String, String>>();
		promoBooks = new ArrayList<HashMap<String, String>>();

		parser = new XMLParser();

		// allow network access on the main thread
		if (Build.VERSION.SDK_INT > 9)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		try
		{
			// onPostExecute is posted to this main thread, so it can run only after onCreate
			// returns, when coverFlow is already assigned. Starting the task a second time throws
			// IllegalStateException, which this catch swallows along with any other exception.
			read.execute(URL);
		} catch (Exception e1)
		{
		}

		_llAdLayout = (LinearLayout) findViewById(R.id.addlayout);
		_adMob = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		_llAdLayout.addView(_adMob);
		// Draws the ad container above its overlapping siblings.
		_llAdLayout.bringToFront();
		AdRequest request = new AdRequest();
		// false requests live ads rather than test ads.
		request.setTesting(false);
		_adMob.loadAd(request);
		coverFlow = (CoverFlow) findViewById(R.id.MainGallery);
		// pos is the cover's index in book. It is sent as "a" together with the login flag.
		coverFlow
				.setOnItemClickListener(new CoverAdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(CoverAdapterView<?> parent, View v,
							int pos, long arg3)
					{
						intent = new Intent(Animated.this,
								BookDescriptionAnimated.class);
						intent.putExtra("login", login);
						intent.putExtra("a", pos);
						startActivity(intent);
					}
				});
	}
	
	/**
	 * Same asynchronous logout as in AboutUs: onComplete clears login and the stored session, and
	 * the error callbacks change nothing.
	 */
	public void logoutFromFacebook()
			throws MalformedURLException, IOException
	{
		mAsyncRunner
				.logout(this, new AsyncFacebookRunner.RequestListener()
				{

					@Override
					public void onComplete(String response, Object state)
					{
						login = false;
						SessionStore.clear(getBaseContext());
						Log.d("Logout from Facebook", response);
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

					@Override
					public void onIOException(IOException e, Object state)
					{
					}

					@Override
					public void onFileNotFoundException(
							FileNotFoundException e, Object state)
					{
					}

					@Override
					public void onMalformedURLException(
							MalformedURLException e, Object state)
					{
					}

					@Override
					public void onFacebookError(FacebookError e, Object state)
					{

					}
				});
	}
}
