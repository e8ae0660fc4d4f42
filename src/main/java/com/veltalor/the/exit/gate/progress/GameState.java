/*
 * Holds the mutable state of one game session in public fields that other classes read and write
 * directly, with no accessors or synchronization. The constructor loads two flags and two integers
 * from game.progress and works out movement and touch tolerances from the current screen size, so
 * it must run after the libGDX graphics backend exists. setRespawnPoint replaces the respawn
 * position with its own copy. A fixed table of level configurations, grouped by theme, is built by
 * field initializers for each instance.
 */
package com.veltalor.the.exit.gate.progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.veltalor.the.exit.gate.GameApp;
import com.veltalor.the.exit.gate.LevelConfig;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.assets.PlayerProgress;

public class GameState {
	/**
	 * Set to a fixed key string in the constructor, unlike themeLevelKey, which gets its value
	 * from a field initializer.
	 */
	public String saveLocationKey;

	/**
	 * Before the constructor runs, only levelRunning and notPaused are true and every other
	 * boolean here is false, whether from its initializer or from Java's default; the constructor
	 * then overwrites soundEnabled and hasSave with stored values.
	 */
	public boolean levelRunning = true;
	public boolean crown = false;
	public boolean firstRun = false;
	public boolean tutorialDone = false;
	public boolean soundEnabled = false;
	public boolean hasSave = false;
	public boolean allDollars = false;
	public boolean movingRight = false;
	public boolean onHazard = false;
	public boolean allStars = false;
	public boolean untouched = false;
	public boolean beatTime = false;

	public boolean playerJumping = false;
	public boolean playerSliding = false;
	public boolean playerRunning = false;
	public boolean slidePressed = false;
	public boolean reviveOffered = false;

	/**
	 * Screen size in pixels. Within this class they are assigned only in the constructor, so they
	 * hold whatever Gdx.graphics reported at that moment.
	 */
	public float screenWidth;
	public float screenHeight;
	public float baseSpeed;
	public float scaledSpeed;
	public float runSpeed;
	public float touchSlop;
	public float epsilon;
	public Vector2 respawnPoint;
	public float mapRowCount = 4f;

	public float levelWidth;
	public float levelHeight;

	/**
	 * Field initializers, including the levels table and selectedLevel, run before this body even
	 * though they are written below it, so they are already set here. aApp and its progress must
	 * be non-null, because their members are read straight away.
	 */
	public GameState(GameAssets aAssets, GameApp aApp) {

		saveLocationKey = "SAVEMELOCATION";
		reviveOffered = false;
		firstRun = false;
		tutorialDone = false;
		assets = aAssets;
		game = aApp;
		// These reads go through game.progress, so game must be assigned first, as the line above
		// does.
		soundEnabled = game.progress.getFlag(PlayerProgress.soundKey);
		hasSave = game.progress.getFlag(PlayerProgress.musicKey);
		moneyBonus = game.progress.getInt(PlayerProgress.scoreKey);
		bestScore = game.progress.getInt(game.progress.highScoreKey);
		// Reads Gdx.graphics, so an instance can only be created once the libGDX application has
		// started.
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		baseSpeed = 5f;
		// Scales the base speed by height over width: on a 1280x720 screen, 5 * 720/1280 = 2.8125,
		// and on a 720x1280 screen, 5 * 1280/720 is about 8.89. A width of 0 gives infinity or NaN
		// under float division instead of an exception.
		scaledSpeed = baseSpeed * (screenHeight / screenWidth);
		runSpeed = 1.25f;
		// Touch tolerance is 0.3% of the screen width; a 1280-pixel width gives 3.84.
		touchSlop = this.screenWidth * 0.003f;
		epsilon = 0.001f;
		// Starts at the origin so respawnPoint is never null before the first setRespawnPoint call.
		respawnPoint = new Vector2(0, 0);
	}

	/**
	 * Logs the new point, then stores a fresh Vector2 with the same coordinates, so later changes
	 * to the caller's vector do not move the respawn point.
	 */
	public void setRespawnPoint(Vector2 aPosition) {
		Gdx.app.log("Change current Position", "" + aPosition);
		respawnPoint = new Vector2(aPosition);
	}

	/**
	 * Assigned by the constructor; declaring them after it is legal in Java and does not change
	 * when they are set.
	 */
	public GameAssets assets;
	public GameApp game;

	/**
	 * dollarsCollected and keyCount start at Java's default of 0, while the constructor overwrites
	 * moneyBonus and bestScore from stored progress.
	 */
	public int dollarsCollected;
	public int keyCount;
	public int moneyBonus;
	public int bestScore;
	public String timeLeftText = "00:00";
	public int theme;
	public int level;
	public int lives;
	/**
	 * Starts at -1, which is not a valid index into any row of levels, so using it as one before
	 * it is set would throw.
	 */
	public int selectedLevel = -1;
	public int startColumn;
	public int startRow;

	public boolean playerDead;

	public boolean movingLeft;
	public int currentLevel;
	
	public int starsCollected = 0;
	/**
	 * jumpsLeft starts at 0, not at maxJumps, which is 2.
	 */
	public int jumpsLeft = 0;
	public int maxJumps = 2;
	public int runScore;
	public int secondsLeft;

	/**
	 * Three labels, valid at indexes 0 to 2 only.
	 */
	public String[] rankNames = new String[] { "FIRST", "SECOND", "THIRD" };

	public String themeLevelKey = "THEMELEVELNUMBER";

	/**
	 * Eight values, each starting at 1000; valid indexes run from 0 to 7.
	 */
	public int[] scores = new int[] { 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000 };

	public boolean frontierLevelLaunched = false;

	public boolean notPaused = true;

	/**
	 * A default of 60f, kept separate from the float that each LevelConfig entry in levels
	 * receives.
	 */
	public float levelTimeLimit = 60f;

	public boolean loaded;

	/**
	 * Indexed first by theme row, then by position within that row. Only the first of the three
	 * rows has entries; the other two are empty, so any index into them throws
	 * ArrayIndexOutOfBoundsException. Each entry passes a JSON path under data/levels, an int, a
	 * float written as a multiple of 60 (1.5f * 60f is 90, 3.5f * 60f is 210), a title, a
	 * description, one asset name and two name arrays. In every entry the two arrays have the same
	 * length and matching order, as in "copter1" beside "copter1outline".
	 */
	public LevelConfig[][] levels = { 

			new LevelConfig[] { 
					new LevelConfig("data/levels/tutorial1.json", 11, 2 *  60f, "Tutorial 1", "This tutorial will make you practice of jump.", "gametclose", new String[] {
									"keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/tutorial2.json", 12, 2 * 60f, "Tutorial 2", "This tutorial will make you practice of slide.", "gametclose", new String[] {
									"keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level1_3.json", 20, 1.5f * 60f, "Release Hostages 1", "Find the key and release all hostages.", "jail1", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level2_3.json", 18, 2 * 60f, "Build Helicopter 1,","Collect all parts of Helicopter to flew away.", "copter", new String[] { "keyicon", "copter1",	"copter2", "copter3", "topfanframe3" },	new String[] { "keyiconempty", "copter1outline", "copter2outline", "copter3outline", "topfanframeoutline" }),
					new LevelConfig("data/levels/theme2level1_2.json", 20, 1 * 60f, "Release Hostages 2", "Find the key and release all hostages.", "jail1", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level4_4.json", 30, 2 * 60f, "Hard Survival 1", "Be aware of rotating base.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level3_2.json", 30, 2 * 60f, "Find Exit Point 1", "Get the key and find the exit point, but be aware of cutter and red fork ground will cause a certain death.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level2_2.json", 16, 2 * 60f, "Build Helicopter 2", "Collect all parts of Helicopter to flew away.", "copter", new String[] { "keyicon", "copter1",	"copter2", "copter3", "topfanframe3" },	new String[] { "keyiconempty",	"copter1outline", "copter2outline", "copter3outline", "topfanframeoutline" }),
					new LevelConfig("data/levels/theme2level4_3.json", 39, 2 * 60f, "Hard Survival 2", "Be aware of rotating base.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level1.json", 37, 2 * 60f, "Release Hostages 3", "Find the key and release all hostages.", "jail1", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level5_2.json", 11, 3 * 60f, "Rotating Fans 1", "Use rotating fans to proceed forward, don't affraid they are not going to slice you.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level8_2.json", 10, 2 * 60f, "Broken Base 1", "Don't stay on broken ice base, run fast, it can slide any time of jump on it.", "brokenice", new String[] { "keyicon" },	new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level2.json", 23, 2 * 60f, "Build Helicopter 3", "Collect all parts of Helicopter to flew away.", "copter", new String[] { "keyicon", "copter1",	"copter2", "copter3", "topfanframe3" },	new String[] { "keyiconempty", "copter1outline", "copter2outline", "copter3outline", "topfanframeoutline"	}),
					new LevelConfig("data/levels/theme2level9_3.json", 25, 3 * 60f, "Killer Porcupines 1", "Stay away from killer Porcupines, it will cause you dead.", "shahi2", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level3.json", 38, 2 * 60f, "Find Exit Point 2", "Get the key and find the exit point, but be aware of cutter and red fork ground will cause a certain death.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level4.json", 45, 2 * 60f, "Hard Survival 3", "Be aware of rotating base.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level12.json", 18, 4 * 60f, "The Lift 1", "Use the lift to proceed further.", "box", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level11.json", 19, 2 * 60f, "Biochemical Drops 1", "Stay away from toxic drop, they will ruin you life.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level6_2.json", 26, 2 * 60f, "Escape Hammer 1", "Be aware of hanging hammer they will suck your life.", "hammer", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level7_2.json", 24, 2 * 60f, "Brave Heart 1", "Be brave and courageous to clear this trap, stay away from killing fans and cutters.", "icecutter1", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level10_3.json", 11, 3 * 60f, "Thirsty Crow 1", "Drag Lying ice cubes to the pit, make your way.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level11_3.json", 19, 2 * 60f, "Biochemical Drops 2", "Stay away from toxic drop, they will ruin you life.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level6.json", 28, 2 * 60f, "Escape Hammer 2", "Be aware of hanging hammer they will suck your life.", "hammer", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level9_5.json", 25, 3 * 60f, "Killer Porcupines 2", "Stay away from killer Porcupines, it will cause you dead.", "shahi2", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level10_2.json", 18, 4 * 60f, "Thirsty Crow 2", "Drag Lying ice cubes to the pit, make your way.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level11_4.json", 23, 2 * 60f, "Biochemical Drops 3", "Stay away from toxic drop, they will ruin you life.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level12_3.json", 22, 4 * 60f, "The Lift 2", "Use the lift to proceed further.", "box", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level10_4.json", 13, 4 * 60f, "Thirsty Crow 3", "Drag Lying ice cubes to the pit, make your way.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level3_3.json", 30, 3 * 60f, "Find Exit Point 3", "Get the key and find the exit point, but be aware of cutter and red fork ground will cause a certain death.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level7_3.json", 27, 3 * 60f, "Brave Heart 2", "Be brave and courageous to clear this trap, stay away from killing fans and cutters.", "icecutter1", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level4_2.json", 33, 2 * 60f, "Hard Survival 4", "Be aware of rotating base.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level5.json", 15, 3 * 60f, "Rotating Fans 2", "Use rotating fans to proceed forward, don't affraid they are not going to slice you.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level6_3.json", 18, 2 * 60f, "Escape Hammer 3", "Be aware of hanging hammer they will suck your life.", "hammer", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level5_3.json", 11, 3 * 60f, "Rotating Fans 3", "Use rotating fans to proceed forward, don't affraid they are not going to slice you.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level7.json", 37, 3 * 60f, "Brave Heart 3", "Be brave and courageous to clear this trap, stay away from killing fans and cutters.", "icecutter1", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level8.json", 24, 3 * 60f, "Broken Base 2", "Don't stay on broken ice base, run fast, it can slide any time of jump on it.", "brokenice", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level9.json", 39, 3.5f * 60f, "Killer Porcupines 3", "Stay away from killer Porcupines, it will cause you dead.", "shahi2", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level10.json", 27, 4 * 60f, "Thirsty Crow 4", "Drag Lying ice cubes to the pit, make your way.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level11_2.json", 29, 3 * 60f, "Biochemical Drops 4", "Stay away from toxic drop, they will ruin you life.", "gametclose", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level9_2.json", 24, 3.5f * 60f, "Killer Porcupines 4", "Stay away from killer Porcupines, it will cause you dead.", "shahi2", new String[] { "keyicon" }, new String[] { "keyiconempty" }),
					new LevelConfig("data/levels/theme2level9_4.json", 21, 3.5f * 60f, "Killer Porcupines 5", "Stay away from killer Porcupines, it will cause you dead.", "shahi2", new String[] { "keyicon" }, new String[] { "keyiconempty"	}),
					new LevelConfig("data/levels/theme2level12_2.json", 12, 4 * 60f, "The Lift 3", "Use the lift to proceed further.", "box", new String[] { "keyicon" }, new String[] { "keyiconempty" }) 

}, 
			new LevelConfig[] {}, 
			new LevelConfig[] {}, 
			
	};
}
