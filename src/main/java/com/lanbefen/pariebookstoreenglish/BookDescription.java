/*
 * Shows one book from a remote XML catalog, picked by the index passed as extra "a", and lets the
 * user download and install its package file. onCreate wires the buttons and touch handling,
 * registers a package receiver, then starts two AsyncTasks: read fills the detail views from the
 * chosen element, and relatedAdsLoad fills the related gallery with every book element. The
 * install button starts DownloadFileAsync, which writes the apk and a thumbnail into a hidden
 * folder on external storage and then opens the apk with the package installer. The parsed element
 * e, the folder and the static Flag error marker are shared by the tasks, the click handler and
 * the receiver, so install and file deletion depend on read having set e first.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
@TargetApi(9)
public class BookDescription extends Activity implements OnClickListener {
	
	/**
	 * Each key is used twice: as the XML tag name passed to getValue and as the key of the HashMap
	 * built for that tag.
	 */
	static  final String KEY_SIZE = "size";
	static  final String KEY_VERSION = "version";
	static final String KEY_RATING = "rating";
	static  final String KEY_DOWNLOADS = "downloads";
	static final String KEY_Description = "des";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_PROMO_URL = "pramo_thumb_url";
	static final String KEY_TITLE = "title";
	static final String KEY_APK = "apk";
	static final String KEY_BOOK = "book";
	static final String KEY_ID = "id";
	static final String KEY_PACKAGE_NAME = "package_name";
	static final String KEY_PRICE = "price";
	
	static final String URL = "http://www.bookstore.example/userdata/pramo2.xml";
	static final String RELATED_ADS_URL = "http://www.bookstore.example/userdata/relatedcontent.xml";
	/**
	 * Error marker shared by all three tasks: any doInBackground sets it to 1 on an exception, and
	 * the next onPostExecute that sees 1 shows the alert and resets it to 0. Being static, it is
	 * also shared by every instance of this activity.
	 */
	private static int Flag=0;
	
	DownloadFileAsync downloadBook;

	
	/**
	 * Id passed to showDialog and dismissDialog and matched in onCreateDialog to build the
	 * download progress dialog.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

	private ProgressDialog downloadProgressDialog;
	
	/**
	 * Action ids for the QuickAction menu; the item listener compares actionId only against
	 * ID_DOWN and ID_SEARCH.
	 */
	private static final int ID_UP = 1;
	private static final int ID_DOWN = 2;
	private static final int ID_SEARCH = 3;
	private static final int ID_INFO = 4;
	private static final int ID_ERASE = 5;
	private static final int ID_OK = 6;
	QuickAction quickAction ;
	
	private Broadcast broadcast;
	
	ListView gallery;
	ProgressDialog mProgressDialog;
	LazyAdapter adapter;
	ArrayList<HashMap<String, String>> book;

	
	 Intent bookdownload;
	XMLParser parser=null;
	XMLParser parser1=null;
	 HashMap<String, String> map;
	Button button, button1;

	 NodeList nl ;	//Intializing Node List
	Element e,e1;	// For Parsing
	GridView mainListView;
	TextView price,version,size,downloads;
	RatingBar ratingBar;
	Document doc;
	ImageView iconimage,promoimage;
	TextView textview,textview1;
	 /**
	  * Set by the install click and read later by the download, the cancel cleanup,
	  * openDownloadedApk and the receiver, so these all work on the same directory.
	  */
	 File folder;
	Gallery relatedAdsGallery;
	
	ImageButton myStore, imagebtn2, imagebtn3, imagebtn4, installbtn,settings;
	int width,height;	//this is for height, width of device
	/**
	 * Position of the book element in the catalog. A related-gallery tap reuses the gallery
	 * position as this index, so tapping the third related image relaunches with 2 and read then
	 * shows nl.item(2).
	 */
	int bookIndex;	// index of the book shown
	ScrollView linearscrll,scrolldescription;
	Boolean login=false;
	ArrayList<HashMap<String, String>> screenshots,relatedbook;
	public ImageLoader imageLoader;
	 // Facebook application ID
	 private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	 private Facebook facebook = new Facebook(APP_ID);
	 private AsyncFacebookRunner mAsyncRunner;
	 private LinearLayout _llAdLayout=null;
	 private AdView _adMob=null;
	 
	 /**
	  * Each navigation button starts its screen with the login flag and finishes this one;
	  * settings only opens the popup; install builds the two download URLs.
	  */
	 public void onClick(View v) {	// Handles the bottom bar, settings and install buttons
			switch (v.getId()) {
			
			case R.id.settingsButton:
				quickAction.show(v);
				
				break;			
			case R.id.mystoreButton1:	
				Intent itent1 = new Intent(getApplicationContext(), ImageButton1.class);
				
				itent1.putExtra("login", login);
				startActivity(itent1);
				finish();
				break;

			case R.id.freeappButton2:
				
				Intent itent3 = new Intent(getApplicationContext(), FreeAppsActivity.class);
				itent3.putExtra("login", login);
				startActivity(itent3);
				finish();
				break;

			case R.id.commentButton3:
				
				Intent itent2 = new Intent(getApplicationContext(), Animated.class);
				itent2.putExtra("openUrl", "http://www.facebook.com/examplepage");
				itent2.putExtra("login", login);
				startActivity(itent2);
				finish();
				break;
			
			case R.id.likeButton4:
				
				Intent itent4 = new Intent(getApplicationContext(), ForceRate.class);
				itent4.putExtra("login", login);
				startActivity(itent4);
				finish();
				break;
				
			case R.id.installButton:
				
				// The files go into a dot-named folder under external storage, created only when
				// missing.
				String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
				
		    	 folder = new File(extStorageDirectory + "/.pebs");
		    	
		         if (!folder.exists()) {
		             folder.mkdir();
		         }
		         
		         try {
			         // The apk URL is the fixed base plus the element's apk value plus ".apk", so
			         // an apk value of "abc" gives ".../userdata/abc.apk". The order of the two
			         // arguments matters: doInBackground writes urls[0] to the .apk file and
			         // urls[1] to the .png file.
			         String urlpath=	"http://www.bookstore.example/userdata/"+parser.getValue(e, KEY_APK)+".apk";
			        String urlpath1=	parser.getValue(e, KEY_THUMB_URL);
			        
			        
			        downloadBook = new DownloadFileAsync();
						downloadBook.execute(urlpath, urlpath1);
					        }
		         catch (Exception e) {
		        	e.printStackTrace();
				}
				break;
			}
		}

	@SuppressLint("NewApi")
	@TargetApi(9)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookdescription);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");	//Flurry
		FlurryAgent.setReportLocation(true);
		// This extra is overwritten two lines below by the value SessionStore.restore returns, so
		// the flag forwarded to other screens comes from the stored session.
		login=getIntent().getBooleanExtra("login", false);
		// get the stored access token info
		login = SessionStore.restore( facebook, this );
		// initialize Async Facebook Runner 
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		 // Read once here and used only to size the screenshot popup.
		 WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);		// For screen Height & Width
		    Display display = wm.getDefaultDisplay();
		    width = display.getWidth();
		    height = display.getHeight();
		
		// Defaults to 0, the first book element, when the extra is absent.
		bookIndex=getIntent().getIntExtra("a", 0);	// for click on a related title
		screenshots=new ArrayList<HashMap<String, String>>();
		imageLoader=new ImageLoader(this);	// For getting Images
		
		// TextViews & ImageViews
		iconimage=(ImageView)findViewById(R.id.descIcon);
		promoimage=(ImageView)findViewById(R.id.promobookdescription);
		textview1 = (TextView) findViewById(R.id.descTitle);
		textview  = (TextView) findViewById(R.id.description);
		price=(TextView)findViewById(R.id.pricetext);
		version=(TextView)findViewById(R.id.versionText);
		size=(TextView)findViewById(R.id.sizeText);
		downloads=(TextView)findViewById(R.id.downloadstext);
		ratingBar=(RatingBar)findViewById(R.id.ratingText);
		
		//Buttons
		 myStore = (ImageButton) findViewById(R.id.mystoreButton1);	//myStore button
		 imagebtn2 = (ImageButton) findViewById(R.id.freeappButton2);//freeapp button	
		 imagebtn3 = (ImageButton) findViewById(R.id.commentButton3);//fbpage button
		 imagebtn4 = (ImageButton) findViewById(R.id.likeButton4);// forcerate button
		 settings = (ImageButton) findViewById(R.id.settingsButton);// Settings button
		 installbtn = (ImageButton) findViewById(R.id.installButton);// Install button
		 
		 //On Click Listners for Buttons
		 myStore.setOnClickListener(this);
		 imagebtn2.setOnClickListener(this);
		 imagebtn3.setOnClickListener(this);
		 imagebtn4.setOnClickListener(this);
		 settings.setOnClickListener(this);
		 installbtn.setOnClickListener(this);
		 
// Install Broadcast Receiver
		 broadcast = new Broadcast();
	     // Package broadcasts carry package: data URIs, so the filter needs the "package" data
	     // scheme to match them. The receiver is unregistered in onDestroy.
	     IntentFilter intentfilter = new IntentFilter();
	     intentfilter.addAction(Intent.ACTION_PACKAGE_ADDED);
	     intentfilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
	     intentfilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
	     intentfilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
	     intentfilter.addDataScheme("package");
	     registerReceiver(broadcast, intentfilter);  
		  
	     gallery=(ListView)findViewById(R.id.galery);	// Reference of Gallery
	     linearscrll=(ScrollView)findViewById(R.id.linearscroll);				// Reference of LinearScroll
	     scrolldescription=(ScrollView)findViewById(R.id.scrolldesc);			
	    // The outer scroll view re-allows its parent to intercept touches, while the description
	    // and screenshot list below forbid it. That way a drag inside an inner view scrolls that
	    // view and not the page. Returning false lets each view still handle the event normally.
	    linearscrll.setOnTouchListener(new OnTouchListener() {				//For Scrolling of Linear Scroll
			
			public boolean onTouch(View v, MotionEvent event) {
				
				
				// This acts on the description view's parent, not on v.
				findViewById(R.id.scrolldesc).getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
	    scrolldescription.setOnTouchListener(new OnTouchListener() {			//For Scrolling description
			
			@SuppressLint("NewApi")
			@TargetApi(9)
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	    gallery.setOnTouchListener(new OnTouchListener() {			//For Scrolling Gallery
			
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	    gallery.setOnItemClickListener(new OnItemClickListener() {					// On clik of sreenshot Images	
			
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
			// Assumes every row is a RelativeLayout whose first child is the screenshot ImageView;
			// the popup reuses that view's drawable.
			ImageView image=(ImageView)((RelativeLayout)view).getChildAt(0);	
				
			   
			    LayoutInflater inflater  = (LayoutInflater) BookDescription.this.getSystemService(LAYOUT_INFLATER_SERVICE);
			    View v = inflater.inflate(R.layout.screenshotpopup, null);
			    
			    ImageView iv= (ImageView) v.findViewById(R.id.xml);
			    iv.setImageDrawable(image.getDrawable());
			    // The popup is sized from the screen: an 800x480 display gives (int)304.0 by
			    // (int)158.4, that is 304x158 pixels.
			    iv.setLayoutParams(new RelativeLayout.LayoutParams((int)(width*0.38),(int)(height*0.33)));
				
			    
			    AlertDialog.Builder builder = new AlertDialog.Builder(BookDescription.this);
			    
			    builder.setView(v);
			    
			    AlertDialog dialog = builder.create();

			    // A transparent window background leaves only the image visible around the
			    // inflated layout.
			    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			    dialog.getWindow().getAttributes().windowAnimations=android.R.anim.fade_in;
			    
			    dialog.show();
			    
				
				
			}
		});
	    
	    /*************Quick Action*****************/
		
		//create QuickAction
		
		ActionItem nextItem 	= new ActionItem(ID_DOWN, "Settings", getResources().getDrawable(R.drawable.menu_info));
		nextItem.setSticky(true);
		
	  quickAction 	= new QuickAction(this, 1);
		quickAction.addActionItem(nextItem);

		//Set listener for action item clicked
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {				
				// The item is looked up only so its title can appear in the fallback toast.
				ActionItem actionItem = quickAction.getActionItem(pos);			
				
				//here we can filter which action item was clicked with pos or actionId parameter
				if (actionId == ID_DOWN) {
					startActivity(new Intent(BookDescription.this, SettingsActivity.class));
				
				} else if (actionId == ID_SEARCH) {
					startActivity(new Intent(BookDescription.this, AboutUs.class).putExtra("login", login));
					finish();
				} else {
					Toast.makeText(getApplicationContext(), actionItem.getTitle() + " selected", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	    		  	     
		  relatedAdsGallery=(Gallery)findViewById(R.id.GalleryRelativeAds); // for related ad gallery
		  book = new ArrayList<HashMap<String, String>>();
		  
	// All loading Here
		
		parser=new XMLParser();
		// Each loading task uses its own parser instance.
		parser1=new XMLParser();
// Handling these kind XML	urls in an AsyncTask		  
	read.execute(URL);
	relatedAdsLoad.execute(RELATED_ADS_URL);

	// Clicking the icon does nothing
	iconimage.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
				}
			});

	
	relatedAdsGallery.setOnItemClickListener(new OnItemClickListener() {		// on click of a related ad's image
		

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Relaunches this activity for the tapped related book and finishes the current one,
			// so the loads run again with the new index.
			Intent intent=new Intent(getApplicationContext(),BookDescription.class);
			intent.putExtra("a", position);
			intent.putExtra("login", login);
			startActivity(intent);
			finish();
		}
	});
	
	}
	/**
	 * Loads the book details. The background step fills e, book and screenshots, and onPostExecute
	 * later reads e again to set the views.
	 */
	AsyncTask<String, String, Void> read=new AsyncTask<String, String, Void>() {

		
		@Override
		protected Void doInBackground(String... params) {
			
			
			try {		
			// The feed address comes from the URL constant, not from the params passed to execute.
			String xml=	parser.getXmlFromUrl(URL);
			doc=parser.getDomElement(xml);
			nl=doc.getElementsByTagName(KEY_BOOK);
			
			 map = new HashMap<String, String>();
					 // Only the element at bookIndex is kept; e stays set for the install, cancel,
					 // open and receiver code.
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
					book.add(map);
		    //Screenshots
					HashMap<String, String> screenshot = new HashMap<String, String>();
					// Each of the three fixed tags, screenshot1 to screenshot3, becomes its own
					// map under the key "screenshot", in that order, for the screenshot list
					// adapter.
					screenshot.put("screenshot", parser.getValue(e, "screenshot1"));
					screenshots.add(screenshot);
					
					screenshot = new HashMap<String, String>();
					screenshot.put("screenshot", parser.getValue(e, "screenshot2"));
					screenshots.add(screenshot);
					
					 screenshot = new HashMap<String, String>();
							screenshot.put("screenshot", parser.getValue(e, "screenshot3"));
							screenshots.add(screenshot);
											
			}catch (Exception e) {
				// On any failure the views stay unfilled and onPostExecute shows the alert.
				Flag=1;
				e.printStackTrace();
			}
			return null;
		}

		// Runs on the UI thread after loading: the progress dialog is always dismissed, then the
		// alert or the detail views are shown.
		protected void onPostExecute(Void unused) {
			
			super.onPostExecute(unused);
			progress.dismiss();
			if(Flag==1){
			   	   
		          AlertDialog alertDialog = new AlertDialog.Builder(BookDescription.this)
		          .setMessage("Network Unavailable...")
		         
		          .create();
		          alertDialog.show();
		 
		          
		   	   Flag=0; //reset
		     
		      }
			else{
			
			// The description is wrapped in a justified paragraph and rendered as HTML.
			textview.setText(Html.fromHtml("<p align=\"justify\">"+parser.getValue(e, KEY_Description)+"</p>"));
			textview1.setText(parser.getValue(e,KEY_TITLE));
			textview1.setTypeface(Typeface.createFromAsset(getAssets(), "NOTEPAD.TTF"));
			price.setText(parser.getValue(e,KEY_PRICE));
			version.setText(parser.getValue(e,KEY_VERSION));
			size.setText(parser.getValue(e,KEY_SIZE));
			downloads.setText(parser.getValue(e,KEY_DOWNLOADS));
			// The rating text is parsed as a float, so "3.5" shows three and a half stars.
			ratingBar.setRating(Float.valueOf(parser.getValue(e,KEY_RATING)));
			// The icon uses the icon_thumb_url tag; KEY_THUMB_URL is used as the thumbnail
			// download URL instead.
			imageLoader.DisplayImage(parser.getValue(e, "icon_thumb_url"), iconimage); //For Icon Images
			imageLoader.DisplayImage(parser.getValue(e, KEY_PROMO_URL), promoimage);   //For Promo Images
			
			gallery.setAdapter(new ListViewImageAdapter(BookDescription.this, screenshots));  // For Screenshots Setting to Gallery
	//For Ads
			_llAdLayout = (LinearLayout) findViewById(R.id.addlayout);		// Advertisement
			_adMob = new AdView(BookDescription.this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID"); 
		    _llAdLayout.addView(_adMob); 
		    
		    AdRequest request = new AdRequest();
		    request.setTesting(false);
		    _adMob.loadAd(request);
			
			}
		}

		// Created in onPreExecute on the UI thread before the background step and dismissed in
		// onPostExecute.
		Dialog progress;
		@Override
		protected void onPreExecute() { // Loading dialog while the XML is fetched
			progress = ProgressDialog.show(BookDescription.this,
					"Loading data", "Please wait...");
			super.onPreExecute();
		}
	};
	
	
	/**
	 * Lists every book element of the catalog, in document order, for the related gallery.
	 */
	AsyncTask<String, String, Void> relatedAdsLoad=new AsyncTask<String, String, Void>() {

		
		@Override
		protected Void doInBackground(String... params) {
			// A new list is built on each run.
			relatedbook = new ArrayList<HashMap<String, String>>();
			try {
			// Reads the same feed address as read, so gallery positions match the catalog indexes
			// used by bookIndex.
			String xml=	parser1.getXmlFromUrl(URL);
			Document doc=parser1.getDomElement(xml);
			NodeList nl=doc.getElementsByTagName(KEY_BOOK);
			


					// With no book elements the list stays empty and the gallery gets an empty
					// adapter.
					for (int i=0; i<nl.getLength();i++) {
								
					 HashMap<String, String> map = new HashMap<String, String>();
					 e1 = (Element) nl.item(i);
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
					map.put(KEY_PACKAGE_NAME, parser1.getValue(e1, KEY_PACKAGE_NAME));
					relatedbook.add(map);
					}
								
			}catch (Exception e) {
				Flag=1;
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			
			super.onPostExecute(unused);
			if(Flag==1){
			   	   
		          AlertDialog alertDialog = new AlertDialog.Builder(BookDescription.this)
		          .setMessage("Network Unavailable...")
		         
		          .create();
		          alertDialog.show();
		 
		          
		   	   Flag=0; //reset
		     
		      }
			else{
			
			// Only reached when no task has left Flag set.
			relatedAdsGallery.setAdapter(new RelatedContentImageAdapter(BookDescription.this, relatedbook));	// Image adapter for the related ads gallery
			
			}
			
		}
	};
	
	
/**************************************Download******************************************/	
	@SuppressWarnings("deprecation")
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        Toast.makeText(BookDescription.this.getBaseContext(), "Downlaod Started", Toast.LENGTH_SHORT).show();
	        // The first showDialog for this id calls onCreateDialog; later calls reuse the managed
	        // dialog.
	        showDialog(DIALOG_DOWNLOAD_PROGRESS);
	    }
	    @Override
	    protected void onCancelled() { 	
	       
	    	 // Runs after cancel instead of onPostExecute, so the installer is never opened. It
	    	 // deletes both files, with names built the same way as in doInBackground.
	    	 File f = new File(folder,"/"+parser.getValue(e, KEY_APK)+".apk");
				f.delete();
	    	 f = new File(folder,"/"+parser.getValue(e, KEY_PACKAGE_NAME).trim()+".png");
				f.delete();
				Toast.makeText(BookDescription.this.getBaseContext(), "Download Cancelled...", Toast.LENGTH_SHORT).show();
	    	super.onCancelled();
	    }
	    @Override
	    protected String doInBackground(String... urls) {
	    	 try{
	    	if(!isCancelled()){
	    	// The thumbnail is named after the trimmed package name.
	    	String s=parser.getValue(e, KEY_PACKAGE_NAME).trim()+".png";
	    	
	        int count;
	            
	            	// Both output streams are opened before any network access, so both files
	            	// exist, possibly empty, even if the first download fails.
	            	FileOutputStream f=new FileOutputStream(new File(folder,"/"+parser.getValue(e, KEY_APK)+".apk"));
	            	FileOutputStream f1=new FileOutputStream(new File(folder,"/"+s));
	            // first the apk, then the thumbnail
	            for(int i=0;i<2;i++){
	            	
	            	// In pass 0 f is the apk stream; in pass 1 f is switched to the thumbnail
	            	// stream, so each pass writes to and closes its own file.
	            	URL url = new URL(urls[i]);
	            	if(i==1)
	    				f=f1;
	            	
	            HttpURLConnection c = (HttpURLConnection) url.openConnection();
	            c.setRequestMethod("GET");
	            c.setDoOutput(false);
	            c.connect();
	            
	            // this will be useful so that you can show a tipical 0-100% progress bar
	            int lengthOfFile = c.getContentLength();

	            // download the file
	            InputStream input = c.getInputStream();
	            byte data[] = new byte[1024];
	            long total = 0;

	            // Copies in 1 KB chunks until read returns -1 at end of stream.
	            while ((count = input.read(data)) > 0) {
	                total += count;
	              
	               
	                // Percent of the current file: 256000 of 512000 bytes gives 50. The total is a
	                // long, so total*100 cannot overflow for large files. The second file restarts
	                // the same bar from 0.
	                if (lengthOfFile > 0)
	                	publishProgress(""+(int)((total*100)/lengthOfFile));

	                    f.write(data, 0, count);
	               
	            
	            }
	            
	           
	            
	            f.close();
	            }
	        } 
	    	 }catch (Exception e) {
	    		 Flag=1;
				e.printStackTrace();
			}

	        return null;

	    }
		
	    /**
	     * The percent arrives as a string and is parsed back to an int for the horizontal bar.
	     */
	    protected void onProgressUpdate(String... progress) {
	         super.onProgressUpdate(progress);
	         downloadProgressDialog.setProgress(Integer.parseInt(progress[0]));
	    }

	    @Override
	    protected void onPostExecute(String unused) {
	    	
	        // Dismissed rather than removed, so the managed dialog can be shown again by a later
	        // download.
	        dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
	        if(Flag==1){
				   	   
		          AlertDialog alertDialog = new AlertDialog.Builder(BookDescription.this)
		          .setMessage("Network Unavailable...")
		         
		          .create();
		          alertDialog.show();
		 
		          
		   	   Flag=0; //reset
		     
		      }
			else{
	       // The installer opens only when no task left Flag set.
	       openDownloadedApk();
			}
	    }
	}	 
	/**
	 * Creates the download progress dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Builds the horizontal progress dialog for DIALOG_DOWNLOAD_PROGRESS; any other id gets
	    // null.
	    switch (id) {
	    	case DIALOG_DOWNLOAD_PROGRESS:
	        downloadProgressDialog = new ProgressDialog(this);
	        downloadProgressDialog.setMessage("Downloading file..");
	        
	        downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        // Hide only hides the dialog: the download keeps running, and onPostExecute still
	        // dismisses the dialog and opens the installer.
	        downloadProgressDialog.setButton("Hide", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                   downloadProgressDialog.hide();
	                }
	            });
	        // Cancel interrupts the task, which leads to onCancelled deleting the partial files.
	        downloadProgressDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                   downloadBook.cancel(true);
                   downloadProgressDialog.dismiss();
                }
            });
	        // Not cancelable, so the back key cannot close the dialog; only the two buttons can.
	        downloadProgressDialog.setCancelable(false);
	        downloadProgressDialog.show();
	        
	        return downloadProgressDialog;
	    default:
	        return null;
	    }
	}
	
	/**************************************To View Download******************************************/		 
	  public void openDownloadedApk()
	     {    
		  
	    	   // Rebuilds the same path the download wrote. The package-archive MIME type routes
	    	   // the view intent to the package installer.
	    	   File file = new File(folder, "/"+parser.getValue(e, KEY_APK)+".apk");
	    	   Intent intent = new Intent(Intent.ACTION_VIEW);
	    	   intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	    	   startActivity(intent);
	    	      
	     }
	  
	  protected void onDestroy() 
		    {
		    	// Matches the registerReceiver call in onCreate.
		    	unregisterReceiver(broadcast);
		    	// Loads and a download still running would end in this destroyed screen's dialogs.
		    	read.cancel(true);
		    	relatedAdsLoad.cancel(true);
		    	if (downloadBook != null)
		    		downloadBook.cancel(true);
		    	FlurryAgent.onEndSession(this);	//Flurry
		    	super.onDestroy();	
		    }
	  
	  /**
	   * Deletes the apk named by the current element on any matching package event, whatever
	   * package it concerns. The action check repeats the four actions of the filter registered in
	   * onCreate.
	   */
	  public  class Broadcast extends  BroadcastReceiver
	  {
		@Override
		public void onReceive(Context context, Intent intent) {
			// remove the downloaded apk once a package is installed or changed
			if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_INSTALL.equals(intent.getAction()) || Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())|| Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()))  
			{
		 	 File f = new File(folder,"/"+parser.getValue(e, KEY_APK)+".apk");
				f.delete();
			}
		}
	  }	
}
