/*
 * Builds the screen in onCreate, then starts a background task that downloads an XML catalog and
 * turns each book element into a key/value map. Back on the UI thread, the task hands the maps to
 * the cover flow and the promo gallery. The lists book and promoBooks are filled by that task and
 * read by the adapters, and a tap on either view sends the tapped index to BookDescription as
 * extra "a". A static Flag carries a load failure from the background step to onPostExecute.
 * onDestroy ends the Flurry session and cancels the task.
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

/**
 * Free apps screen: loads the book feed once per instance, then shows it in a cover flow and a
 * promo gallery. Its buttons either switch screens (finishing this one) or step the cover flow.
 */
@SuppressLint("NewApi")
@TargetApi(9)
public class FreeAppsActivity extends Activity implements View.OnClickListener {

	ImageButton imagebtn4;
	ImageButton imagebtn2;
	ImageButton imagebtn3;
	Handler progressBarHandler;
	ProgressDialog progressBar;
	Intent intent = null;
	ImageButton backbtn;
	ImageButton frwrdbtn;
	ImageButton myStore;
	ImageButton settings;
	/**
	 * Starts false, then is set in onCreate from SessionStore.restore; it is passed as extra
	 * "login" to several of the screens this one opens.
	 */
	Boolean login = false;
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item id 0 opens AboutUs; every id, matched or not, then returns the superclass result,
		// which decides whether the event counts as handled.
		switch (item.getItemId()) {
		case 0:
			Intent i = new Intent(this, AboutUs.class);
			startActivity(i);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	// Book Variable
	static final String KEY_BOOK = "book";
	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_PRICE = "price";
	static final String KEY_LANGUAGE = "language";
	static final String KEY_Description = "des";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_VIEW = "view";
	/**
	 * The string must match the feed's tag exactly, since it is the tag name handed to
	 * parser.getValue.
	 */
	static final String KEY_PROMO_URL = "pramo_thumb_url";
	
	/**
	 * Set to 1 by doInBackground when any step of the load throws, then read and reset to 0 by
	 * onPostExecute. Being static, it is shared by every instance of this activity.
	 */
	private static int Flag = 0;
	
	//Facebook
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private Facebook facebook = new Facebook(APP_ID);
	private AsyncFacebookRunner mAsyncRunner;
	
	// URL Variable

	static final String URL = "http://www.catalog-host.example/userdata/pramo2.xml";
		/**
		 * Filled only by the background task: book keeps six fields per element, promoBooks keeps
		 * only the promo URL, and both keep feed order.
		 */
		ArrayList<HashMap<String, String>> book, promoBooks;
		XMLParser parser;
		CoverFlow coverFlow;
		ImageButton nextbtn;
		ImageButton readme;
		LazyAdapter adapter;
		RelativeLayout rl;
		Gallery gallery;
		PromoGalleryAdapter galleryAdapter;
		Handler t;
		int progressBarStatus = 0;
		
	/**
	 * Async task that loads the book list in the background and fills the cover flow and gallery on the ui thread.
	 */
	AsyncTask<String, String, Void> read = new AsyncTask<String, String, Void>(){
		
		/** The progress. */
		Dialog progress;
		
		/** The nl. */
		NodeList nl;
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		protected void onPreExecute(){
			// Shown on the UI thread before doInBackground starts; onPostExecute dismisses it on
			// both the success and the failure path.
			progress = ProgressDialog.show(FreeAppsActivity.this, "Loading data", "Please wait...");
			super.onPreExecute();
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(String... params) {
			try{
				// The value passed to execute arrives in params, but the fetch reads the URL
				// constant directly.
				String xml = parser.getXmlFromUrl(URL);

				// Every element named "book" becomes one entry; a feed with none leaves both lists
				// empty, and onPostExecute still takes the success path with empty adapters.
				nl = parser.getDomElement(xml).getElementsByTagName(KEY_BOOK);
				
			
				for (int i = 0; i < nl.getLength(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
						
					map.put(KEY_ID, parser.getValue(e, KEY_ID));
					map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
					map.put(KEY_PRICE, parser.getValue(e, KEY_PRICE));
					map.put(KEY_LANGUAGE, parser.getValue(e, KEY_LANGUAGE));
					map.put(KEY_THUMB_URL, parser.getValue(e, KEY_THUMB_URL));
					map.put(KEY_PROMO_URL, parser.getValue(e, KEY_PROMO_URL));
						
						// Entries are appended, so the lists hold one copy of the feed only
						// because the task runs once; AsyncTask allows one execute per instance.
						book.add(map);
				}
					
				// Second pass builds promoBooks with only the promo URL. Index i in promoBooks and
				// in book therefore refers to the same book element.
				for (int i = 0; i < nl.getLength(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					map.put(KEY_PROMO_URL, parser.getValue(e, KEY_PROMO_URL));
					promoBooks.add(map);
				}
			}catch(Exception e){
				// The download, the parse and the loops all fail into this one catch; entries
				// added before the failure stay in the lists but are not shown, because
				// onPostExecute then takes the failure branch.
				System.out.println("Occured");
				Flag = 1;
				e.printStackTrace();
			}
			return null;
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
				progress.dismiss();
				if(Flag==1){
					new AlertDialog.Builder(FreeAppsActivity.this).setMessage("Network Unavailable...").create().show();
					// Reset so that a later load by a new instance does not inherit this failure.
					Flag = 0;
				}
				else{
					adapter = new LazyAdapter(FreeAppsActivity.this, book);
					// Runs on the UI thread after onCreate has returned, so coverFlow and gallery
					// are already assigned even though onCreate looks them up after calling
					// execute.
					coverFlow.setAdapter(adapter);
					coverFlow.setSpacing(-15);
					// The flow starts on the second book (index 1) rather than the first.
					coverFlow.setSelection(1, true);
					coverFlow.setAnimationDuration(1000);
					
					// Gallery position n and cover flow position n refer to the same feed element,
					// which is why both click handlers can send the bare position to
					// BookDescription.
					galleryAdapter = new PromoGalleryAdapter(FreeAppsActivity.this, promoBooks);
					gallery.setAdapter(galleryAdapter);
				}
			}
		}; // AsyncTask ends
		
		@Override
		protected void onDestroy() {
			new ImageLoader<>(this).clearCache();
			// A catalog still loading would show its result in this destroyed screen.
			read.cancel(true);
			// Closes the Flurry session opened in onCreate; the two calls must stay paired.
			FlurryAgent.onEndSession(this);
			super.onDestroy();
		}
		
		@Override
		public void onClick(View v) {
			// freeappButton2 is registered in onCreate but has no case here, so it falls to
			// default and the screen stays open.
			switch (v.getId()) {
			case R.id.settingsButton:
				quickAction.show(v);
				break;
			case R.id.mystoreButton1:
				Intent itent1 = new Intent(this.getApplicationContext(), ImageButton1.class);
				itent1.putExtra("login",login);
				startActivity(itent1);
				// Each screen switch finishes this activity, so Back does not return here, and
				// reopening it creates a new instance that loads the catalog again.
				finish();
				break;
			case R.id.commentButton3:
				Intent itent2 = new Intent(this.getApplicationContext(), Animated.class);
				// Animated gets only the URL, not the login flag that the other two switches pass.
				itent2.putExtra("openUrl", "http://www.facebook.com/example.page");
				startActivity(itent2);
				finish();
				break;	
			case R.id.likeButton4:
				Intent itent4 = new Intent(this.getApplicationContext(), ForceRate.class);
				itent4.putExtra("login",login);
				startActivity(itent4);
				finish();
				break;
			case R.id.backbutton:
				// The back and forward buttons only move the cover flow selection and never leave
				// the screen.
				coverFlow.movePrevious();
				break;
			case R.id.forwardbutton:
				coverFlow.moveNext();
				break;
			default:
				break;
			}
		}
		
		private boolean appInstalledOrNot(String uri) {
			PackageManager pm = getPackageManager();
			boolean app_installed;
			try {
				// getPackageInfo throws NameNotFoundException for a package that is not on the
				// device, and that becomes false; any other exception propagates.
				pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
				app_installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				app_installed = false;
			}
			return app_installed;
		}
		
		
		// Admob Variables
		private LinearLayout _llAdLayout = null;
		private AdView _adMob = null;
		QuickAction quickAction;
		private static final int ID_UP = 1;
	    private static final int ID_DOWN = 2;
	    private static final int ID_SEARCH = 3;
	    private static final int ID_INFO = 4;
	    
	    
		/* (non-Javadoc)
		 * @see android.app.Activity#onCreate(android.os.Bundle)
		 */
		@SuppressLint("NewApi")
		@TargetApi(9)
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The title-bar request comes before setContentView on purpose: requesting a window
			// feature after content is set throws.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			setContentView(R.layout.activity_main);
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
			login = getIntent().getBooleanExtra("login", false);
			// Replaces the value read from the intent on the line above, so login ends up as
			// whatever SessionStore.restore returns for the stored Facebook session.
			this.login = SessionStore.restore(facebook, this);
			this.rl = (RelativeLayout) this.findViewById(R.id.dfsdf);
			
			mAsyncRunner = new AsyncFacebookRunner(facebook);
			// The popup holds this single item with id ID_SEARCH, and the click listener below
			// reacts only to that id.
			ActionItem nextItem 	= new ActionItem(ID_SEARCH, "Settings", getResources().getDrawable(R.drawable.menu_info));
	        nextItem.setSticky(true);
	
	        quickAction = new QuickAction(this, 1);
	        quickAction.addActionItem(nextItem);
	
	        //Set listener for action item clicked
	        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {				
					ActionItem actionItem = quickAction.getActionItem(pos);
					//here we can filter which action item was clicked with pos or actionId parameter
					if (actionId == ID_SEARCH) {
						// Opens AboutUs despite the Settings label, carries login, and finishes
						// this screen.
						startActivity(new Intent(FreeAppsActivity.this, AboutUs.class).putExtra("login", login));
						finish();
					}
				}
			});
			
			// Shows a toast when the quick action popup is dismissed.
			quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {			
				@Override
				public void onDismiss() {
					Toast.makeText(getApplicationContext(), "Dismissed", Toast.LENGTH_SHORT).show();
				}
			});
			
			this.myStore = (ImageButton) findViewById(R.id.mystoreButton1);
			this.imagebtn2 = (ImageButton) findViewById(R.id.freeappButton2);
			this.imagebtn3 = (ImageButton)findViewById(R.id.commentButton3);
			this.imagebtn4 = (ImageButton) findViewById(R.id.likeButton4);
			this.backbtn = (ImageButton) findViewById(R.id.backbutton);
			this.frwrdbtn = (ImageButton) findViewById(R.id.forwardbutton);
			this.settings = (ImageButton) this.findViewById(R.id.settingsButton);
			
			this.myStore.setOnClickListener(this);
			this.imagebtn2.setOnClickListener(this);
			this.imagebtn3.setOnClickListener(this);
			this.imagebtn4.setOnClickListener(this);
			this.backbtn.setOnClickListener(this);
			this.frwrdbtn.setOnClickListener(this);
			this.settings.setOnClickListener(this);
			
			
			gallery = (Gallery) this.findViewById(R.id.galery);
			
		    gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Sends only the position as "a"; unlike the cover flow handler, it adds no
					// login extra.
					intent = new Intent(getApplicationContext(), BookDescription.class);
					intent.putExtra("a", position);
					startActivity(intent);
					finish();

				}
			});
		    
		    // Array list Initialization
		    book = new ArrayList<HashMap<String, String>>();
		    promoBooks = new ArrayList<HashMap<String, String>>();
		    
		    parser = new XMLParser();
		    
		    // Allow network access on the main thread on newer API levels.
			if (Build.VERSION.SDK_INT > 9) {
			    // permitAll turns off every thread-policy check for this thread, not just network
			    // access.
			    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			    StrictMode.setThreadPolicy(policy);
			}
			
			// Asynctask Executed from here.
			try{
				// Starts before coverFlow is looked up. Any exception from execute is swallowed,
				// which leaves the views without adapters.
				read.execute(URL);
			}catch (Exception e){}
			
			
		    //AdlView
	        _llAdLayout = (LinearLayout) findViewById(R.id.addlayout);
	        _adMob = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	        // bringToFront raises the ad container within its parent so that overlapping views do
	        // not cover it.
	        _llAdLayout.addView(_adMob);
	        _llAdLayout.bringToFront();
	        AdRequest request = new AdRequest();
	        request.setTesting(false);
	        _adMob.loadAd(request);
		    
		    
		    // Image View Attached
		    coverFlow = (CoverFlow) findViewById(R.id.MainGallery);
		    // Adding OnClick Listener
		    coverFlow.setOnItemClickListener(new CoverAdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(CoverAdapterView<?> parent, View view,
										int position, long id) {
					intent = new Intent(getApplicationContext(), BookDescription.class);
					intent.putExtra("login",login);
					// position is the index into book, in the order the feed listed its elements.
					intent.putExtra("a", position);
					startActivity(intent);
					finish();
				}
			});
		}
		
		public void logoutFromFacebook() throws MalformedURLException, IOException {
			// Only onComplete acts, clearing login and the stored session; the four error
			// callbacks are empty, so a failed logout keeps both as they were.
			mAsyncRunner.logout(this, new AsyncFacebookRunner.RequestListener() {
				@Override
				public void onComplete(String response, Object state) {
					login = false;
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
			});
		}
}
