/*
 * Runs a timed memory-matching game on a grid of 7 rows by 6 columns, where the player finds pairs
 * of pictures before the clock runs out. Setup reads the level's board shape, fills it with paired
 * picture values and shuffles them, scatters tool, reward and punishment cards into specialMap,
 * and builds one ImageView per cell tagged with its Point. A tap goes through onClick to openCart,
 * a two-stage 3D flip; when the flip ends, the card either fires its special through manageTools
 * or is matched against selected and opened and removed by bomb. A RefreshTime thread counts
 * seconds and posts messages to handler, which also runs the opening reveal, the countdown digits,
 * the heartbeat sound and the timeout. The flags isPlaying, clickable and isBegin are shared by
 * these threads and animation callbacks, and showDialog ends a game by opening MyDialog, whose
 * result finishes this screen.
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
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class TimeGameActivity extends Activity implements OnClickListener {
	/**
	 * Taken from the intent extra "level"; it picks the asset datas/data<level>, the card-back
	 * colour, the level digits and which special cards can appear.
	 */
	private int level = 1;
	private LinearLayout gameBoard;
	/**
	 * The grid is fixed at 7 by 6 = 42 cells; devilPunish's swap counts rely on these exact sizes.
	 */
	private static final int COLUMNS = 6;
	private static final int ROWS = 7;
	private TextView scoreView;
	private int score = 0;
	private ImageView levelTen;
	private ImageView levelNum;
	/**
	 * Counts the pair attempts completed since the last elimination; bomb uses it to shrink the
	 * score for that pair and then resets it.
	 */
	private int beforeBombClick = 0;
	/**
	 * Each half of a flip uses this duration, so a full open or close takes 300 ms.
	 */
	private final int DURATION = 150; // 150毫秒动画一次
	/**
	 * With at most 42 cells, 21 values cover every pair, so initMap's wrap back to 1 only fires
	 * after the last pair is numbered.
	 */
	private final int ICONSCOUNTS = 21; //实际图片21种。
	
	private ImageView missBtn;
	private ImageView openAllBtn;
	private ImageView openSomeBtn;
	private TextView bombNum;
	private TextView openSomeNum;
	private TextView openAllNum;
	/**
	 * These starting counts are replaced by initParams and then by initSpecialMap, which sets them
	 * from the cards it places.
	 */
	private int toolNum1 = 3; //炸弹数目
	private int toolNum2 = 1; //翻开2个
	private int toolNum3 = 2;// 全翻开2次
	/**
	 * Counted by initMap; it sets the total time, whether tool cards appear, how many pairs
	 * deathPunish may restore and the star rate.
	 */
	private int totalItem = 0; //总共的item数目
	/**
	 * bomb subtracts 2 per pair and deathPunish adds restored cards back; reaching 0 ends the game
	 * with a win.
	 */
	private int leftItem = 0; //剩余item数目。
	/**
	 * Counts only cards the player taps open, not cards flipped by tools; it is reported to the
	 * dialog.
	 */
	private int totalMoves =0;
	
	// 计时功能
	private int timeUsed = 0;
	/**
	 * Shows the remaining seconds, totalTime minus timeUsed, with its maximum set to totalTime.
	 */
	private ProgressBar progress;
	private int totalTime = 0;
	/**
	 * The first open-all (the opening reveal) keeps cards up for 5.5 s; after that sleep the field
	 * drops to 3 s for every later use.
	 */
	private int openAllDuration = 5500;
	private LinearLayout timeTips;
	/**
	 * Starts visible with endNum at 3; message 15 then shows NUMBERS[2], [1], [0] and hides the
	 * view when endNum reaches -1.
	 */
	private ImageView endNumView; //游戏开始结束的显示数字图片. 3,2,1
	private int endNum=3;
	
	/**
	 * Stays true until message 0 closes the opening reveal; while it is true, openCart never fires
	 * special cards and the clock is not started.
	 */
	private boolean isBegin = true; 
	//判断开始是否特殊图片正在翻转，如果在，点击不能使用工具。
	private boolean isSpecialCartPlaying = false;
	/**
	 * Makes sure the win dialog opens at most once, even if several elimination animations end
	 * after the board is empty.
	 */
	private boolean hasShowDialog = false; 
	/**
	 * Set while the open-all thread sleeps; if a pause made that thread skip message 0, onResume
	 * sends it so the revealed cards still close.
	 */
	private boolean isOpenAll = false;
	/**
	 * Makes checkLeftEvils run only once, the first time leftItem falls to 6 or fewer.
	 */
	private boolean hasCheckLeftEvil = false;
	/**
	 * -1 means no heartbeat is playing; any other value is the stream id from play, which is
	 * needed to stop it.
	 */
	private int clockStreamID = -1;
	
	
	// map[x,y]: x来表示行号，y表示列号
	private int map[][]=new int[ROWS][COLUMNS]; 
	//表示特殊 道具物品 
	private int specialMap[][] = new int[ROWS][COLUMNS];
	
	//当前 选中的物品
	private ArrayList<Point> selected = new ArrayList<Point>();
	//翻开，还没被消除的 item  // 匹配暂时用
	private ArrayList<Point> opened = new ArrayList<Point>();
	/**
	 * Counts selected cards whose opening flip has finished; openCart starts matching when it
	 * reaches 1 or 2, and openSomeTool rolls it back when it takes a selected card.
	 */
	private int selectedAnimEndCount = 0;
	private boolean clickable = true;// 避免在动画的时候有其他点击事件
	/**
	 * Also read by the worker threads: onPause, showDialog and the timeout clear it, which stops
	 * RefreshTime and holds back delayed messages.
	 */
	private boolean isPlaying = true; // 如果onPause的时候就不播放动画了。
	
	// ---以下为不同的图片资源
	private int back_bg = R.drawable.back_org; //背景颜色
	/**
	 * Chosen by (level - 1) % 4, so level 6 gets index 1, back_green.
	 */
	private final int[] BACKS = {        	R.drawable.back_org,
		R.drawable.back_green, R.drawable.back_blue, R.drawable.back_pur };
	/**
	 * Indexed by endNum during the opening countdown, from 2 down to 0.
	 */
	private final int[] NUMBERS = {R.drawable.num_00, R.drawable.num_01, 
			R.drawable.num_02, R.drawable.num_03};
	/**
	 * Frames for special cards, chosen per code by getIconBg: tools and angel use the angel
	 * frames, pirate, devil and death the devil frames.
	 */
	private final int[] ICONBGS = {R.drawable.angel_small, R.drawable.angel_big,
			R.drawable.devil_small, R.drawable.devil_big};
	/**
	 * Indexed by a map value 1..21 for a picture or a specialMap code 22..28 for a special card;
	 * index 0 is the plain card face.
	 */
	private final int[] ICONS = { R.drawable.img_bg,R.drawable.img1, R.drawable.img2,
			R.drawable.img3, R.drawable.img4, R.drawable.img5, R.drawable.img6,
			R.drawable.img7, R.drawable.img8, R.drawable.img9, R.drawable.img10,
			R.drawable.img11, R.drawable.img12, R.drawable.img13, R.drawable.img14,
			R.drawable.img15, R.drawable.img16, R.drawable.img17, R.drawable.img18,
			R.drawable.img19, R.drawable.img20, R.drawable.img21, 
			R.drawable.bomb_tool, R.drawable.open_some, R.drawable.open_all, //3种道具
			R.drawable.angel, R.drawable.badman, R.drawable.devil, R.drawable.death };
	

	// 用handler来更新UI
	private Handler handler = new Handler() {
		// Runs on the main thread and receives messages from the worker threads: 0 closes revealed
		// cards, 5 ends the game on timeout, 6 and 7 start and stop the heartbeat, 10 starts the
		// opening reveal and 15 steps the countdown.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // timer.  点击全开之后的N秒后，再关闭。
			{ 
				isOpenAll = false;
				//开，则关
				isPlaying = true;
				// One Point is reused for every cell; contains and findViewWithTag compare by
				// equals, so changing x and y between checks is enough.
				Point p = new Point();
				for (int i = 0; i < ROWS; i++) {
					for (int j = 0; j < COLUMNS; j++) {
						p.x = i;
						p.y = j;
						// Cards in opened (shown by the open-two tool) and in selected (tapped by
						// the player) stay face up; every other live card flips back.
						if ((map[i][j] > 0) && (!opened.contains(p))
								&& (!selected.contains(p))) {
							// 如果开了，还要确保还没被消除
							View v = gameBoard.findViewWithTag(p);
							closeCart(v);
						}
					}
				}
				
				// Only the close that ends the opening reveal starts the clock, because isBegin is
				// true only then.
				if (isBegin && isPlaying) {
					isBegin = false;
					if (Util.isMusic == 1) {
						Util.soundPlay.play(Util.ID_SOUND_READYGO, 0);
					}
					// timer is still null on the first start, since onResume creates one only
					// after isBegin has become false.
					if(timer == null){
						timer = new RefreshTime();
					}
					timer.start(); //时间开始计时
				}
				
				clickable = true;
			}
				break;
			// Sent by RefreshTime when timeUsed reaches totalTime; it shows the loss dialog and
			// blocks further taps.
			case 5: // 时间到了。Game Over
				if (clockStreamID != -1) {
					Util.soundPlay.stop(clockStreamID);
					clockStreamID = -1;
				}
				if (Util.isMusic == 1) {
					Util.soundPlay.play(Util.ID_SOUND_TIMEOUT, 0);
				}
				showDialog(false);
				clickable = false;
                break;
			// Sent on every tick within the last 10 seconds; the clockStreamID check keeps a
			// single heartbeat stream playing.
			case 6: // 播放心跳，时间紧张
				if (isPlaying && Util.isMusic == 1 && clockStreamID == -1) {
					clockStreamID = Util.soundPlay.play(Util.ID_SOUND_CLOCK, 20);
				}
				
	            break;
			// Sent on every other tick, so the heartbeat stops again if time is added back, for
			// example by an angel card.
			case 7: // 停止播放心跳
                if (clockStreamID != -1) {
                	Util.soundPlay.stop(clockStreamID);
                	clockStreamID = -1;
				}
				break;
			// openAllTool spends one use, so adding one first means the opening reveal does not
			// cost the player their open-all tool.
			case 10: // 刚开始的时候。游戏开始全部展开
				toolNum3++; // 全部展开的时候 再加1次
				openAllTool(); //展开全部
				
				endNumView.setVisibility(View.VISIBLE);
				// Sleeps 1.5 s per step while endNum goes 3, 2, 1, 0, -1, so it sends four
				// messages over 6 s and then ends.
				Thread numTimer = new Thread() {
					public void run() {
						try {
							while (endNum >= 0) {
								sleep(1500);
								endNum--;
								handler.sendEmptyMessage(15);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				numTimer.start();
				break;
			case 15:
				// At -1 the countdown is over and the digit view is removed from the layout.
				if(endNum >= 0){
					endNumView.setImageResource(NUMBERS[endNum]);
				} else {
					endNumView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.time_level_game);
        // The launching intent must carry an int extra "level"; everything built below depends on
        // it.
        level = getIntent().getExtras().getInt("level");
		// Order matters: views must exist before anything sets text or images; initMap must count
		// totalItem before initParams derives the time from it; initSpecialMap needs the -1 cells
		// from initMap and overwrites initParams' tool counts; initGameView draws from both maps.
		initView();
		initMap();
		initParams();
		initSpecialMap();
		initGameView();
		initListener();
		
        
        // 刚开始全部展开一定时间，再合上。
        clickable = false;
        // Taps stay blocked until message 0 closes the reveal; this thread only decides when
        // message 10 starts it.
        Thread t = new Thread() {
			public void run() {
				try {
					sleep(1000);
					// A pause holds the reveal back until onResume, unless the screen is closing.
					while (!isPlaying && !isFinishing()) {
						sleep(100);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The reveal starts after 1 s, once the activity is not paused.
				if(isPlaying){
				    handler.sendEmptyMessage(10);	
				    // The looping background music is kept in Util.player, which onPause, onResume
				    // and showDialog pause and resume.
				    if(Util.isMusic >= 1){
				    	Util.player = MediaPlayer.create(TimeGameActivity.this, R.raw.music_back);
						Util.player.setLooping(true);
						Util.player.start();
				    }
				}
			}
		};
		t.start();
        
		initAdvertise();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The clock runs only once the opening reveal has closed (isBegin false); before that,
		// message 0 starts it. The new clock replaces the old one, which stops at its next tick.
		isPlaying = true;
		if (isBegin == false) {
			if (timer != null) {
				timer = null;
			}
			timer = new RefreshTime();
			timer.start();
		}
		
		// openAllTool's thread skips message 0 while paused, so isOpenAll still being true means
		// revealed cards are waiting to close.
		if (isOpenAll) {
			handler.sendEmptyMessage(0);
		}

		// Restarts the background music that onPause paused.
		if (Util.isMusic >= 1 && Util.player != null && !Util.player.isPlaying()) {
			//判断是否需要重新播放音乐。
			Util.player.start();
		}
		MbappSS.getInstance().onResume(TimeGameActivity.this);
		MobclickAgent.onResume(TimeGameActivity.this);
	}

	
	//初始化View
	private void initView() {
        gameBoard = (LinearLayout) findViewById(R.id.game_board) ;
        scoreView = (TextView)findViewById(R.id.score);
        levelTen = (ImageView)findViewById(R.id.level_ten);
        levelNum = (ImageView)findViewById(R.id.level_num);
        
        missBtn = (ImageView)findViewById(R.id.miss_btn);
        openSomeBtn = (ImageView)findViewById(R.id.open_some_btn);
        openAllBtn = (ImageView)findViewById(R.id.open_all_btn);
        endNumView = (ImageView)findViewById(R.id.end_num);
        
        progress = (ProgressBar)findViewById(R.id.time_bar);
        bombNum = (TextView) findViewById(R.id.text_bomb_num);
        openSomeNum = (TextView) findViewById(R.id.text_some_num);
        openAllNum = (TextView) findViewById(R.id.text_all_num);
        timeTips = (LinearLayout) findViewById(R.id.time_tips);
	}
	
	
	private void initParams() {
		timeUsed = 0;
		// Gives 3.2 s per card, truncated; for example, 42 cards give 134 s and 20 cards give 64
		// s.
		totalTime = (int) (totalItem * 3.2);//游戏总时间：秒
		progress.setMax(totalTime);
				
		// initSpecialMap always sets the bomb count, but it sets the other two only when its
		// random checks place those cards, so a board can start with 0 open-two tools and 1
		// open-all.
		toolNum1 = 0; //炸弹0个
		toolNum2 = 0; //翻开2个
		toolNum3 = 1;// 全翻开1次

		totalMoves = 0;
		back_bg = BACKS[(level-1)%BACKS.length];
        // Shows the level as two digits; for example, level 23 shows NUMS[2] and NUMS[3].
        levelTen.setImageResource(Util.NUMS[level / 10]);
		levelNum.setImageResource(Util.NUMS[level % 10]);
	}

	private OnClickListener toolBarListener; 
            
	// 设置点击事件
    private void initListener() {
    	 // Each press shakes its button and asks the tool method to spend one use; the tool
    	 // methods play an error sound and do nothing when the count is 0.
    	 toolBarListener =  new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once the board is empty, the tool bar does nothing.
				if (leftItem <= 0) {
					return;
				}
				Animation animation = AnimationUtils.loadAnimation(TimeGameActivity.this, R.anim.shake);
                switch (v.getId()) {
				case R.id.miss_btn: //炸弹
					v.startAnimation(animation);
					bombTool();
					break;
				case R.id.open_some_btn: //翻开2个
					v.startAnimation(animation);
					openSomeTool(null);
					break;
				case R.id.open_all_btn: //翻开全部
					v.startAnimation(animation);
					openAllTool();
					break;
				}
			}
		};
        missBtn.setOnClickListener(toolBarListener);
        openSomeBtn.setOnClickListener(toolBarListener);
        openAllBtn.setOnClickListener(toolBarListener);
    }
    
    // 使用炸弹工具
    private void bombTool() {
    	// Removes one random pair: it retries random cells until one is live (map > 0), scans in
    	// row order for another cell with the same value and passes both to bomb. It is used by
    	// the tool button, by a bomb card and repeatedly by angelReward.
    	if (toolNum1 == 0) {
			if (Util.isMusic >= 1) {
				Util.soundPlay.play(Util.ID_SOUND_ERROR, 0);
			}			
		} else {
			if (Util.isMusic >= 1) {
				Util.soundPlay.play(Util.ID_SOUND_BOMB, 0);
			}
			toolNum1--;
			bombNum.setText(toolNum1 + "");
			Random r = new Random();
			// 随机找一个还在的卡片
			int px, py, i, j;
			while (true) {
				px = r.nextInt(ROWS);
				py = r.nextInt(COLUMNS);
				if (map[px][py] > 0) {
					break;
				}
			}
			boolean hasFind = false;
			// hasFind also ends the outer loop, because the inner break leaves only the inner
			// loop.
			for (i = 0; i < ROWS && !hasFind; i++) {
				for (j = 0; j < COLUMNS; j++) {
					if (px != i || py != j) {
						if (map[px][py] == map[i][j]) {
							bomb(new Point(px, py), new Point(i, j));
							hasFind = true;
							break;
						}
					}
				}
			}
		}
	}
    
    // 翻开2个工具
    private void openSomeTool(Point pTool) {
    	// Shows two live cards with different values and puts them in opened, so they stay face up
    	// and any later card matching either one is removed against it. pTool is the cell of an
    	// open-two card that was just flipped, and it is kept as one of the two.
    	if (toolNum2 == 0) {
			if (Util.isMusic >= 1) {
				Util.soundPlay.play(Util.ID_SOUND_ERROR, 0);
			}
		} else {
			if (Util.isMusic >= 1) {
				Util.soundPlay.play(Util.ID_SOUND_SOME, 0);
			}
			toolNum2--;
			openSomeNum.setText(toolNum2 + "");
			Random r = new Random();
			Point p1 = new Point(), p2 = new Point();
			// With two or fewer cards left, the remaining cells are flipped as normal selections,
			// so openCart's match step removes them as a pair.
			if (leftItem <= 2) {
				int find = 0;
				for (int i = 0; i < ROWS; i++) {
					for (int j = 0; j < COLUMNS; j++) {
						if (map[i][j] > 0) {
							if (find == 0) {
								p1.x = i;
								p1.y = j;
								find++;
							} else {
								p2.x = i;
								p2.y = j;
								break;
							}
						}
					}
				}
				if (!selected.contains(p1)) {
					selected.add(p1);
					View v = gameBoard.findViewWithTag(p1);
					openCart(v, false);
				}
				if (!selected.contains(p2)) {
					selected.add(p2);
					View v = gameBoard.findViewWithTag(p2);
					openCart(v, false);
				}
				return;
			}

			if (pTool == null) {
				while (true) {
					p1.x = r.nextInt(ROWS);
					p1.y = r.nextInt(COLUMNS);
					if (map[p1.x][p1.y] > 0) {
						break;
					}
				}
			} else {
				// 特例:点开了翻开2个道具。则此处保留此点
				p1.x = pTool.x;
				p1.y = pTool.y;
			}
			// Requiring a different value keeps the two shown cards from matching each other.
			while (true) {
				p2.x = r.nextInt(ROWS);
				p2.y = r.nextInt(COLUMNS);
				if ((map[p2.x][p2.y] > 0)
						&& (map[p1.x][p1.y] != map[p2.x][p2.y])) { // and diff
					break;
				}
			}
			// A card that was already tapped open is taken out of selected and the animation count
			// is rolled back, so it becomes an opened card rather than a pending selection. Other
			// cards flip with isTool true, which skips the selection count.
			if (selected.contains(p1)) { // 已经被点开选中了
				selected.remove(p1);
				selectedAnimEndCount--;
			} else {
				View v = gameBoard.findViewWithTag(p1);
				openCart(v, true);
			}
			if (selected.contains(p2)) {
				selected.remove(p2);
				selectedAnimEndCount--;
			} else {
				View v = gameBoard.findViewWithTag(p2);
				openCart(v, true);
			}
			// openCart reads specialMap only when the flip reaches 90°, so clearing it now makes
			// p2 show its plain picture and keeps its special from firing later.
			specialMap[p2.x][p2.y] = 0;
			opened.add(p1);
			opened.add(p2);
		}
    }
    
    
    // 翻开全部工具
    private void openAllTool() {
		// Reveals every live card that is not already face up, blocks taps, and after
		// openAllDuration has a thread send message 0, which closes them and allows taps again.
		if (toolNum3 == 0) {
			if (Util.isMusic >= 1) {
				Util.soundPlay.play(Util.ID_SOUND_ERROR, 0);
			}
			return;
		} else {
			if (Util.isMusic >= 1) {
				Util.soundPlay.play(Util.ID_SOUND_ALL, 0);
			}
			toolNum3--;
			openAllNum.setText(toolNum3 + "");
			clickable = false;
			Point p = new Point();
			for (int i = 0; i < ROWS; i++) {
				for (int j = 0; j < COLUMNS; j++) {
					p.x = i;
					p.y = j;
					// Cards in opened or selected are already face up and are left alone.
					if ((map[i][j] > 0) && (!opened.contains(p)) 
							&& (!selected.contains(p))) {
						// 如果没翻开，且还没被消除
						View v = gameBoard.findViewWithTag(p);
						openCart(v, true);
					}
				}
			}
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						isOpenAll = true; //全部开了N秒，在设置回全部合上。
						Thread.sleep(openAllDuration);
						// While paused, the message is skipped and isOpenAll stays true, so
						// onResume sends it instead.
						if(isPlaying){
						    handler.sendEmptyMessage(0);
						}
						openAllDuration = 3000;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			t.start();
		}
	}
    
	private void initShape() {
        try {
        	// Each line of the asset is one row of space-separated tokens: "1" marks a playable
        	// cell (0) and any other token hides the cell (-1). Rows or columns the file lacks
        	// keep Java's default 0 and so are playable; a read error is printed and leaves the
        	// cells as they are.
        	Scanner sc = new Scanner(this.getResources().getAssets().open("datas/data"+level));
            for (int i = 0; i < ROWS; i++) {
            	if(sc.hasNextLine()){
            		String[] nums = sc.nextLine().trim().split(" ");
            		for (int j = 0; j < COLUMNS && j < nums.length; j++) {
            			if(nums[j].equals("1")){ //出现一个位置，置为0
            				map[i][j] = 0;
            			} else { //其他代表不需要出现。
            				map[i][j] = -1;
            			}
            		}
            	}
            }
            sc.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	private void initMap() {
		// Numbers the playable cells in row order as 1,1,2,2,3,3,…, so each value lands on two
		// cells; for example, six playable cells get 1,1,2,2,3,3. leftItem then starts at
		// totalItem and change shuffles the board.
		initShape(); //初始化地图形状
		int x = 1;
		int y = 0;
		for (int i = 0; i < ROWS; i++) {
			for (int j = 0; j < COLUMNS; j++) {
				// Clears every special before initSpecialMap fills them in.
				specialMap[i][j] = 0; //针对每个需要特殊显示的。默认都初始化为0
				//!=-1的才放进去
				if(map[i][j] != -1) {
					map[i][j] = x;
					totalItem++;
					// 每两个卡片用同一个图片
					if (y == 1) {
						x++;
						y = 0;
						if (x > ICONSCOUNTS) {
							x = 1;
						}
					} else {
						y = 1;
					}
				}
			}
		}
		//可以出现的剩余都是totalItem的总数
		leftItem = totalItem;
		change();
	}

	// 打乱
	private void change() {
		// Swaps each non-hidden cell with a random non-hidden cell, retrying until the draw is not
		// -1, and swaps specialMap along so specials travel with their card. Eliminated cells (0)
		// take part too, so the punishments that call this redraw every view afterwards.
		Random r = new Random();
		for (int i = 0; i < ROWS; i++) {
			for (int j = 0; j < COLUMNS; j++) {
				if(map[i][j] != -1) { //只是展开的那些需要特殊处理。
					//不能是-1的
					int x,y;
					while(true){
						x = r.nextInt(ROWS);
						y = r.nextInt(COLUMNS);
						if(map[x][y] == -1){
							//继续随机找
						} else {
							break;
						}
					}
					int tmpV = map[i][j];
					map[i][j] = map[x][y];
					map[x][y] = tmpV;
					
					// When both cells have no special, there is nothing to swap.
					if ((specialMap[i][j] > 0) || (specialMap[x][y] > 0)) {
						// 其中有一个需要置换
						tmpV = specialMap[i][j];
						specialMap[i][j] = specialMap[x][y];
						specialMap[x][y] = tmpV;
					}
				}
			}
		}
	}
	
	// 特殊图片
	private void initSpecialMap() {
		// Codes: 22 bomb, 23 open two, 24 open all, 25 angel, 26 pirate, 27 devil, 28 death. Each
		// card goes to a random playable cell whose specialMap is still 0, so two specials never
		// share a cell. The displayed tool counts are set to the number of tool cards placed.
		Random r = new Random();
		// 炸弹
		int items = 0;
		// One bomb card, or two when the board has more than 30 cards.
		if (totalItem > 30) {
			items = 1;
		}
		items++; // 因为1次的初始随机 
		toolNum1 = items; //页面上的数目
		int x, y;
		for (int i = 0; i < items; i++) {
			while (true) {
				x = r.nextInt(ROWS);
				y = r.nextInt(COLUMNS);
				if ((specialMap[x][y] == 0) && (map[x][y] != -1)) {
					break;
				}
			}
			specialMap[x][y] = 22;
		}
		
		// 翻开2个工具, 总item数要>18 
		int rand = r.nextInt(100);
		// rand > 10 holds for 89 of the 100 values, so boards with more than 18 cards usually get
		// one open-two card.
		if (totalItem > 18 && rand > 10) {
			while (true) {
				x = r.nextInt(ROWS);
				y = r.nextInt(COLUMNS);
				if ((specialMap[x][y] == 0) && (map[x][y] != -1)) {
					break;
				}
			}
			toolNum2 = 1; //页面上的数目
			specialMap[x][y] = 23;
		}

		// 翻开全部工具，要求总item数目至少20.
		rand = r.nextInt(100);
		// rand > 20 holds for 79 of 100 values; it places one card, or two when the board has more
		// than 35 cards.
		if (totalItem >= 20 && rand > 20) {
			items = 0;
			if (totalItem > 35) {
				items = 1;
			}
			items++;
			toolNum3 = items; //页面上的数目
			for (int i = 0; i < items; i++) {
				while (true) {
					x = r.nextInt(ROWS);
					y = r.nextInt(COLUMNS);
					if ((specialMap[x][y] == 0) && (map[x][y] != -1)) {
						break;
					}
				}
				specialMap[x][y] = 24;
			}
		}
		bombNum.setText(toolNum1 + "");
		openSomeNum.setText(toolNum2 + "");
		openAllNum.setText(toolNum3 + "");
		
		// #### 以上为道具，以下为有专属的特殊玩法
		// 天使.祝福一次
		if (level > 10 || level == 5 || level == 30) {
			int rr = r.nextInt(100);
			if (rr > 65 || level == 5 || level == 30) {
				while (true) {
					x = r.nextInt(ROWS);
					y = r.nextInt(COLUMNS);
					if ((specialMap[x][y] == 0) && (map[x][y] != -1)) {
						break;
					}
				}
				specialMap[x][y] = 25;
			}
		}

		int devil = 0;
		//玩家更换位置， 海盗，70%的概率出现 
		if (level > 4 || level == 3) {
            int rr = r.nextInt(100);
            if (rr > 30 || level == 3) {
				devil++;
				while (true) {
					x = r.nextInt(ROWS);
					y = r.nextInt(COLUMNS);
					if ((specialMap[x][y] == 0) && (map[x][y] != -1)) {
						break;
					}
				}
				specialMap[x][y] = 26;
			}
		}
		//位置乱掉   要看运气 才出现的魔鬼
		if (level > 7 || level == 1) {
            int rr = r.nextInt(100);
            // Level 1 always gets a devil. Above level 7 it needs rr > 40, or rr > 50 when a
            // pirate was placed, for 59 or 49 of 100 values.
            if ( (rr - ( devil == 1 ? 10 : 0)) > 40 || level == 1) {
				devil++;
				while (true) {
					x = r.nextInt(ROWS);
					y = r.nextInt(COLUMNS);
					if ((specialMap[x][y] == 0) && (map[x][y] != -1)) {
						break;
					}
				}
				specialMap[x][y] = 27;
			}
		}
		
		// 扣时间 要看运气 才出现的死神
		if (level > 10 || level == 4) {
            int rr = r.nextInt(100);
            // Level 4 always gets death. Above level 10 it needs rr > 50, or rr > 60 when a pirate
            // or devil was placed, for 49 or 39 of 100 values.
            if ( (rr - ( devil >= 1 ? 10 : 0)) > 50 || level == 4) {
				while (true) {
					x = r.nextInt(ROWS);
					y = r.nextInt(COLUMNS);
					if ((specialMap[x][y] == 0) && (map[x][y] != -1)) {
						break;
					}
				}
				specialMap[x][y] = 28;
			}
		}
	}
	
	// 初始化主View
	private void initGameView() {
		// Inflates one row_item per row and retags its six card views, found by tags "cart1" to
		// "cart6", with Point(row, column); every later findViewWithTag(Point) relies on this tag.
		LinearLayout gameRow;
		LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < ROWS; i++) {
            //每一行
			gameRow = (LinearLayout) inflater.inflate(
					R.layout.row_item, null);
			for (int j = 0; j < COLUMNS; j++) {
                // tag从cart1~6. 里面的点击事件
				ImageView cart = (ImageView) gameRow.findViewWithTag("cart"+(j+1));
				cart.setTag(new Point(i,j));
				cart.setOnClickListener(this);
				// Hidden cells are kept in the layout as invisible cells so the columns stay
				// aligned; onClick ignores them because their value is -1.
				if(map[i][j]!=-1) {
					cart.setBackgroundResource(back_bg);
				} else {
					cart.setVisibility(View.INVISIBLE);
				}
			}
			// A zero height with weight 1 gives all seven rows an equal share of the board's
			// height.
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
			gameRow.setLayoutParams(rowParams);
			gameBoard.addView(gameRow);
		}
	}
	
	@Override
	public void onClick(View v) { //每个翻开的卡片的点击事件	
		// A tap counts only when taps are allowed, the cell is live, it is not already face up,
		// and fewer than two cards are selected. Matching happens later, when openCart's flip
		// ends.
		if (!clickable) {
			return;
		}
		Point p = (Point) v.getTag();
		if (map[p.x][p.y] > 0) { // 该点有值, 目前最多选2个
			if (selected.contains(p) || opened.contains(p) || selected.size() >= 2) {
				// has selected ,need not select again ,or force open 
				return;
			}else {
				totalMoves++;
				selected.add(p);
				openCart(v, false); //翻开第几个卡片
			}
		}
	}
	
	//根据点的位置，找到是否跟某个已经开了的可以。
	private int getMatchOpened(Point p1) {
		// Returns the index in opened of the first card whose value equals p1's, or -1 when none
		// does.
		int i = -1;
		boolean hasPoint = false;
		for (i = 0; i < opened.size(); i++) {
			Point p2 = opened.get(i);
			if (map[p1.x][p1.y] == map[p2.x][p2.y]) {
				hasPoint = true;
				break;
			}
		}
		if (hasPoint) {
			return i;
		} else {
			return -1;
		}
	}
	
	//根据不同的特殊图标，返回对应的icon背景
	private int getIconBg(int iconIndex) {
		// Codes with no case keep the plain card face.
		int bgId = R.drawable.img_bg;
		switch (iconIndex) {
		case 25: //天使祝福
            bgId = ICONBGS[1];
			break;
        case 22: //炸弹工具
        case 23: //翻开某2个
        case 24: //翻开全部
            bgId = ICONBGS[0];
			break;
		case 27: //魔鬼
		case 26: //海盗
            bgId = ICONBGS[2];
			break;
		case 28: //加速的死神
            bgId = ICONBGS[3];
			break;
		} 
		return bgId;
	}
	
	// 清空已选中和已翻开的记录
	private void clearOpened() {
		// Only the bookkeeping is reset; cards still face up are not flipped, so every caller
		// redraws the board afterwards.
		clickable = false;
        //将已消除的记录去掉。及selected点记录下来。
        selectedAnimEndCount = 0;
        //数组清空
        opened.clear();
        selected.clear();
		clickable = true;
	}
	
	/*
	 * 时间动画：-x秒 +x秒
	 */
	private void showTime(int changeTime) {
		// Shows +N or -N as a sign and two digit images looked up by name; for example, -13 shows
		// minus, num_01 and num_03. Zero shows with a minus sign.
		int symbolBg;
		if(changeTime > 0) {
			symbolBg = R.drawable.plus;
		} else {
			symbolBg = R.drawable.minus;
			changeTime = -changeTime;
		}
		((ImageView)timeTips.findViewById(R.id.symbol)).setImageResource(symbolBg);
		((ImageView)timeTips.findViewById(R.id.tip_ten)).setImageResource(
				getResources().getIdentifier("num_0"+changeTime/10, "drawable", Util.PackageName));
		((ImageView)timeTips.findViewById(R.id.tip_ge)).setImageResource(
				getResources().getIdentifier("num_0"+changeTime%10, "drawable", Util.PackageName));
		
		//Animation
		Animation translateToTop = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom_top);
		timeTips.startAnimation(translateToTop);
	}
	
	/*
	 * 海盗，重新打乱所有卡片
	 */
	private void badmanPunish() {
		// Drops all selections, reshuffles the board, hides eliminated cells and redraws every
		// live card face down, then charges 10% of the remaining time. For example, with totalTime
		// 134 and timeUsed 34, timeUsed grows by 10.
		this.clearOpened();
		clickable = false;
		change();//重新随机排序
		Point p = new Point();
		for (int i = 0; i < ROWS; i++) {
			for (int j = 0; j < COLUMNS; j++) {
				if (map[i][j] > 0) {
					continue;
				} else {
					p.x = i;
					p.y = j;
					// After change, eliminated cells can sit where live cards were, so their views
					// must be hidden again.
					ImageView view = (ImageView)gameBoard.findViewWithTag(p); 
					if (view != null) {
						view.clearAnimation();
						view.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		if(Util.isMusic == 1){
	        Util.soundPlay.play(Util.ID_SOUND_BADMAN, 0);
		}
		Animation scaleInAnim = AnimationUtils.loadAnimation(this, R.anim.scale_anim_in);
		for (int i = 0; i < ROWS; i++) {
			for (int j = 0; j < COLUMNS; j++) {
				if (map[i][j] > 0) {
					p.x = i;
					p.y = j;
					ImageView view = (ImageView)gameBoard.findViewWithTag(p); 
					if (view != null) {
						view.setBackgroundResource(back_bg); //---去背--show背景图片
						view.setImageDrawable(null);
						view.setVisibility(View.VISIBLE);
						view.startAnimation(scaleInAnim);
					}
				}
			}
		}
		int minusTime = (int) ((totalTime - timeUsed)*0.1);
		timeUsed += minusTime;
		showTime(-minusTime);
		
		clickable = true;
	}
	
	/*
	 * 魔鬼，整个棋盘翻转 动画
	 */
	private void devilPunish() {
		// Turns the whole board over: the listener mirrors both maps when the turn starts, and
		// when it ends the board is redrawn face down and taps are allowed again.
		this.clearOpened();
		clickable = false;
		if(Util.isMusic == 1){
			Util.soundPlay.play(Util.ID_SOUND_DEVIL, 0);
		}
		RotateAnimation rotate = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		// A 600 ms half turn; with fillAfter false, the board snaps back upright, matching the
		// now-mirrored maps.
		rotate.setDuration(600);
		rotate.setFillAfter(false);
		rotate.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Swaps map[i][j] with map[6-i][5-j], and specialMap the same way, which turns the
				// board 180° with its special cards. Rows take 6, 5,
				// 4, 3, 2, 1 swaps, 21 in all for 42 cells, so each pair of cells is swapped
				// exactly once.
				int nums = 6;
				for (int i = 0; i < ROWS; i++) {
					for (int j = 0; j < nums; j++) {
						int tmpV = map[i][j]; //从前面开始交换
						map[i][j] = map[ROWS - i - 1][COLUMNS - j - 1];
						map[ROWS - i - 1][COLUMNS - j - 1] = tmpV; 
						tmpV = specialMap[i][j];
						specialMap[i][j] = specialMap[ROWS - i - 1][COLUMNS - j - 1];
						specialMap[ROWS - i - 1][COLUMNS - j - 1] = tmpV;
					}
					nums--;
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				//showScaleAnim
				Animation scaleOutAnim = AnimationUtils.loadAnimation(TimeGameActivity.this, R.anim.scale_anim_out_fast);
				scaleOutAnim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { }
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) { //翻转动画完成后才显示出来
						Animation scaleInAnim = AnimationUtils.loadAnimation(TimeGameActivity.this, R.anim.scale_anim_in_fast);
						gameBoard.startAnimation(scaleInAnim); //显示出来图案
					} 
				});
				
				// The fade out and back in hides the moment the views are redrawn at their new
				// positions.
				gameBoard.startAnimation(scaleOutAnim); //出现消失闪屏效果
				
				Point p = new Point();
				for (int i = 0; i < ROWS; i++) {
					for (int j = 0; j < COLUMNS; j++) {
						if (map[i][j] > 0) {
							continue;
						} else {
							p.x = i;
							p.y = j;
							ImageView view = (ImageView)gameBoard.findViewWithTag(p); 
							if (view != null) {
								view.clearAnimation();
								view.setVisibility(View.INVISIBLE);
							}
						}
					}
				}
				
				for (int i = 0; i < ROWS; i++) {
					for (int j = 0; j < COLUMNS; j++) {
						if (map[i][j] > 0) {
							p.x = i;
							p.y = j;
							ImageView view = (ImageView)gameBoard.findViewWithTag(p); 
							if (view != null) {
								view.setBackgroundResource(back_bg); //---去背--show背景图片
								view.setImageDrawable(null);
								view.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				clickable = true;
			}
		});
		gameBoard.startAnimation(rotate); //棋盘翻转
		// The 10% time cost is charged at once, before the animation finishes.
		int minusTime = (int) ((totalTime - timeUsed)*0.1);
		timeUsed += minusTime;
		showTime(-minusTime);
	}
	
	/*
	 * 死神，把部分已消除的卡片重新加回来
	 */
	private void deathPunish() {		
		// Restores some eliminated pairs with values not on the board, shuffles, redraws
		// everything face down and charges 15% of the remaining time.
		this.clearOpened();
		clickable = false;
		Animation scaleInAnim = AnimationUtils.loadAnimation(this, R.anim.scale_anim_in);
		if (Util.isMusic == 1) {
			Util.soundPlay.play(Util.ID_SOUND_DEATH, 0);
		}
		//死神动画。
		int maxDown = (int) (0.12*totalItem) + 1; //最多加回总数的12%再加1对
		//加回几对。
		int downNum = (totalItem- leftItem)/2;
		downNum = downNum > maxDown ? maxDown : downNum;
		if(downNum > 0) {
			// The candidates are 1..21 minus every value still live, so a restored pair never
			// repeats a value on the board.
			ArrayList<Integer> deathNumList = new ArrayList<Integer>();
			for (int i = 1; i <= ICONSCOUNTS; i++) {
				deathNumList.add(i);
			}
			//删除还在展示的一些 - 可以copy一份优化效率
			for (int i = 0; i < ROWS; i++) {
				for (int j = 0; j < COLUMNS; j++) {
					if (map[i][j] > 0 && deathNumList.contains(map[i][j])) {
						deathNumList.remove(new Integer(map[i][j]));
					}
				}
			}
			
			//在已消除的位置上重新放入剩下的图片，每种两张
			boolean addValue = false, stop = false;
			int value = 0, num = 0;
			for (int i = 0; i < ROWS && !stop; i++) {
				for (int j = 0; j < COLUMNS && !stop; j++) {
					// Eliminated cells (0) are filled in row order, two at a time with the same
					// value. It stops after downNum pairs or when the candidates run out, and
					// cells with no view are skipped.
					if (map[i][j] == 0 && num < deathNumList.size()) {
						//可以加了
						ImageView view = (ImageView) gameBoard.findViewWithTag(new Point(i, j));
						if(view == null){
							continue;
						}
						view.setBackgroundResource(back_bg); //---去背--show背景图片
						view.setImageDrawable(null);
						view.setVisibility(View.VISIBLE);
						view.startAnimation(scaleInAnim);
						if (!addValue) { //两个片相同
							value = deathNumList.get(num);
							map[i][j] = value;
							addValue = true;
							leftItem++;
						} else {
							map[i][j] = value;
							num++;
							addValue = false;
							leftItem++;
							downNum--;
							if (downNum <= 0) {
								stop = true;
								break;
							}
						}

					}
				}
			}
		}

		// 重排序卡 - 刷新一下界面
		this.change();
		Point p = new Point();
		for (int i = 0; i < ROWS; i++) {
			for (int j = 0; j < COLUMNS; j++) {
				if (map[i][j] > 0) {
					continue;
				} else {
					p.x = i;
					p.y = j;
					ImageView view = (ImageView)gameBoard.findViewWithTag(p); 
					if (view != null) {
						view.clearAnimation();
						view.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		
		for (int i = 0; i < ROWS; i++) { // scaleIn animation 
			for (int j = 0; j < COLUMNS; j++) {
				if (map[i][j] > 0) {
					p.x = i;
					p.y = j;
					ImageView view = (ImageView)gameBoard.findViewWithTag(p); 
					if (view != null) {
						view.setBackgroundResource(back_bg); //---去背--show背景图片
						view.setImageDrawable(null);
						view.setVisibility(View.VISIBLE);
						view.startAnimation(scaleInAnim);
					}
				}
			}
		}
		
		clickable = true;
		int minusTime = (int) ((totalTime - timeUsed)*0.15);
		timeUsed += minusTime;
		showTime(-minusTime);
	}


	// 天使，加时间，消除海盗和魔鬼，再随机消除一些卡片
	private void angelReward() {
		// Takes 22% of totalTime off timeUsed, not going below 0, then removes every pirate and
		// devil pair and enough random pairs to reach the bonus count.
		clickable = false;
		//时间 22%减少
		int deTime = (int) (totalTime*0.22);
		timeUsed -=deTime;
        if (timeUsed < 0) {
			timeUsed = 0;
		} 
        showTime(deTime);
        
        // Pairs to remove: 20% of the cards left, truncated, plus one; for example, 20 cards left
        // gives 5. Each pirate or devil pair removed counts against this number.
        int addBombNum = (int) (leftItem*0.2) + 1;
  		ArrayList<Point> badManPoints = new ArrayList<Point>();
		for (int i = 0; i < ROWS; i++) {
			for (int j = 0; j < COLUMNS; j++) {
				// Death cards (28) are not touched here.
				if (specialMap[i][j] == 26 || specialMap[i][j] == 27) { //海盗和魔鬼
					badManPoints.add(new Point(i, j));
					specialMap[i][j] = 0; //点无视了。
			    }
			}
		}
		addBombNum -= badManPoints.size(); //自动删除的坏人算在内。
		
		//先删除海盗和魔鬼所在的卡片对。
		if(badManPoints.size() > 0){
			for (int k = 0; k < badManPoints.size(); k++) {
				Point p = badManPoints.get(k);
				boolean hasFind = false;
				for (int i = 0; i < ROWS; i++) {
					for (int j = 0; j < COLUMNS; j++) {
						if (p.x != i || p.y != j) {
							// Looks for the partner card with the same value so the whole pair
							// goes to bomb.
							if (map[i][j] > 0 && map[p.x][p.y] == map[i][j]) {
								bomb(p, new Point(i, j));
								hasFind = true;
								break;
							}
						}
					}
					if(hasFind){
						break;
					}
				}
			}
		}
		
        // Each round adds a bomb before bombTool spends it, so the displayed bomb count ends where
        // it started.
        while(addBombNum > 0 && leftItem > 0){
        	addBombNum--;
        	toolNum1++;
        	bombTool();
        }
		
        if(Util.isMusic == 1){
			Util.soundPlay.play(Util.ID_SOUND_ANGEL, 0);
		}
        
        clickable = true;
	}
	
	
	//进行道具的分发：一看你点的是哪个。
	private void manageTools(int toolIndex, Point pTool) {
		// Dispatches a special card's code; the tapped card's special has already been cleared by
		// openCart.
		switch (toolIndex) {
		// ################特殊item：奖励 #############
		case 22://炸弹工具
			bombTool();
			break;
		case 23://翻开2个工具
			openSomeTool(pTool);
			break;
		case 24://翻开全部工具
			// While this is true, openCart does not fire specials revealed by the open-all tool;
			// the next closeCart to finish clears it.
			isSpecialCartPlaying = true;
			openAllTool(); //因为不知道点击的是那张卡片，会出现进行判断是否正确不准的情况。这里单独加一个标识符来进行处理。
			break;
		case 25: //天使。
			angelReward();
			break;

		//############ 特殊item: 惩罚，  #############			
		case 26:
			badmanPunish();
			break;
		case 27:
			devilPunish();
			break;
		case 28:
			deathPunish();
			break;
		}
	}
	
	/**
	 * Flips a card in two halves: at 90° the face becomes the special icon with its frame, or the
	 * plain picture, and the turn goes on to 180°. When the second half ends, a tapped special
	 * fires, a special shown by a tool is disarmed, and anything else enters pair matching. isTool
	 * marks flips made by tools, which play no choose sound and are not counted as selections.
	 */
	private void openCart(final View v, final boolean isTool) {//点击到不同的view
		if (!isTool && (Util.isMusic >= 1)) {
			Util.soundPlay.play(Util.ID_SOUND_CHOOSE, 0);
		}
		applyRotation(v, 0, 90, new AnimationListener() { //从0~90度
			
			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Point pos = (Point)v.getTag();
				if (specialMap[pos.x][pos.y] != 0) {
					int specialIndex = specialMap[pos.x][pos.y];
					((ImageView) v).setImageResource(ICONS[specialIndex]);
					v.setBackgroundResource(getIconBg(specialIndex));
				} else {
					((ImageView) v).setImageResource(ICONS[map[pos.x][pos.y]]);
					v.setBackgroundResource(R.drawable.img_bg);
				}
				
				applyRotation(v, 90, 180, new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { }
					
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {
						// During the opening reveal and an open-all started from a card, specials
						// stay inert.
						if (!isBegin && !isSpecialCartPlaying) { //不是开始，也不是特殊图片翻转时
							Point p = (Point)v.getTag();
							if (specialMap[p.x][p.y] != 0) { //有道具，翻开的则会发动
								if (!isTool) {
									int toolIndex = specialMap[p.x][p.y];
									// The special is cleared and the card leaves selected before
									// dispatch, so it cannot fire twice or be paired.
									specialMap[p.x][p.y] = 0;
									selected.remove(p);
									// 特殊操作：跟其他的取消匹配能关
									manageTools(toolIndex, p);
								    // 这几种道具不再关闭卡片
									if (toolIndex != 23
											&& toolIndex != 24 && toolIndex != 26) {
										closeCart(v);
									} 
									return;
								} else {
									// A pirate, devil or death card shown by a tool, as
									// checkLeftEvils does, is disarmed: it shows its picture and
									// closes after 200 ms.
									if (specialMap[p.x][p.y] >= 26 && specialMap[p.x][p.y] <= 28) { //开恶人--去掉图片背景
										specialMap[p.x][p.y] = 0; // 取消特殊
										((ImageView) v).setImageResource(ICONS[map[p.x][p.y]]);
										v.setBackgroundResource(R.drawable.img_bg);
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												//此时关闭
												closeCart(v);
												return;
											}
										}, 200);
										return;
									}
								}
							}
						}
						
						if(!isTool){
							selectedAnimEndCount++;
						}
						int matchIndex = -1;
						//先消除点的点，即使在opened里面了。
						if (selectedAnimEndCount >= 2) {
							//完成连续点击的实际数目
							beforeBombClick++;
							Point p1 = selected.get(0);
							Point p2 = selected.get(1);
							// 如果他们相等。hasMatch
							if (map[p1.x][p1.y] != map[p2.x][p2.y]) {
								matchIndex = getMatchOpened(p2);
								if (matchIndex == -1) {
									// 都不匹配，两张都合上
									closeCart(gameBoard.findViewWithTag(p1));
									closeCart(v);
									selectedAnimEndCount = 0;
                                    selected.clear();
									return;
								}
							} 
							//消除
							if(matchIndex != -1) {
								p1 = opened.get(matchIndex);
								selectedAnimEndCount = 1;
								opened.remove(matchIndex);
								selected.remove(1);
							} else {
								//如果不跟opend匹配的话
								selectedAnimEndCount = 0;
                                selected.clear();
							}
							if (!isTool && (Util.isMusic >= 1)) {
								Util.soundPlay.play(Util.ID_SOUND_MATCH, 0);
							}
							bomb(p1, p2);
						} else if(selectedAnimEndCount == 1 ){
							//每下一次，看跟已经开的物品，是否有相等的。
							if(opened.size() > 0){
								Point p1 = selected.get(0);
								//下一次检测。
								matchIndex = getMatchOpened(p1);
								if (matchIndex != -1) {
									selectedAnimEndCount = 0;
									Point p2 = opened.get(matchIndex);
									opened.remove(matchIndex);
									selected.remove(0);
									if (!isTool && (Util.isMusic >= 1)) {
										Util.soundPlay.play(Util.ID_SOUND_MATCH, 0);
									}
									bomb(p1, p2);
								} 
							}
						}
					}
				});
			}
		});
	}
	
	// 关闭卡片时
	@SuppressLint("ResourceAsColor")
	private void closeCart(final View v) {
		// The reverse of openCart: turns 180° to 90°, shows the coloured back, then turns 90° to
		// 0°. The end also clears isSpecialCartPlaying.
		applyRotation(v, 180, 90, new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
                //去图去背景
				((ImageView) v).setImageDrawable(null);
				v.setBackgroundResource(back_bg);
				applyRotation(v, 90, 0, new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isSpecialCartPlaying = false;
					}
				});
			}
		});
	}
	
	/**
	 * Removes a pair from both maps at once, so later scans treat the cells as empty before the
	 * animation ends, and adds score.
	 */
	private void bomb(Point p1, Point p2) {
		//得分随消除前的点击次数递减
		score += (1200.0 / Math.log(Math.E + beforeBombClick));
		beforeBombClick = 0;
		showScore();
		//消除
		final ImageView v1 = (ImageView) gameBoard.findViewWithTag(p1);
		final ImageView v2 = (ImageView) gameBoard.findViewWithTag(p2);
		map[p1.x][p1.y] = specialMap[p1.x][p1.y] = 0;
		map[p2.x][p2.y] = specialMap[p2.x][p2.y] = 0;
		leftItem -= 2;

		Animation scaleInAnim = AnimationUtils.loadAnimation(this, R.anim.scale_anim_in);
		v1.setImageResource(R.drawable.bomb);
		v1.setBackgroundDrawable(null);
		v2.setImageResource(R.drawable.bomb);
		v2.setBackgroundDrawable(null);
		scaleInAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// view Visibility:-> none
				v1.clearAnimation();
				v1.setVisibility(View.INVISIBLE); // 重复需要用
                v1.setImageDrawable(null);
				v2.clearAnimation();
				v2.setVisibility(View.INVISIBLE); // 重复需要用
                v2.setImageDrawable(null);
                
                // The win dialog opens when the last pair's animation ends.
                if(leftItem <= 0 && !hasShowDialog){
					hasShowDialog = true;
					showDialog(true);
				}
				
			}
		});
		v1.startAnimation(scaleInAnim); //消除动画。
		v2.startAnimation(scaleInAnim);

		//检测剩余的 魔鬼海贼等。
		if(leftItem <= 6 && !hasCheckLeftEvil){
			hasCheckLeftEvil = true;
			checkLeftEvils();
		}
	}
	
	
	
	// 检测到只有几个的时候，自动去掉特殊图片。
	private void checkLeftEvils(){
		// Flips each live cell holding code 26..28 as a tool flip; openCart then clears its
		// special and closes it 200 ms later.
		clickable = false;
		int evilNums = 0;
		for (int i = 0; i < ROWS; i++) {
			for (int j = 0; j < COLUMNS; j++) {
				if (specialMap[i][j] >= 26 && specialMap[i][j] <= 28) {
					evilNums++;
					View view = gameBoard.findViewWithTag(new Point(i, j));
					openCart(view, true);
				}
			}
		}
		if(evilNums > 0 && isPlaying){
		    if(Util.isMusic == 1) {
		    	 Util.soundPlay.play(Util.ID_SOUND_EVIL_MISS, 0);
		    }
		}
		clickable = true;
    }

	private void showDialog(boolean isWin) {
		// Clearing isPlaying stops RefreshTime at its next check and keeps the heartbeat from
		// restarting.
		isPlaying = false;
		if (clockStreamID != -1) {
        	Util.soundPlay.stop(clockStreamID);
        	clockStreamID = -1;
		}
		Intent intent = new Intent(this, MyDialog.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isWin", isWin);
		bundle.putInt("curLevel", level);
		bundle.putInt("usedTime", timeUsed);
		bundle.putInt("score", score);
		bundle.putInt("moves", totalMoves);
        if(isWin) {
        	//星只会保存最好的。。。
            float rate = (float) score / (totalItem/2 * 1200);
            int starNum = 1;
            if(rate > 0.79){ //3星
            	starNum = 3;
            } else if(rate > 0.68){ //2星
            	starNum = 2;
            } 
	        bundle.putInt("starNum", starNum); //计算显示几颗星星。
	        bundle.putInt("extraScore", (int) (rate*5000)); //加分
	        //分数保存
			SharedPreferences preference = getSharedPreferences(Util.PackageName, Context.MODE_PRIVATE);
			// Saved as entries "<stars>_<level>##"; entry level-1 of the split is read as this
			// level's, with the star count in field 0.
			String currentStatus = preference.getString("time_level_status", "");
			String[] statusArr = currentStatus.split("##");
			if (statusArr.length >= level && !statusArr[level - 1].equals("")) {
                //当前等级已经通过了
				
                String []levelInfoArr = statusArr[level - 1].split("_");
				if (levelInfoArr.length >= 2) {
					int oldStar =  Integer.parseInt(levelInfoArr[0]);
					if(oldStar < starNum){//更新下图片即可
						//当前数字_星星数
                        statusArr[level - 1] = level + "_" + starNum ;
						String replacement = starNum + "_" + level + "##";
						// Replaces the one-digit star count in front of "_<level>##" and commits;
						// the level list on the main screen gets the new star image.
						currentStatus = currentStatus.replaceAll("\\d_" + level + "##", replacement);
						preference.edit().putString("time_level_status", currentStatus).commit();
						MainActivity.timeLevelItem.get(level - 1).put("starImage",
								getResources().getIdentifier("star" + starNum, "drawable", Util.PackageName));
					}
				}

			} else { // 当前等级还没通过
				
				// On a first clear, the entry is appended and this level's digits and stars are
				// set on the main screen's list.
				currentStatus += starNum + "_" + level + "##";
				preference.edit().putString("time_level_status", currentStatus).commit();
				//设置Main页面里面关卡数目显示
				if(level >= 10){
					MainActivity.timeLevelItem.get(level - 1).put("numImage",
							Util.NUMS[level / 10]);
					MainActivity.timeLevelItem.get(level - 1).put("numImage2",
							Util.NUMS[level % 10]);
				} else {
					MainActivity.timeLevelItem.get(level - 1).put("numImage", 
							Util.NUMS[level]);
					MainActivity.timeLevelItem.get(level - 1).put("numImage2", 
							null);
				}
				//Main页面里面星星图片显示
				MainActivity.timeLevelItem.get(level - 1).put("starImage",
						getResources().getIdentifier("star" + starNum, "drawable", Util.PackageName));
				// Unlocks the next level on the main screen with the passed background, its digits
				// and zero stars.
				if (level < Util.TOTAL_LEVEL) {
					MainActivity.timeLevelItem.get(level).put("bgImage",
							R.drawable.passed);
				    if ((level+1) >= 10) {
				    	MainActivity.timeLevelItem.get(level).put("numImage",
								Util.NUMS[(level + 1) / 10]);
				    	MainActivity.timeLevelItem.get(level).put("numImage2",
								Util.NUMS[(level + 1) % 10]);	
				    } else {
				    	MainActivity.timeLevelItem.get(level).put("numImage", 
								Util.NUMS[level + 1]);
				    	MainActivity.timeLevelItem.get(level).put("numImage2", 
								null);
				    }
				   
					MainActivity.timeLevelItem
							.get(level)
							.put("starImage",
									   R.drawable.star0);
				}
				
			}
        } 
		intent.putExtras(bundle);
		//暂停声音
		if (Util.isMusic >= 1) {
			Util.player.pause();
		}
		// Request code 101 is the one onActivityResult checks.
		startActivityForResult(intent, 101);
	}
	
	private void showScore(){
		scoreView.setText(score+"");
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the dialog is passed up and closes the game; any other result
		// leaves this screen open.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		} 
	}
	
	
	/**
	 * Turns the view around its centre from start to end degrees; fillAfter keeps it at the end
	 * angle until the next half starts.
	 */
	private void applyRotation(View v, final float start, final float end, AnimationListener animationListener) {
		// Find the center of image
		final float centerX = v.getWidth() / 2.0f;
		final float centerY = v.getHeight() / 2.0f;
		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 0.0f, false);
		rotation.setDuration(DURATION);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(animationListener);
		v.startAnimation(rotation);
	}
	
	private void initAdvertise() {
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);

		LinearLayout layout = (LinearLayout) findViewById(R.id.banner);
		// The banner is added to the layout only when the config value "admob" is "on"; the ad
		// request is made either way.
		String admobOn = MbappSS.getInstance().getConfig(this, "admob");
		if (admobOn.equals("on")) {
			layout.addView(adView);
		}
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Clearing isPlaying stops the clock thread and makes pending reveal threads hold back
		// their messages until onResume.
		isPlaying = false;
		if (clockStreamID != -1) {
        	Util.soundPlay.stop(clockStreamID);
        	clockStreamID = -1;
		}
		//暂停之后，为了防止还要再做计算。要-1
		timeUsed = timeUsed != 0 ? timeUsed - 1 : 0;
		//暂停声音
		if (Util.player != null) {
			Util.player.pause();
		}
		MbappSS.getInstance().onPause(TimeGameActivity.this);
		MobclickAgent.onPause(TimeGameActivity.this);
	}
	
	// 销毁adView
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	private AdView adView;
	/**
	 * The current clock thread; a RefreshTime whose instance is no longer this field exits its
	 * loop.
	 */
	private Thread timer;

	/**
	 * Once a second it adds one to timeUsed, posts 6 in the last 10 seconds and 7 otherwise, posts
	 * 5 and stops at timeout, and sets the bar to the remaining time. For example, with totalTime
	 * 134 the heartbeat starts once timeUsed reaches 124.
	 */
	public class RefreshTime extends Thread {
		@Override
		public void run() {
			while (isPlaying && timer == this) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				timeUsed++;
				if (isPlaying && (timeUsed + 10) >= totalTime) {
					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessage(7);
				}
				
				if (timeUsed >= totalTime) {
					isPlaying = false;
					handler.sendEmptyMessage(5);
				}
				progress.setProgress(totalTime - timeUsed);
			}
		}
	}
}
