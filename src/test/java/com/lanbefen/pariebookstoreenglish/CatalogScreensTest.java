/*
 * Drives the home, free and other catalog screens under Robolectric against the catalog server
 * that CatalogTestBase sets as the HTTP proxy. The tests check the rows each adapter holds, how
 * the cover flow's selection steps, which screen each tap starts and with what extras, the alert
 * when the load fails, that leaving home mid-load leaves nothing queued and no adapter set, and
 * that the bottom bar passes "login" on. Each screen is started through startCatalogScreen, so the
 * promo gallery's first advance runs before the catalog data arrives.
 */
package com.lanbefen.pariebookstoreenglish;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import catalogstub.CatalogServer;

import com.google.ads.AdView;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 2, 3, 4, 15 and 17: the three catalog screens and their bottom bar. */
public class CatalogScreensTest extends CatalogTestBase {
	/**
	 * Prefix of every image URL in the served catalog; the expected thumb and promo URLs below are
	 * built on it.
	 */
	private static final String USERDATA = "http://www.bookstore.example/userdata/";

	/**
	 * Collects key from each row in adapter order; a row that lacks key throws
	 * NullPointerException from toString rather than adding null.
	 */
	static List<String> values(Adapter adapter, String key) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			values.add(((Map<?, ?>) adapter.getItem(i)).get(key).toString());
		}
		return values;
	}

	/**
	 * Takes the next started intent and checks its target class, then returns it so the caller can
	 * check extras; when nothing was started, next is null and getComponent throws.
	 */
	static Intent next(Activity screen, Class<?> expected) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void homeShowsTheCatalogAndATapOpensThatTitle() throws Exception {
		final MainActivity main = startCatalogScreen(MainActivity.class, new Intent());
		waitUntil(() -> main.gallery.getAdapter() != null);
		assertEquals(asList("River Tales", "Night Sky", "Little Garden"), values(main.coverFlow.getAdapter(), "title"));
		assertEquals(asList(USERDATA + "rivertales_thumb.png", USERDATA + "nightsky_thumb.png",
				USERDATA + "littlegarden_thumb.png"), values(main.coverFlow.getAdapter(), "thumb_url"));
		assertEquals(asList(USERDATA + "rivertales_promo.png", USERDATA + "nightsky_promo.png",
				USERDATA + "littlegarden_promo.png"), values(main.gallery.getAdapter(), "pramo_thumb_url"));
		// Of the three titles (positions 0 to 2), the middle one starts out selected.
		assertEquals(1, main.coverFlow.getSelectedItemPosition());
		// The same number as the cover width the default LazyAdapter constructor passes.
		waitUntil(() -> ParserAndImageLoaderTest.shownWidth((ImageView) main.coverFlow.getSelectedView()) == 120);
		// Once the catalog has loaded, the latest dialog must be closed.
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
		assertTrue(((LinearLayout) main.findViewById(R.id.addlayout)).getChildAt(0) instanceof AdView);

		// The tap passes position 2 while the selected cover is at 1, so the extra "a" follows the
		// tapped position, not the selection.
		main.coverFlow.performItemClick(main.coverFlow.getSelectedView(), 2, 2);
		assertEquals(2, next(main, BookDescription.class).getIntExtra("a", -1));
		main.gallery.performItemClick(main.gallery.getSelectedView(), 0, 0);
		assertEquals(0, next(main, BookDescription.class).getIntExtra("a", -1));
	}

	@Test
	public void forwardAndBackStepTheCoverFlowWithinItsTitles() throws Exception {
		final MainActivity main = startCatalogScreen(MainActivity.class, new Intent());
		waitUntil(() -> main.coverFlow.getAdapter() != null);
		// From position 1, one forward reaches 2 and a second forward stays at 2; three backs go
		// 2, 1, 0, and the third stops at 0.
		main.frwrdbtn.performClick();
		assertEquals(2, main.coverFlow.getSelectedItemPosition());
		main.frwrdbtn.performClick();
		assertEquals(2, main.coverFlow.getSelectedItemPosition());
		main.backbtn.performClick();
		main.backbtn.performClick();
		main.backbtn.performClick();
		assertEquals(0, main.coverFlow.getSelectedItemPosition());
	}

	@Test
	public void freeAppsShowsItsCatalogAndATapClosesIt() throws Exception {
		final FreeAppsActivity free = startCatalogScreen(FreeAppsActivity.class, new Intent());
		waitUntil(() -> free.gallery.getAdapter() != null);
		assertEquals(asList("River Tales", "Night Sky", "Little Garden"), values(free.coverFlow.getAdapter(), "title"));
		free.coverFlow.performItemClick(free.coverFlow.getSelectedView(), 1, 1);
		assertEquals(1, next(free, BookDescription.class).getIntExtra("a", -1));
		// Unlike home, this screen finishes after opening the detail screen.
		assertTrue(free.isFinishing());
	}

	@Test
	public void otherCatalogOpensItsOwnDetailScreen() throws Exception {
		// Another catalog, whose taps open BookDescriptionAnimated instead of BookDescription.
		final Animated other = startCatalogScreen(Animated.class, new Intent());
		waitUntil(() -> other.gallery.getAdapter() != null);
		assertEquals(asList("Counting Songs", "Ocean Friends", "Mountain Story"),
				values(other.coverFlow.getAdapter(), "title"));
		other.gallery.performItemClick(other.gallery.getSelectedView(), 2, 2);
		assertEquals(2, next(other, BookDescriptionAnimated.class).getIntExtra("a", -1));
	}

	@Test
	public void aLoadThatFailsShowsNetworkUnavailable() throws Exception {
		// A server over an empty temporary folder, used as the proxy, so the catalog fetch fails.
		CatalogServer empty = new CatalogServer(Files.createTempDirectory("empty"), 0);
		empty.useAsProxy();
		try {
			final MainActivity main = startCatalogScreen(MainActivity.class, new Intent());
			// ProgressDialog extends AlertDialog, so without the instanceof test the loading
			// dialog alone would end the wait.
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Network Unavailable...", shadowOf(alert).getMessage().toString());
			assertNull(main.coverFlow.getAdapter());
		} finally {
			empty.stop();
			catalog.useAsProxy();
		}
	}

	@Test
	public void leavingHomeWhileItLoadsStopsTheLoadAndThePromoGallerysLoop() throws Exception {
		// Held background work means the load has not run yet when the screen is destroyed.
		PausedExecutorService background = holdBackgroundWork();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		home.pause().stop().destroy();
		// Nine seconds goes past the promo gallery's 8 s advance; a next task time of zero means
		// nothing is left queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		// The held load runs only after destroy, and it must not set the adapter.
		runHeld(background);
		assertNull(home.get().coverFlow.getAdapter());
	}

	@Test
	public void bottomBarOpensTheOtherScreensPassingLogin() throws Exception {
		// Stores a session that expires a minute from now, so every intent below is expected to
		// carry login true.
		StartAndSessionTest.storeSession(System.currentTimeMillis() + 60000);
		MainActivity main = startCatalogScreen(MainActivity.class, new Intent());
		main.myStore.performClick();
		assertTrue(next(main, ImageButton1.class).getBooleanExtra("login", false));
		main.imagebtn2.performClick();
		assertTrue(next(main, FreeAppsActivity.class).getBooleanExtra("login", false));
		main.imagebtn3.performClick();
		assertTrue(next(main, Animated.class).getBooleanExtra("login", false));
		main.imagebtn4.performClick();
		assertTrue(next(main, ForceRate.class).getBooleanExtra("login", false));
		// Home finishes once the bottom bar has opened another screen.
		assertTrue(main.isFinishing());
	}
}
