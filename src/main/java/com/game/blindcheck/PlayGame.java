/*
 * Plays one level of a memory game on a 4 by 4 grid of tiles that hold matching pairs of colour
 * images. The level number comes from the starting intent and sets how many distinct colours are
 * used and how long the timed phase lasts. playGame deals the board and shows it; revealTimer then
 * hides every tile and starts gameTimer, and while stagePlayGame is true clicks on tiles go to
 * playGameOnClick. Matching all 16 tiles before gameTimer ends shows the win panel and stores the
 * next level's unlock key; running out of time shows the time-over panel. Replaying, moving to the
 * next level or going back each finish this activity and start a fresh one.
 */
package com.game.blindcheck;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class PlayGame extends Activity implements OnClickListener{
	/**
	 * Size of both board arrays; only indices 1 to row and 1 to col are used.
	 */
	final int arraySize = 15;
	int row, col;
	
	int currentLevel;
	int waitTimeInms = 5000;
	int gameTimeInms = 30000;
	/**
	 * Count of distinct colours per level, indexed by level number 1 to 12; each value must be at
	 * most the eight entries in image.
	 */
	int[] levelPic= {0,2,3,4,5,6,6,7,7,8,8,8,8};
	/**
	 * Duration of the timed pair-finding phase per level in ms (the reveal is waitTimeInms),
	 * indexed like levelPic; it is copied into gameTimeInms in onCreate.
	 */
	int[] levelTime = {0,30000,25000,25000,25000,25000,
					   20000,25000,20000,25000,20000,
					   15000,10000};
	/**
	 * Board tiles, addressed [row][column] from 1, matching the layout ids such as imageButton23.
	 */
	ImageButton[][] imageButton = new ImageButton[arraySize][arraySize];
	int[] image = 
		{
			R.drawable.color1,
			R.drawable.color2,
			R.drawable.color3,
			R.drawable.color4,
			R.drawable.color5,
			R.drawable.color6,
			R.drawable.color7,
			R.drawable.color8
		};
		
	/**
	 * True only while the timed phase runs; onClick uses it to send clicks to the board rather
	 * than to the result buttons.
	 */
	boolean stagePlayGame;
	boolean stageShowResult;
	
	boolean winTheGame;
	boolean backHavePressed = false;
	/**
	 * Index into image for each cell; equal values mark the two tiles of a pair.
	 */
	int[][] selectedImage = new int[arraySize][arraySize];
	
	private AdView adView;
	LinearLayout layout;
	
	//for sound
	SharedPreferences levelData;
	boolean soundMode;
	MediaPlayer musicGametime, musicWin, musicLoss;
	CountDownTimer revealTimer, gameTimer, wrongTimer;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_game);
		// full screen overide
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				          WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		
		adView = new AdView(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");
		layout = (LinearLayout)findViewById(R.id.linearLayoutforAdd2);
		layout.addView(adView);
		
		AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		adView.loadAd(adRequest);
		
		
		
		levelData = PreferenceManager.getDefaultSharedPreferences(this);
		
		
		Bundle b = getIntent().getExtras();
		soundMode = levelData.getBoolean("sound", false);
		currentLevel = b.getInt("level");
		
		// Copies this level's timed-phase length, for example 25000 ms at level 2.
		gameTimeInms = levelTime[currentLevel];
		
		imageButton[1][1] = (ImageButton) this.findViewById(R.id.imageButton11);
		imageButton[1][2] = (ImageButton) this.findViewById(R.id.imageButton12);
		imageButton[1][3] = (ImageButton) this.findViewById(R.id.imageButton13);
		imageButton[1][4] = (ImageButton) this.findViewById(R.id.imageButton14);
		
		imageButton[2][1] = (ImageButton) this.findViewById(R.id.imageButton21);
		imageButton[2][2] = (ImageButton) this.findViewById(R.id.imageButton22);
		imageButton[2][3] = (ImageButton) this.findViewById(R.id.imageButton23);
		imageButton[2][4] = (ImageButton) this.findViewById(R.id.imageButton24);
		
		imageButton[3][1] = (ImageButton) this.findViewById(R.id.imageButton31);
		imageButton[3][2] = (ImageButton) this.findViewById(R.id.imageButton32);
		imageButton[3][3] = (ImageButton) this.findViewById(R.id.imageButton33);
		imageButton[3][4] = (ImageButton) this.findViewById(R.id.imageButton34);
		
		imageButton[4][1] = (ImageButton) this.findViewById(R.id.imageButton41);
		imageButton[4][2] = (ImageButton) this.findViewById(R.id.imageButton42);
		imageButton[4][3] = (ImageButton) this.findViewById(R.id.imageButton43);
		imageButton[4][4] = (ImageButton) this.findViewById(R.id.imageButton44);
		

		buttonPlayAgain = (ImageButton) this.findViewById(R.id.ImageButtonW2PlayAgain);
		buttonGoToMainmenu = (ImageButton) this.findViewById(R.id.ImageButtonW2GoToMainMenu);
		buttonNextLevel = (ImageButton) this.findViewById(R.id.ImageButtonW2NextLevel);
		textGameTime = (TextView) this.findViewById(R.id.textViewGameTime);
		timeBar = (ProgressBar) this.findViewById(R.id.progressBar1);
		layoutGamePlay = (LinearLayout) this.findViewById(R.id.linearLayoutGamePlay);
		layoutGameResult = (LinearLayout) this.findViewById(R.id.linearLayoutGameResult);
		imageviewResult = (ImageView) this.findViewById(R.id.imageViewResult);
		buttonPlayAgain.setOnClickListener(this);
		buttonGoToMainmenu.setOnClickListener(this);
		buttonNextLevel.setOnClickListener(this);		
		
		// selectImages writes pairs into columns j and j + 1, so col has to stay even.
		row = 4;
		col = 4;	
		int i, j;
		
		for(i=1; i<=row; ++i){
			for(j=1; j<=col; ++j){
				imageButton[i][j].setOnClickListener(this);
			}
		}

		
		musicGametime = MediaPlayer.create(PlayGame.this, R.raw.gametime);
		musicWin = MediaPlayer.create(PlayGame.this, R.raw.musicloss);
		musicLoss = MediaPlayer.create(PlayGame.this, R.raw.musicloss);
		
		
		
		musicGametime.setLooping(false);
		musicWin.setLooping(false);
		musicLoss.setLooping(false);
		
		// Each tile's click is handled here; the listener on the tile grid is set before play
		// begins.
		stopMusic();
		playGame();
	}//onCreate
	@Override
	protected void onDestroy() {
		// The clocks use the players, so they stop before the players are released.
		revealTimer.cancel();
		if(gameTimer!=null){
			gameTimer.cancel();
		}
		musicGametime.release();
		musicWin.release();
		musicLoss.release();
		adView.destroy();
		super.onDestroy();
	}
	/**
	 * Stops any of the three players that is playing; called at start and when back is pressed.
	 */
	public void stopMusic(){
		if(musicGametime.isPlaying()){
			musicGametime.stop();
		}
		if(musicWin.isPlaying()){
			musicWin.stop();
		}
		if(musicLoss.isPlaying()){
			musicLoss.stop();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.play_game, menu);
		return true;
	}
	
	boolean canClickResponse;
	
	/**
	 * Counts tile picks in this level; after the increment an odd value is a first pick and an
	 * even one a second pick.
	 */
	int clickNo;
	/**
	 * Cell of the last first pick, compared against the second pick.
	 */
	int preClickedX, preClickedY;
	/**
	 * Matched tiles so far; grows by 2 per pair and wins at row * col, 16 on a 4 by 4 board.
	 */
	int successfullSellect;
	ImageButton buttonPlayAgain, buttonGoToMainmenu;
	ImageButton buttonNextLevel;
	TextView gameStatus;
	TextView textGameTime;
	ProgressBar timeBar;
	LinearLayout layoutGamePlay;
	LinearLayout layoutGameResult;
	ImageView imageviewResult;
	/**
	 * Resets the per-level state and deals a new board face up; the reveal timer then leads into
	 * the timed phase.
	 */
	void playGame(){
		layoutGamePlay.setVisibility(View.VISIBLE);
		layoutGameResult.setVisibility(View.GONE);
		stageShowResult = false;
		winTheGame = false;
		textGameTime.setText("");
		
		
		
		clickNo = 0;
		successfullSellect = 0;
		selectImages(row, col);
		showThenHideImages();
		
	}//playGame
	
	/**
	 * Game music starts only when sound is on and back has not been pressed.
	 */
	void startGameTime(){
		if ((!musicGametime.isPlaying())&&(!backHavePressed)&&(soundMode)){
			musicGametime.start();
		}//if
		stagePlayGame = true;
		// One progress step per 300 ms tick: 30000 ms gives a maximum of 99, and each tick lowers
		// the bar by one.
		timeBar.setMax(gameTimeInms/300-1);
		timeBar.setProgress(gameTimeInms/300-1);
		
		
		gameTimer = new CountDownTimer(gameTimeInms, 300) {
			public void onTick(long millisUntilFinished) {
				timeBar.incrementProgressBy(-1);
				if(backHavePressed){
					cancel();
				}
				// A win does not stop this timer from playGameOnClick; the next tick sees
				// winTheGame, stops the game music and cancels, so onFinish never shows the
				// time-over panel.
				if(winTheGame==true){
					if(musicGametime.isPlaying()){
						musicGametime.stop();
					}
					if((!musicWin.isPlaying())&&(!backHavePressed)){
						
					}//if
					cancel();
				}//if
		   }//onTick

		   // On timeout with no win the board is replaced by the result panel with the next-level
		   // button hidden, so only replay and menu remain.
		   public void onFinish() {
			   timeBar.incrementProgressBy(1);
			   if(winTheGame==false){
				   if(musicGametime.isPlaying()){
						musicGametime.stop();
				   }
				   if((!musicLoss.isPlaying())&&(!backHavePressed)&&(soundMode)){
						musicLoss.start();
				   }//if
				   stagePlayGame = false;
				   stageShowResult = true;
				   layoutGamePlay.setVisibility(View.GONE);
				   layoutGameResult.setVisibility(View.VISIBLE);
				   buttonNextLevel.setVisibility(View.GONE);
				   imageviewResult.setImageResource(R.drawable.time_over);
				  
			   }//if
		 	
		   }//onFinish
		}.start();
	
		
		
	}
	
	/**
	 * The board stays visible for waitTimeInms while the bar counts down in 100 ms steps: 5000 ms
	 * gives a maximum of 49.
	 */
	void showThenHideImages(){
		
		timeBar.setMax(waitTimeInms/100-1);
		timeBar.setProgress(waitTimeInms/100-1);
		
		
		revealTimer = new CountDownTimer(waitTimeInms, 100) {
			public void onTick(long millisUntilFinished) {
				timeBar.incrementProgressBy(-1);
				
		   }//onTick

		   // Tiles are hidden and all match marks cleared before the timed phase starts, so every
		   // tile is clickable.
		   public void onFinish() {
			   hideImages();
			   int i, j;
			   for(i=1; i<=row; ++i){
					for(j=1; j<=col; ++j){
						successButton[i][j] = false;
					}//for
				}//for
			   startGameTime();
			   
		   }//onFinish
		}.start();		
	}//showThenHideImages
	
	void hideImages(){
		
		
		int i, j;
		for(i=1; i<=row; ++i){
			for(j=1; j<=col; ++j){
				imageButton[i][j].setImageResource(R.drawable.starting);
			}//for
		}//for
	}//hideImages
	
	/**
	 * Four parallel queues; one entry in each, read together, holds the two cells of a wrong pair
	 * still showing.
	 */
	Queue<Integer> wrongX1 = new LinkedList<Integer>();
	Queue<Integer> wrongY1 = new LinkedList<Integer>();
	Queue<Integer> wrongX2 = new LinkedList<Integer>();
	Queue<Integer> wrongY2 = new LinkedList<Integer>();
	/**
	 * Deals row * col / 2 pairs with colours taken in turn from a random start, then shuffles by
	 * random swaps and draws each tile face up.
	 */
	void selectImages(int row, int col){
		Random rand[] = new Random[5];
		
		
		rand[1] = new Random();
		rand[2] = new Random();
		rand[3] = new Random();
		rand[4] = new Random();
		
		int i, j;
		int m, cnt;
		int t;
		
		// Number of colours for this level; 2 at level 1, 8 from level 9 on.
		m = levelPic[currentLevel];
		// Random start colour from 0 to m - 2; at level 1, with m = 2, it is always 0.
		cnt = rand[1].nextInt(m-1);
		
		// fill the board with pairs of the same image
		for(i=1; i<=row; ++i){
			// Both cells of a column pair get cnt, which then advances and wraps at m; at level 2
			// with m = 3 and start 1 the pairs run 1, 2, 0, 1, 2, 0, 1, 2.
			for(j=1; j<=col; j+=2){
				selectedImage[i][j] = cnt;
				selectedImage[i][j+1] = cnt++;
				cnt %= m;
				
			}//for j
		}//for i
		
		//swap fot a random display
		for(i=1; i<=725; ++i){
			
			int x1,x2,y1,y2;
			// Picks two random cells in 1..row by 1..col and swaps their colours; a swap of a cell
			// with itself leaves it as is, and the pairs stay intact because only positions move.
			x1 =  rand[1].nextInt(row)+1;
			x2 =  rand[2].nextInt(row)+1;
			y1 =  rand[3].nextInt(col)+1;
			y2 =  rand[4].nextInt(col)+1;
			t = selectedImage[x1][y1];
			selectedImage[x1][y1] = selectedImage[x2][y2];
			selectedImage[x2][y2] = t;
		}
		
		// Draws the dealt board face up for the reveal phase.
		for(i=1; i<=row; ++i){
			for(j=1; j<=col; ++j){
				imageButton[i][j].setImageResource(image[selectedImage[i][j]]);
			}//for
		}//for
		
		
	}//selectImage
	
	/**
	 * True for tiles already matched; those tiles ignore clicks and are never hidden again.
	 */
	boolean[][] successButton = new boolean[arraySize][arraySize];
	
	@Override
	public void onClick(View v) {
		if(stagePlayGame==true){
			playGameOnClick(v);
		}
		else{
			switch(v.getId()){
			case R.id.ImageButtonW2PlayAgain:
				intentToPlayGame(currentLevel);
				break;
			case R.id.ImageButtonW2GoToMainMenu:
				intentToMain();
				break;
			case R.id.ImageButtonW2NextLevel:
				// The next-level button moves on only while the level is below the last index of
				// levelPic, which is 12.
				if(levelPic.length-1>currentLevel){
					intentToPlayGame(currentLevel+1);
				}
				break;
			}//switch
		}//else
		
	}//OnClick
	String tmpString;
	/**
	 * Finds the clicked tile by its view id, skips matched tiles, and treats each click as the
	 * first or second pick of a pair.
	 */
	void playGameOnClick(View v){
		Log.v("Come","Come");
		int i, j;
		outerjump:
		{
			for(i=1; i<=row; ++i){
				for(j=1; j<=col; ++j){
					if(imageButton[i][j].getId()==v.getId()){
						if(successButton[i][j]==false){
							
							if(clickNo%2==1){
								if(i==preClickedX){
									if(j==preClickedY){
										// A second click on the same tile as the first pick is
										// ignored, so a tile cannot match itself.
										break outerjump;
									}//if
								}//if
							}//if
							clickNo++;
							imageButton[i][j].setImageResource(image[selectedImage[i][j]]);
							
							// An odd clickNo means a first pick. A wrong pair still showing is
							// hidden at once instead of waiting for its timer, and the picked
							// tile is shown again in case it was one of that pair.
							if(clickNo%2==1){
								while(wrongX1.isEmpty()==false){
									int xx,yy;
									
									xx = wrongX1.poll();
									yy = wrongY1.poll();
									if(successButton[xx][yy]==false){
										imageButton[xx][yy].setImageResource(R.drawable.starting);
									}
									xx = wrongX2.poll();
									yy = wrongY2.poll();
									if(successButton[xx][yy]==false){
										imageButton[xx][yy].setImageResource(R.drawable.starting);
									}
									
								}//while
								imageButton[i][j].setImageResource(image[selectedImage[i][j]]);
								
								
								preClickedX = i;
								preClickedY = j;
								
							}//if
							else{
								
								
								// Both picks hold the same colour, so both tiles stay face up and
								// are marked matched.
								if(selectedImage[i][j] == selectedImage[preClickedX][preClickedY]){
									
									successfullSellect += 2;
									successButton[i][j] = true;
									successButton[preClickedX][preClickedY] = true;
									if(successfullSellect==row*col){
										
										
										//set win the subject level;
										
										
										//if last level, then can play again but not go to next level
										if(currentLevel==levelPic.length-1){
											buttonNextLevel.setVisibility(View.GONE);
										}//if
										//unlock the next level
										int k;
										// The next level's key is written only when absent; on
										// level 12 this writes level13, which MainActivity's loops
										// never read.
										k = currentLevel + 1;
										tmpString = "level"+k;
										
										if(!levelData.contains(tmpString)){
											Editor addData = levelData.edit();
											addData.putBoolean(tmpString, true);
											addData.commit();
										}//if
										
										// Leaving stagePlayGame false sends later clicks to the
										// result buttons; the running gameTimer reads winTheGame
										// on its next tick.
										stagePlayGame = false;
										stageShowResult = true;
										winTheGame = true;
										layoutGamePlay.setVisibility(View.GONE);
										layoutGameResult.setVisibility(View.VISIBLE);
										if(currentLevel<levelPic.length-1){
											buttonNextLevel.setVisibility(View.VISIBLE);
										}//if
										imageviewResult.setImageResource(R.drawable.win);
										
										break outerjump;									
									}//if
									
								}//if
								else{
									// A wrong pair still showing from earlier is hidden first, so
									// at most one wrong pair stays on the board.
									while(wrongX1.isEmpty()==false){
										int xx,yy;
										
										xx = wrongX1.poll();
										yy = wrongY1.poll();
										if(successButton[xx][yy]==false){
											imageButton[xx][yy].setImageResource(R.drawable.starting);
										}
										xx = wrongX2.poll();
										yy = wrongY2.poll();
										if(successButton[xx][yy]==false){
											imageButton[xx][yy].setImageResource(R.drawable.starting);
										}
										
									}//while
									// Queues this wrong pair so it can be hidden by its timer or
									// by the next pick.
									wrongX1.add(i);
									wrongY1.add(j);
									wrongX2.add(preClickedX);
									wrongY2.add(preClickedY);
									//Delay; the previous pair's timer stops, so that it cannot hide this pair early
									if(wrongTimer!=null){
										wrongTimer.cancel();
									}
									// A single 1100 ms countdown; its 1000 ms tick does nothing,
									// and the pair is hidden in onFinish.
									wrongTimer = new CountDownTimer(1100, 1000) {
										public void onTick(long millisUntilFinished) {
												   
									   }//onTick

									   // Hides every queued wrong pair except tiles that have
									   // since been matched.
									   public void onFinish() {
										   while(wrongX1.isEmpty()==false){
												int xx,yy;
												
												xx = wrongX1.poll();
												yy = wrongY1.poll();
												if(successButton[xx][yy]==false){
													imageButton[xx][yy].setImageResource(R.drawable.starting);
												}
												xx = wrongX2.poll();
												yy = wrongY2.poll();
												if(successButton[xx][yy]==false){
													imageButton[xx][yy].setImageResource(R.drawable.starting);
												} 
											}//while
									   }
									}.start();
									
								}//else
							}//else						
							
						}//if
					}//if
				}//for j
			}//for i
		}//outerjump
	}//playGameOnClick
	int min(int a, int b){
		if(a>=b) return b;
		else return a;
	}//min
	
	/**
	 * Starts a new main menu and closes this game.
	 */
	public void intentToMain(){
		finish();
		Intent gameIntent;
		gameIntent = new Intent(PlayGame.this, MainActivity.class);
		startActivity(gameIntent);
		finish();
	}//intentToMain
	
	/**
	 * Starts a new game activity for level i, which deals a fresh board, and closes this one.
	 */
	public void intentToPlayGame(int i){
		finish();
		Intent gameIntent;
		gameIntent = new Intent(PlayGame.this, PlayGame.class);
		gameIntent.putExtra("level", i);
		startActivity(gameIntent);
		finish();
	}//intentToPlayGame
	
	
	/**
	 * backHavePressed stops the game timer on its next tick and blocks any later music start
	 * before the main menu opens.
	 */
	@Override
	public void onBackPressed() {
		backHavePressed = true;
		stopMusic();
		intentToMain();
		finish();
	}//onBackPressed()

}//class
