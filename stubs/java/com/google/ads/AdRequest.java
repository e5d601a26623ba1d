/*
 * Stand-in for the AdMob SDK's AdRequest (an ad service, not rebuilt). It only keeps what the
 * app sets on it.
 */
package com.google.ads;

public class AdRequest {
	boolean testing;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
