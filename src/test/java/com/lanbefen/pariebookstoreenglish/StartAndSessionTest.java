/*
 * Checks the splash screen's hand-over to MainActivity and how a stored login session is restored
 * and passed between screens. Sessions are written straight into the SharedPreferences file
 * SessionStore reads, so each test stores the token and expiry it needs before starting a screen
 * or calling restore.
 */
package com.lanbefen.pariebookstoreenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.facebook.android.Facebook;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1 (the splash) and job 16 (the stored Facebook session). */
public class StartAndSessionTest extends CatalogTestBase {

	/**
	 * expires is an absolute time in milliseconds: now plus 60000 gives a session valid for one
	 * more minute, now minus 1000 one that has already expired.
	 */
	static void storeSession(long expires) {
		RuntimeEnvironment.getApplication().getSharedPreferences(SessionStore.KEY, Context.MODE_PRIVATE).edit()
				.putString(SessionStore.TOKEN, "token").putLong(SessionStore.EXPIRES, expires).commit();
	}

	private static boolean restore() {
		return SessionStore.restore(new Facebook("app"), RuntimeEnvironment.getApplication());
	}

	@Test
	public void splashHandsOverToMainActivityWithTheLoginFlagAfterThreeSeconds() throws Exception {
		storeSession(System.currentTimeMillis() + 60000);
		long started = System.currentTimeMillis();
		Splashscreen splash = start(Splashscreen.class, new Intent());
		// The splash finishes on its own after a delay; the 2900 ms bound leaves a little timing
		// slack under three seconds.
		waitUntil(splash::isFinishing);
		assertTrue(System.currentTimeMillis() - started >= 2900);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The flag is true because the unexpired session stored above is restored.
		assertTrue(next.getBooleanExtra("login", false));
	}

	@Test
	public void restoreIsTrueOnlyForAStoredUnexpiredToken() {
		// Nothing is stored yet, so restore fails.
		assertFalse(restore());
		storeSession(System.currentTimeMillis() + 60000);
		assertTrue(restore());
		// clear removes the stored session, so the next restore fails again.
		SessionStore.clear(RuntimeEnvironment.getApplication());
		assertFalse(restore());
		storeSession(System.currentTimeMillis() - 1000);
		assertFalse(restore());
	}

	@Test
	public void aScreenTakesLoginFromTheStoredSessionAndPassesItOn() {
		storeSession(System.currentTimeMillis() + 60000);
		// The intent says login false, yet the stored session wins, and the screen passes true on
		// to ForceRate.
		AboutUs about = start(AboutUs.class, new Intent().putExtra("login", false));
		about.findViewById(R.id.likeButton4).performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(ForceRate.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("login", false));
		assertTrue(about.isFinishing());
	}
}
