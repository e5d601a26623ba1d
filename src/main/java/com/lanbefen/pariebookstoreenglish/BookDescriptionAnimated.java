/*
 * Shows the detail screen for one book from a remote XML catalogue and lets the user download and
 * install it. onCreate wires the views, registers a package-event receiver and starts two one-shot
 * tasks. The read task fetches the catalogue, keeps the book element at the index passed as extra
 * "a" in field e, and fills the views. The relatedAdsLoad task parses every book into relatedbook
 * for the related-content gallery. The install button runs DownloadFileAsync, which saves the apk
 * and a thumbnail into a .pebs folder on external storage, shows a progress dialog and then hands
 * the apk to the system installer. Later steps all read field e and so depend on read having
 * finished; failures from any task are signalled through the shared static Flag.
 */
package com.lanbefen.pariebookstoreenglish;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
@TargetApi(9)
public class BookDescriptionAnimated extends Activity implements
		View.OnClickListener {
	/**
	 * XML tag names read from each book element, also used as map keys, so the keys in book and
	 * relatedbook match the catalogue tags.
	 */
	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_BOOK = "book";
	static final String KEY_APK = "apk";
	static final String KEY_Description = "des";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_PROMO_URL = "pramo_thumb_url";
	static final String KEY_PRICE = "price";
	static final String KEY_SIZE = "size";
	static final String KEY_VERSION = "version";
	static final String KEY_DOWNLOADS = "downloads";
	static final String KEY_RATING = "rating";
	static final String KEY_PACKAGE_NAME = "package_name";
	static final String URL = "http://www.bookstore.example/userdata/anypramo.xml";
	// url to make request
	static final String RELATED_ADS_URL = "http://www.bookstore.example/userdata/relatedcontent.xml";
	/**
	 * Position of the shown book among the catalogue's book elements, in document order; set from
	 * extra "a", default 0.
	 */
	int bookIndex;
	ImageView promoimage, iconimage;
	TextView textview, textview1, price, version, size, downloads;
	TextView rating;
	ImageButton myStore, imagebtn2, imagebtn3, imagebtn4, settings,
			installbtn;
	RatingBar ratingBar;
	/**
	 * parser serves read and every later lookup on e; parser1 is used only by relatedAdsLoad, so
	 * the two tasks do not share a parser.
	 */
	XMLParser parser, parser1;
	Document doc;
	NodeList nl;
	HashMap<String, String> map;
	ArrayList<HashMap<String, String>> book;
	ArrayList<HashMap<String, String>> screenshots;
	/**
	 * e holds the current book's element once read has parsed it, and is read again by onClick,
	 * the download task, openDownloadedApk and Broadcast; until then it is null. e1 is only the
	 * loop element of relatedAdsLoad.
	 */
	Element e, e1;
	Boolean login = false;
	int width, height;
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID"; // Replace your App ID here
	// Instance of Facebook Class
	private Facebook facebook = new Facebook(APP_ID);
	private AsyncFacebookRunner mAsyncRunner;
	private LinearLayout _llAdLayout = null;
	private AdView _adMob = null;
	ScrollView linearscrll, scrolldescription;
	GridView mainListView;
	ListView gallery;
	private static final int ID_UP = 1;
	private static final int ID_DOWN = 2;
	private static final int ID_SEARCH = 3;
	private static final int ID_INFO = 4;
	private static final int ID_ERASE = 5;
	private static final int ID_OK = 6;
	Button button;
	Button button1;
	Intent bookdownload;
	LazyAdapter adapter;
	ArrayList<HashMap<String, String>> relatedbook;
	ProgressDialog mProgressDialog;
	Gallery relatedAdsGallery;
	public ImageLoader imageLoader;
	// Check Network Exception
	private static int Flag = 0;
	DownloadFileAsync downloadBook;
	/**
	 * Hidden .pebs directory on external storage. It is assigned only when the install button is
	 * pressed and is the parent of the apk and thumbnail paths.
	 */
	File folder;
	private Broadcast broadcast;

	QuickAction quickAction;
	/** Declare Progress Dialog */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog downloadProgressDialog;

	/**
	 * One-shot task, since an AsyncTask instance can run only once, that loads the shown book;
	 * started from onCreate.
	 */
	AsyncTask<String, String, Void> read = new AsyncTask<String, String, Void>() {
		Dialog progress;

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(BookDescriptionAnimated.this,
					"Loading data", "Please wait...");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {

			try {

				String xml = parser.getXmlFromUrl(URL);
				doc = parser.getDomElement(xml);
				// Every book element of the catalogue; the one at bookIndex becomes e.
				nl = doc.getElementsByTagName(KEY_BOOK);
				map = new HashMap<String, String>();
				e = (Element) nl.item(bookIndex);
				map.put(KEY_ID, parser.getValue(e, KEY_ID));
				map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
				map.put(KEY_APK, parser.getValue(e, KEY_APK));
				map.put(KEY_Description, parser.getValue(e, KEY_Description));
				map.put(KEY_THUMB_URL, parser.getValue(e, KEY_THUMB_URL));
				map.put(KEY_PRICE, parser.getValue(e, KEY_PRICE));
				map.put(KEY_VERSION, parser.getValue(e, KEY_VERSION));
				map.put(KEY_SIZE, parser.getValue(e, KEY_SIZE));
				map.put(KEY_DOWNLOADS, parser.getValue(e, KEY_DOWNLOADS));
				map.put(KEY_RATING, parser.getValue(e, KEY_RATING));
				map.put(KEY_PROMO_URL, parser.getValue(e, KEY_PROMO_URL));
				map.put(KEY_PACKAGE_NAME, parser.getValue(e, KEY_PACKAGE_NAME));
				// book gets this single map; the views below read e directly rather than the map.
				book.add(map);

				// Three screenshot entries, all under the key "screenshot", feed the screenshot
				// list in the order screenshot1 to screenshot3.
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("screenshot", parser.getValue(e, "screenshot1"));
				screenshots.add(map1);
				HashMap<String, String> map2 = new HashMap<String, String>();
				map2.put("screenshot", parser.getValue(e, "screenshot2"));
				screenshots.add(map2);
				HashMap<String, String> map3 = new HashMap<String, String>();
				map3.put("screenshot", parser.getValue(e, "screenshot3"));
				screenshots.add(map3);

			} catch (Exception e) {
				// Any failure, including an unreachable server, is turned into the shared flag and
				// checked in onPostExecute.
				Flag = 1;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();

			if (Flag == 1) {
				new AlertDialog.Builder(BookDescriptionAnimated.this)
						.setMessage("Network Unavailable...").create().show();

				Flag = 0;
			} else {

				// The description is wrapped in a justified paragraph and rendered as HTML, so
				// markup in the catalogue text is kept.
				textview.setText(Html.fromHtml("<p align=\"justify\">"
						+ parser.getValue(e, KEY_Description) + "</p>"));
				textview1.setText(parser.getValue(e, KEY_TITLE));
				textview1.setTypeface(Typeface.createFromAsset(getAssets(),
						"NOTEPAD.TTF"));
				price.setText(parser.getValue(e, KEY_PRICE));
				version.setText(parser.getValue(e, KEY_VERSION));
				size.setText(parser.getValue(e, KEY_SIZE));
				downloads.setText(parser.getValue(e, KEY_DOWNLOADS));
				ratingBar.setRating(Float.valueOf(parser.getValue(e, KEY_RATING)));
				imageLoader
						.DisplayImage(parser.getValue(e, "icon_thumb_url"), iconimage);
				
				imageLoader.DisplayImage(parser.getValue(e, KEY_PROMO_URL), promoimage);

				gallery.setAdapter(new ListViewImageAdapter(
						BookDescriptionAnimated.this, screenshots));

				// The banner ad is added only after the book loaded; on failure the ad layout
				// stays empty.
				_llAdLayout = (LinearLayout) findViewById(R.id.addlayout);
				_adMob = new AdView(BookDescriptionAnimated.this,
						AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
				_llAdLayout.addView(_adMob);

				AdRequest adReq = new AdRequest();
				adReq.setTesting(false);
				_adMob.loadAd(adReq);

			}
		}
	};
	/**
	 * Loads every book of the catalogue for the related-content gallery. It parses URL, the same
	 * source as read, so the books land in relatedbook in the same document order read indexes
	 * into.
	 */
	AsyncTask<String, String, Void> relatedAdsLoad = new AsyncTask<String, String, Void>() {
		Dialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// A new list is built on each run. After an exception part-way through, it holds only
			// the books parsed before it.
			relatedbook = new ArrayList<HashMap<String, String>>();

			try {

				String xml = parser1.getXmlFromUrl(URL);
				Document doc = parser1.getDomElement(xml);
				NodeList nl = doc.getElementsByTagName(KEY_BOOK);

				for (int i = 0; i < nl.getLength(); i++) {

					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					e1 = (Element) nl.item(i);
					// adding each child node to HashMap key => value
					map.put(KEY_ID, parser1.getValue(e1, KEY_ID));
					map.put(KEY_TITLE, parser1.getValue(e1, KEY_TITLE));
					map.put(KEY_APK, parser1.getValue(e1, KEY_APK));
					map.put(KEY_Description, parser1.getValue(e1, KEY_Description));
					map.put(KEY_THUMB_URL, parser1.getValue(e1, KEY_THUMB_URL));
					map.put(KEY_PRICE, parser1.getValue(e1, KEY_PRICE));
					map.put(KEY_VERSION, parser1.getValue(e1, KEY_VERSION));
					map.put(KEY_SIZE, parser1.getValue(e1, KEY_SIZE));
					map.put(KEY_DOWNLOADS, parser1.getValue(e1, KEY_DOWNLOADS));
					map.put(KEY_RATING, parser1.getValue(e1, KEY_RATING));
					map.put(KEY_PROMO_URL, parser1.getValue(e1, KEY_PROMO_URL));
					map.put(KEY_PACKAGE_NAME,
							parser1.getValue(e1, KEY_PACKAGE_NAME));
					// adding HashMap to ArrayList
					relatedbook.add(map);
				}

			} catch (Exception e) {
				Flag = 1;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (Flag == 1) {
				new AlertDialog.Builder(BookDescriptionAnimated.this)
						.setMessage("Network Unavailable...").create().show();

				Flag = 0;
			}

			else {
				relatedAdsGallery.setAdapter(new RelatedContentImageAdapter(
						BookDescriptionAnimated.this, relatedbook));

			}

		}
	};
	
	

	@Override
	public void onClick(View v) {
		// Each navigation button opens its screen, passes the login state on and finishes this
		// one. Settings instead opens the quick-action popup and keeps this screen.
		switch (v.getId()) {
		case R.id.settingsButton:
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
			Intent itent2 = new Intent(getApplicationContext(), Animated.class);
			itent2.putExtra("openUrl", "http://www.facebook.com/examplestorepage");
			itent2.putExtra("login", login);
			startActivity(itent2);
			finish();
			break;
		case R.id.likeButton4:
			Intent itent4 = new Intent(getApplicationContext(),ForceRate.class);
			itent4.putExtra("login", login);
			startActivity(itent4);
			finish();
			break;
		case R.id.installButton:
			// Needs read to have finished, since both download URLs come from e.
			String extStorageDirectory = Environment.getExternalStorageDirectory()
					.toString();

			// The leading dot keeps the folder out of normal file listings. mkdir creates only
			// this last level, so the storage root must already exist.
			folder = new File(extStorageDirectory + "/.pebs");
			if (!folder.exists()) {
				folder.mkdir();
			}
			try {
				// The download URL is the server folder plus the apk tag and .apk; for example,
				// apk "mybook" gives .../userdata/mybook.apk. The second URL is the book's
				// thumbnail, which is saved next to the apk.
				String urlpath = "http://www.bookstore.example/userdata/"
						+ parser.getValue(e, KEY_APK) + ".apk";
				String urlpath1 = parser.getValue(e, KEY_THUMB_URL);
				downloadBook = new DownloadFileAsync();
				downloadBook.execute(urlpath, urlpath1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	@TargetApi(9)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookdescription);
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setReportLocation(true);

		// -- Login state
		login = getIntent().getBooleanExtra("login", false);
		login = SessionStore.restore(facebook, this);
		
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		
		// Getting screen size of device
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Screen size is kept for sizing the screenshot popup.
		width = display.getWidth(); // Getting width of device screen
		height = display.getHeight(); // Getting height of device screen

		// Index of the book to show, passed as "a" by the caller and by the related gallery below;
		// it defaults to 0, the first book.
		bookIndex = getIntent().getIntExtra("a", 0);
		screenshots = new ArrayList<HashMap<String, String>>();

		imageLoader = new ImageLoader<ImageView>(this);

		iconimage = (ImageView) findViewById(R.id.descIcon);
		promoimage = (ImageView) findViewById(R.id.promobookdescription);
		textview1 = (TextView) findViewById(R.id.descTitle);
		textview = (TextView) findViewById(R.id.description);
		price = (TextView) findViewById(R.id.pricetext);
		version = (TextView) findViewById(R.id.versionText);
		size = (TextView) findViewById(R.id.sizeText);
		downloads = (TextView) findViewById(R.id.downloadstext);
		ratingBar = (RatingBar) findViewById(R.id.ratingText);

		myStore = (ImageButton) findViewById(R.id.mystoreButton1);
		imagebtn2 = (ImageButton) findViewById(R.id.freeappButton2);
		imagebtn3 = (ImageButton) findViewById(R.id.commentButton3);
		imagebtn4 = (ImageButton) findViewById(R.id.likeButton4);
		settings = (ImageButton) findViewById(R.id.settingsButton);
		installbtn = (ImageButton) findViewById(R.id.installButton);

		myStore.setOnClickListener(this);
		imagebtn2.setOnClickListener(this);
		imagebtn3.setOnClickListener(this);
		imagebtn4.setOnClickListener(this);
		settings.setOnClickListener(this);
		installbtn.setOnClickListener(this);

		// Receiver for package install and change events. It is registered here and unregistered
		// in onDestroy.
		broadcast = new Broadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");

		registerReceiver(broadcast, filter);

		gallery = (ListView) findViewById(R.id.galery);
		// set on touch
		linearscrll = (ScrollView) findViewById(R.id.linearscroll);
		scrolldescription = (ScrollView) findViewById(R.id.scrolldesc);

		// The three touch listeners share scrolling between nested views. Touching the outer
		// scroll view lets its parent intercept again. The description scroll view and the
		// screenshot list ask their parent not to intercept, so they scroll on their own inside
		// the outer ScrollView. Each returns false so the touch is still handled normally.
		linearscrll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

					findViewById(R.id.scrolldesc).getParent()
							.requestDisallowInterceptTouchEvent(false);

				return false;
			}
		});

		scrolldescription.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each list row is a RelativeLayout whose first child shows the screenshot; the
				// popup reuses that drawable rather than loading it again.
				RelativeLayout item = (RelativeLayout) view;
				ImageView image = (ImageView) item.getChildAt(0);

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popupLayout = inflater.inflate(R.layout.screenshotpopup,
						null);

				ImageView imgView = (ImageView) popupLayout.findViewById(R.id.xml);
				imgView.setImageDrawable(image.getDrawable());
				// The popup image is 38% of screen width by 33% of height. On a 720 x 1280 screen
				// that is 273 x 422 pixels after the int casts truncate.
				imgView.setLayoutParams(new RelativeLayout.LayoutParams(
						(int) (width * 0.38), (int) (height * 0.33)));

				AlertDialog.Builder builder = new AlertDialog.Builder(
						BookDescriptionAnimated.this);
				builder.setView(popupLayout);
				AlertDialog dialog = builder.create();
				// Transparent window background, so only the screenshot shows.
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.getWindow().getAttributes().windowAnimations = android.R.anim.fade_in;
				dialog.show();

			}
		});

		// setup action item
		ActionItem nextItem = new ActionItem(ID_DOWN, "Settings",  getResources().getDrawable(R.drawable.menu_info));
		// Only one action item is added, with id ID_DOWN, so the popup opens SettingsActivity; the
		// other branches handle ids not added here.
		nextItem.setSticky(true);

		// create quick action
		quickAction = new QuickAction(this, 1);
		quickAction.addActionItem(nextItem);
		
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {          
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				ActionItem actionItem = quickAction.getActionItem(pos);

				//here we can filter which action item was clicked with pos or actionId parameter
                if(actionId==ID_DOWN)
                {
                	startActivity(new Intent(BookDescriptionAnimated.this
        					,SettingsActivity.class));
                }
                else if(actionId == ID_SEARCH)
                {
                	startActivity(new Intent(BookDescriptionAnimated.this
        					,AboutUs.class).putExtra("login", login));
        			finish();
                }
                else
                {
                	Toast.makeText(getApplicationContext(), actionItem.getTitle() + " selected", Toast.LENGTH_SHORT).show();
                }
			}
		});

		relatedAdsGallery = (Gallery) findViewById(R.id.GalleryRelativeAds);
		// book, parser and parser1 must exist before the two tasks start below, since their
		// background threads use them at once.
		book = new ArrayList<HashMap<String, String>>();

		parser = new XMLParser();
		parser1 = new XMLParser();
		// Both tasks are started together; how they overlap depends on the platform's AsyncTask
		// executor.
		read.execute(URL);
		relatedAdsLoad.execute(RELATED_ADS_URL);

		// return value for related contents

		relatedAdsGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(getApplicationContext(),
						BookDescriptionAnimated.class);
				// The gallery position is used as the catalogue index for the new screen; this
				// matches because relatedbook was filled in catalogue order.
				intent.putExtra("a", position);
				intent.putExtra("login", login);
				startActivity(intent);
				// This screen is finished so the new one replaces it instead of stacking.
				finish();

			}
		});

		iconimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Built only the first time showDialog asks for this id; later calls reuse the same
		// dialog.
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
			downloadProgressDialog = new ProgressDialog(this);
			downloadProgressDialog.setMessage("Downloading file..");
			downloadProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downloadProgressDialog.setButton("Hide",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Hide only closes the dialog; the download keeps running, and
							// onPostExecute still dismisses it by id.
							downloadProgressDialog.hide();
						}
					});
			downloadProgressDialog.setButton2("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Once doInBackground returns, onCancelled runs instead of
							// onPostExecute and deletes the partial apk and thumbnail.
							downloadBook.cancel(true);
							downloadProgressDialog.dismiss();

						}

					});
			// Not cancelable, so the back key cannot close it; only the two buttons can.
			downloadProgressDialog.setCancelable(false);
			downloadProgressDialog.show();
			return downloadProgressDialog;
		default:
			return null;
		}
	}

	public void openDownloadedApk() {

		// Same path the download task writes to, so it opens the file just saved; folder and e
		// must already be set.
		File file = new File(folder, "/"
				+ parser.getValue(e, KEY_APK) + ".apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type makes the system offer its package installer for the file.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");

		startActivity(intent);

	}

	class DownloadFileAsync extends AsyncTask<String, String, String> {
		Dialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Toast.makeText(getBaseContext(), "Downlaod Started",
					Toast.LENGTH_SHORT).show();
			// Shows the progress dialog built in onCreateDialog.
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected void onCancelled() {
			// Removes the apk and the thumbnail named after the trimmed package name, the same two
			// paths doInBackground writes.
			File f = new File(folder, "/"
					+ parser.getValue(e, KEY_APK) + ".apk");
			f.delete();
			File f1 = new File(folder, "/"
					+ parser.getValue(e, KEY_PACKAGE_NAME).trim()
					+ ".png");
			f1.delete();
			Toast.makeText(getBaseContext(), "Download Cancelled...",
					Toast.LENGTH_SHORT).show();
			super.onCancelled();

		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				// A task cancelled before it starts writes no files and returns at once.
				if (!isCancelled()) {

					String apkpackagename = parser.getValue(e,
							KEY_PACKAGE_NAME).trim();
					String img = apkpackagename + ".png";
					// Both output files are opened up front, so both exist from the start even if
					// the first download fails.
					FileOutputStream f = new FileOutputStream(new File(folder,
							"/" + parser.getValue(e, KEY_APK) + ".apk"));
					FileOutputStream f1 = new FileOutputStream(new File(folder,
							"/" + img));

					int count;
					// Two passes: aurl[0], the apk, is written to f; then f is switched to f1 and
					// aurl[1], the thumbnail, is written there. Each stream is closed after its
					// own pass.
					for (int i = 0; i < 2; i++) {
						java.net.URL url = new java.net.URL(aurl[i]);

						// the second download is the thumbnail image
						if (i == 1) {
							f = f1;
						}
						HttpURLConnection c = (HttpURLConnection) url
								.openConnection();
						c.setRequestMethod("GET");
						c.setDoOutput(false);
						c.connect();

						// The content length is -1 when the server sends none; then no progress is
						// published and the bar stays where it is.
						int lengthOfFile = c.getContentLength();
						InputStream in = c.getInputStream();

						long total = 0;
						byte data[] = new byte[1024];
						while ((count = in.read(data)) > 0) {
							// The percent is total * 100 / length in long arithmetic before the
							// cast; for example, 512000 of 1024000 bytes gives 50.
							total += count;
							if (lengthOfFile > 0)
								publishProgress("" + (int) ((total * 100) / lengthOfFile));
							f.write(data, 0, count);
						}

						f.close();
					}

					return null;
				}

			} catch (Exception e) {
				Flag = 1;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// set the current progress to the progress dialog
			super.onProgressUpdate(values);
			// values[0] is the percent string published in doInBackground.
			downloadProgressDialog.setProgress(Integer.parseInt(values[0]));
		}

		@Override
		protected void onPostExecute(String unused) {
			// dismiss the dialog after the file was downloaded
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);

			// The shared Flag may also have been set by one of the other tasks.
			if (Flag == 1) {
				new AlertDialog.Builder(BookDescriptionAnimated.this)
						.setMessage("Network Unavailable...").create().show();

				Flag = 0;
			} else {
				// Display File
				openDownloadedApk();

			}

		}

	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(broadcast);
		// Loads and a download still running would end in this destroyed screen's dialogs.
		read.cancel(true);
		relatedAdsLoad.cancel(true);
		if (downloadBook != null)
			downloadBook.cancel(true);
		FlurryAgent.onEndSession(this);
		super.onDestroy();

	}

	/**
	 * Deletes the downloaded apk of the shown book on any package add, install, change or replace
	 * event, whichever package the event names.
	 */
	public class Broadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
					|| Intent.ACTION_PACKAGE_INSTALL.equals(intent.getAction())
					|| Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())
					|| Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
				File f = new File(folder, "/"
						+ parser.getValue(e, KEY_APK) + ".apk");
				f.delete();
			}
		}
	}
}
