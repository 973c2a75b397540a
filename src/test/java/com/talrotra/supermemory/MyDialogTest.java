/*
 * Tests MyDialog, the result screen, built straight from an intent with the extras a game sends,
 * and then the main menu's handling of its answer. The dialog shows message, time, moves, score,
 * stars and face from those extras and plays a win or lose sound. It answers with RESULT_OK and an
 * intent that holds the level and a mission: 2 for Next, 1 for Try again, 0 for back. MainActivity
 * turns that answer into the next level's game, a replay, or a redraw of the grid.
 */
package com.talrotra.supermemory;

import static com.talrotra.supermemory.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MyDialogTest {
	@Before
	public void setUp() {
		// Resets the Util statics before the menu loads the sound pool again.
		reset();
		// The dialog's sounds come from the sound pool that the main menu loads.
		startMain();
	}

	/**
	 * Every dialog shares time 40, score 5478, moves 12 and extraScore 3804; only the outcome,
	 * level and stars vary.
	 */
	private static MyDialog show(boolean isWin, int level, int stars) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDialog.class)
				.putExtra("isWin", isWin).putExtra("curLevel", level)
				.putExtra("usedTime", 40).putExtra("score", 5478).putExtra("moves", 12)
				.putExtra("starNum", stars).putExtra("extraScore", 3804);
		// setup takes the dialog through create, start and resume, so its views and sound are
		// ready.
		return Robolectric.buildActivity(MyDialog.class, intent).setup().get();
	}

	private static Intent answer(MyDialog dialog) {
		// Every answer path finishes the dialog with RESULT_OK, and the returned intent holds
		// mission and level.
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		return shadowOf(dialog).getResultIntent();
	}

	@Test
	public void winShowsOutcomeAndNextAnswersMissionTwo() {
		MyDialog dialog = show(true, 3, 3);
		assertEquals("PERFECT MEMORY!", text(dialog, R.id.text_message));
		assertEquals("Time Used: 40s", text(dialog, R.id.text_time));
		assertEquals("Moves: 12", text(dialog, R.id.text_moves));
		assertEquals("Score: 5478", text(dialog, R.id.text_score));
		// Three stars show star3, and a win shows win_face.
		assertEquals(R.drawable.star3, image(dialog.findViewById(R.id.result_star)));
		assertEquals(R.drawable.win_face, image(dialog.findViewById(R.id.result_face)));
		assertEquals("Next", text(dialog, R.id.next_or_again));
		assertTrue(played(R.raw.win));
		dialog.findViewById(R.id.next_or_again).performClick();
		Intent answer = answer(dialog);
		// Next answers mission 2 with the current level, 3.
		assertEquals(2, answer.getIntExtra("mission", -1));
		assertEquals(3, answer.getIntExtra("level", 0));
	}

	@Test
	public void messageFollowsStarsAndLastLevelHasNoNext() {
		// Two stars give GREAT, one star gives GOOD and star1.
		assertEquals("GREAT MEMORY!", text(show(true, 1, 2), R.id.text_message));
		MyDialog good = show(true, 1, 1);
		assertEquals("GOOD MEMORY!", text(good, R.id.text_message));
		assertEquals(R.drawable.star1, image(good.findViewById(R.id.result_star)));
		// Level 50 hides the Next button, while level 49 keeps it.
		assertEquals(View.GONE, show(true, 50, 3).findViewById(R.id.next_or_again).getVisibility());
		assertEquals(View.VISIBLE, show(true, 49, 3).findViewById(R.id.next_or_again).getVisibility());
	}

	@Test
	public void lossShowsLoseFaceAndTryAgainAnswersMissionOne() {
		MyDialog dialog = show(false, 7, 0);
		assertEquals("YOU LOSE!", text(dialog, R.id.text_message));
		// A loss shows no star row.
		assertEquals(View.GONE, dialog.findViewById(R.id.result_star).getVisibility());
		assertEquals(R.drawable.lose_face, image(dialog.findViewById(R.id.result_face)));
		assertEquals("Try again", text(dialog, R.id.next_or_again));
		assertTrue(played(R.raw.lose));
		dialog.findViewById(R.id.next_or_again).performClick();
		assertEquals(1, answer(dialog).getIntExtra("mission", -1));
	}

	@Test
	public void backButtonAndBackKeyAnswerMissionZero() {
		MyDialog dialog = show(true, 3, 2);
		dialog.findViewById(R.id.back_btn).performClick();
		assertEquals(0, answer(dialog).getIntExtra("mission", -1));
		MyDialog other = show(false, 3, 0);
		// The system back key answers the same as back_btn and still carries the level.
		other.onBackPressed();
		Intent answer = answer(other);
		assertEquals(0, answer.getIntExtra("mission", -1));
		assertEquals(3, answer.getIntExtra("level", 0));
	}

	@Test
	public void mainMenuActsOnTheAnswer() {
		save("level_status", "3_1##3_2##");
		save("time_level_status", "3_1##");
		MainActivity main = startMain().get();
		// Two saved Classic entries open level 3. The returned request is kept so its intent can
		// be handed back with each answer.
		IntentForResult game = openLevel(main, R.id.cross_level_btn, 3);

		// Next: the game of the current mode at the next level.
		MyDialog next = show(true, 3, 3);
		next.findViewById(R.id.next_or_again).performClick();
		// receiveResult delivers the dialog's answer to the menu under the game's request.
		shadowOf(main).receiveResult(game.intent, Activity.RESULT_OK, answer(next));
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LevelGameActivity.class.getName(), started.intent.getComponent().getClassName());
		// Next adds one to the answered level, 3 becomes 4, in the same Classic mode at request
		// 100.
		assertEquals(4, started.intent.getIntExtra("level", 0));
		assertEquals(100, started.requestCode);

		// Try again in Timing: the same level.
		main.onBackPressed();
		// Back leaves the Classic grid, then Timing level 2 opens thanks to one saved Timing
		// entry.
		game = openLevel(main, R.id.time_level_btn, 2);
		MyDialog again = show(false, 2, 0);
		again.findViewById(R.id.next_or_again).performClick();
		shadowOf(main).receiveResult(game.intent, Activity.RESULT_OK, answer(again));
		started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(TimeGameActivity.class.getName(), started.intent.getComponent().getClassName());
		// Try again starts the same level, 2, in Timing at request 200.
		assertEquals(2, started.intent.getIntExtra("level", 0));
		assertEquals(200, started.requestCode);

		// Back: nothing starts, and the grid is drawn again from the changed models.
		final boolean[] redrawn = { false };
		GridView grid = (GridView) main.findViewById(R.id.level_table);
		// The observer records any data-set change the adapter reports.
		grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn[0] = true;
			}
		});
		MyDialog back = show(true, 2, 3);
		back.onBackPressed();
		shadowOf(main).receiveResult(game.intent, Activity.RESULT_OK, answer(back));
		// Mission 0 starts no game, yet the adapter reports a change.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertTrue(redrawn[0]);
	}
}
