/*
 * Shows downloaded apps in a grid by scanning a folder on external storage for image files, each
 * named after an app package. Every file becomes a pair of package name and image path. The
 * adapter turns each pair into a grid cell tagged with the package name, and a tap launches that
 * package if the device has it. The bottom buttons switch to other screens and finish this one,
 * passing the login flag, while the settings button opens a one-item quick action. A Flurry
 * session runs from onCreate to onDestroy.
 */
package com.lanbefen.pariebookstoreenglish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageButton1 extends Activity {

	ImageButton imagebtn1;
	ImageButton imagebtn2;
	ImageButton imagebtn3;
	ImageButton imagebtn4;
	ImageButton settings;
	// Book Variable
	static final String KEY_BOOK = "book";
	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_PRICE = "price";
	static final String KEY_LANGUAGE = "language";
	static final String KEY_Description = "des";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_VIEW = "view";
	static final String KEY_PACKAGE_NAME = "package_name";
	static final String URL = "http://www.studio-host.example/feed/list.xml";
	private static int Flag = 0;
	//Facebook
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private Facebook facebook = new Facebook(APP_ID);
	private AsyncFacebookRunner mAsyncRunner;
	ArrayList<HashMap<String, String>> book, book1;
	XMLParser parser;
	QuickAction quickAction;
	ArrayList<String[]> al;
	GridView gView;
	Boolean login = false;
	private static final int ID_UP = 1;
    private static final int ID_DOWN = 2;
    private static final int ID_SEARCH = 3;
    private static final int ID_INFO = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagebutton1);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		login = getIntent().getBooleanExtra("login", false);
		// Overrides the intent extra read just above, so login reflects SessionStore.restore.
		this.login = SessionStore.restore(facebook, this);
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		book = new ArrayList<HashMap<String, String>>();
		book1 = new ArrayList<HashMap<String, String>>();
		parser = new XMLParser();
		al = new ArrayList<String[]>();
		File sdCardRoot = Environment.getExternalStorageDirectory();
		File yourDir = new File(sdCardRoot, "/.pebs/");
		// The folder is ".pebs" under the external storage root; listFiles returns null when it
		// does not exist or cannot be read, which selects the dialog branch.
		if (yourDir.listFiles() != null) {
			for (File f : yourDir.listFiles()) {
				// A file qualifies when its name contains "png" anywhere, and directories are
				// skipped. The last four characters are always cut, so "org.sample.reader.png" (21
				// characters) gives substring(0, 17) = "org.sample.reader".
				if (f.isFile() && f.getName().contains("png")) {
					int x = f.getName().length();
					// Index 0 is the package name later used as the cell tag, and index 1 is the
					// file path the adapter loads the image from.
					String[] s = { f.getName().substring(0, x - 4), f.getAbsolutePath() };
					this.al.add(s);
				}
			}
		} else {
			// When the directory is missing or can't be listed, onCreate still continues and
			// attaches an empty grid.
			// The dialog's Ok button finishes the screen.
			new AlertDialog.Builder(this).setMessage("No Downloads...")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ImageButton1.this.finish();
						}
					}).create().show();

		}
		
		this.imagebtn1 = (ImageButton) findViewById(R.id.mystoreButton1);
		this.imagebtn2 = (ImageButton) findViewById(R.id.freeappButton2);
		this.imagebtn3 = (ImageButton) this.findViewById(R.id.commentButton3);
		this.imagebtn4 = (ImageButton) this.findViewById(R.id.likeButton4);
		this.settings = (ImageButton) this.findViewById(R.id.settingsButton);
		// Only this one item, with id ID_DOWN, is added, so a tap in the quick action takes the
		// first branch below.
		ActionItem nextItem 	= new ActionItem(ID_DOWN, "Settings", getResources().getDrawable(R.drawable.menu_info));
        nextItem.setSticky(true);
        quickAction = new QuickAction(this, 1);
        quickAction.addActionItem(nextItem);
        //Set listener for action item clicked
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {				
				ActionItem actionItem = quickAction.getActionItem(pos);
				//here we can filter which action item was clicked with pos or actionId parameter
				if (actionId == ID_DOWN) {
					// Opens SettingsActivity without finishing, so Back returns to this grid.
					startActivity(new Intent(ImageButton1.this, SettingsActivity.class).putExtra("login", login));
				}else if (actionId == ID_SEARCH) {
					startActivity(new Intent(ImageButton1.this, AboutUs.class).putExtra("login", login));
					finish();
				} else {
					Toast.makeText(getApplicationContext(), actionItem.getTitle() + " selected", Toast.LENGTH_SHORT).show();
				}
			}
		});
        this.gView = (GridView) findViewById(R.id.grid_View);
		// Built from al after the scan, so an empty or missing folder gives an empty grid; nothing
		// refreshes al while the screen stays open.
		ImageButtonAdapter imageAdapter = new ImageButtonAdapter(ImageButton1.this, this.al);
		this.gView.setAdapter(imageAdapter);
		this.imagebtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Already on this screen.
			}
		});

		// Opens the free apps screen
		this.imagebtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FreeAppsActivity replaces this extra with the SessionStore result in its own
				// onCreate.
				Intent itent3 = new Intent(getApplicationContext(), FreeAppsActivity.class);
				itent3.putExtra("login", ImageButton1.this.login);
				startActivity(itent3);
				finish();
			}
		});
		// Opens the Facebook page
		this.imagebtn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itent2 = new Intent(getApplicationContext(), Animated.class);
				itent2.putExtra("openUrl", "http://www.facebook.com/example.page");
				itent2.putExtra("login", ImageButton1.this.login);
				startActivity(itent2);
				finish();
			}
		});
		
		// Opens ForceRate and finishes, like the other screen switches.
		this.imagebtn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent itent4 = new Intent(getApplicationContext(), ForceRate.class);
				itent4.putExtra("login", ImageButton1.this.login);
				startActivity(itent4);
				finish();
			}
		});
		
		this.settings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Anchors the quick action popup to the tapped settings button.
				quickAction.show(v);
			}
		});
		
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// A NameNotFoundException from getPackageInfo means the package is absent, which
			// becomes false.
			private boolean appInstalledOrNot(String uri) {
				PackageManager pm = getPackageManager();
				boolean app_installed;
				try {
					pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
					app_installed = true;
				} catch (PackageManager.NameNotFoundException e) {
					app_installed = false;
				}
				return app_installed;
			}

			/** Launch Downloaded Application **/
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag is the package name that ImageButtonAdapter.getView set from the file
				// name; a cell whose name is not an installed package gets the not-installed
				// toast.
				boolean installed = appInstalledOrNot(view.getTag().toString());
				if (installed) {
					Intent launchIntent = ImageButton1.this.getPackageManager()
							.getLaunchIntentForPackage(view.getTag().toString());
					// getLaunchIntentForPackage returns null for an installed package with no
					// launcher entry, in which case nothing happens and no toast shows.
					if (launchIntent != null) {
						startActivity(launchIntent);
						Toast.makeText(getApplicationContext(), "Launching the application", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "App not Installed. Download Again", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
	public void logoutFromFacebook() throws MalformedURLException, IOException {
		// Only onComplete acts, clearing login and the stored session; failures leave both
		// unchanged.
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
	
	protected void onDestroy() {
		// Ends the Flurry session started in onCreate.
		FlurryAgent.onEndSession(this);
		super.onDestroy();
	}
}
