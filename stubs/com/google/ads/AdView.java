// Stand-in for the ad SDK's banner view: an ad service is not rebuilt. It shows no ad and makes no
// network call; it is only a View, so that the activities can add it to their layouts.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/**
	 * This loads nothing, whereas the SDK's loadAd fetches and shows an ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}
}
