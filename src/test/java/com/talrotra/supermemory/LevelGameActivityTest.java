package com.talrotra.supermemory;

import static com.talrotra.supermemory.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.talrotra.supermemory.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelGameActivityTest {
	private ActivityController<LevelGameActivity> controller;
	private LevelGameActivity game;

	@Before
	public void setUp() {
		reset();
	}

	@After
	public void tearDown() {
		// Ends the game's clock thread.
		controller.pause();
	}

	/** Opens the level from the Classic grid, as a player does. */
	private void start(int level, String status) {
		save("level_status", status);
		ActivityController<MainActivity> main = startMain();
		IntentForResult started = openLevel(main.get(), R.id.cross_level_btn, level);
		main.pause();
		controller = Robolectric.buildActivity(LevelGameActivity.class, started.intent).setup();
		game = controller.get();
	}

	private int[][] map() {
		return get(game, "map");
	}

	private View card(Point p) {
		return game.findViewById(R.id.game_board).findViewWithTag(p);
	}

	private List<Point> cardsLeft() {
		List<Point> cards = new ArrayList<Point>();
		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 6; j++)
				if (map()[i][j] > 0)
					cards.add(new Point(i, j));
		return cards;
	}

	private int visibleCards() {
		int count = 0;
		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 6; j++) {
				View card = card(new Point(i, j));
				if (card != null && card.getVisibility() == View.VISIBLE)
					count++;
			}
		return count;
	}

	private Point partner(Point p) {
		for (Point q : cardsLeft())
			if (!q.equals(p) && map()[q.x][q.y] == map()[p.x][p.y])
				return q;
		return null;
	}

	private Point unlike(Point p) {
		for (Point q : cardsLeft())
			if (map()[q.x][q.y] != map()[p.x][p.y])
				return q;
		return null;
	}

	/** Two picks, a moment apart, and the flips that follow. */
	private void check(Point a, Point b) {
		card(a).performClick();
		idle(500);
		card(b).performClick();
		idle(1000);
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private Intent dialog() {
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(MyDialog.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(101, started.requestCode);
		return started.intent;
	}

	@Test
	public void boardMovesAndToolsFollowTheLevel() {
		start(1, "");
		assertEquals(12, visibleCards());
		assertEquals("24", text(R.id.move));
		assertEquals("1", text(R.id.text_bomb_num));
		assertEquals("1", text(R.id.text_all_num));
		assertEquals(R.drawable.back_org, resId(card(cardsLeft().get(0)).getBackground()));
		controller.pause();

		start(3, "3_1##3_2##");
		assertEquals(16, visibleCards());
		assertEquals("32", text(R.id.move));
		assertEquals(View.GONE, game.findViewById(R.id.open_all_btn).getVisibility());
		assertEquals(R.drawable.back_blue, resId(card(cardsLeft().get(0)).getBackground()));
	}

	@Test
	public void matchingPairIsBombedAndScores() {
		start(1, "");
		Point p = cardsLeft().get(0);
		card(p).performClick();
		assertEquals("23", text(R.id.move));
		idle(500);
		card(partner(p)).performClick();
		idle(1000);
		assertEquals("22", text(R.id.move));
		assertEquals(10, visibleCards());
		// 1200 / ln(e + 1): the matching check counts too.
		assertEquals("913", text(R.id.score));
		assertTrue(played(R.raw.match));
	}

	@Test
	public void wrongPairTurnsBackAndLowersTheNextScore() {
		start(1, "");
		Point p = cardsLeft().get(0);
		Point q = unlike(p);
		check(p, q);
		assertEquals(12, visibleCards());
		assertEquals(0, image(card(p)));
		assertEquals(0, image(card(q)));
		assertEquals(R.drawable.back_org, resId(card(q).getBackground()));
		assertEquals("0", text(R.id.score));
		// 1200 / ln(e + 2) after one failed check.
		check(p, partner(p));
		assertEquals("773", text(R.id.score));
	}

	@Test
	public void clearingEveryPairWinsSavesStarsAndOpensNextLevel() {
		start(1, "");
		while (!cardsLeft().isEmpty()) {
			Point p = cardsLeft().get(0);
			check(p, partner(p));
		}
		Intent intent = dialog();
		assertTrue(intent.getBooleanExtra("isWin", false));
		// 6 × 913 of 7200 gives two stars.
		assertEquals(2, intent.getIntExtra("starNum", 0));
		assertEquals(5478, intent.getIntExtra("score", 0));
		assertEquals(12, intent.getIntExtra("moves", 0));
		assertEquals(1, intent.getIntExtra("curLevel", 0));
		assertEquals("2_1##", saved("level_status"));
		assertEquals(R.drawable.star2, MainActivity.levelItem.get(0).get("starImage"));
		assertEquals(R.drawable.passed, MainActivity.levelItem.get(1).get("bgImage"));
		assertEquals(Util.NUMS[2], MainActivity.levelItem.get(1).get("numImage"));
		assertEquals(R.drawable.star0, MainActivity.levelItem.get(1).get("starImage"));

		// The dialog's answer is passed up and the game ends.
		Intent answer = new Intent().putExtra("mission", 2).putExtra("level", 1);
		shadowOf(game).receiveResult(intent, Activity.RESULT_OK, answer);
		assertTrue(game.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		assertSame(answer, shadowOf(game).getResultIntent());
	}

	@Test
	public void replayRaisesStarsButNeverLowersThem() {
		start(1, "1_1##");
		while (!cardsLeft().isEmpty()) {
			Point p = cardsLeft().get(0);
			check(p, partner(p));
		}
		assertEquals("2_1##", saved("level_status"));
		assertEquals(R.drawable.star2, MainActivity.levelItem.get(0).get("starImage"));
		controller.pause();

		// A failed check before each pair but the last: 5 × 773 + 913 of 7200 gives one star.
		start(1, "2_1##");
		while (!cardsLeft().isEmpty()) {
			Point p = cardsLeft().get(0);
			if (unlike(p) != null)
				check(p, unlike(p));
			check(p, partner(p));
		}
		assertEquals(1, dialog().getIntExtra("starNum", 0));
		assertEquals("2_1##", saved("level_status"));
	}

	@Test
	public void runningOutOfMovesLoses() {
		start(1, "");
		for (int i = 0; i < 12; i++) {
			Point p = cardsLeft().get(i % 12);
			check(p, unlike(p));
		}
		assertEquals("0", text(R.id.move));
		Intent intent = dialog();
		assertFalse(intent.getBooleanExtra("isWin", true));
		assertEquals(24, intent.getIntExtra("moves", 0));
		assertEquals("", saved("level_status"));
	}

	@Test
	public void bombAndOpenTwoToolsAndAnEmptyTool() {
		start(1, "");
		game.findViewById(R.id.miss_btn).performClick();
		idle(1000);
		assertEquals("0", text(R.id.text_bomb_num));
		assertEquals(10, visibleCards());
		// A tool's pair counts no check: 1200.
		assertEquals("1200", text(R.id.score));
		game.findViewById(R.id.miss_btn).performClick();
		idle(1000);
		assertTrue(played(R.raw.alarm));
		assertEquals(10, visibleCards());

		game.findViewById(R.id.open_some_btn).performClick();
		idle(1000);
		assertEquals("0", text(R.id.text_some_num));
		List<Point> shown = new ArrayList<Point>();
		for (Point p : cardsLeft())
			if (image(card(p)) != 0)
				shown.add(p);
		assertEquals(2, shown.size());
		assertNotEquals(image(card(shown.get(0))), image(card(shown.get(1))));
		// A later pick pairs with a card that the tool showed.
		card(partner(shown.get(0))).performClick();
		idle(1000);
		assertEquals(8, visibleCards());
		assertEquals("23", text(R.id.move));
	}

	@Test
	public void openAllShowsEveryCardForThreeSeconds() {
		start(1, "");
		game.findViewById(R.id.open_all_btn).performClick();
		idle(1000);
		assertEquals("0", text(R.id.text_all_num));
		for (Point p : cardsLeft())
			assertNotEquals(0, image(card(p)));
		card(cardsLeft().get(0)).performClick();
		assertEquals("24", text(R.id.move));

		sleep(3200);
		idle(1000);
		for (Point p : cardsLeft())
			assertEquals(0, image(card(p)));
		game.findViewById(R.id.open_all_btn).performClick();
		assertTrue(played(R.raw.alarm));
	}

	@Test
	public void pauseStopsTheClockAndMusicAndResumeGoesOn() {
		start(1, "");
		sleep(1200);
		controller.pause();
		assertFalse(Util.player.isPlaying());
		sleep(1200);
		int paused = get(game, "timeUsed");
		sleep(1200);
		assertEquals(paused, (int) get(game, "timeUsed"));
		controller.resume();
		assertTrue(Util.player.isPlaying());
		sleep(1500);
		assertTrue((int) get(game, "timeUsed") > paused);
	}
}
