/*
 * Drives the Timing game screen, which opens with a reveal of every card and then runs a countdown
 * bar on a clock thread. Some cards carry a special effect, read from the private specialMap
 * field. Tests mix real sleeps, which let the clock thread tick, with main looper idles, which run
 * the view updates. They check the reveal, pausing and resuming the clock and music, the tool
 * counts, each special card's effect on the board and on timeUsed, the time tip images, and both
 * ways a game ends.
 */
package com.talrotra.supermemory;

import static com.talrotra.supermemory.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.ProgressBar;

import com.talrotra.supermemory.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TimeGameActivityTest extends GameTest<TimeGameActivity> {
	public TimeGameActivityTest() {
		// Timing levels open from time_level_btn and save their stars under time_level_status.
		super(TimeGameActivity.class, R.id.time_level_btn, "time_level_status");
	}

	/** Waits through the opening reveal: it starts after 1 s and lasts 5.5 s. */
	private void reveal() {
		// The first sleep and idle reach the reveal's start. The second pair outlasts it, so every
		// card is face down before any pick.
		sleep(1100);
		idle(500);
		sleep(5600);
		idle(500);
	}

	private int special(Point p) {
		// A nonzero value marks a special card, 0 a plain one.
		int[][] specialMap = get(game, "specialMap");
		return specialMap[p.x][p.y];
	}

	private Point cardWith(int specialId) {
		for (Point p : cardsLeft(game))
			if (special(p) == specialId)
				return p;
		return null;
	}

	/** A card and its partner that carry no special. */
	private Point[] plainPair() {
		for (Point p : cardsLeft(game)) {
			Point q = partner(game, p);
			// A plain pair needs both cards at 0; p's partner is read after p, so a special on
			// either card skips the pair.
			if (special(p) == 0 && special(q) == 0)
				return new Point[] { p, q };
		}
		return null;
	}

	private int timeUsed() {
		return get(game, "timeUsed");
	}

	/** Picks a special card and lets its effect play out. */
	private void fire(Point p) {
		card(game, p).performClick();
		// Two seconds of looper time let the effect's animations and board changes finish.
		idle(2000);
	}

	private void assertTimeTip(int symbol, int change) {
		assertEquals(symbol, image(game.findViewById(R.id.symbol)));
		// The expected tens and units images are found by name as num_0 plus the digit; a change
		// of 13 expects num_01 and num_03.
		assertEquals(game.getResources().getIdentifier("num_0" + change / 10, "drawable",
				Util.PackageName), image(game.findViewById(R.id.tip_ten)));
		assertEquals(game.getResources().getIdentifier("num_0" + change % 10, "drawable",
				Util.PackageName), image(game.findViewById(R.id.tip_ge)));
	}

	private static int[] sorted(int[][] map) {
		// Flattens the 7 × 6 board into 42 values, with cleared cells as 0, and sorts them so two
		// boards with the same pictures in other places compare equal.
		int[] all = new int[42];
		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 6; j++)
				all[i * 6 + j] = Math.max(map[i][j], 0);
		Arrays.sort(all);
		return all;
	}

	@Test
	public void revealThenClockRunsPausesAndGoesOn() {
		start(1, "");
		sleep(1100);
		idle(500);
		assertEquals(View.VISIBLE, game.findViewById(R.id.end_num).getVisibility());
		assertEquals(R.drawable.num_03, image(game.findViewById(R.id.end_num)));
		for (Point p : cardsLeft(game))
			assertNotEquals(0, image(card(game, p)));
		sleep(5600);
		idle(500);
		for (Point p : cardsLeft(game))
			assertEquals(0, image(card(game, p)));
		assertTrue(played(R.raw.readygo));
		ProgressBar bar = (ProgressBar) game.findViewById(R.id.time_bar);
		// Level 1's twelve cards give 12 × 3.2 = 38.4, cut to 38, which the tests below also use
		// as level 1's time.
		assertEquals((int) (12 * 3.2), bar.getMax());
		sleep(1200);
		idle(100);
		assertTrue(bar.getProgress() > 0 && bar.getProgress() < bar.getMax());
		assertEquals(View.GONE, game.findViewById(R.id.end_num).getVisibility());

		controller.pause();
		assertFalse(Util.player.isPlaying());
		sleep(1200);
		int paused = timeUsed();
		sleep(1200);
		assertEquals(paused, timeUsed());
		controller.resume();
		assertTrue(Util.player.isPlaying());
		sleep(1500);
		assertTrue(timeUsed() > paused);
		// A pause and resume within one second leave a single clock.
		Thread clock = get(game, "timer");
		// The clock thread taken before this pause and resume must be dead 1.5 s later.
		controller.pause().resume();
		sleep(1500);
		assertFalse(clock.isAlive());
	}

	@Test
	public void pauseInTheFirstSecondHoldsTheRevealBackTillResume() {
		start(1, "");
		// Pausing at once, before the 1 s start, keeps end_num hidden even after that start time
		// has passed.
		controller.pause();
		sleep(1100);
		idle(500);
		assertEquals(View.GONE, game.findViewById(R.id.end_num).getVisibility());
		controller.resume();
		// The reveal runs in full only after the resume.
		reveal();
		assertTrue(played(R.raw.readygo));
		assertTrue(Util.player.isPlaying());
		int used = timeUsed();
		sleep(1200);
		assertTrue(timeUsed() > used);
	}

	@Test
	public void pairsAndToolCardsClearTheBoardToAWin() {
		start(1, "");
		reveal();
		Point[] pair = plainPair();
		check(game, pair[0], pair[1]);
		assertEquals(10, visibleCards(game));
		// One plain pair with no failed check scores 913.
		assertEquals("913", text(game, R.id.score));
		// The bomb card fires the bomb tool, which clears one pair.
		fire(cardWith(22));
		// One pair goes, 10 to 8, and the tool's pair scores a full 1200: 913 + 1200 = 2113.
		assertEquals(8, cardsLeft(game).size());
		assertEquals("2113", text(game, R.id.score));
		// Each round fires the special card of the first pair, on the card or its partner, or
		// checks the pair if it is plain, until the board is empty.
		while (!cardsLeft(game).isEmpty()) {
			Point p = cardsLeft(game).get(0);
			if (special(p) != 0)
				fire(p);
			else if (special(partner(game, p)) != 0)
				fire(partner(game, p));
			else
				check(game, p, partner(game, p));
		}
		Intent intent = dialog(game);
		assertTrue(intent.getBooleanExtra("isWin", false));
		int stars = intent.getIntExtra("starNum", 0);
		// The saved Timing entry holds the dialog's stars for level 1.
		assertEquals(stars + "_1##", saved("time_level_status"));
		assertEquals(R.drawable.passed, MainActivity.timeLevelItem.get(1).get("bgImage"));
		assertEquals(R.drawable.star0, MainActivity.timeLevelItem.get(1).get("starImage"));
		// A Timing win leaves Classic's status untouched.
		assertEquals("", saved("level_status"));
	}

	@Test
	public void toolCountsShowFromTheStartAndGoDown() {
		// Four saved entries open level 5, and the tool counts show before the reveal ends.
		start(5, "1_1##1_2##1_3##1_4##");
		assertEquals("1", text(game, R.id.text_bomb_num));
		// The open-some count is 1 only when a card on the board carries special 23.
		assertEquals(cardWith(23) == null ? "0" : "1", text(game, R.id.text_some_num));
		assertEquals("1", text(game, R.id.text_all_num));
		reveal();
		assertEquals("1", text(game, R.id.text_all_num));
		// The bomb button changes the count and the cards with no idle: level 5's 20 cards less a
		// pair leaves 18.
		game.findViewById(R.id.miss_btn).performClick();
		assertEquals("0", text(game, R.id.text_bomb_num));
		assertEquals(18, cardsLeft(game).size());
	}

	@Test
	public void devilTurnsTheBoardWithItsSpecialCardsAndCostsTime() {
		start(1, "");
		reveal();
		// Copies each row so the check can compare with the board as it was.
		int[][] before = new int[7][];
		for (int i = 0; i < 7; i++)
			before[i] = map(game)[i].clone();
		Point bombCard = cardWith(22);
		int used = timeUsed();
		// Card 27 turns the board half a turn, so cell (i, j) takes the value from (6 − i, 5 − j).
		fire(cardWith(27));
		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 6; j++)
				assertEquals(before[6 - i][5 - j], map(game)[i][j]);
		// The twelve cards now stand in the bottom two rows, face down.
		for (Point p : cardsLeft(game)) {
			assertTrue(p.x >= 5);
			assertEquals(View.VISIBLE, card(game, p).getVisibility());
		}
		// Cell (5, 0) is face down after the turn.
		assertEquals(0, image(card(game, new Point(5, 0))));
		// The time lost is a tenth of what remained; with 10 of 38 s used, (int) (28 × 0.1) = 2.
		assertTimeTip(R.drawable.minus, (int) ((38 - used) * 0.1));
		assertTrue(played(R.raw.devil));
		// The bomb card moved with the turn, so it is found at its mirrored cell and still fires.
		fire(new Point(6 - bombCard.x, 5 - bombCard.y));
		assertEquals(10, cardsLeft(game).size());
		assertEquals("0", text(game, R.id.text_bomb_num));
	}

	@Test
	public void pirateShufflesAndTurnsEveryCardDown() {
		start(3, "1_1##1_2##");
		reveal();
		int[] faces = sorted(map(game));
		int used = timeUsed();
		fire(cardWith(26));
		// Card 26 moves cards around but keeps the same multiset of pictures.
		assertArrayEquals(faces, sorted(map(game)));
		assertEquals(16, visibleCards(game));
		for (Point p : cardsLeft(game))
			assertEquals(0, image(card(game, p)));
		// Level 3's time is (int) (16 × 3.2) = 51, and the loss is a tenth of what remained.
		assertTimeTip(R.drawable.minus, (int) ((51 - used) * 0.1));
		// timeUsed grows by at least the tip's amount, since clock ticks may add more.
		assertTrue(timeUsed() >= used + (int) ((51 - used) * 0.1));
	}

	@Test
	public void deathBringsClearedPairsBack() {
		start(4, "1_1##1_2##1_3##");
		reveal();
		Point[] pair = plainPair();
		check(game, pair[0], pair[1]);
		// Level 4 starts with 18 cards, and one checked pair leaves 16.
		assertEquals(16, cardsLeft(game).size());
		int used = timeUsed();
		fire(cardWith(28));
		// Card 28 brings the cleared pair back, and both cards are visible again.
		assertEquals(18, cardsLeft(game).size());
		assertEquals(18, visibleCards(game));
		// Each picture still stands on exactly two cards.
		for (Point p : cardsLeft(game))
			assertNotNull(partner(game, p));
		// Level 4's time is (int) (18 × 3.2) = 57, and the loss is 15% of what remained.
		assertTimeTip(R.drawable.minus, (int) ((57 - used) * 0.15));
	}

	@Test
	public void angelGivesTimeBackAndClearsPairs() {
		start(5, "1_1##1_2##1_3##1_4##");
		reveal();
		fire(cardWith(25));
		// Card 25's gain is 22% of level 5's full time: (int) (20 × 3.2) = 64, and (int) (64 ×
		// 0.22) = 14.
		assertTimeTip(R.drawable.plus, (int) (64 * 0.22));
		// The clock went back to 0; a tick may have come since.
		assertTrue(timeUsed() <= 1);
		// (int) (20 × 0.2) + 1 = 5 pairs, pirate's pair included.
		assertEquals(10, cardsLeft(game).size());
		assertEquals(10, visibleCards(game));
		assertNull(cardWith(26));
	}

	@Test
	public void timeRunningOutLoses() {
		start(1, "");
		reveal();
		set(game, "timeUsed", 36);
		// The screen handles each tick as it comes.
		for (int i = 0; i < 12; i++) {
			// With timeUsed forced to 36 of 38 s, twelve rounds of 200 ms give the clock about 2.4
			// s of real time to pass the limit. Each short idle runs that tick's update.
			sleep(200);
			idle(10);
		}
		assertTrue(played(R.raw.timer_warning));
		assertTrue(played(R.raw.timeout));
		assertEquals(-1, (int) get(game, "clockStreamID"));
		Intent intent = dialog(game);
		assertFalse(intent.getBooleanExtra("isWin", true));
		// A loss saves nothing for Timing.
		assertEquals("", saved("time_level_status"));
	}
}
