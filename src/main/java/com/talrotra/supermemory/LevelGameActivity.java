/*
 * Runs one level of a card-pairing memory game on a 7-by-6 grid. A per-level layout asset marks
 * which cells hold cards; initMap fills those cells with paired icon numbers and shuffles them,
 * and initGameView builds one tagged ImageView per cell. Taps flip at most two cards through
 * openCart, and the end of each flip animation decides whether the cards match each other or a
 * card a tool left face up in opened; a matching pair is removed through bomb, and a non-matching
 * pair is flipped back. Three limited tools act on the same map, selected and opened state. A
 * background thread counts seconds while isPlaying holds. When the last pair goes or moves run
 * out, showDialog stores the result and stars, then opens MyDialog, whose OK result closes this
 * screen.
 */
package com.talrotra.supermemory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mbapp.smartsystem.MbappSS;
import com.umeng.analytics.MobclickAgent;
import com.talrotra.supermemory.util.Util;

import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

public class LevelGameActivity extends Activity implements OnClickListener {

	/**
	 * Grid size: every loop over map uses these bounds, and initGameView expects each inflated row
	 * to hold views tagged cart1 to cart6.
	 */
	private static final int ROWS = 7;

	private static final int COLUMNS = 6;

	/**
	 * Read from the launch intent; it selects the layout asset, the card back, the level digits
	 * and the slot updated in level_status and MainActivity.levelItem.
	 */
	private int level = 1;

	private int score = 0;

	/**
	 * Counts pair judgements since the last removal; bomb divides 1200 by ln(e + this count) and
	 * then resets it, so pairs found with fewer misses score more.
	 */
	private int beforeBombClick = 0;

	// 动画时长
	private final int DURATION = 200;

	// 图标总数
	private final int ICONSCOUNTS = 21;

	// 游戏面板
	private LinearLayout gameBoard;

	// 游戏道具的监听器
	private OnClickListener toolBarListener;

	// 三个游戏道具
	private ImageView missBtn;
	private ImageView openSomeBtn;
	private ImageView openAllBtn;

	// 游戏面板下方的道具个数
	private int toolNum1 = 3;
	private int toolNum2 = 1;
	private int toolNum3 = 2;

	// 三种道具的个数文字
	private TextView bombNum;
	private TextView openSomeNum;
	private TextView openAllNum;

	// 总共的棋子个数
	private int totalItem = 0;
	// 剩余棋子个数
	private int leftItem = 0;
	// 总共的步数
	private int totalMoves = 50;
	// 剩余的步数
	private int leftMoves = 50;
	// 使用时间
	private int timeUsed = 0;

	// 计时器
	private Thread timer;

	// 是否已经显示弹窗
	private boolean hasShowDialog = false;

	// 当前关卡
	private ImageView levelTen;
	private ImageView levelNum;
	private ImageView minusNum;

	// 广告栏
	private AdView adView;

	// 当前图片背景
	private int back_bg = R.drawable.back_org;
	private int[] BACKS = { R.drawable.back_org, R.drawable.back_green,
			R.drawable.back_blue, R.drawable.back_pur, };

	// 地图 -1代表不显示，0代表已消除，1-21表示图片
	private int[][] map = new int[ROWS][COLUMNS];

	// 记录游戏过程中，已经选中的棋子，带有动画效果
	private ArrayList<Point> selected = new ArrayList<Point>();

	// 记录已经打开的棋子
	private ArrayList<Point> opened = new ArrayList<Point>();

	// 记录上面打开动画执行了几个来判断是否匹配的
	private int selectedAnimEndCount = 0;

	// 记录事件是否可点击的
	private boolean clickable = true;

	// 记录当前游戏的状态
	private boolean isPlaying = true;

	// 定义图片数据
	private int[] ICONS = { R.drawable.img_bg, R.drawable.img1, R.drawable.img2,
			R.drawable.img3, R.drawable.img4, R.drawable.img5, R.drawable.img6,
			R.drawable.img7, R.drawable.img8, R.drawable.img9, R.drawable.img10,
			R.drawable.img11, R.drawable.img12, R.drawable.img13,
			R.drawable.img14, R.drawable.img15, R.drawable.img16,
			R.drawable.img17, R.drawable.img18, R.drawable.img19,
			R.drawable.img20, R.drawable.img21, R.drawable.angel,
			R.drawable.devil, R.drawable.death };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_level_game);
		level = getIntent().getExtras().getInt("level");

		// Order matters: initView first because initParams writes into its views, initMap before
		// initParams and initGameView because they read totalItem and map, and initParams before
		// initGameView because it picks back_bg.
		initView();
		initMap();
		initParams();
		initGameView();
		initListener();
		initAdvertise();

		if (Util.isMusic >= 1) {
			Util.player = MediaPlayer.create(this, R.raw.music_back);
			Util.player.setLooping(true);
			Util.player.start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isPlaying = true;
		// Each resume starts a new timer thread; replacing timer makes any older thread leave its
		// loop at its next tick, since it checks timer == this.
		timer = new RefreshTime();
		timer.start();
		if (Util.isMusic >= 1) {
			if (!Util.player.isPlaying()) {
				Util.player.start();
			}
		}

		MbappSS.getInstance().onResume(this);
		MobclickAgent.onResume(this);
	}

	private void initView() {
		gameBoard = (LinearLayout) findViewById(R.id.game_board);
		moveView = (TextView) findViewById(R.id.move);
		scoreView = (TextView) findViewById(R.id.score);
		levelTen = (ImageView) findViewById(R.id.level_ten);
		levelNum = (ImageView) findViewById(R.id.level_num);
		minusNum = (ImageView) findViewById(R.id.minus_num);
		missBtn = (ImageView) findViewById(R.id.miss_btn);
		openSomeBtn = (ImageView) findViewById(R.id.open_some_btn);
		openAllBtn = (ImageView) findViewById(R.id.open_all_btn);
		bombNum = (TextView) findViewById(R.id.text_bomb_num);
		openSomeNum = (TextView) findViewById(R.id.text_some_num);
		openAllNum = (TextView) findViewById(R.id.text_all_num);
	}

	/**
	 * 初始化游戏参数
	 */
	private void initParams() {
		timeUsed = 0;

		// Example: 30 cards give 30/20+1 = 2 bombs, one open-some, 30/20 = 1 open-all (level 1
		// always gets 1), and 60 moves.
		toolNum1 = totalItem / 20 + 1;
		toolNum2 = 1;
		// Past level 1, a board with fewer than 20 cards gets 0 here, and the open-all button and
		// its count are hidden below.
		toolNum3 = level == 1 ? 1 : totalItem / 20;
		totalMoves = totalItem * 2;
		leftMoves = totalMoves;

		// Card backs cycle every four levels: level 5 gives (5-1)%4 = 0, the same back as level 1.
		back_bg = BACKS[(level - 1) % BACKS.length];

		// Two digit images: level 12 shows NUMS[1] then NUMS[2]; level 7 shows NUMS[0] then
		// NUMS[7].
		levelTen.setImageResource(Util.NUMS[level / 10]);
		levelNum.setImageResource(Util.NUMS[level % 10]);
		bombNum.setText(String.valueOf(toolNum1));
		openSomeNum.setText(String.valueOf(toolNum2));
		if (toolNum3 > 0)
			openAllNum.setText(String.valueOf(toolNum3));
		else {
			openAllBtn.setVisibility(View.GONE);
			openAllNum.setVisibility(View.GONE);
		}
		moveView.setText(String.valueOf(leftMoves));
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		toolBarListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tools only act while cards remain; bombTool and openSomeTool redraw random cells
				// until one holds a positive value, so this guard gives those loops a card to
				// find.
				if (leftItem > 0) {
					Animation shake = AnimationUtils.loadAnimation(
							LevelGameActivity.this, R.anim.shake);
					switch (v.getId()) {
					case R.id.miss_btn:
						v.startAnimation(shake);
						bombTool();
						break;
					case R.id.open_some_btn:
						v.startAnimation(shake);
						openSomeTool();
						break;
					case R.id.open_all_btn:
						v.startAnimation(shake);
						openAllTool();
						break;
					}
				}
			}
		};
		missBtn.setOnClickListener(toolBarListener);
		openSomeBtn.setOnClickListener(toolBarListener);
		openAllBtn.setOnClickListener(toolBarListener);
	}

	/**
	 * 游戏面板下面的三个游戏道具，负责不同功能操作
	 */

	/**
	 * 第一个游戏道具，炸弹工具，随机炸毁地图中的两个棋子，每关固定个数
	 */
	private void bombTool() {
		if (toolNum1 == 0) {
			if (Util.isMusic >= 1)
				Util.soundPlay.play(Util.ID_SOUND_ERROR, 0);
		} else {
			if (Util.isMusic >= 1)
				Util.soundPlay.play(Util.ID_SOUND_BOMB, 0);
			toolNum1--;
			bombNum.setText(String.valueOf(toolNum1));
			// 随机选择一个棋子
			Random rand = new Random();
			int px, py;
			do {
				px = rand.nextInt(ROWS);
				py = rand.nextInt(COLUMNS);
			} while (map[px][py] <= 0);
			boolean hasFind = false;
			for (int i = 0; i < ROWS && !hasFind; i++) {
				for (int j = 0; j < COLUMNS; j++) {
					if ((px == i && py == j))
						continue;
					if (map[px][py] == map[i][j]) {
						bomb(new Point(px, py), new Point(i, j));
						hasFind = true;
						break;
					}
				}
			}
		}
	}

	/**
	 * 第二个游戏道具，开启部分棋子
	 */
	private void openSomeTool() {
		if (toolNum2 == 0) {
			if (Util.isMusic >= 1)
				Util.soundPlay.play(Util.ID_SOUND_ERROR, 0);
		} else {
			if (Util.isMusic >= 1)
				Util.soundPlay.play(Util.ID_SOUND_SOME, 0);
			toolNum2--;
			openSomeNum.setText(String.valueOf(toolNum2));

			Random rand = new Random();
			Point p1 = new Point();
			Point p2 = new Point();
			// 如果当前仅剩两个没有开启的棋子，则开启这两个棋子
			if (leftItem <= 2) {
				// Row-major scan: the first card found goes to p1, and any later one overwrites
				// p2. Both go into selected and flip with isTool false, so the normal end-of-flip
				// judging removes them as a pair.
				int find = 0;
				for (int i = 0; i < ROWS; i++) {
					for (int j = 0; j < COLUMNS; j++) {
						if (map[i][j] > 0) {
							if (find != 0) {
								p2.x = i;
								p2.y = j;
								break;
							} else {
								p1.x = i;
								p1.y = j;
								find++;
							}
						}
					}
				}
				if (!selected.contains(p1)) {
					selected.add(p1);
					openCart(gameBoard.findViewWithTag(p1), false);
				}
				if (!selected.contains(p2)) {
					selected.add(p2);
					openCart(gameBoard.findViewWithTag(p2), false);
				}
				return;
			}

			// 否则随机开启两个棋子
			do {
				p1.x = rand.nextInt(ROWS);
				p1.y = rand.nextInt(COLUMNS);
			} while (map[p1.x][p1.y] <= 0);

			// p2 must hold a different icon from p1, so the tool never reveals a ready pair; both
			// then stay face up in opened until a player flip of a partner matches them.
			do {
				p2.x = rand.nextInt(ROWS);
				p2.y = rand.nextInt(COLUMNS);
			} while (map[p2.x][p2.y] <= 0 || map[p1.x][p1.y] == map[p2.x][p2.y]);

			// A card the player already picked moves from selected to opened, and the
			// finished-flip count drops to match, so the pending pair check no longer uses it. A
			// face-down card is flipped as a tool flip, which leaves the count untouched.
			if (selected.contains(p1)) {
				selected.remove(p1);
				selectedAnimEndCount--;
			} else {
				openCart(gameBoard.findViewWithTag(p1), true);
			}
			if (selected.contains(p2)) {
				selected.remove(p2);
				selectedAnimEndCount--;
			} else {
				openCart(gameBoard.findViewWithTag(p2), true);
			}
			opened.add(p1);
			opened.add(p2);
		}
	}

	/**
	 * 第三个游戏道具，开启全部棋子,持续3s的时间
	 */
	private void openAllTool() {
		if (toolNum3 != 0) {
			if (Util.isMusic >= 1)
				Util.soundPlay.play(Util.ID_SOUND_ALL, 0);
			toolNum3--;
			openAllNum.setText(String.valueOf(toolNum3));
			// 将clickable设置为false
			clickable = false;

			// One mutable Point is used only as a lookup key. Both contains and findViewWithTag
			// compare Points by coordinates, so reusing it across cells works and it is never
			// stored.
			Point p = new Point();
			// 开启所有还没有开启的棋子
			for (int i = 0; i < ROWS; i++) {
				for (int j = 0; j < COLUMNS; j++) {
					p.x = i;
					p.y = j;
					if (map[i][j] > 0 && !opened.contains(p)
							&& !selected.contains(p)) {
						// These cards are not added to opened and do not touch the flip count, so
						// they take no part in matching and the handler later flips them back.
						openCart(gameBoard.findViewWithTag(p), true);
					}
				}
			}

			// 3s后关闭返回，将剩下的都关闭
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();

		} else {
			if (Util.isMusic >= 1)
				Util.soundPlay.play(Util.ID_SOUND_ERROR, 0);
		}
	}

	/**
	 * 根据datas文件夹中的文件初始化游戏界面的图形
	 */
	private void initShape() {
		try {
			// Each of the first seven lines of the asset datas/data<level> is split on single
			// spaces: "1" marks a card cell (0), and any other token marks a hidden cell (-1).
			// Cells no line reaches keep their prior value, which is 0 on a fresh map. Read errors
			// are printed and ignored.
			Scanner sc = new Scanner(getResources().getAssets().open(
					"datas/data" + level));
			for (int i = 0; i < ROWS; i++) {
				if (sc.hasNextLine()) {
					String[] line = sc.nextLine().trim().split(" ");
					for (int j = 0; j < COLUMNS && j < line.length; j++) {
						if (!line[j].equals("1"))
							map[i][j] = -1; // 代表不显示
						else
							map[i][j] = 0;
					}
				}

			}
			sc.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化地图图片
	 */
	private void initMap() {
		initShape();

		// 要求成对放入
		int x = 1;
		boolean y = false;
		for (int i = 0; i < ROWS; i++)
			for (int j = 0; j < COLUMNS; j++) {
				if (map[i][j] != -1) {
					map[i][j] = x;
					totalItem++;
					if (y) {
						x++;
						y = false;
						if (x > ICONSCOUNTS)
							x = 1;
					} else
						y = true;
				}
			}
		// leftItem starts equal to the card count, and bomb lowers it by two for each removed
		// pair.
		leftItem = totalItem;
		change();
	}

	/**
	 * 将地图进行随机打乱顺序
	 */
	private void change() {
		// Swaps every card cell with a randomly drawn card cell, possibly itself. Hidden cells
		// never move, so the board shape survives and every value keeps its partner.
		Random rand = new Random();
		int tmpX, tmpY, tmpV;
		for (int x = 0; x < ROWS; x++)
			for (int y = 0; y < COLUMNS; y++) {
				if (map[x][y] == -1)
					continue;
				else {
					do {
						tmpX = rand.nextInt(ROWS);
						tmpY = rand.nextInt(COLUMNS);
					} while (map[tmpX][tmpY] == -1);
					tmpV = map[x][y];
					map[x][y] = map[tmpX][tmpY];
					map[tmpX][tmpY] = tmpV;
				}
			}
	}

	/**
	 * 初始化游戏界面，这里为四方形布局
	 */
	private void initGameView() {
		LayoutInflater inflater = getLayoutInflater();

		for (int i = 0; i < ROWS; i++) {
			LinearLayout gameRow = (LinearLayout) inflater.inflate(
					R.layout.row_item, null);

			for (int j = 0; j < COLUMNS; j++) {
				// Card cells get a Point(i, j) tag, so later lookups by coordinate find them.
				// Hidden cells become INVISIBLE, which keeps their space so columns stay aligned.
				ImageView cart = (ImageView) gameRow.findViewWithTag("cart"
						+ (j + 1));

				if (map[i][j] != -1) {
					cart.setTag(new Point(i, j));
					cart.setBackgroundResource(back_bg);
					cart.setOnClickListener(this); // 设置cart的监听事件
				}
				// 否则隐藏cart
				else
					cart.setVisibility(View.INVISIBLE);
			}

			// Height 0 with weight 1 gives the seven rows equal shares of the board's height.
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, 0, 1);

			gameRow.setLayoutParams(layoutParams);

			gameBoard.addView(gameRow);
		}
	}

	/**
	 * 显示剩余步数的动画
	 */
	private void showMinus() {
		Animation translateToTop = AnimationUtils.loadAnimation(this,
				R.anim.slide_from_bottom_top);
		minusNum.startAnimation(translateToTop);
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing while the open-all reveal is showing or when no moves remain.
		if (clickable && leftMoves > 0) {
			Point p = (Point) v.getTag();
			// 非空，没被选中、没被开启
			if (map[p.x][p.y] <= 0 || selected.contains(p)
					|| opened.contains(p))
				return;
			// A third tap while two cards are still being judged is ignored without spending a
			// move.
			if (selected.size() < 2) {
				leftMoves--;
				moveView.setText(String.valueOf(leftMoves));
				showMinus();
				selected.add(p);
				openCart(v, false);
			}
		}
	}

	// 寻找与p1匹配的已经打开的卡牌
	private int getMatchOpened(Point p1) {
		// Linear search: returns the index of the first tool-opened card with the same icon as p1,
		// or -1 if there is none.
		int i = 0;
		for (; i < opened.size(); i++) {
			Point p2 = opened.get(i);
			if (map[p1.x][p1.y] == map[p2.x][p2.y])
				return i;
		}
		return -1;
	}

	/* 是否失败(步数用完且仍有棋子) */
	private boolean isDied() {
		return (leftMoves <= 0 && leftItem > 0);
	}

	/**
	 * 打开棋子,第一步先旋转90°，第二步换图片，第三部再旋转90°。
	 * 
	 * @param v
	 *            对应的view
	 * @param isTool
	 *            道具使用不加音效
	 */
	private void openCart(final View v, final boolean isTool) {
		if (!isTool) {
			if (Util.isMusic >= 1)
				Util.soundPlay.play(Util.ID_SOUND_CHOOSE, 0);
		}
		applyRotation(v, 0, 90, new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Point pos = (Point) v.getTag();
				((ImageView) v).setImageResource(ICONS[map[pos.x][pos.y]]);
				v.setBackgroundResource(R.drawable.img_bg);

				applyRotation(v, 90, 180, new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Only player flips count; the pair is judged here when the second counted
						// flip finishes.
						if (!isTool)
							selectedAnimEndCount++;
						int matchIndex = -1;
						if (selectedAnimEndCount >= 2) {
							beforeBombClick++;
							Point p1 = selected.get(0);
							Point p2 = selected.get(1);
							// 是否匹配
							if (map[p1.x][p1.y] != map[p2.x][p2.y]) {
								// 没有匹配就与opened中的点匹配
								matchIndex = getMatchOpened(p2);
								if (matchIndex == -1) {
									/*
									 * 有没有可能玩家翻完所有的牌时，步数正好用完，
									 * 这种情况无法判断，这一步要放在匹配项有没有。
									 */
									if (isDied()) {
										showDialog(false);
										return;
									}
									closeCart(gameBoard.findViewWithTag(p1));
									closeCart(v);
									selectedAnimEndCount = 0;
									selected.clear();
									return;
								}
							}
							// When p2 matched an opened card, that card replaces p1 in the removed
							// pair. p1 stays selected with the count set to 1, so the next tap is
							// judged against it. Example: tap A, then B whose partner a tool
							// revealed; B and its partner vanish, and A waits.
							if (matchIndex != -1) // 与打开的匹配
							{
								p1 = opened.get(matchIndex);
								selectedAnimEndCount = 1;
								opened.remove(matchIndex);
								selected.remove(1);
							} else {
								selectedAnimEndCount = 0;
								selected.clear();
							}
							if (!isTool) {
								if (Util.isMusic >= 1) {
									Util.soundPlay.play(Util.ID_SOUND_MATCH, 0);
								}
							}
							bomb(p1, p2);
						} else if (selectedAnimEndCount == 1) {
							// Single flip: if the card's partner was already revealed by a tool,
							// both are removed at once. Resetting the count and removing the card
							// from selected frees the next tap.
							if (opened.size() > 0) {
								Point p1 = selected.get(0);
								matchIndex = getMatchOpened(p1);
								if (matchIndex != -1) {
									selectedAnimEndCount = 0;
									Point p2 = opened.get(matchIndex);
									opened.remove(matchIndex);
									selected.remove(0);
									if (!isTool) {
										if (Util.isMusic >= 1) {
											Util.soundPlay.play(Util.ID_SOUND_MATCH, 0);
										}
									}
									bomb(p1, p2);
								} else {
									// With no match and no moves left, the level is lost right
									// after this flip.
									if (isDied()) {
										showDialog(false);
									}
								}
							}

						}
					}
				});
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	private void closeCart(final View v) {
		// Reverse of openCart: turns from 180 to 90, clears the icon and restores the level's card
		// back, then turns from 90 to 0.
		applyRotation(v, 180, 90, new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((ImageView) v).setImageDrawable(null);
				v.setBackgroundResource(back_bg);

				applyRotation(v, 90, 0, new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
			}
		});
	}

	// 炸弹动画方式，放大消失
	private void bomb(Point p1, Point p2) {
		// The compound assignment adds a double and truncates back to int. With beforeBombClick 0
		// this adds 1200; with 1 it adds 1200/ln(3.718), about 913; with 3 it adds about 688.
		score += 1200 / Math.log(Math.E + beforeBombClick);
		beforeBombClick = 0;
		showScore();

		final ImageView v1 = (ImageView) gameBoard.findViewWithTag(p1);
		final ImageView v2 = (ImageView) gameBoard.findViewWithTag(p2);
		// Map entries become 0 at once, so taps, tools and the handler skip these cells while the
		// scale animation plays.
		map[p1.x][p1.y] = 0;
		map[p2.x][p2.y] = 0;
		leftItem -= 2;

		Animation scaleIn = AnimationUtils.loadAnimation(LevelGameActivity.this,
				R.anim.scale_anim_in);

		v1.setImageResource(R.drawable.bomb);
		v1.setBackgroundDrawable(null);
		v2.setImageResource(R.drawable.bomb);
		v2.setBackgroundDrawable(null);

		scaleIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v1.clearAnimation();
				v1.setVisibility(View.INVISIBLE);
				v2.clearAnimation();
				v2.setVisibility(View.INVISIBLE);

				// hasShowDialog lets this path open the result dialog at most once per game.
				if (leftItem <= 0 && !hasShowDialog) {
					hasShowDialog = true;
					showDialog(true);
				} else if (isDied() && !hasShowDialog) {
					hasShowDialog = true;
					showDialog(false);
				}
			}
		});

		v1.startAnimation(scaleIn);
		v2.startAnimation(scaleIn);
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	private void showDialog(boolean isWin) {
		// Clearing isPlaying ends the timer thread's loop, freezing timeUsed for the dialog.
		isPlaying = false;

		Intent intent = new Intent(this, MyDialog.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isWin", isWin);
		bundle.putInt("curLevel", level);
		bundle.putInt("usedTime", timeUsed);
		bundle.putInt("score", score);
		bundle.putInt("moves", totalMoves - leftMoves);
		if (isWin) {
			// The maximum is 1200 per pair. Example: 30 cards give 15*1200 = 18000; a score of
			// 15000 gives rate 0.83, so 3 stars and an extraScore of 4166.
			float rate = (float) score / (totalItem / 2 * 1200);
			int starNum;
			if (rate > 0.79)
				starNum = 3;
			else if (rate > 0.68)
				starNum = 2;
			else
				starNum = 1;
			bundle.putInt("starNum", starNum);
			bundle.putInt("extraScore", (int) (5000 * rate));
			SharedPreferences preference = getSharedPreferences(
					Util.PackageName, Context.MODE_PRIVATE);
			String levelStatus = preference.getString("level_status", "");
			// 修改MainActivity里面的levelItem
			String[] levels = levelStatus.split("##");

			// 如果这个关卡已在存储数据中
			if (levels.length >= level && !levels[level - 1].equals("")) {
				// 判断是否能取得更好的星星
				String[] info = levels[level - 1].split("_");
				if (info.length >= 2) {
					int star = Integer.parseInt(info[0]);
					if (star < starNum) {
						levels[level - 1] = level + "_" + starNum;
						// Only the star digit before _level## is rewritten: with three stars on
						// level 3, "1_3##" becomes "3_3##".
						levelStatus = levelStatus.replaceAll("\\d_" + level
								+ "##", starNum + "_" + level + "##");
						
						preference.edit().putString("level_status", levelStatus).commit();

						MainActivity.levelItem.get(level - 1).put("starImage",
								getResources().getIdentifier("star" + starNum,
										"drawable", Util.PackageName));
					}
				}
			} else {
				// First clear of this level: append its entry, fill its tile at index level-1 in
				// MainActivity.levelItem, and unlock the next tile with the passed background and
				// zero stars.
				levelStatus += starNum + "_" + level + "##";
				preference.edit().putString("level_status", levelStatus).commit();

				// Two-digit levels show two digit images; single-digit levels show one and clear
				// the second.
				if (level >= 10) {
					MainActivity.levelItem.get(level - 1).put("numImage",
							Util.NUMS[level / 10]);
					MainActivity.levelItem.get(level - 1).put("numImage2",
							Util.NUMS[level % 10]);

				} else {
					MainActivity.levelItem.get(level - 1).put("numImage",
							Util.NUMS[level]);
					MainActivity.levelItem.get(level - 1).put("numImage2", null);
				}

				MainActivity.levelItem.get(level - 1).put("starImage",
						getResources().getIdentifier("star" + starNum,
								"drawable", Util.PackageName));

				if (level < Util.TOTAL_LEVEL) {
					MainActivity.levelItem.get(level).put("bgImage",
							R.drawable.passed);
					if (level + 1 >= 10) {
						MainActivity.levelItem.get(level).put("numImage",
								Util.NUMS[(level + 1) / 10]);
						MainActivity.levelItem.get(level).put("numImage2",
								Util.NUMS[(level + 1) % 10]);
					} else {
						MainActivity.levelItem.get(level).put("numImage",
								Util.NUMS[level + 1]);
						MainActivity.levelItem.get(level).put("numImage2",
								null);
					}
					MainActivity.levelItem.get(level).put("starImage",
							R.drawable.star0);
				}
			}
		}
		intent.putExtras(bundle);
		if (Util.isMusic >= 1) {
			Util.player.pause();
		}
		// Request code 101 is matched in onActivityResult.
		startActivityForResult(intent, 101);
	}

	private TextView moveView;
	private TextView scoreView;

	// 显示当前分数
	private void showScore() {
		scoreView.setText(String.valueOf(score));
	}

	// 弹窗关闭后回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && resultCode == RESULT_OK) {
			// Passes MyDialog's data back to this activity's caller and closes the game; any other
			// result leaves the game open.
			setResult(RESULT_OK, data);
			LevelGameActivity.this.finish();
		}
	}

	/**
	 * 实现卡牌反转动画
	 * 
	 * @param v
	 *            需要动画的view
	 * @param start
	 *            开始旋转角度
	 * @param end
	 *            结束旋转角度
	 * @param animationListener
	 *            动画完成后的监听器
	 */
	private void applyRotation(View v, float start, float end,
			AnimationListener animationListener) {
		// Centre comes from the view's current size. Each stage takes DURATION ms, and fillAfter
		// keeps the end angle until the next stage starts.
		final float centerX = v.getWidth() / 2.0f;
		final float centerY = v.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX,
				centerY, 0.0f, false);
		rotation.setDuration(DURATION);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(animationListener);
		v.startAnimation(rotation);
	}

	private void initAdvertise() {
		// 创建一个AdView并将其添加到LinearLayout中。
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);

		LinearLayout layout = (LinearLayout) findViewById(R.id.banner);
		// The banner is added only when the "admob" config value is "on"; the ad request is sent
		// either way.
		if (MbappSS.getInstance().getConfig(this, "admob").equals("on"))
			layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	// 手动暂停游戏是使用的
	@Override
	public void onPause() {
		super.onPause();
		isPlaying = false;
		// The timer thread adds its increment after sleeping, so it still adds one second after
		// isPlaying turns false; this decrement offsets that second, except when the count is 0.
		timeUsed = (timeUsed == 0) ? 0 : (timeUsed - 1);
		if (Util.player != null)
			Util.player.pause();
		
		MbappSS.getInstance().onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	public class RefreshTime extends Thread {
		@Override
		public void run() {
			// Stops once isPlaying is false (a pause or the result dialog), or at the first tick
			// after onResume has started a new thread in its place.
			while (isPlaying && timer == this) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The increment comes after the sleep, so the last tick of a stopped thread still
				// counts.
				timeUsed += 1;
			}
		}
	}

	/**
	 * Created as a field of the activity, so it runs its messages on the UI thread. Message 0 ends
	 * the open-all reveal.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Point p = new Point();
				for (int i = 0; i < ROWS; i++) {
					for (int j = 0; j < COLUMNS; j++) {
						p.x = i;
						p.y = j;
						if (map[i][j] > 0 && !opened.contains(p)
								&& !selected.contains(p)) {
							// Closes only cards still in play that are neither opened by a tool
							// nor picked by the player, which are the ones openAllTool flipped.
							closeCart(gameBoard.findViewWithTag(p));
						}
					}
				}
				clickable = true;
				break;
			}
		}
	};
}
