/*
 * Checks the two helpers the catalog and detail screens build on: XMLParser, which fetches an XML
 * document over HTTP, parses it and reads child values from a book element, and ImageLoader, which
 * shows a fetched image in an ImageView and keeps a copy in the app's images cache folder. The
 * image tests share that folder, so the failure test clears it before fetching. waitUntil and
 * settle from the base class give the loader's background work time to finish.
 */
package com.lanbefen.pariebookstoreenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

/** The rules the catalog and detail screens rest on: XMLParser and ImageLoader. */
public class ParserAndImageLoaderTest extends CatalogTestBase {
	private static final String USERDATA = "http://www.bookstore.example/userdata/";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * ImageLoader's disk cache folder, read directly here to count the files it holds.
	 */
	private final File cache = new File(context.getCacheDir(), "images");

	@Test
	public void parserReadsEachBooksValuesAndGivesEmptyForAMissingOne() throws Exception {
		XMLParser parser = new XMLParser();
		// item(1) is the second book element in document order.
		Element book = (Element) parser.getDomElement(parser.getXmlFromUrl(USERDATA + "pramo2.xml"))
				.getElementsByTagName("book").item(1);
		assertEquals("Night Sky", parser.getValue(book, "title"));
		assertEquals("Meet the moon and the stars in a <b>bedtime</b> picture book.", parser.getValue(book, "des"));
		// A child tag the book lacks gives an empty string, not null or an exception.
		assertEquals("", parser.getValue(book, "view"));
	}

	@Test(expected = IOException.class)
	public void aFetchTheServerRefusesThrows() throws Exception {
		new XMLParser().getXmlFromUrl(USERDATA + "missing.xml");
	}

	/**
	 * 120 is the fetched thumbnail's width, so any other width means something else, such as the
	 * placeholder, is being shown.
	 */
	static int shownWidth(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void imageLoaderShowsTheFetchedImageAndKeepsItUntilTheCacheIsCleared() throws Exception {
		ImageLoader<ImageView> loader = new ImageLoader<ImageView>(context);
		final ImageView first = new ImageView(context);
		loader.DisplayImage(USERDATA + "rivertales_thumb.png", first);
		// DisplayImage returns before the image arrives, so the test polls until the thumbnail is
		// drawn.
		waitUntil(() -> shownWidth(first) == 120);
		assertEquals(1, cache.list().length);

		ImageView second = new ImageView(context);
		loader.DisplayImage(USERDATA + "rivertales_thumb.png", second);
		// The second view shows the image with no wait, so it comes from the loader's cache and
		// not from a new fetch.
		assertEquals(120, shownWidth(second));

		// A new loader with a different type argument clears the same folder, so the cache is
		// shared across instances.
		new ImageLoader<String>(context).clearCache();
		assertEquals(0, cache.list().length);
	}

	@Test
	public void aFailedFetchLeavesTheNoImagePlaceholderAndNoCacheFile() throws Exception {
		new ImageLoader<ImageView>(context).clearCache();
		ImageView view = new ImageView(context);
		new ImageLoader<ImageView>(context).DisplayImage(USERDATA + "missing.png", view);
		// The placeholder is shown at once; after time for the failed fetch to end, the view still
		// shows it and no file was cached.
		int placeholder = shownWidth(view);
		assertNotEquals(120, placeholder);
		settle(500);
		assertEquals(placeholder, shownWidth(view));
		assertEquals(0, cache.list().length);
	}
}
