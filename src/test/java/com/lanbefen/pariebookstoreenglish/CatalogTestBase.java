package com.lanbefen.pariebookstoreenglish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import catalogstub.CatalogServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test class against the catalog stand-in, reached through the HTTP proxy setting as
 * the app reaches it. Native graphics decode the images the screens show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class CatalogTestBase {
	static CatalogServer catalog;

	@BeforeClass
	public static void startCatalog() throws IOException {
		catalog = new CatalogServer(Paths.get("stubs/catalog"), 0);
		catalog.useAsProxy();
	}

	/**
	 * Robolectric's native graphics set themselves up on first use, and abort the JVM when that
	 * first use is on several background threads at once (as ImageLoader's are): use them on the
	 * main thread first.
	 */
	@Before
	public void warmUpNativeGraphics() {
		BitmapFactory.decodeFile("stubs/catalog/userdata/rivertales_icon.png");
	}

	@AfterClass
	public static void stopCatalog() {
		catalog.stop();
	}

	/** Runs the main looper until done holds; fails after 10 s. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
		}
	}

	/** Runs the main looper for the given real time, so background fetches land. */
	static void settle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
				.setup().get();
	}

	/**
	 * Starts a catalog screen and lets its promo gallery's first self-advance (50 ms in) pass
	 * before the catalog arrives: under Robolectric's still clock a fling over a filled gallery
	 * never ends. The next advance is 8 s away, more than any test runs the clock.
	 */
	static <T extends Activity> T startCatalogScreen(Class<T> screen, Intent intent) {
		PausedExecutorService background = holdBackgroundWork();
		T activity = start(screen, intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		background.runAll();
		return activity;
	}

	/** Holds every AsyncTask's background work until the returned executor runs it. */
	static PausedExecutorService holdBackgroundWork() {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		return background;
	}

	/** Runs the held background work, then what it posts to the main looper. */
	static void runHeld(PausedExecutorService background) {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
