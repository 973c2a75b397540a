/*
 * Drives the Classic game screen through Robolectric. Each test opens a level from the Classic
 * grid with a chosen saved status. It then taps cards, tools and lifecycle calls and reads the
 * move counter, score, tool counts, card images and the result dialog's intent. Picks go through
 * TestSupport's check, which clicks two cards and advances the main looper so the flips and clears
 * finish before the next assertion. The board is read from the game's private map field, so
 * cardsLeft, partner and unlike follow the game's own random layout and not fixed positions.
 */
package com.talrotra.supermemory;

import static com.talrotra.supermemory.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import com.talrotra.supermemory.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelGameActivityTest extends GameTest<LevelGameActivity> {
	public LevelGameActivityTest() {
		// Classic levels open from the cross_level_btn grid and save their stars under
		// level_status; these three values route every start() in this class.
		super(LevelGameActivity.class, R.id.cross_level_btn, "level_status");
	}

	/** Picks every pair with no failed check. */
	private void clearEveryPair() {
		// cardsLeft is read again each round because a matched pair drops out of map. The loop
		// relies on each remaining card having a partner, and no check in it fails, so each pair
		// keeps its full score.
		while (!cardsLeft(game).isEmpty()) {
			Point p = cardsLeft(game).get(0);
			check(game, p, partner(game, p));
		}
	}

	@Test
	public void boardMovesAndToolsFollowTheLevel() {
		// Level 1 with nothing saved shows twelve cards and 24 moves, two per card, with one use
		// of each tool.
		start(1, "");
		assertEquals(12, visibleCards(game));
		assertEquals("24", text(game, R.id.move));
		assertEquals("1", text(game, R.id.text_bomb_num));
		assertEquals("1", text(game, R.id.text_all_num));
		assertEquals(R.drawable.back_org, resId(card(game, cardsLeft(game).get(0)).getBackground()));
		// Stops the first game's clock before a second game is built, as tearDown does for the
		// last one.
		controller.pause();

		// Level 3 is open on the grid only with levels 1 and 2 in the saved status. It shows 16
		// cards and 32 moves on a blue back, with no open-all tool.
		start(3, "3_1##3_2##");
		assertEquals(16, visibleCards(game));
		assertEquals("32", text(game, R.id.move));
		assertEquals(View.GONE, game.findViewById(R.id.open_all_btn).getVisibility());
		assertEquals(R.drawable.back_blue, resId(card(game, cardsLeft(game).get(0)).getBackground()));
	}

	@Test
	public void matchingPairIsBombedAndScores() {
		start(1, "");
		Point p = cardsLeft(game).get(0);
		// The first pick spends a move at once: 24 becomes 23.
		card(game, p).performClick();
		assertEquals("23", text(game, R.id.move));
		// The half-second idle lets the first card's flip finish before the second pick.
		idle(500);
		card(game, partner(game, p)).performClick();
		// A second of looper time lets the match clear. Each pick has cost a move, 24 − 2 = 22,
		// and the pair's two cards are hidden.
		idle(1000);
		assertEquals("22", text(game, R.id.move));
		assertEquals(10, visibleCards(game));
		// 1200 / ln(e + 1): the matching check counts too.
		assertEquals("913", text(game, R.id.score));
		assertTrue(played(R.raw.match));
	}

	@Test
	public void wrongPairTurnsBackAndLowersTheNextScore() {
		start(1, "");
		Point p = cardsLeft(game).get(0);
		// unlike returns the first remaining card with another picture, so p and q make a failing
		// check.
		Point q = unlike(game, p);
		check(game, p, q);
		assertEquals(12, visibleCards(game));
		// After the failed check both cards are face down again, with no image and the orange
		// back.
		assertEquals(0, image(card(game, p)));
		assertEquals(0, image(card(game, q)));
		assertEquals(R.drawable.back_org, resId(card(game, q).getBackground()));
		// A failed check scores nothing.
		assertEquals("0", text(game, R.id.score));
		// 1200 / ln(e + 2) after one failed check.
		check(game, p, partner(game, p));
		assertEquals("773", text(game, R.id.score));
	}

	@Test
	public void clearingEveryPairWinsSavesStarsAndOpensNextLevel() {
		start(1, "");
		clearEveryPair();
		Intent intent = dialog(game);
		assertTrue(intent.getBooleanExtra("isWin", false));
		// 6 × 913 of 7200 gives two stars.
		assertEquals(2, intent.getIntExtra("starNum", 0));
		// The score is the sum of the six pair scores, and moves count one per pick, two per pair.
		assertEquals(5478, intent.getIntExtra("score", 0));
		assertEquals(12, intent.getIntExtra("moves", 0));
		assertEquals(1, intent.getIntExtra("curLevel", 0));
		// Level 1's two stars are saved as "2_1##": the stars, an underscore, the level, then the
		// ## separator.
		assertEquals("2_1##", saved("level_status"));
		assertEquals(R.drawable.star2, MainActivity.levelItem.get(0).get("starImage"));
		// Winning also opens level 2 in the shared grid models, shown with star0 until it is
		// played.
		assertEquals(R.drawable.passed, MainActivity.levelItem.get(1).get("bgImage"));
		assertEquals(Util.NUMS[2], MainActivity.levelItem.get(1).get("numImage"));
		assertEquals(R.drawable.star0, MainActivity.levelItem.get(1).get("starImage"));

		// The dialog's answer is passed up and the game ends.
		Intent answer = new Intent().putExtra("mission", 2).putExtra("level", 1);
		// receiveResult hands the game the dialog's answer as if MyDialog had returned it for
		// request 101. The game passes that same intent on as its own result and finishes.
		shadowOf(game).receiveResult(intent, Activity.RESULT_OK, answer);
		assertTrue(game.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		assertSame(answer, shadowOf(game).getResultIntent());
	}

	@Test
	public void replayRaisesStarsButNeverLowersThem() {
		// Starting from one saved star, a two-star clear replaces the entry.
		start(1, "1_1##");
		clearEveryPair();
		assertEquals("2_1##", saved("level_status"));
		assertEquals(R.drawable.star2, MainActivity.levelItem.get(0).get("starImage"));
		controller.pause();

		// A failed check before each pair but the last: 5 × 773 + 913 of 7200 gives one star.
		start(1, "2_1##");
		// Each card is first paired with a wrong card while an unlike card remains. The last pair
		// has none, so only its check scores in full.
		while (!cardsLeft(game).isEmpty()) {
			Point p = cardsLeft(game).get(0);
			if (unlike(game, p) != null)
				check(game, p, unlike(game, p));
			check(game, p, partner(game, p));
		}
		assertEquals(1, dialog(game).getIntExtra("starNum", 0));
		// The one-star replay leaves the saved two stars in place.
		assertEquals("2_1##", saved("level_status"));
	}

	@Test
	public void runningOutOfMovesLoses() {
		start(1, "");
		// Twelve failed checks at two moves each, 12 × 2 = 24, use the whole budget. The index
		// stays below twelve because no card ever leaves the board.
		for (int i = 0; i < 12; i++) {
			Point p = cardsLeft(game).get(i % 12);
			check(game, p, unlike(game, p));
		}
		assertEquals("0", text(game, R.id.move));
		Intent intent = dialog(game);
		assertFalse(intent.getBooleanExtra("isWin", true));
		assertEquals(24, intent.getIntExtra("moves", 0));
		// A loss saves nothing under level_status.
		assertEquals("", saved("level_status"));
	}

	@Test
	public void bombAndOpenTwoToolsAndAnEmptyTool() {
		start(1, "");
		// The bomb tool clears one pair with no pick.
		game.findViewById(R.id.miss_btn).performClick();
		idle(1000);
		assertEquals("0", text(game, R.id.text_bomb_num));
		assertEquals(10, visibleCards(game));
		// A tool's pair counts no check: 1200.
		assertEquals("1200", text(game, R.id.score));
		// A second bomb press with its count at 0 plays the alarm and leaves the board as it was.
		game.findViewById(R.id.miss_btn).performClick();
		idle(1000);
		assertTrue(played(R.raw.alarm));
		assertEquals(10, visibleCards(game));

		// The open-some tool shows two cards with different pictures.
		game.findViewById(R.id.open_some_btn).performClick();
		idle(1000);
		assertEquals("0", text(game, R.id.text_some_num));
		List<Point> shown = new ArrayList<Point>();
		for (Point p : cardsLeft(game))
			if (image(card(game, p)) != 0)
				shown.add(p);
		assertEquals(2, shown.size());
		assertNotEquals(image(card(game, shown.get(0))), image(card(game, shown.get(1))));
		// A later pick pairs with a card that the tool showed.
		card(game, partner(game, shown.get(0))).performClick();
		idle(1000);
		// The card the tool showed and its partner clear with a single pick, so only one move is
		// spent: 24 − 1 = 23.
		assertEquals(8, visibleCards(game));
		assertEquals("23", text(game, R.id.move));
	}

	@Test
	public void openAllShowsEveryCardForThreeSeconds() {
		start(1, "");
		game.findViewById(R.id.open_all_btn).performClick();
		idle(1000);
		assertEquals("0", text(game, R.id.text_all_num));
		for (Point p : cardsLeft(game))
			assertNotEquals(0, image(card(game, p)));
		// A pick while every card shows is ignored, and the move count stays at 24.
		card(game, cardsLeft(game).get(0)).performClick();
		assertEquals("24", text(game, R.id.move));

		// The three-second window is waited out in real time with sleep. The idle then runs on the
		// main looper whatever was posted meanwhile.
		sleep(3200);
		idle(1000);
		for (Point p : cardsLeft(game))
			assertEquals(0, image(card(game, p)));
		// open_all had one use, so a second press plays the alarm.
		game.findViewById(R.id.open_all_btn).performClick();
		assertTrue(played(R.raw.alarm));
	}

	@Test
	public void pauseStopsTheClockAndMusicAndResumeGoesOn() {
		start(1, "");
		// Real sleeps are needed because timeUsed advances on the game's clock thread and not
		// through looper idling.
		sleep(1200);
		controller.pause();
		assertFalse(Util.player.isPlaying());
		sleep(1200);
		// The value is taken only after a further sleep, so a tick already under way has landed
		// before it counts as the paused value.
		int paused = get(game, "timeUsed");
		sleep(1200);
		assertEquals(paused, (int) get(game, "timeUsed"));
		controller.resume();
		assertTrue(Util.player.isPlaying());
		sleep(1500);
		assertTrue((int) get(game, "timeUsed") > paused);
	}
}
