package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import catalogstub.CatalogServer;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as Android's launcher would, against the catalog stand-in: launches the
 * manifest's MAIN/LAUNCHER activity, lets it hand over to the screen it starts, waits for that
 * screen's catalog, prints what it shows and saves a picture of it as target/start-screen.png.
 * Not part of the test run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Native graphics must first be used on the main thread, not on ImageLoader's threads.
		BitmapFactory.decodeFile("stubs/catalog/userdata/rivertales_icon.png");
		CatalogServer server = new CatalogServer(Paths.get("stubs/catalog"), 0);
		server.useAsProxy();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = launch(launch);
		Intent next = null;
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		// Robolectric's clock stands still, so a gallery fling never ends: the promo gallery's
		// first self-advance (50 ms in) is let pass before the catalog load runs.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Activity screen = launch(next);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		background.runAll();
		AdapterView<?> coverFlow = screen.findViewById(screen.getResources()
				.getIdentifier("MainGallery", "id", screen.getPackageName()));
		for (int i = 0; i < 300; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Activity in front: " + screen.getClass().getName());
		Adapter covers = coverFlow.getAdapter();
		for (int i = 0; covers != null && i < covers.getCount(); i++) {
			System.out.println("Cover " + i + ": " + ((Map<?, ?>) covers.getItem(i)).get("title"));
		}
		View decor = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved as target/start-screen.png");
		server.stop();
	}

	/** Starts the activity that intent resolves to, as the system would. */
	private static Activity launch(Intent intent) throws ClassNotFoundException {
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo;
		intent.setClassName(info.packageName, info.name);
		return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
				.setup().get();
	}
}
