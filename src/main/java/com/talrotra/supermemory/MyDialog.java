/*
 * Shows the end-of-level result as a dialog-themed activity, built from the extras curLevel,
 * score, moves, usedTime, isWin and starNum. A win offers the next level unless this is the last
 * one, and a loss offers a retry. Each exit finishes with RESULT_OK and carries the level plus a
 * mission code: 0 to go back, 1 to replay or 2 to advance. These are the same codes
 * MainActivity.onActivityResult acts on.
 */
package com.talrotra.supermemory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrotra.supermemory.util.Util;

public class MyDialog extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate from isWin and read in onClick to choose between next and try again.
	 */
	private boolean winGame = true;
	private int level=0;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies when the window is created.
		setTheme(R.style.dialog);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_view);
		TextView text_msg = (TextView) findViewById(R.id.text_message);
		TextView text_time = (TextView) findViewById(R.id.text_time);
		TextView text_move = (TextView) findViewById(R.id.text_moves);
		TextView text_score = (TextView) findViewById(R.id.text_score);
		ImageView result_face = (ImageView) findViewById(R.id.result_face);
		ImageView result_star = (ImageView) findViewById(R.id.result_star);
		TextView btn_back = (TextView) findViewById(R.id.back_btn);
		TextView next_or_again = (TextView) findViewById(R.id.next_or_again);
		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the starting intent must carry a bundle; any
		// missing int key reads as 0.
		level= bundle.getInt("curLevel");
		int score = bundle.getInt("score");
		int moves = bundle.getInt("moves");
		int time = bundle.getInt("usedTime");
		boolean isWin = bundle.getBoolean("isWin");
		if (isWin) {
			winGame = true;
			// On the last level the next button is hidden, so next() never reports a level past
			// Util.TOTAL_LEVEL.
			if(level<Util.TOTAL_LEVEL){
				next_or_again.setText(R.string.next);
			}else{
				next_or_again.setVisibility(View.GONE);
			}
			if (Util.isMusic >= 1) {
				Util.soundPlay.play(Util.ID_SOUND_WIN, 0);
			}
			int starNum = bundle.getInt("starNum");
			String msg;
			// Three stars give PERFECT and two give GREAT; any other count, including 0, gives
			// GOOD.
			if (starNum == 3) {
				msg = "PERFECT MEMORY!";
			} else if (starNum == 2) {
				msg = "GREAT MEMORY!";
			} else {
				msg = "GOOD MEMORY!";
			}
			text_msg.setText(msg);
			text_time.setText("Time Used: " + time + "s");
			text_move.setText("Moves: " + moves);
			text_score.setText("Score: " + score);
			// The star image is looked up by name, so starNum 2 loads the drawable star2.
			int resId = getResources().getIdentifier("star" + starNum, "drawable", Util.PackageName);
			result_star.setImageResource(resId);
		} else {
			winGame = false;
			next_or_again.setText(R.string.try_again);
			if (Util.isMusic >= 1) {
				Util.soundPlay.play(Util.ID_SOUND_LOSE, 0);
			}
			text_msg.setText("YOU LOSE!");
			result_star.setVisibility(View.GONE);
			text_time.setText("Time Used: " + time + "s");
			text_move.setText("Moves: " + moves);
			text_score.setText("Score: " + score);
			result_face.setImageResource(R.drawable.lose_face);
		}
		btn_back.setOnClickListener(this);
		next_or_again.setOnClickListener(this);
		// setFinishOnTouchOutside exists only from API 11; with it turned off, a touch outside
		// cannot close the dialog without sending a result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}
	}

	public void back() {
		Bundle bundle = new Bundle();
		bundle.putInt("level", level);
		bundle.putInt("mission", 0);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	public void next() {
		Bundle bundle = new Bundle();
		// Sends the current level rather than level + 1, because the receiver adds one itself for
		// mission 2.
		bundle.putInt("level", level);
		bundle.putInt("mission", 2);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	public void tryAgain() {
		Bundle bundle = new Bundle();
		bundle.putInt("level", level);
		bundle.putInt("mission", 1);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		if (Util.isMusic >= 1) {
			Util.soundPlay.play(Util.ID_SOUND_BUTTON, 0);
		}
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.next_or_again:
			if (winGame) {
				next();
			} else {
				tryAgain();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key reports mission 0, just like the back button, so the caller always gets a
		// result.
		back();
	}
}
