/*
 * Boots the game and owns the services every screen shares: create builds the assets, player
 * progress and game state, queues all assets and shows the loading screen. showMenu then builds
 * the menu, play and level-select screens, all sharing one assets and gameState pair, and switches
 * to the menu. The play and level-select screens exist only after showMenu has run, so showPlay
 * and showLevelSelect depend on it. The billing service and callback come in through the
 * constructor and are read by screens through the public fields.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.assets.PlayerProgress;
import com.veltalor.the.exit.gate.billing.BillingCallback;
import com.veltalor.the.exit.gate.billing.BillingService;
import com.veltalor.the.exit.gate.progress.GameState;

import java.util.ArrayList;

public class GameApp extends Game {
	public GamePlayScreen playScreen;
	public MenuScreen menuScreen;

	public GameAssets assets;
	public GameState gameState;
	public PlayerProgress progress;
	public LevelSelectScreen levelSelectScreen;
	public LoadingScreen splashScreen;
	/**
	 * GamePlayScreen.initialize tests this for null: when it is set, billing is not connected
	 * again.
	 */
	public ArrayList products;
	public BillingService billingService;

	public BillingCallback billingCallback;

	public GameApp(BillingService billingService,BillingCallback billingCallback) {
		super();
		this.billingService = billingService;
		this.billingCallback = billingCallback;
	}
	/**
	 * Each call builds fresh instances, so any reference kept to an earlier screen object no
	 * longer matches these fields.
	 */
	public void createScreens(){
		this.menuScreen = new MenuScreen(GameApp.this, assets, gameState);
		this.playScreen = new GamePlayScreen(GameApp.this, assets, gameState);
		this.levelSelectScreen = new LevelSelectScreen(GameApp.this, assets,
				gameState);
	}

	public void showMenu() {
		createScreens();
		setScreen(menuScreen);
	}

	public void showPlay() {
		setScreen(playScreen);
	}

	@Override
	public void create() {
		this.assets = new GameAssets(GameApp.this);
		this.progress = new PlayerProgress();
		// GameState is given the assets object, so the assets must be built first; queueAll runs
		// before the loading screen is created and shown.
		this.gameState = new GameState(this.assets, GameApp.this);
		this.assets.queueAll();
		this.splashScreen = new LoadingScreen(GameApp.this, assets, gameState);
		setScreen(splashScreen);
	}

	public void showLevelSelect() {
		setScreen(levelSelectScreen);
	}

	/**
	 * Screens built by createScreens are null until showMenu has run, and are then skipped; any
	 * failure here is swallowed, which also skips the remaining dispose calls.
	 */
	@Override
	public void dispose() {
		// Game.dispose hides the current screen first, before the owned objects below are
		// released.
		super.dispose();
		try {

			this.assets.dispose();
			if (menuScreen != null) {
				menuScreen.dispose();
				levelSelectScreen.dispose();
				playScreen.dispose();
			}
			splashScreen.dispose();
			Gdx.app.log("Disposewd All Items", "Disposed");
		} catch (Exception e) {
		}

	}

}
