package com.game.blindcheck;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Returning true from onCreateOptionsMenu lets Android display the inflated about menu.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about, menu);
		return true;
	}

}
