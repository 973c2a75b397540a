/*
 * Gives the screen tests one way to reach a game. A level status is saved in the app's
 * preferences, the main menu is built, the mode button and a grid cell are tapped, and the game
 * activity is built from the intent the menu started for result. Helpers read the board from the
 * game's private map field by reflection and find card views by their Point tag. They drive picks
 * with clicks and main looper idles, and read texts, drawable ids and played sounds through
 * Robolectric shadows.
 */
package com.talrotra.supermemory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrotra.supermemory.util.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as its launcher does and reads what the screens show. */
final class TestSupport {
	private TestSupport() {
	}

	/** Fresh process state: Util's statics outlive one test, as they outlive an activity. */
	static void reset() {
		// Each media file reports a 1000 ms duration and no preparation delay, so the shadow
		// players can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Music on, mode 1 and no player, whatever an earlier test left.
		Util.isMusic = 1;
		Util.mode = 1;
		Util.player = null;
	}

	static void save(String key, String value) {
		// Uses the app's preferences file name, Util.PackageName, in private mode. commit writes
		// before the next read.
		RuntimeEnvironment.getApplication()
				.getSharedPreferences(Util.PackageName, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	static String saved(String key) {
		// An unset key reads as the empty string, the same as an empty status.
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences(Util.PackageName, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	static ActivityController<MainActivity> startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Opens the level from the grid of one mode, as a player does, with status saved first. */
	static <T extends Activity> ActivityController<T> startGame(Class<T> screen, int modeButton,
			String statusKey, String status, int level) {
		// The status is saved before the menu starts, since the grid is built from it.
		save(statusKey, status);
		ActivityController<MainActivity> main = startMain();
		IntentForResult started = openLevel(main.get(), modeButton, level);
		// The menu is paused before the game is built, as when one activity covers another.
		main.pause();
		return Robolectric.buildActivity(screen, started.intent).setup();
	}

	/** Taps the grid cell at position as the grid's own view for it. */
	static void tapCell(MainActivity main, int position) {
		GridView grid = (GridView) main.findViewById(R.id.level_table);
		// The adapter builds a fresh view for the cell. performItemClick passes it to the grid's
		// click listener with the position as the id.
		View cell = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(cell, position, position);
	}

	/** Opens the level from the menu in the given mode and answers the game's start request. */
	static IntentForResult openLevel(MainActivity main, int modeButton, int level) {
		main.findViewById(modeButton).performClick();
		// Levels count from 1, grid positions from 0.
		tapCell(main, level - 1);
		// Returns null when the tap started nothing, as for a locked cell.
		return shadowOf(main).getNextStartedActivityForResult();
	}

	static int[][] map(Activity game) {
		// A remaining card holds a picture number above 0; cleared cells hold 0 or less.
		return get(game, "map");
	}

	static View card(Activity game, Point p) {
		// Each card view is tagged with its Point, and findViewWithTag matches tags by equals.
		return game.findViewById(R.id.game_board).findViewWithTag(p);
	}

	static List<Point> cardsLeft(Activity game) {
		List<Point> cards = new ArrayList<Point>();
		// The board is 7 rows of 6, and points are (row, column) in row order.
		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 6; j++)
				if (map(game)[i][j] > 0)
					cards.add(new Point(i, j));
		return cards;
	}

	static int visibleCards(Activity game) {
		int count = 0;
		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 6; j++) {
				View card = card(game, new Point(i, j));
				// A cell with no card view gives null and is skipped.
				if (card != null && card.getVisibility() == View.VISIBLE)
					count++;
			}
		return count;
	}

	static Point partner(Activity game, Point p) {
		for (Point q : cardsLeft(game))
			if (!q.equals(p) && map(game)[q.x][q.y] == map(game)[p.x][p.y])
				return q;
		return null;
	}

	static Point unlike(Activity game, Point p) {
		// p needs no skipping since it never differs from itself; null means every remaining card
		// shares p's picture.
		for (Point q : cardsLeft(game))
			if (map(game)[q.x][q.y] != map(game)[p.x][p.y])
				return q;
		return null;
	}

	/** Two picks, a moment apart, and the flips that follow. */
	static void check(Activity game, Point a, Point b) {
		card(game, a).performClick();
		// The 500 ms idle lets the first flip finish. The 1000 ms after the second lets a match
		// clear or a miss turn both cards back.
		idle(500);
		card(game, b).performClick();
		idle(1000);
	}

	static String text(Activity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/** The result dialog that the game opened. */
	static Intent dialog(Activity game) {
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		// Game screens open MyDialog with request code 101.
		assertEquals(MyDialog.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(101, started.requestCode);
		return started.intent;
	}

	static void idle(long millis) {
		// idleFor runs the main looper tasks due within the span and moves the looper's clock, not
		// wall time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void sleep(long millis) {
		try {
			// Real time, for work on other threads that looper idles do not advance.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static int resId(Drawable drawable) {
		// getCreatedFromResId gives the resource a drawable was loaded from; no drawable reads as
		// 0.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	static int image(View view) {
		return resId(((ImageView) view).getDrawable());
	}

	static boolean played(int rawId) {
		// Reads Util.soundPlay's private soundPool field to query the shadow's played record.
		SoundPool pool = get(Util.soundPlay, "soundPool");
		return shadowOf(pool).wasResourcePlayed(rawId);
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) {
		try {
			// getDeclaredField looks only at the owner's own class, so an inherited field is not
			// found and the call fails with an AssertionError.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
