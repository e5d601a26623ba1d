/*
 * Stand-in for the AdMob SDK's AdRequest (an ad service, not rebuilt). No ad is ever
 * requested, so what the app sets on it is not kept.
 */
package com.google.ads;

public class AdRequest {
	public void setTesting(boolean testing) {
	}
}
