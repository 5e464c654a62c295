/*
 * Robolectric tests for the main menu, each launching it through the package's launcher intent and
 * then driving its buttons. The default shared preferences are the state shared with the activity:
 * "levelN" keys mark unlocked levels and "sound" holds the sound flag, and a test seeds them
 * before launching. The tests then check the visibility of the menu and level-list layouts, the
 * button images, and which activity a click starts, with what "level" extra.
 */
package com.game.blindcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Writes go through commit() before launch(), so the activity already sees the seeded flags
	 * when it is created.
	 */
	private final SharedPreferences levelData =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private MainActivity launch() {
		// Resolving the launcher intent also checks that the package's launcher entry points at
		// MainActivity, not just that the class can be built.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.game.blindcheck");
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		// setup() runs create, start and resume, so the menu is fully laid out before any click.
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	private static int imageOf(ImageButton button) {
		// Compares by drawable resource id, so assertions can name R.drawable constants directly.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	/**
	 * The extra defaults to 0, so a missing "level" extra fails for any real level, which starts
	 * at 1.
	 */
	private static void assertStartedGameAndFinished(MainActivity menu, int level) {
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(PlayGame.class.getName(), started.getComponent().getClassName());
		assertEquals(level, started.getIntExtra("level", 0));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void launcherStartsMainMenuWithOnlyLevel1Unlocked() {
		MainActivity menu = launch();

		assertEquals(View.VISIBLE, menu.layoutMainmenu.getVisibility());
		assertEquals(View.GONE, menu.scrollView.getVisibility());
		LinearLayout adPlace = menu.findViewById(R.id.linearLayoutforAdd);
		assertTrue(adPlace.getChildAt(0) instanceof AdView);
		// Launching with empty preferences is expected to store level1, so the first level is
		// always playable.
		assertTrue(levelData.contains("level1"));
		assertEquals(R.drawable.button1, imageOf(menu.gameLevel[1]));
		// Locked buttons use lockImage shifted by one, e.g. level 2 shows lockImage[1], and a
		// click on one starts nothing.
		for (int level = 2; level <= 12; ++level) {
			assertEquals(menu.lockImage[level - 1], imageOf(menu.gameLevel[level]));
			menu.gameLevel[level].performClick();
			assertNull(shadowOf(menu).getNextStartedActivity());
		}
		assertFalse(menu.isFinishing());
	}

	@Test
	public void levelsButtonShowsListAndTappedLevelStartsIt() {
		// Unlocking exactly levels 1 and 2 lets the test tap the newest unlocked level from the
		// list.
		levelData.edit().putBoolean("level1", true).putBoolean("level2", true).commit();
		MainActivity menu = launch();

		menu.buttonShowLevel.performClick();
		assertEquals(View.GONE, menu.layoutMainmenu.getVisibility());
		assertEquals(View.VISIBLE, menu.scrollView.getVisibility());
		assertEquals(R.drawable.button2, imageOf(menu.gameLevel[2]));

		menu.gameLevel[2].performClick();
		assertStartedGameAndFinished(menu, 2);
	}

	@Test
	public void playStartsHighestUnlockedLevel() {
		// With levels 1 to 3 unlocked, Play must pick 3, the highest, not the first.
		levelData.edit().putBoolean("level1", true).putBoolean("level2", true)
				.putBoolean("level3", true).commit();
		MainActivity menu = launch();

		menu.buttonPlay.performClick();
		assertStartedGameAndFinished(menu, 3);
	}

	@Test
	public void soundButtonTogglesStoredFlagAndImage() {
		MainActivity menu = launch();
		// Reading with default false means a missing key fails, so sound is expected to be stored
		// as on at first launch.
		assertTrue(levelData.getBoolean("sound", false));
		assertEquals(R.drawable.soundon, imageOf(menu.buttonSound));

		menu.buttonSound.performClick();
		assertFalse(levelData.getBoolean("sound", true));
		assertEquals(R.drawable.soundoff, imageOf(menu.buttonSound));
		// A second launch reads the stored flag, proving the toggle was persisted and not just
		// shown.
		assertEquals(R.drawable.soundoff, imageOf(launch().buttonSound));

		menu.buttonSound.performClick();
		assertTrue(levelData.getBoolean("sound", false));
		assertEquals(R.drawable.soundon, imageOf(menu.buttonSound));
	}

	@Test
	public void aboutButtonOpensAboutText() {
		MainActivity menu = launch();

		menu.buttonAbout.performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(About.class.getName(), started.getComponent().getClassName());
		About about = Robolectric.buildActivity(About.class, started).setup().get();
		TextView text = about.findViewById(R.id.textView1);
		// The About screen is expected to show the about_game string in textView1.
		assertEquals(about.getString(R.string.about_game), text.getText().toString());
	}
}
