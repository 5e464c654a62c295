/*
 * Robolectric tests for the PlayGame board, a 4x4 grid indexed 1 to 4 on which tiles of the same
 * colour must be matched in pairs. start() seeds level1 and the sound flag, then launches with a
 * "level" extra. idleMs advances the main looper's virtual clock, which drives the 5 second
 * reveal, the roughly one second wrong-pair delay and the level clock. The helpers read
 * game.selectedImage to group tiles by colour, so tests can tap true pairs and check wins,
 * time-outs, result buttons, back handling and music.
 */
package com.game.blindcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {

	private final SharedPreferences levelData =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void describeAudioDevice() {
		// Gives every data source a default media info, so the activity's media players can load
		// and play under Robolectric's media player shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	private PlayGame start(int level, boolean sound) {
		// Level 1 is always unlocked here so each test starts from the same saved state, whatever
		// level it plays.
		levelData.edit().putBoolean("level1", true).putBoolean("sound", sound).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayGame.class);
		intent.putExtra("level", level);
		return Robolectric.buildActivity(PlayGame.class, intent).setup().get();
	}

	private static void idleMs(long ms) {
		// Runs only the main-looper tasks due within the given virtual milliseconds, so tests can
		// stop just before or just at a timeout.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private static int imageOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static boolean faceDown(ImageButton button) {
		// A tile counts as face down when it shows the starting image.
		return imageOf(button) == R.drawable.starting;
	}

	/** The board's tiles as {row, col}, grouped by the colour that selectImages gave them. */
	private static Map<Integer, List<int[]>> tilesByColour(PlayGame game) {
		// Index 0 of each dimension is skipped, and each list keeps the tiles of one colour value.
		Map<Integer, List<int[]>> tiles = new HashMap<>();
		for (int i = 1; i <= 4; ++i) {
			for (int j = 1; j <= 4; ++j) {
				tiles.computeIfAbsent(game.selectedImage[i][j], c -> new ArrayList<>()).add(new int[] {i, j});
			}
		}
		return tiles;
	}

	private static void tap(PlayGame game, int[] tile) {
		game.imageButton[tile[0]][tile[1]].performClick();
	}

	private static void matchAllPairs(PlayGame game) {
		// Tapping a colour's tiles back to back pairs them up, e.g. a group of four is tapped as
		// two matching pairs, which relies on every group being even-sized.
		for (List<int[]> tiles : tilesByColour(game).values()) {
			for (int[] tile : tiles) {
				tap(game, tile);
			}
		}
	}

	@Test
	public void levelRevealsColourPairsForFiveSecondsThenHidesThem() {
		PlayGame game = start(3, true);

		Map<Integer, List<int[]>> tiles = tilesByColour(game);
		for (Map.Entry<Integer, List<int[]>> colour : tiles.entrySet()) {
			// Each colour index must be below levelPic for the level, appear an even number of
			// times and show image[colour] face up during the reveal.
			assertTrue(colour.getKey() < game.levelPic[3]);
			assertEquals(0, colour.getValue().size() % 2);
			for (int[] tile : colour.getValue()) {
				assertEquals(game.image[colour.getKey()], imageOf(game.imageButton[tile[0]][tile[1]]));
			}
		}
		// A tap during the reveal is ignored, so clickNo stays 0.
		tap(game, tiles.values().iterator().next().get(0));
		assertEquals(0, game.clickNo);

		// At 4900 ms the tiles are still shown; the next 100 ms reaches 5000 ms, where all turn
		// face down and play begins.
		idleMs(4900);
		assertFalse(faceDown(game.imageButton[1][1]));
		idleMs(100);
		for (int i = 1; i <= 4; ++i) {
			for (int j = 1; j <= 4; ++j) {
				assertTrue(faceDown(game.imageButton[i][j]));
			}
		}
		assertTrue(game.stagePlayGame);
	}

	@Test
	public void matchingPairStaysShownAndWrongPairTurnsBack() {
		PlayGame game = start(1, true);
		idleMs(5000);
		List<List<int[]>> colours = new ArrayList<>(tilesByColour(game).values());
		// The first colour group must hold at least three tiles for c to exist.
		int[] a = colours.get(0).get(0), b = colours.get(0).get(1);
		int[] c = colours.get(0).get(2), d = colours.get(1).get(0), e = colours.get(1).get(1);

		// the same tile tapped twice is not a pair
		tap(game, a);
		tap(game, a);
		// The repeated tap on a does not count as a second pick, so clickNo stays 1.
		assertEquals(1, game.clickNo);
		tap(game, b);
		// successfullSellect counts matched tiles, so one pair gives 2.
		assertEquals(2, game.successfullSellect);

		// a wrong pair turns face down after about a second
		tap(game, c);
		tap(game, d);
		assertFalse(faceDown(game.imageButton[d[0]][d[1]]));
		// 1100 ms is past the roughly one second delay for a wrong pair.
		idleMs(1100);
		assertTrue(faceDown(game.imageButton[c[0]][c[1]]));
		assertTrue(faceDown(game.imageButton[d[0]][d[1]]));
		assertFalse(faceDown(game.imageButton[a[0]][a[1]]));
		assertFalse(faceDown(game.imageButton[b[0]][b[1]]));

		// or at the next first tap, which shows its own tile even if it was one of them
		tap(game, c);
		// Trace: c then d is wrong; the next tap on d turns c and d back and shows d again, then e
		// matches d, taking the count from 2 to 4.
		tap(game, d);
		tap(game, d);
		tap(game, e);
		assertTrue(faceDown(game.imageButton[c[0]][c[1]]));
		assertFalse(faceDown(game.imageButton[d[0]][d[1]]));
		assertFalse(faceDown(game.imageButton[e[0]][e[1]]));
		assertEquals(4, game.successfullSellect);
	}

	@Test
	public void matchingAllPairsWinsAndUnlocksNextLevel() {
		PlayGame game = start(1, true);
		idleMs(5000);
		matchAllPairs(game);

		// A win swaps to the result layout with the win image and a next-level button, and stores
		// level2.
		assertEquals(View.GONE, game.layoutGamePlay.getVisibility());
		assertEquals(View.VISIBLE, game.layoutGameResult.getVisibility());
		assertEquals(R.drawable.win, imageOf(game.imageviewResult));
		assertEquals(View.VISIBLE, game.buttonNextLevel.getVisibility());
		assertTrue(levelData.contains("level2"));

		// Level 12 is the last one, so its win screen hides the next-level button.
		PlayGame last = start(12, true);
		idleMs(5000);
		matchAllPairs(last);
		assertEquals(View.VISIBLE, last.layoutGameResult.getVisibility());
		assertEquals(View.GONE, last.buttonNextLevel.getVisibility());
	}

	@Test
	public void clockRunningOutShowsTimeOverAndUnlocksNothing() {
		PlayGame game = start(2, true);
		idleMs(5000);
		// levelTime is in milliseconds and counts from the end of the reveal; 100 ms before it
		// runs out nothing has ended.
		idleMs(game.levelTime[2] - 100);
		assertEquals(View.GONE, game.layoutGameResult.getVisibility());

		idleMs(100);
		assertEquals(View.GONE, game.layoutGamePlay.getVisibility());
		assertEquals(View.VISIBLE, game.layoutGameResult.getVisibility());
		assertEquals(R.drawable.time_over, imageOf(game.imageviewResult));
		assertEquals(View.GONE, game.buttonNextLevel.getVisibility());
		// Running out of time stores no unlock for the next level.
		assertFalse(levelData.contains("level3"));
	}

	@Test
	public void resultButtonsStartTheChosenScreen() {
		PlayGame game = start(4, true);
		idleMs(5000);
		matchAllPairs(game);

		// Play again restarts the same level and finishes this screen; the other two buttons open
		// the menu and level 5.
		game.buttonPlayAgain.performClick();
		Intent again = shadowOf(game).getNextStartedActivity();
		assertEquals(PlayGame.class.getName(), again.getComponent().getClassName());
		assertEquals(4, again.getIntExtra("level", 0));
		assertTrue(game.isFinishing());

		game.buttonGoToMainmenu.performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		game.buttonNextLevel.performClick();
		assertEquals(5, shadowOf(game).getNextStartedActivity().getIntExtra("level", 0));
	}

	@Test
	public void backDuringGameReturnsToMenuAndStopsClocksAndSound() {
		PlayGame game = start(1, true);
		idleMs(5000);
		assertTrue(game.musicGametime.isPlaying());

		game.onBackPressed();
		assertEquals(MainActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());
		assertFalse(game.musicGametime.isPlaying());
		// Waiting a full level time after going back shows that the clock no longer fires the
		// time-over screen or the loss music.
		idleMs(game.levelTime[1]);
		assertEquals(View.GONE, game.layoutGameResult.getVisibility());
		assertFalse(game.musicLoss.isPlaying());
	}

	@Test
	public void gameTimeMusicPlaysOnlyWithSoundOn() {
		// With sound off the reveal still ends and play starts, but no game-time music plays.
		PlayGame quiet = start(1, false);
		idleMs(5000);
		assertTrue(quiet.stagePlayGame);
		assertFalse(quiet.musicGametime.isPlaying());

		PlayGame loud = start(1, true);
		// Even with sound on, game-time music begins only after the reveal.
		assertFalse(loud.musicGametime.isPlaying());
		idleMs(5000);
		assertTrue(loud.musicGametime.isPlaying());
	}
}
