/*
 * Checks the main menu screen: its switch between the main menu and a mode's level grid, and the
 * grid models built from saved level status. It also covers the music switch and its saved
 * setting, the media player's life across pause and resume, and the game that each grid cell
 * starts. Cells are read from MainActivity's static levelItem and timeLevelItem lists and from the
 * views the grid adapter builds. Each cell is a map from keys such as bgImage, numImage, numImage2
 * and starImage to drawable ids.
 */
package com.talrotra.supermemory;

import static com.talrotra.supermemory.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.view.View;
import android.widget.GridView;

import com.talrotra.supermemory.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() {
		reset();
	}

	@Test
	public void startShowsMenuLoadsSoundsAndPlaysMusic() {
		// setup runs create, start and resume, so the music is already playing.
		MainActivity main = startMain().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.level_menu).getVisibility());
		assertTrue(Util.player.isPlaying());
		// The exit button's click sound is checked through the sound pool's played record.
		main.findViewById(R.id.exit_btn).performClick();
		assertTrue(played(R.raw.button));
	}

	/**
	 * A null argument asserts that the key is absent or holds null, as for a locked cell.
	 */
	private static void assertCell(HashMap<String, Object> cell, int bg, Integer num, Integer num2,
			Integer star) {
		assertEquals(bg, cell.get("bgImage"));
		assertEquals(num, cell.get("numImage"));
		assertEquals(num2, cell.get("numImage2"));
		assertEquals(star, cell.get("starImage"));
	}

	@Test
	public void classicGridShowsSavedStarsAndBackReturnsToMenu() {
		// Ten saved entries, each "stars_level##", mark levels 1 to 10 passed with their stars.
		// The level after the last entry is open with star0.
		save("level_status", "3_1##2_2##1_3##1_4##1_5##1_6##1_7##1_8##1_9##2_10##");
		MainActivity main = startMain().get();
		main.findViewById(R.id.cross_level_btn).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.level_menu).getVisibility());
		GridView grid = (GridView) main.findViewById(R.id.level_table);
		assertEquals(Util.TOTAL_LEVEL, grid.getAdapter().getCount());
		// Levels 1 to 9 show one digit in numImage. From level 10 on, two digits are shown,
		// numImage then numImage2.
		assertCell(MainActivity.levelItem.get(0), R.drawable.passed, R.drawable.num_1, null, R.drawable.star3);
		assertCell(MainActivity.levelItem.get(1), R.drawable.passed, R.drawable.num_2, null, R.drawable.star2);
		// Position 9 is level 10, shown as num_1 then num_0.
		assertCell(MainActivity.levelItem.get(9), R.drawable.passed, R.drawable.num_1, R.drawable.num_0, R.drawable.star2);
		assertCell(MainActivity.levelItem.get(10), R.drawable.passed, R.drawable.num_1, R.drawable.num_1, R.drawable.star0);
		// Position 11, level 12, is two past the last saved entry, so it is locked and has no
		// number or star.
		assertCell(MainActivity.levelItem.get(11), R.drawable.lock, null, null, null);
		// The cells show the models: a locked cell shows no star.
		View open = grid.getAdapter().getView(1, null, grid);
		// The adapter's view for a cell shows the star drawable from its model.
		assertEquals(R.drawable.star2, image(open.findViewById(R.id.starImage)));
		View locked = grid.getAdapter().getView(11, null, grid);
		assertEquals(R.drawable.lock, image(locked.findViewById(R.id.bgImage)));
		assertEquals(0, image(locked.findViewById(R.id.starImage)));

		// back_btn returns from the grid to the main menu.
		main.findViewById(R.id.back_btn).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.level_menu).getVisibility());
		main.findViewById(R.id.cross_level_btn).performClick();
		// Back on the grid returns to the main menu without finishing the activity.
		main.onBackPressed();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu).getVisibility());
		assertFalse(main.isFinishing());
	}

	@Test
	public void timingGridReadsItsOwnStatus() {
		// Timing mode has its own key, time_level_status, apart from Classic's.
		save("time_level_status", "1_1##");
		MainActivity main = startMain().get();
		main.findViewById(R.id.time_level_btn).performClick();
		GridView grid = (GridView) main.findViewById(R.id.level_table);
		// The adapter serves the timing list's map objects themselves, not copies.
		assertSame(MainActivity.timeLevelItem.get(0), grid.getAdapter().getItem(0));
		assertCell(MainActivity.timeLevelItem.get(0), R.drawable.passed, R.drawable.num_1, null, R.drawable.star1);
		assertCell(MainActivity.timeLevelItem.get(1), R.drawable.passed, R.drawable.num_2, null, R.drawable.star0);
		assertCell(MainActivity.timeLevelItem.get(2), R.drawable.lock, null, null, null);
		// With nothing saved for Classic, only its first level is open.
		assertCell(MainActivity.levelItem.get(0), R.drawable.passed, R.drawable.num_1, null, R.drawable.star0);
		assertCell(MainActivity.levelItem.get(1), R.drawable.lock, null, null, null);
	}

	@Test
	public void musicButtonSwitchesMusicAndIsRemembered() {
		MainActivity main = startMain().get();
		main.findViewById(R.id.music_btn).performClick();
		assertFalse(Util.player.isPlaying());
		// Switching off clears Util.isMusic and saves "0" under music_status.
		assertEquals(0, Util.isMusic);
		assertEquals("0", saved("music_status"));
		assertEquals(R.drawable.music_off, image(main.findViewById(R.id.music_btn)));
		// Sound effects are off with the music.
		shadowOf((SoundPool) get(Util.soundPlay, "soundPool")).clearPlayed();
		// The played record was cleared first, so only the click after switching off counts.
		main.findViewById(R.id.cross_level_btn).performClick();
		assertFalse(played(R.raw.button));

		// Util.isMusic is set back to 1 to show that the next start takes the saved "0" and not
		// the static.
		Util.isMusic = 1;
		MainActivity again = startMain().get();
		assertEquals(0, Util.isMusic);
		assertEquals(R.drawable.music_off, image(again.findViewById(R.id.music_btn)));
		// Switching on from the saved off state starts the music and saves "1".
		again.findViewById(R.id.music_btn).performClick();
		assertTrue(Util.player.isPlaying());
		assertEquals("1", saved("music_status"));
		assertEquals(R.drawable.music_on, image(again.findViewById(R.id.music_btn)));
	}

	@Test
	public void preferencesWorkWhenTheAppTargetsNewerAndroid() {
		// From Android 7 on, an app that targets it may not open world-readable preferences.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// With targetSdkVersion at N, the setting must still land in the preferences that saved()
		// reads.
		MainActivity main = startMain().get();
		main.findViewById(R.id.music_btn).performClick();
		assertEquals("0", saved("music_status"));
	}

	@Test
	public void musicComesBackAfterTheMenuIsLeftAndResumed() {
		ActivityController<MainActivity> controller = startMain();
		MainActivity main = controller.get();
		// The first visit's player is kept so its state can be checked after later pauses.
		MediaPlayer first = Util.player;
		// As on a phone, start() on a stopped player fails.
		shadowOf(first).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Music off, then leave and come back, then music on: the music must play again even
		// though a stopped player cannot start.
		main.findViewById(R.id.music_btn).performClick();
		controller.pause().resume();
		main.findViewById(R.id.music_btn).performClick();
		assertTrue(Util.player.isPlaying());
		// Each visit's player is let go when the menu is left.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		MediaPlayer second = Util.player;
		// A second pause and resume lets go of the second player too, and a new one plays.
		controller.pause().resume();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
		assertTrue(Util.player.isPlaying());
	}

	@Test
	public void exitAndBackOnMenuLeave() {
		MainActivity main = startMain().get();
		// The exit button finishes the activity.
		main.findViewById(R.id.exit_btn).performClick();
		assertTrue(main.isFinishing());
		MainActivity other = startMain().get();
		// Back on the main menu, unlike back on a grid, finishes the activity.
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}

	@Test
	public void openCellStartsGameOfItsModeAndLockedCellNothing() {
		save("level_status", "3_1##");
		MainActivity main = startMain().get();
		// One saved entry opens level 2, and Classic games are started for result with request
		// code 100.
		IntentForResult started = openLevel(main, R.id.cross_level_btn, 2);
		assertEquals(LevelGameActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(2, started.intent.getIntExtra("level", 0));
		assertEquals(100, started.requestCode);
		// Position 2 is level 3, which is locked with only level 1 passed, so a tap starts
		// nothing.
		tapCell(main, 2);
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		// Back leaves the Classic grid so the Timing button is on screen again.
		main.onBackPressed();
		// Timing level 1 is open with nothing saved for Timing, and Timing games use request code
		// 200.
		started = openLevel(main, R.id.time_level_btn, 1);
		assertEquals(TimeGameActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.intent.getIntExtra("level", 0));
		assertEquals(200, started.requestCode);
	}
}
