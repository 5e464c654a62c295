/*
 * Runs the game's start screen: a main menu and a level-select grid of twelve buttons, with the
 * unlock state and the sound setting kept in the default shared preferences. A level counts as
 * unlocked when the key "level" plus its number exists; its stored value is never read. On first
 * run onCreate writes level 1 and sound-on, then draws each level button with an open or locked
 * image and wires only the unlocked ones. onClick starts PlayGame with a chosen level, toggles
 * sound, opens About, or ends the process.
 */
package com.game.blindcheck;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MainActivity extends Activity implements OnClickListener{

	/**
	 * Number of levels; the level array, the two image tables and every level loop depend on it.
	 */
	int totalLevel = 12;
	ImageButton buttonPlay;
	ImageButton buttonShowLevel;
	ImageButton buttonExit;
	/**
	 * Indexed by level number 1 to totalLevel, so slot 0 stays empty.
	 */
	ImageButton[] gameLevel = new ImageButton[totalLevel+1];
	ImageButton buttonAbout;
	LinearLayout layoutMainmenu, layoutGameLevel;
	ActionBar actionBar;
	ScrollView scrollView;
	SharedPreferences levelData;
	/**
	 * Joined with a level number, for example "level3", to form each unlock key; PlayGame writes
	 * keys with the same prefix.
	 */
	final static String levelKeyPrefix = "level";
	String tmpString;
	
	private AdView adView;
	LinearLayout layout,layoutAdd;
	@Override
	public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
	
	/**
	 * Indexed by level minus one; used for unlocked levels.
	 */
	int[] unlockImage = {R.drawable.button1,R.drawable.button2,
						 R.drawable.button3,R.drawable.button4,
						 R.drawable.button5,R.drawable.button6,
						 R.drawable.button7,R.drawable.button8,
						 R.drawable.button9,R.drawable.button10,
						 R.drawable.button11,R.drawable.button12
						};
	/**
	 * Indexed by level minus one; slot 0 matches unlockImage because level 1 is always unlocked.
	 */
	int[] lockImage = {
			 R.drawable.button1,R.drawable.lock2,
			 R.drawable.lock3,R.drawable.lock4,
			 R.drawable.lock5,R.drawable.lock6,
			 R.drawable.lock7,R.drawable.lock8,
			 R.drawable.lock9,R.drawable.lock10,
			 R.drawable.lock11,R.drawable.lock12
	};
	
	ImageButton buttonSound;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		          WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//initial button for each level
		int i;
		// One button per level, stored under its level number so that gameLevel[i] lines up with
		// the "level" + i key.
		gameLevel[1] = (ImageButton) findViewById(R.id.imageButtonlevel1);
			gameLevel[2] = (ImageButton) findViewById(R.id.imageButtonlevel2);
			gameLevel[3] = (ImageButton) findViewById(R.id.imageButtonlevel3);
			gameLevel[4] = (ImageButton) findViewById(R.id.imageButtonlevel4);
			gameLevel[5] = (ImageButton) findViewById(R.id.imageButtonlevel5);
			gameLevel[6] = (ImageButton) findViewById(R.id.imageButtonlevel6);
			gameLevel[7] = (ImageButton) findViewById(R.id.imageButtonlevel7);
			gameLevel[8] = (ImageButton) findViewById(R.id.imageButtonlevel8);
			gameLevel[9] = (ImageButton) findViewById(R.id.imageButtonlevel9);
			gameLevel[10] = (ImageButton) findViewById(R.id.imageButtonlevel10);
			gameLevel[11] = (ImageButton) findViewById(R.id.imageButtonlevel11);
			gameLevel[12] = (ImageButton) findViewById(R.id.imageButtonlevel12);

		adView = new AdView(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");
		
			layout = (LinearLayout)findViewById(R.id.linearLayoutforAdd);
			layout.addView(adView);
			
			AdRequest adRequest = new AdRequest();
			adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
			adView.loadAd(adRequest);
			
			
			
		
		
		
		// Shared with PlayGame, which reads "sound" and adds the next level's key after a win.
		levelData = PreferenceManager.getDefaultSharedPreferences(this);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		buttonPlay = (ImageButton) findViewById(R.id.ImageButtonPlayGame);
		buttonShowLevel = (ImageButton) findViewById(R.id.ImageButtonShowLevel);
		buttonAbout = (ImageButton) findViewById(R.id.ImageButtonShowAbout);
		buttonExit = (ImageButton) findViewById(R.id.ImageButtonExit);
		buttonSound = (ImageButton) findViewById(R.id.ImageButtonSound);
		layoutGameLevel = (LinearLayout) findViewById(R.id.linearLayoutGameLevelW1);
		layoutMainmenu = (LinearLayout) findViewById(R.id.linearLayoutMainmenuW1);
		
		buttonPlay.setOnClickListener(this);
		buttonShowLevel.setOnClickListener(this);
		buttonAbout.setOnClickListener(this);
		buttonExit.setOnClickListener(this);
		buttonSound.setOnClickListener(this);
		
		//initial data
		if(!levelData.contains("level1")){
			
			// Seeds level 1 only when the key is absent, so later unlocks are never reset and
			// level 1 is always playable.
			Editor addData = levelData.edit();
			addData.putBoolean("level1", true);
			addData.commit();
		}//if
		//initial sound mode
		if(!levelData.contains("sound")){
			// Sound defaults to on for a new install; after this the false default in the next
			// read is never used.
			Editor addData = levelData.edit();
			addData.putBoolean("sound", true);
			addData.commit();
		}//if
		Boolean soundMode;
		soundMode = levelData.getBoolean("sound", false);
		
		if(!soundMode){
			buttonSound.setImageResource(R.drawable.soundoff);
		}
		else{
			buttonSound.setImageResource(R.drawable.soundon);
		}
		
		// Only unlocked levels get a click listener, so a locked button draws its lock image and
		// ignores taps.
		for(i=1; i<=totalLevel; ++i){
			tmpString = levelKeyPrefix+i;
			if(levelData.contains(tmpString)){
				gameLevel[i].setImageResource(unlockImage[i-1]);
				gameLevel[i].setOnClickListener(this);
			}
			else{
				gameLevel[i].setImageResource(lockImage[i-1]);
			}
		}//for
		// Starts on the main menu; the level grid and its scroll view appear only after the
		// show-level button.
		layoutMainmenu.setVisibility(View.VISIBLE);
		layoutGameLevel.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		
		
	}//onCreate



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Passes the level under the "level" extra, which PlayGame reads in onCreate, and finishes
	 * this screen; PlayGame opens a new main menu when it returns.
	 */
	public void changeXML(int i){
		
		Intent gameIntent;
		gameIntent = new Intent(this, PlayGame.class);
		gameIntent.putExtra("level", i);
		startActivity(gameIntent);
		finish();
		
	}//changeXML
	
	/**
	 * The menu is not finished here, so going back from About returns to it.
	 */
	public void changeXMLToAbout(){
		Intent gameIntent;
		gameIntent = new Intent(this, About.class);
		startActivity(gameIntent);
	}
	/**
	 * Fixed buttons are matched by id first; every other click falls through to the level-button
	 * search in default.
	 */
	@Override
	public void onClick(View v) {
		
		Boolean soundMode;
		
		int i;
		
		switch(v.getId()){
		case R.id.ImageButtonPlayGame:
			//go to the highest unlocked level
			for(i=1; i<=totalLevel; ++i){
				// Stops at the first level number whose key is missing, so with levels 1 to 3
				// unlocked the loop breaks at i = 4.
				tmpString = levelKeyPrefix + i;
				
				if(!levelData.contains(tmpString)){
					break;
				}
			}
			// Steps back to the last unlocked level: 4 becomes 3, and with all twelve unlocked the
			// loop ends at 13 and this gives 12.
			i--;
			changeXML(i);
			
			break;
		// The level grid lives inside the scroll view, so both are made visible together.
		case R.id.ImageButtonShowLevel:
			layoutMainmenu.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			layoutGameLevel.setVisibility(View.VISIBLE);
			
			break;
		case R.id.ImageButtonSound:
			
		

				// Flips the stored flag and the icon to match; PlayGame reads the new value when
				// it next starts.
				soundMode = levelData.getBoolean("sound", false);
				
				if(!soundMode){
					Editor addData = levelData.edit();
					addData.putBoolean("sound", true);
					addData.commit();
					buttonSound.setImageResource(R.drawable.soundon);
				}
				else{
					Editor addData = levelData.edit();
					addData.putBoolean("sound", false);
					addData.commit();
					buttonSound.setImageResource(R.drawable.soundoff);
				}
			break;
		case R.id.ImageButtonExit:
			
			// Finishes the activity and then ends the whole process.
			finish();
			System.exit(0);
			break;
		case R.id.ImageButtonShowAbout:
			changeXMLToAbout();
			break;
		default:
			// If can't enter any of the button above, then -> will enter to level selected
			for(i=1; i<=totalLevel; ++i){
				// Only unlocked level buttons have a listener, so a match here is always a
				// playable level.
				if(v.getId() == gameLevel[i].getId()){
					changeXML(i);
				}
			}
			break;
		}
		
		
	}//onClick
	

}
