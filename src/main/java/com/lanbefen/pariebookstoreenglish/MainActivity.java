/*
 * Builds the store's home screen. onCreate wires the buttons, the promo gallery and the cover
 * flow, starts the read task that downloads and parses the book catalog XML, and adds a banner ad.
 * read fills book and promoBooks off the UI thread. Back on the UI thread it either hands both
 * lists to the cover flow and promo gallery adapters or shows a network alert. Taps on either
 * carousel open BookDescription with the tapped position, and the bottom buttons open other
 * screens with the login flag restored from SessionStore. onResume rebuilds the settings
 * QuickAction on every return, and onDestroy clears the image cache, cancels read and ends the
 * analytics session.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
@TargetApi(9)
public class MainActivity extends Activity implements View.OnClickListener {
	LazyAdapter adapter;
	PromoGalleryAdapter galleryAdapter;
	/**
	 * One map per <book> node, filled by read in the background. It reaches the cover flow adapter
	 * only in onPostExecute, after parsing has finished.
	 */
	ArrayList<HashMap<String, String>> book;
	/**
	 * Each map here holds only KEY_PROMO_URL, which is all the promo gallery adapter is given.
	 */
	ArrayList<HashMap<String, String>> promoBooks;
	XMLParser parser;
	CoverFlow coverFlow;
	Gallery gallery;
	/**
	 * Shared by both item-click listeners, each of which replaces it before starting
	 * BookDescription.
	 */
	Intent intent = null;
	ImageButton backbtn, frwrdbtn, myStore, imagebtn2, imagebtn3, imagebtn4,readme,nextbtn,settings;
	// XML node keys
	static final String KEY_BOOK = "book"; // parent node
	/**
	 * Each KEY_ value is both the child tag passed to parser.getValue and the map key it is stored
	 * under, so changing one string changes both.
	 */
	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_PROMO_URL = "pramo_thumb_url";
	static final String KEY_LANGUAGE = "language";
	static final String KEY_PRICE = "price";
	static final String KEY_Description = "des";
	static final String KEY_VIEW = "view";

	// Link

	static final String URL = "http://catalog.example/userdata/pramo2.xml";
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	RelativeLayout rl;
	/**
	 * Reassigned from SessionStore.restore in onCreate, in onResume and before the settings menu
	 * opens. It is sent as the "login" extra to most screens opened here.
	 */
	Boolean login = false;
	private Facebook facebook = new Facebook(APP_ID);
	QuickAction quickAction;
	/**
	 * onResume adds an item only for ID_DOWN. The listener also routes ID_SEARCH to AboutUs, and
	 * any other id just shows a toast.
	 */
	private static final int ID_UP = 1;
	private static final int ID_DOWN = 2;
	private static final int ID_SEARCH = 3;
	private static final int ID_INFO = 4;

	/**
	 * Static error marker. doInBackground sets it to 1 when fetching or parsing throws, and
	 * onPostExecute uses it to choose between the alert and the adapters, then resets it to 0.
	 */
	private static int Flag = 0;
	
	private LinearLayout _llAdLayout = null;
	private AdView _adMob = null;

	/**
	 * Item id 0 opens AboutUs, and every id still returns the superclass result.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId())

		{
		case 0:
			startActivity(new Intent(this, AboutUs.class));
			break;

		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * quickAction is first assigned here, so the settingsButton case in onClick depends on this
	 * having run. It is rebuilt with one sticky Settings item on every resume.
	 */
	@Override
	protected void onResume() {
		// Re-read on each return so the extras sent from the menu reflect the current stored
		// session.
		login = SessionStore.restore(facebook, this);
		ActionItem nextItem = new ActionItem(ID_DOWN, "Settings",
				getResources().getDrawable(R.drawable.menu_info));
		nextItem.setSticky(true);
		quickAction = new QuickAction(this, 1);
		quickAction.addActionItem(nextItem);
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						// Only the toast branch uses the fetched item, for its title.
						ActionItem actionItem = quickAction.getActionItem(pos);
						if (actionId == ID_DOWN) {
							startActivity(new Intent(MainActivity.this,
									SettingsActivity.class).putExtra("login",
									login));

						} else if (actionId == ID_SEARCH) {

							startActivity(new Intent(MainActivity.this,
									AboutUs.class).putExtra("login", login));
						} else {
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
	protected void onDestroy() {
		new ImageLoader(MainActivity.this).clearCache();
		// A catalog still loading would show its result in this destroyed screen.
		read.cancel(true);
		// Ends the analytics session started at the top of onCreate.
		FlurryAgent.onEndSession(MainActivity.this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settingsButton:
			// Refreshed before the menu opens, because the menu listener sends login in its
			// intents.
			login = SessionStore.restore(facebook, this);
			quickAction.show(v);
			break;
		case R.id.mystoreButton1:
			Intent itent1 = new Intent(getApplicationContext(),
					ImageButton1.class);
			itent1.putExtra("login", login);
			startActivity(itent1);
			break;
		case R.id.freeappButton2:
			Intent itent3 = new Intent(getApplicationContext(),
					FreeAppsActivity.class);
			itent3.putExtra("login", login);
			startActivity(itent3);
			break;
		case R.id.commentButton3:
			Intent itent2 = new Intent(getApplicationContext(),
					Animated.class);
			itent2.putExtra("openUrl", "http://www.facebook.com/examplepage");
			itent2.putExtra("login", login);
			startActivity(itent2);
			break;
		case R.id.likeButton4:
			Intent itent4 = new Intent(getApplicationContext(),
					ForceRate.class);
			itent4.putExtra("login", login);
			startActivity(itent4);
			// Unlike the other buttons, this one finishes MainActivity after starting the rate
			// screen.
			finish();
			break;
		case R.id.backbutton:
			// The back and forward buttons step the cover flow one item in either direction.
			coverFlow.movePrevious();
			break;
		case R.id.forwardbutton:
			coverFlow.moveNext();
			break;
		}
	}

	/**
	 * Returns true when getPackageInfo finds the given package name. NameNotFoundException is the
	 * only case that yields false; other exceptions propagate.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(uri,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	@SuppressLint("NewApi")
	@TargetApi(9)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlurryAgent.onStartSession(getBaseContext(), "YOUR_FLURRY_API_KEY");
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		login = getIntent().getBooleanExtra("login", false);
		// The restored session replaces the extra read on the line above, so SessionStore decides
		// the flag.
		login = SessionStore.restore(facebook, this);
		rl = (RelativeLayout) findViewById(R.id.dfsdf);

		// logoutFromFacebook uses this runner, so onCreate must run before any logout.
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

		// Promo gallery
		gallery = (Gallery) findViewById(R.id.galery);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {

				// position indexes promoBooks, which follows book's order, so BookDescription gets
				// the same index a cover flow tap on that book would send. No login extra is sent
				// from here.
				intent = new Intent(getApplicationContext(),
						BookDescription.class);
				intent.putExtra("a", position);
				startActivity(intent);

			}
		});

		book = new ArrayList<HashMap<String, String>>();
		promoBooks = new ArrayList<HashMap<String, String>>();
		parser = new XMLParser();
		// On API levels above 9 this turns off StrictMode's thread checks, so network or disk work
		// on the main thread is not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		try {
			// An AsyncTask instance runs only once, so read is started only here, and any
			// exception from execute is dropped.
			read.execute(URL);
		} catch (Exception e) {
		}
		
		_llAdLayout = (LinearLayout)findViewById(R.id.addlayout);
	    
		_adMob = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		_llAdLayout.addView(_adMob);
		// Raises the ad container above its siblings in the parent layout.
		_llAdLayout.bringToFront();
		  AdRequest request = new AdRequest();
		  // false requests live ads rather than test ads.
		  request.setTesting(false);
		  _adMob.loadAd(request);
		
		coverFlow = (CoverFlow) findViewById(R.id.MainGallery);
		coverFlow.setOnItemClickListener(new CoverAdapterView.OnItemClickListener() {

			public void onItemClick(CoverAdapterView<?> parent, View view,
					int position, long id) {
				// Here position indexes book, and login travels with it.
				intent = new Intent(getApplicationContext(),
						BookDescription.class);
				intent.putExtra("login", login);
				intent.putExtra("a", position);
				startActivity(intent);
			}
		});
	}

	ProgressDialog progressBar;
	int progressBarStatus = 0;
	Handler progressBarHandler;
	Handler handler;

	/**
	 * Fills book with every field of each <book> node and promoBooks with just the promo URL, both
	 * in document order. Index i therefore names the same book in both lists.
	 */
	AsyncTask<String, String, Void> read = new AsyncTask<String, String, Void>() {
		// Kept as a field so both loops walk the same node list.
		NodeList nl;
		Dialog progress;

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the background work begins. onPostExecute dismisses it
			// on both outcomes.
			progress = ProgressDialog.show(MainActivity.this,
					"Loading data", "Please wait...");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... strings) {
			// Fetches the URL constant directly; the strings passed to execute are not read.
			try {

				// Getting XML
				String xml = parser.getXmlFromUrl(URL);
				Document doc = parser.getDomElement(xml);
				// Get all xml elements which are in book
				nl = doc.getElementsByTagName(KEY_BOOK);
				// looping through all <book> nodes
				for (int i = 0; i < nl.getLength(); i++) {
					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					// getElementsByTagName returns only element nodes, so this cast holds.
					Element e = (Element) nl.item(i);
					// adding each child node to HashMap key => value
					map.put(KEY_ID, parser.getValue(e, KEY_ID));
					map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
					map.put(KEY_PRICE, parser.getValue(e, KEY_PRICE));
					map.put(KEY_LANGUAGE, parser.getValue(e, KEY_LANGUAGE));
					map.put(KEY_THUMB_URL, parser.getValue(e, KEY_THUMB_URL));
					map.put(KEY_PROMO_URL,
							parser.getValue(e, KEY_PROMO_URL));
					// adding HashList to ArrayList
					book.add(map);
				}
				// If the first loop throws, this pass never runs, leaving promoBooks empty while
				// book may hold some entries. Flag=1 then keeps both lists away from the adapters.
				for (int i = 0; i < nl.getLength(); i++) {
					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();

					Element e = (Element) nl.item(i);
					// adding each child node to HashMap key => value

					map.put(KEY_PROMO_URL,
							parser.getValue(e, KEY_PROMO_URL));
					// adding HashList to ArrayList
					promoBooks.add(map);

				}

			} catch (Exception e) {
				System.out.println("Occured");
				Flag = 1;
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Dismissed before either outcome, so the dialog never outlives the task.
			progress.dismiss();
			if(Flag ==1)
			{
				new AlertDialog.Builder(MainActivity.this)
				.setMessage("Network Unavailable...")
				.create().show();
				// Reset so the static value does not carry over into another instance of this
				// activity.
				Flag = 0;
			}
			else
			{
			adapter = new LazyAdapter(MainActivity.this, book);
			coverFlow.setAdapter(adapter);
			coverFlow.setSpacing(-15);
			// Opens on position 1, the second book, with animation.
			coverFlow.setSelection(1, true);
			coverFlow.setAnimationDuration(1000);

			galleryAdapter = new PromoGalleryAdapter(MainActivity.this, promoBooks);
			gallery.setAdapter(galleryAdapter);
			}
		}
	};
	/**
	 * Assigned in onCreate.
	 */
	private AsyncFacebookRunner mAsyncRunner;

	/**
	 * Logs out through the async runner. Only onComplete acts: it clears login and the stored
	 * session whatever the response text says.
	 */
	public void logoutFromFacebook() throws MalformedURLException, IOException {
		mAsyncRunner.logout(this, new AsyncFacebookRunner.RequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
			}

			@Override
			public void onIOException(IOException e, Object state) {
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
			}

			@Override
			public void onComplete(String response, Object state) {
				login = false;
				SessionStore.clear(getBaseContext());
				Log.d("Logout from Facebook", response);
				if (Boolean.parseBoolean(response)) {
				} else {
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
