/*
 * Covers the two detail screens and the book download against the catalog server. For a book index
 * passed as extra "a", the tests check the fields, the screenshot list and the related titles.
 * They also check the screenshot dialog, the screens opened by related taps, and the install path.
 * That path writes the package and its image under .pebs, opens the package with ACTION_VIEW,
 * deletes the package on a package-added broadcast, and deletes both files on cancel. The last
 * tests check that destroying a screen stops its loads and its download, and that a failed
 * download shows the network alert.
 */
package com.lanbefen.pariebookstoreenglish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5, 6 and 7: the two detail screens and the download. */
public class DetailScreensTest extends CatalogTestBase {
	/**
	 * Folder in external storage where the downloaded package and its image are expected.
	 */
	private final File pebs = new File(Environment.getExternalStorageDirectory(), ".pebs");

	/**
	 * Starts BookDescription for book index a and returns once both galleries have adapters, that
	 * is, once the catalog has been read.
	 */
	static BookDescription detail(int a) throws Exception {
		final BookDescription detail = start(BookDescription.class, new Intent().putExtra("a", a));
		waitUntil(() -> detail.gallery.getAdapter() != null && detail.relatedAdsGallery.getAdapter() != null);
		return detail;
	}

	/**
	 * Raw bytes of a served file, compared byte for byte with what the download wrote.
	 */
	private static byte[] served(String name) throws Exception {
		return Files.readAllBytes(Paths.get("stubs/catalog/userdata", name));
	}

	@Test
	public void detailShowsTheTitlesFieldsScreenshotsAndRelatedTitles() throws Exception {
		// Index 1 is Night Sky, the second title in the home catalog.
		BookDescription detail = detail(1);
		assertEquals("Night Sky", detail.textview1.getText().toString());
		assertTrue(detail.textview.getText().toString().contains("Meet the moon and the stars in a bedtime picture book."));
		// Checks that the title is not in the default typeface, so a font was set on it.
		assertTrue(detail.textview1.getTypeface() != Typeface.DEFAULT);
		assertEquals("Free", detail.price.getText().toString());
		assertEquals("1.0", detail.version.getText().toString());
		assertEquals("1.6 MB", detail.size.getText().toString());
		assertEquals("860", detail.downloads.getText().toString());
		// Compares the rating to within 0.01.
		assertEquals(4.0f, detail.ratingBar.getRating(), 0.01f);
		assertEquals(CatalogScreensTest.values(detail.gallery.getAdapter(), "screenshot").toString(),
				"[http://www.bookstore.example/userdata/nightsky_shot1.png, "
						+ "http://www.bookstore.example/userdata/nightsky_shot2.png, "
						+ "http://www.bookstore.example/userdata/nightsky_shot3.png]");
		assertEquals(3, detail.relatedAdsGallery.getAdapter().getCount());

		// Child 0 of each screenshot row is its ImageView, as ListViewImageAdapter lays it out.
		final RelativeLayout row = (RelativeLayout) detail.gallery.getChildAt(0);
		// The tap below is made only after shownWidth reports 160 for the row's ImageView.
		waitUntil(() -> ParserAndImageLoaderTest.shownWidth((ImageView) row.getChildAt(0)) == 160);
		detail.gallery.performItemClick(row, 0, 0);
		Dialog shot = ShadowDialog.getLatestDialog();
		assertTrue(shot.isShowing());
		// The dialog must show the very Drawable instance the row shows, not a second fetch of the
		// same image.
		assertSame(((ImageView) row.getChildAt(0)).getDrawable(), ((ImageView) shot.findViewById(R.id.xml)).getDrawable());

		// A related tap at position 2 opens BookDescription with a = 2 and finishes this screen.
		detail.relatedAdsGallery.performItemClick(null, 2, 2);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(BookDescription.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("a", -1));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void otherCatalogsDetailShowsItsTitleAndOpensItsRelatedTitles() throws Exception {
		// Index 2 in the other catalog is Mountain Story.
		final BookDescriptionAnimated detail = start(BookDescriptionAnimated.class, new Intent().putExtra("a", 2));
		waitUntil(() -> detail.gallery.getAdapter() != null && detail.relatedAdsGallery.getAdapter() != null);
		assertEquals("Mountain Story", detail.textview1.getText().toString());
		assertEquals(3, detail.gallery.getAdapter().getCount());
		detail.relatedAdsGallery.performItemClick(null, 0, 0);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(BookDescriptionAnimated.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("a", -1));
	}

	@Test
	public void installDownloadsThePackageAndImageOpensThePackageAndAnInstallDeletesIt() throws Exception {
		final BookDescription detail = detail(0);
		detail.installbtn.performClick();
		waitUntil(() -> detail.downloadBook.getStatus() == AsyncTask.Status.FINISHED);
		File apk = new File(pebs, "rivertales.apk");
		File image = new File(pebs, "com.example.books.rivertales.png");
		// The package is saved under its served name, and the image is named after the package id
		// with the bytes of thumb_url.
		assertArrayEquals(served("rivertales.apk"), Files.readAllBytes(apk.toPath()));
		assertArrayEquals(served("rivertales_thumb.png"), Files.readAllBytes(image.toPath()));
		// The downloaded file is opened with ACTION_VIEW, its file URI and the package-archive
		// MIME type.
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(apk), open.getData());
		assertEquals("application/vnd.android.package-archive", open.getType());

		// A package-added broadcast for that id should delete the package but keep its image;
		// settle gives the receiver 100 ms of real time.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.books.rivertales")));
		settle(100);
		assertFalse(apk.exists());
		assertTrue(image.exists());
	}

	@Test
	public void cancelDeletesBothFiles() throws Exception {
		final BookDescription detail = detail(0);
		detail.installbtn.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> detail.downloadBook.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(new File(pebs, "rivertales.apk").exists());
		assertFalse(new File(pebs, "com.example.books.rivertales.png").exists());
		// After a cancel, no screen is started and neither file is left.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void leavingTheDetailScreenStopsItsLoadsAndItsDownload() throws Exception {
		// The first screen is destroyed before its held load runs, so both adapters stay null.
		PausedExecutorService background = holdBackgroundWork();
		ActivityController<BookDescription> loading = Robolectric.buildActivity(BookDescription.class).setup();
		loading.pause().stop().destroy();
		runHeld(background);
		assertNull(loading.get().gallery.getAdapter());
		assertNull(loading.get().relatedAdsGallery.getAdapter());

		// The second screen loads fully, then starts the download and is destroyed before the
		// download runs; running the held work afterwards leaves no package and starts nothing.
		ActivityController<BookDescription> downloading = Robolectric.buildActivity(BookDescription.class).setup();
		runHeld(background);
		downloading.get().installbtn.performClick();
		downloading.pause().stop().destroy();
		runHeld(background);
		assertFalse(new File(pebs, "rivertales.apk").exists());
		assertNull(shadowOf(downloading.get()).getNextStartedActivity());
	}

	@Test
	public void aDownloadThatFailsShowsTheAlert() throws Exception {
		final BookDescription detail = detail(0);
		// Points the HTTP proxy at port 1, so the download's connection fails; the finally block
		// restores the catalog proxy before the asserts.
		System.setProperty("http.proxyPort", "1");
		try {
			detail.installbtn.performClick();
			waitUntil(() -> detail.downloadBook.getStatus() == AsyncTask.Status.FINISHED);
		} finally {
			catalog.useAsProxy();
		}
		// The failed download shows the same alert text as a failed catalog load, and opens
		// nothing.
		assertEquals("Network Unavailable...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
