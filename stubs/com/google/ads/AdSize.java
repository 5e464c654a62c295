// Stand-in for the ad SDK's banner sizes: an ad service is not rebuilt.
package com.google.ads;

public class AdSize {

	/**
	 * BANNER carries no size here, unlike the SDK's 320×50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
