/*
 * Runs the game's start screen, which has a main menu panel and a level-grid panel that swap
 * visibility. Util.mode records whether the grid shows classic (1) or timed (2) levels. Both grids
 * are built once in onCreate from saved progress strings in SharedPreferences and handed to two
 * MyAdapter instances. Tapping an unlocked cell starts LevelGameActivity or TimeGameActivity for a
 * result, and onActivityResult replays or advances a level from the returned mission code. Menu
 * music lives in the shared Util.player, which is released in onPause and recreated in onResume,
 * while sound effects go through the shared Util.soundPlay.
 */
package com.talrotra.supermemory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mbapp.smartsystem.MbappSS;
import com.umeng.analytics.MobclickAgent;
import com.talrotra.supermemory.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener {
	private LinearLayout mainMenu, levelMenu;
	private Button classicBtn, timingBtn, exitBtn;
	private ImageView musicBtn, menuIcon;
	private GridView levelTable;
	private ImageButton backBtn;
	private MyAdapter classicLevelAdapter, timeLevelAdapter;
	private TextView tableTitle;
	/**
	 * Public and static so they outlive this activity instance; each holds one map per level with
	 * the keys bgImage, numImage, numImage2 and starImage that MyAdapter reads.
	 */
	public static ArrayList<HashMap<String, Object>> levelItem;
	public static ArrayList<HashMap<String, Object>> timeLevelItem;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android throws if a window feature is requested after content has been set, so this must
		// come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MbappSS.getInstance().init(this);
		setContentView(R.layout.activity_main);
		// Views are looked up first because the animation, the listeners and the level grid set up
		// below all use them.
		initView();
		startAnimate();
		initSound(this);
		initListener();
		initLevelTable();
		initAdvertise();
	}

	@Override
	public void onResume() {
		super.onResume();
		// music
		SharedPreferences preference = getSharedPreferences(Util.PackageName,
				MODE_PRIVATE);
		// The setting defaults to "1", so music plays until the music button saves "0".
		String isMusic = preference.getString("music_status", "1");
		if (isMusic.equals("1")) {
			// A fresh player is created on every resume because onPause releases the last one.
			initMusic(this);
		} else {
			// Keeps the shared flag in step with the saved setting, since every sound effect here
			// is gated on Util.isMusic >= 1.
			Util.isMusic = 0;
			musicBtn.setImageResource(R.drawable.music_off);
		}
		MbappSS.getInstance().onResume(this);
		MobclickAgent.onResume(this);
	}

	private void initView() {
		mainMenu = (LinearLayout) findViewById(R.id.main_menu);
		levelMenu = (LinearLayout) findViewById(R.id.level_menu);
		classicBtn = (Button) findViewById(R.id.cross_level_btn);
		timingBtn = (Button) findViewById(R.id.time_level_btn);
		exitBtn = (Button) findViewById(R.id.exit_btn);
		musicBtn = (ImageView) findViewById(R.id.music_btn);
		menuIcon = (ImageView) findViewById(R.id.menu_icon);
		tableTitle = (TextView) findViewById(R.id.table_title);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
	}

	private void initAdvertise() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		// The listener is a field initialised when the activity is constructed, so it is already
		// set here even though it is declared further down.
		interstitial.setAdListener(adListener);
	}

	private AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			// show the interstitial only when enabled in the remote config
			if (MainActivity.this.interstitial != null) {
				// The interstitial is loaded on every onCreate but shown only when the MbappSS
				// config value "admob" is exactly "on".
				if (MbappSS.getInstance()
						.getConfig(MainActivity.this, "admob").equals("on")) {
					MainActivity.this.interstitial.show();
				}
			}
		}
	};

	private void startAnimate() {
		Animation translateToTop = AnimationUtils.loadAnimation(this,
				R.anim.slide_from_top);
		menuIcon.startAnimation(translateToTop);
	}

	private void initListener() {
		classicBtn.setOnClickListener(this);
		timingBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		musicBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	/**
	 * Each resource is loaded under the Util.ID_SOUND_ id that the play() calls pass.
	 */
	public static void initSound(Context context) {
		// init sound
		if (Util.soundPlay == null) {
			Util.soundPlay = new SoundPlay();
		}
		// initSounds and every loadSfx run on each call, even when an existing SoundPlay is
		// reused.
		Util.soundPlay.initSounds(context);
		Util.soundPlay.loadSfx(context, R.raw.button, Util.ID_SOUND_BUTTON);
		Util.soundPlay.loadSfx(context, R.raw.select, Util.ID_SOUND_SELECT);
		Util.soundPlay.loadSfx(context, R.raw.bomb, Util.ID_SOUND_BOMB);
		Util.soundPlay.loadSfx(context, R.raw.opensome, Util.ID_SOUND_SOME);
		Util.soundPlay.loadSfx(context, R.raw.openall, Util.ID_SOUND_ALL);
		Util.soundPlay.loadSfx(context, R.raw.win, Util.ID_SOUND_WIN);
		Util.soundPlay.loadSfx(context, R.raw.lose, Util.ID_SOUND_LOSE);
		Util.soundPlay.loadSfx(context, R.raw.choose, Util.ID_SOUND_CHOOSE);
		Util.soundPlay.loadSfx(context, R.raw.match, Util.ID_SOUND_MATCH);
		Util.soundPlay.loadSfx(context, R.raw.alarm, Util.ID_SOUND_ERROR);
		Util.soundPlay.loadSfx(context, R.raw.readygo, Util.ID_SOUND_READYGO);
		Util.soundPlay.loadSfx(context, R.raw.score, Util.ID_SOUND_SCORE);
		Util.soundPlay.loadSfx(context, R.raw.timer_warning, Util.ID_SOUND_CLOCK);
		Util.soundPlay.loadSfx(context, R.raw.timeout, Util.ID_SOUND_TIMEOUT);
		Util.soundPlay.loadSfx(context, R.raw.angel, Util.ID_SOUND_ANGEL);
		Util.soundPlay.loadSfx(context, R.raw.badman, Util.ID_SOUND_BADMAN);
		Util.soundPlay.loadSfx(context, R.raw.devil, Util.ID_SOUND_DEVIL);
		Util.soundPlay.loadSfx(context, R.raw.death, Util.ID_SOUND_DEATH);
		Util.soundPlay.loadSfx(context, R.raw.died, Util.ID_SOUND_EVIL_MISS);
	}

	public void initMusic(Context context) {
		// A game screen leaves its own player here when it returns to the menu.
		if (Util.player != null) {
			Util.player.release();
		}
		// MediaPlayer.create returns an already prepared player, so start can follow directly;
		// looping keeps the menu track repeating.
		Util.player = MediaPlayer.create(context, R.raw.music_menu);
		Util.player.setLooping(true);
		Util.player.start();
	}

	@Override
	public void onClick(View v) {
		// The click sound plays before the switch, so it sounds for every button below, including
		// back and exit.
		if (Util.isMusic >= 1) {
			Util.soundPlay.play(Util.ID_SOUND_BUTTON, 0);
		}
		switch (v.getId()) {
		case R.id.cross_level_btn:
			// Util.mode is read again when a grid cell is tapped and in onActivityResult to pick
			// which game activity to start.
			Util.mode = 1;
			levelTable.setAdapter(classicLevelAdapter);
			tableTitle.setBackgroundResource(R.drawable.classic);
			mainMenu.setVisibility(View.GONE);
			levelMenu.setVisibility(View.VISIBLE);
			break;
		case R.id.time_level_btn:
			Util.mode = 2;
			levelTable.setAdapter(timeLevelAdapter);
			tableTitle.setBackgroundResource(R.drawable.timing);
			mainMenu.setVisibility(View.GONE);
			levelMenu.setVisibility(View.VISIBLE);
			break;
		case R.id.exit_btn:
			leave();
			break;
		case R.id.music_btn:
			SharedPreferences preference = getSharedPreferences(
					Util.PackageName, MODE_PRIVATE);
			// Only the value 1 counts as on here; any other value takes the else branch and turns
			// music on.
			if (Util.isMusic == 1) {
				Util.player.pause();
				musicBtn.setImageResource(R.drawable.music_off);
				Util.isMusic = 0;
				// commit writes synchronously, so the saved state is on disk before the next
				// onResume reads it.
				preference.edit().putString("music_status", "0").commit();
			} else {
				// After onPause the player is null, so a press here creates a fresh one through
				// initMusic instead of starting a released player.
				if (Util.player != null) {
					Util.player.start();
				} else {
					initMusic(this);
				}
				musicBtn.setImageResource(R.drawable.music_on);
				Util.isMusic = 1;
				preference.edit().putString("music_status", "1").commit();
			}
			break;
		case R.id.back_btn:
			levelBack();
		}
	}

	private void levelBack() {
		levelMenu.setVisibility(View.GONE);
		mainMenu.setVisibility(View.VISIBLE);
	}

	private void leave() {
		// Leaving is handed entirely to MbappSS.showQuitRate; this activity does not call finish
		// itself.
		MbappSS.getInstance().showQuitRate(this);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the level grid; only from the main menu does it go to the quit flow.
		if (levelMenu.isShown()) {
			levelBack();
		} else {
			leave();
		}
	}

	private void initLevelTable() {
		levelTable = (GridView) findViewById(R.id.level_table);
		levelItem = new ArrayList<HashMap<String, Object>>();
		timeLevelItem = new ArrayList<HashMap<String, Object>>();
		String[] levels;
		int size;
		// storyTable
		SharedPreferences preference = getSharedPreferences(Util.PackageName,
				MODE_PRIVATE);
		// Progress is one string of per-level entries joined by "##", each beginning with a star
		// count before "_". With nothing saved, "" splits into one empty element, so size is 1 and
		// levels[0] is empty.
		String levelStatus = preference.getString("level_status", "");
		levels = levelStatus.split("##");
		size = levels.length;
		// Example: "3_120##2_90" gives size 2, so level 1 shows star3, level 2 shows star2, level
		// 3 is unlocked with star0, and level 4 onward is locked.
		for (int i = 1; i <= Util.TOTAL_LEVEL; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i != 1) {
				// Level i above 1 stays locked unless at least i - 1 entries are saved, so saving
				// an entry for level n unlocks level n + 1. Locked maps keep numImage null, which
				// MyAdapter treats as the lock state.
				if (size < i - 1 || levels[0].equals("")) {
					map.put("bgImage", R.drawable.lock);
					map.put("numImage", null);
					map.put("numImage2", null);
				} else {
					map.put("bgImage", R.drawable.passed);
					if (i == 1 && levels[0].equals("")) {
						map.put("numImage", Util.NUMS[1]);
						map.put("numImage2", null);
						map.put("starImage", R.drawable.star0);
					} else {
						// Two-digit levels draw one digit image per place, so level 12 uses
						// NUMS[1] and then NUMS[2].
						if (i >= 10) {
							map.put("numImage", Util.NUMS[i / 10]);
							map.put("numImage2", Util.NUMS[i % 10]);
						} else {
							map.put("numImage", Util.NUMS[i]);
							map.put("numImage2", null);
						}
						// A level with a saved entry shows the drawable named "star" plus that
						// entry's count, looked up by name; the first unlocked level without an
						// entry shows star0.
						if (size >= i) {
							String[] arr = levels[i - 1].split("_");
							if (arr.length >= 2) {
								int resId = getResources().getIdentifier(
										"star" + arr[0], "drawable",
										Util.PackageName);
								map.put("starImage", resId);
							}
						} else {
							map.put("starImage", R.drawable.star0);
						}
					}
				}
			} else {
				// Level 1 is never locked; with no saved progress it shows digit 1 and star0.
				map.put("bgImage", R.drawable.passed);
				if (i == 1 && levels[0].equals("")) {
					map.put("numImage", Util.NUMS[1]);
					map.put("numImage2", null);
					map.put("starImage", R.drawable.star0);
				} else {
					if (i >= 10) {
						map.put("numImage", Util.NUMS[i / 10]);
						map.put("numImage2", Util.NUMS[i % 10]);
					} else {
						map.put("numImage", Util.NUMS[i]);
						map.put("numImage2", null);
					}
					if (size >= i) {
						String[] arr = levels[i - 1].split("_");
						if (arr.length >= 2) {
							int resId = getResources().getIdentifier(
									"star" + arr[0], "drawable",
									Util.PackageName);
							map.put("starImage", resId);
						}
					} else {
						map.put("starImage", R.drawable.star0);
					}
				}
			}
			levelItem.add(map);
		}
		// timeTable
		String timeLevelStatus = preference.getString("time_level_status", "");
		// The timed grid follows the same rules but reads its own preference key, so the two modes
		// unlock independently.
		levels = timeLevelStatus.split("##");
		size = levels.length;
		for (int i = 1; i <= Util.TOTAL_LEVEL; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i != 1) {
				if (size < i - 1 || levels[0].equals("")) {
					map.put("bgImage", R.drawable.lock);
					map.put("numImage", null);
					map.put("numImage2", null);
				} else {
					map.put("bgImage", R.drawable.passed);
					if (i == 1 && levels[0].equals("")) {
						map.put("numImage", Util.NUMS[1]);
						map.put("numImage2", null);
						map.put("starImage", R.drawable.star0);
					} else {
						if (i >= 10) {
							map.put("numImage", Util.NUMS[i / 10]);
							map.put("numImage2", Util.NUMS[i % 10]);
						} else {
							map.put("numImage", Util.NUMS[i]);
							map.put("numImage2", null);
						}
						if (size >= i) {
							String[] arr = levels[i - 1].split("_");
							if (arr.length >= 2) {
								int resId = getResources().getIdentifier(
										"star" + arr[0], "drawable",
										Util.PackageName);
								map.put("starImage", resId);
							}
						} else {
							map.put("starImage", R.drawable.star0);
						}
					}
				}
			} else {
				map.put("bgImage", R.drawable.passed);
				if (i == 1 && levels[0].equals("")) {
					map.put("numImage", Util.NUMS[1]);
					map.put("numImage2", null);
					map.put("starImage", R.drawable.star0);
				} else {
					if (i >= 10) {
						map.put("numImage", Util.NUMS[i / 10]);
						map.put("numImage2", Util.NUMS[i % 10]);
					} else {
						map.put("numImage", Util.NUMS[i]);
						map.put("numImage2", null);
					}
					if (size >= i) {
						String[] arr = levels[i - 1].split("_");
						if (arr.length >= 2) {
							int resId = getResources().getIdentifier(
									"star" + arr[0], "drawable",
									Util.PackageName);
							map.put("starImage", resId);
						}
					} else {
						map.put("starImage", R.drawable.star0);
					}
				}
			}
			timeLevelItem.add(map);
		}
		classicLevelAdapter = new MyAdapter(this, levelItem);
		timeLevelAdapter = new MyAdapter(this, timeLevelItem);
		// Util.mode is static, so the grid reopens in the mode last chosen; any value other than 1
		// selects the timed adapter.
		if (Util.mode == 1) {
			levelTable.setAdapter(classicLevelAdapter);
		} else {
			levelTable.setAdapter(timeLevelAdapter);
		}

		levelTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long rowId) {
				ImageView starImage = (ImageView) view
						.findViewById(R.id.starImage);
				// MyAdapter clears starImage on locked cells, so a null drawable means the tap is
				// ignored.
				if (starImage.getDrawable() != null) {
					if (Util.isMusic >= 1) {
						Util.soundPlay.play(Util.ID_SOUND_SELECT, 0);
					}
					// The request code records which game activity was started; onActivityResult
					// acts only on 100 and 200.
					int requestCode = 100;
					Intent intent;
					if (Util.mode == 1) {
						intent = new Intent(MainActivity.this,
								LevelGameActivity.class);
					} else {
						requestCode = 200;
						intent = new Intent(MainActivity.this,
								TimeGameActivity.class);
					}
					Bundle bundle = new Bundle();
					// Grid positions are zero-based and levels are one-based, so position 0 starts
					// level 1.
					bundle.putInt("level", position + 1);
					intent.putExtras(bundle);
					startActivityForResult(intent, requestCode);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 100 || requestCode == 200)
				&& resultCode == RESULT_OK) {
			// Redraws the grid from the list the adapter already holds; the maps are not rebuilt
			// here.
			MyAdapter adapter = (MyAdapter) levelTable.getAdapter();
			adapter.notifyDataSetChanged();
			int mission = data.getIntExtra("mission", 0);
			int level = data.getIntExtra("level", 1);
			int code = 100;
			// Mission 1 restarts the returned level and mission 2 starts the next one, so level 4
			// with mission 2 starts level 5. Any other mission, such as 0, only refreshes the
			// grid.
			if (mission == 1) {
				Intent intent;
				if (Util.mode == 1) {
					intent = new Intent(MainActivity.this,
							LevelGameActivity.class);
				} else {
					code = 200;
					intent = new Intent(MainActivity.this,
							TimeGameActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putInt("level", level);
				intent.putExtras(bundle);
				startActivityForResult(intent, code);
			} else if (mission == 2) {
				Intent intent;
				if (Util.mode == 1) {
					intent = new Intent(MainActivity.this,
							LevelGameActivity.class);
				} else {
					code = 200;
					intent = new Intent(MainActivity.this,
							TimeGameActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putInt("level", level + 1);
				intent.putExtras(bundle);
				startActivityForResult(intent, code);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing and nulling the player here is what makes onResume and the music button create
		// a new player rather than reuse a released one.
		if (Util.player != null) {
			Util.player.release();
			Util.player = null;
		}
		MbappSS.getInstance().onPause(this);
		MobclickAgent.onPause(this);
	}

	/**
	 * Binds one level map to each grid cell and reuses cell views through a ViewHolder kept in the
	 * view's tag.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private ArrayList<HashMap<String, Object>> data;

		public MyAdapter(Context context,
				ArrayList<HashMap<String, Object>> data) {
			this.data = data;
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates the cell and looks up its four image views only when no recycled view is
			// passed in.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.level_item, null);
				holder = new ViewHolder();
				holder.bgImage = (ImageView) convertView
						.findViewById(R.id.bgImage);
				holder.numImage = (ImageView) convertView
						.findViewById(R.id.numImage);
				holder.numImage2 = (ImageView) convertView
						.findViewById(R.id.numImage2);
				holder.starImage = (ImageView) convertView
						.findViewById(R.id.starImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bgImage.setImageResource((Integer) data.get(position).get(
					"bgImage"));
			// A recycled cell still shows the images of the level it held before, so every branch
			// must set or clear each image. A null numImage marks a locked level and blanks the
			// digits and stars.
			if (data.get(position).get("numImage") == null) {
				holder.numImage.setImageDrawable(null);
				holder.numImage2.setImageDrawable(null);
				holder.starImage.setImageDrawable(null);
			} else {
				holder.numImage.setImageResource((Integer) data.get(position)
						.get("numImage"));
				if (data.get(position).get("numImage2") != null) {
					holder.numImage2
							.setImageResource((Integer) data.get(position).get(
									"numImage2"));
				} else {
					holder.numImage2.setImageDrawable(null);
				}
				// The Integer cast unboxes the value, so every unlocked map must hold a starImage
				// resource id.
				holder.starImage.setImageResource((Integer) data.get(position)
						.get("starImage"));
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView bgImage;
			public ImageView numImage;
			public ImageView numImage2;
			public ImageView starImage;
		}
	}
}
