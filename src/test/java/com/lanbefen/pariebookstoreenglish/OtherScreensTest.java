/*
 * Drives the app's secondary screens under Robolectric and checks, through shadows, which intents
 * they start, which toasts and dialogs they show and whether they finish. Each test starts a
 * screen through the base class's start or startCatalogScreen, then triggers a click, key or menu
 * call and reads the next started activity from that screen's shadow. The download tests share the
 * hidden .pebs folder on external storage with the screen under test, so they fill or remove it
 * before starting that screen. Popups are read from the application's shadow, which keeps the
 * latest popup window shown.
 */
package com.lanbefen.pariebookstoreenglish;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 to 14: quick-action menu, my downloads, store list, settings, about, rate and web page. */
public class OtherScreensTest extends CatalogTestBase {
	/**
	 * Folder the downloads screen lists; tests fill it with package-named images and an apk, or
	 * delete it, before starting that screen.
	 */
	private final File pebs = new File(Environment.getExternalStorageDirectory(), ".pebs");

	/**
	 * Returns the most recent PopupWindow the application's shadow recorded, so a call made after
	 * a click sees the quick-action popup that click opened.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void settingsButtonShowsTheQuickActionWhoseStickyItemOpensSettings() {
		AboutUs about = start(AboutUs.class, new Intent());
		about.settings.performClick();
		assertTrue(popup().isShowing());
		// Quick-action items are children of the tracks group in the popup's content, so index 0
		// is the first item.
		ViewGroup tracks = (ViewGroup) popup().getContentView().findViewById(R.id.tracks);
		assertEquals("Settings", ((TextView) tracks.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		tracks.getChildAt(0).performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
		// Clicking the item starts settings without dismissing the popup.
		assertTrue(popup().isShowing());
	}

	@Test
	public void freeAppsQuickActionItemOpensAboutAndItsCloseToastsDismissed() {
		FreeAppsActivity free = startCatalogScreen(FreeAppsActivity.class, new Intent());
		free.settings.performClick();
		((ViewGroup) popup().getContentView().findViewById(R.id.tracks)).getChildAt(0).performClick();
		assertEquals(AboutUs.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
		assertTrue(free.isFinishing());
		popup().dismiss();
		assertEquals("Dismissed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsRowsStartTheirIntents() {
		SettingsActivity settings = start(SettingsActivity.class, new Intent());
		ListView list = settings.list;
		// Four rows: version, mail, store page and about, in the order the clicks below check.
		assertEquals(4, list.getAdapter().getCount());
		View version = list.getAdapter().getView(0, null, list);
		assertEquals("1.0", ((TextView) version.findViewById(R.id.settingsTextView)).getText().toString());
		// Passing the view made for row 1 as the convert view for row 0 checks that a recycled row
		// is given row 0's text.
		View fromLabel = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		assertEquals("1.0", ((TextView) fromLabel.findViewById(R.id.settingsTextView)).getText().toString());

		// The click is made with a null view, so the handler has only the position to go by.
		list.performItemClick(null, 1, 1);
		Intent mail = shadowOf(settings).getNextStartedActivity();
		// The mail row wraps an ACTION_SEND intent in a chooser; the inner intent comes back as
		// the EXTRA_INTENT parcelable.
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(asList("support@example.com"), asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		// Row 2 opens the app's own store page through a market URI.
		list.performItemClick(null, 2, 2);
		assertEquals("market://details?id=com.lanbefen.pariebookstoreenglish",
				shadowOf(settings).getNextStartedActivity().getDataString());
		list.performItemClick(null, 3, 3);
		// Row 3 starts AboutUs and also finishes the settings screen.
		assertEquals(AboutUs.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void myDownloadsListsTheImagesAndLaunchesOnlyInstalledPackages() throws Exception {
		pebs.mkdirs();
		// One image serves both icons; only the file names matter, since each grid item's tag is
		// its file name without the .png ending.
		Path image = Paths.get("stubs/catalog/userdata/rivertales_icon.png");
		Files.copy(image, new File(pebs, "com.example.books.rivertales.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(image, new File(pebs, "com.example.books.nightsky.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The apk sits in the folder but gets no grid item, as the two-tag check below shows.
		new File(pebs, "rivertales.apk").createNewFile();
		ComponentName launcher = new ComponentName("com.example.books.rivertales", "com.example.books.rivertales.Main");
		// Registers a MAIN/LAUNCHER activity for the rivertales package only, so the package
		// manager can resolve a launch for it, while nightsky has none.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, main);

		ImageButton1 downloads = start(ImageButton1.class, new Intent());
		GridView grid = downloads.gView;
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			tags.add(grid.getChildAt(i).getTag().toString());
		}
		// Sorted because the grid's child order follows the folder listing, and File.listFiles
		// gives no fixed order.
		Collections.sort(tags);
		assertEquals(asList("com.example.books.nightsky", "com.example.books.rivertales"), tags);

		// A click on the launchable package's item starts its launcher activity; a click on the
		// other item shows the download-again toast instead.
		for (int i = 0; i < grid.getChildCount(); i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			if (grid.getChildAt(i).getTag().equals("com.example.books.rivertales")) {
				assertEquals(launcher, shadowOf(downloads).getNextStartedActivity().getComponent());
			} else {
				assertEquals("App not Installed. Download Again", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void myDownloadsWithoutItsFolderSaysSoAndOkCloses() throws Exception {
		// listFiles returns null when .pebs does not exist, so the loop falls back to an empty
		// array before the folder itself is deleted.
		for (File f : pebs.listFiles() == null ? new File[0] : pebs.listFiles()) {
			f.delete();
		}
		pebs.delete();
		ImageButton1 downloads = start(ImageButton1.class, new Intent());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Downloads...", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the OK click posted before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(downloads.isFinishing());

		// A .pebs that can't be listed (here a file) counts as no downloads too.
		pebs.createNewFile();
		// File.listFiles also returns null for a plain file, which is why this start shows the
		// same message; the file is deleted afterwards so it does not stay behind in .pebs's
		// place.
		start(ImageButton1.class, new Intent());
		assertEquals("No Downloads...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pebs.delete();
	}

	@Test
	public void storeListMakesItsFolderAndOffersItsMenu() {
		MyStoreActivity store = start(MyStoreActivity.class, new Intent());
		// Starting the store screen creates the .aaaaapk folder on external storage, and with
		// nothing listed the adapter has no rows.
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".aaaaapk").isDirectory());
		assertEquals(0, store.listView.getAdapter().getCount());
		// RoboMenu is an in-memory Menu; calling onCreateOptionsMenu directly inflates the
		// screen's menu into it so the item can be found by id.
		RoboMenu menu = new RoboMenu(store);
		store.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_settings));
	}

	@Test
	public void aboutShowsTheAboutAndPrivacyText() {
		AboutUs about = start(AboutUs.class, new Intent());
		// The about text and the privacy section share one TextView, so both checks read the same
		// string.
		String text = ((TextView) about.findViewById(R.id.txtview5)).getText().toString();
		assertTrue(text.startsWith("We are a Mobile Application Developer"));
		assertTrue(text.contains("Privacy Policy"));
	}

	@Test
	public void rateScreenOpensItsPagesAndExitReturnsHome() {
		ForceRate rate = start(ForceRate.class, new Intent());
		// Each social button starts WebPage with the page's address in the openUrl extra; for the
		// first button only the extra is checked.
		rate.fb.performClick();
		assertEquals("http://www.facebook.com/examplekids", shadowOf(rate).getNextStartedActivity().getStringExtra("openUrl"));
		rate.twitter.performClick();
		Intent twitter = shadowOf(rate).getNextStartedActivity();
		assertEquals(WebPage.class.getName(), twitter.getComponent().getClassName());
		assertEquals("http://www.twitter.com/exampleapps", twitter.getStringExtra("openUrl"));
		// The post button opens the app's store page through a market URI, as the settings row
		// does.
		rate.post.performClick();
		assertEquals("market://details?id=com.lanbefen.pariebookstoreenglish",
				shadowOf(rate).getNextStartedActivity().getDataString());
		// Exit starts MainActivity and finishes the rate screen.
		rate.exit.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
		assertTrue(rate.isFinishing());
	}

	@Test
	public void rateScreenBackReturnsHome() {
		ForceRate rate = start(ForceRate.class, new Intent());
		// onKeyDown is called directly with a BACK key-down event, and the screen answers it as it
		// answers the exit button.
		rate.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
		assertTrue(rate.isFinishing());
	}

	@Test
	public void webPageLoadsItsUrlAndItsCommentButtonReopensItOnTheStorePage() {
		// WebPage takes the address to load from the openUrl extra.
		WebPage page = start(WebPage.class, new Intent().putExtra("openUrl", "http://www.twitter.com/exampleapps"));
		assertEquals("http://www.twitter.com/exampleapps", shadowOf(page.mWebView).getLastLoadedUrl());
		// The comment button starts a new WebPage with another openUrl and finishes the current
		// one, so pages replace each other instead of stacking.
		page.imagebtn3.performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(WebPage.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.facebook.com/examplestore", next.getStringExtra("openUrl"));
		assertTrue(page.isFinishing());
	}
}
