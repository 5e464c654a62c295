// Stand-in for the ad SDK's ad request: an ad service is not rebuilt, so it requests nothing.
package com.google.ads;

public class AdRequest {

	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	/**
	 * The device is ignored here, while the SDK's request records it.
	 */
	public AdRequest addTestDevice(String device) {
		return this;
	}
}
