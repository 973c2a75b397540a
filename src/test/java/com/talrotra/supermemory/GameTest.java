package com.talrotra.supermemory;

import static com.talrotra.supermemory.TestSupport.*;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

/** What the tests of both game screens share: a fresh start from one mode's grid. */
abstract class GameTest<T extends Activity> {
	private final Class<T> screen;
	private final int modeButton;
	private final String statusKey;
	ActivityController<T> controller;
	T game;

	GameTest(Class<T> screen, int modeButton, String statusKey) {
		this.screen = screen;
		this.modeButton = modeButton;
		this.statusKey = statusKey;
	}

	@Before
	public void setUp() {
		reset();
	}

	@After
	public void tearDown() {
		// Ends the game's clock thread.
		controller.pause();
	}

	/** Opens the level from the mode's grid, as a player does. */
	void start(int level, String status) {
		controller = startGame(screen, modeButton, statusKey, status, level);
		game = controller.get();
	}
}
