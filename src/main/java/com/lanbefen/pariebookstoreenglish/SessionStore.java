package com.lanbefen.pariebookstoreenglish;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook access token and its expiry in the app's shared preferences.
 */
public class SessionStore {
	static final String KEY = "facebook-session";
	static final String TOKEN = "access_token";
	static final String EXPIRES = "expires_in";

	/**
	 * Puts the stored token and expiry on session and tells whether that session is valid.
	 */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		session.setAccessToken(savedSession.getString(TOKEN, null));
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}

	/**
	 * Removes the stored session.
	 */
	public static void clear(Context context) {
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
