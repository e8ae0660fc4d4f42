package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.billing.GameServices;
import com.veltalor.the.exit.gate.progress.GameState;

/**
 * Level map screen: a side card on the left, a scrollable level grid on the right, and back and
 * purchase buttons.
 */
public class LevelSelectScreen extends Stage implements Screen, GameServices {
	public String screenName = "GAME_PLAY_SCREEN";
	public boolean firstFrame = true;
	/**
	 * render counts this down, and the scroll to the current level waits until it reaches 0,
	 * giving the scroll pane frames to lay out.
	 */
	public float delayFrames = 10;
	public float screenWidth = Gdx.graphics.getWidth();
	public float screenHeight = Gdx.graphics.getHeight();

	public GameAssets assets;
	public GameApp mainGame;
	public GameState levelData;
	public Batch batch;

	public Image backgroundImage;

	public float viewHeight;

	public float sideWidth;

	public SurvivalCard backgroundPanel;

	public float listWidth;

	public float cellHeight;
	public StageView levelGrid;
	public ScrollPane scrollPane;
	public Image backButton;

	// purchase button
	public ItemCounter purchaseButton;

	// purchase results callback to show the result screen
	public LevelSelectPurchaseListener purchaseListener;

	// purchase results screen
	public GateScreen purchaseDialog;



	public LevelSelectScreen(final GameApp mainGame, final GameAssets assets, final GameState levelData) {

		this.assets = assets;
		this.mainGame = mainGame;
		this.levelData = levelData;

		// create app references
		this.mainGame = mainGame;
		this.batch = getBatch();

		// create background
		backgroundImage = new Image(this.assets.levelbgTexture);
		backgroundImage.setSize(screenWidth, screenHeight);
		backgroundImage.setPosition(0, 0);
		addActor(backgroundImage);

		// the side card fills the screen height
		viewHeight = screenHeight;

		// calculate card width
		sideWidth = assets.scaledWidth(assets.leveldescriptbgTexture, viewHeight);

		// create the selection card
		backgroundPanel = new SurvivalCard(this, levelData, assets, sideWidth, viewHeight);
		backgroundPanel.setPosition(0, 0);
		addActor(backgroundPanel);

		// calculate list width
		listWidth = screenWidth - sideWidth;

		// calculate cell height based on menu grid background
		cellHeight = this.assets.scaledHeight(this.assets.levelmapTexture, listWidth);

		// The grid is mapRowCount map images tall, each scaled to the list width.
		levelGrid = new StageView(this, levelData, this.assets, listWidth, cellHeight * this.levelData.mapRowCount);

		Group scrollContent = new Group();
		scrollContent.setSize(listWidth, cellHeight * levelData.mapRowCount);

		// add the grid to the scroll content

		scrollContent.addActor(levelGrid);

		// create the scroll pane and add it to the screen
		scrollPane = new ScrollPane(scrollContent);
		scrollPane.setSize(listWidth, screenHeight);
		scrollPane.setPosition(screenWidth - listWidth, 0);
		// Overscroll is off so the map stops hard at its top and bottom.
		scrollPane.setOverscroll(false, false);

		addActor(scrollPane);
		// back button in the top left corner

		backButton = new Image(assets.backRegion);
		float backButtonWidth = screenWidth * 0.13f * 0.5f;
		float backButtonHeight = this.assets.scaledHeight(assets.backRegion, backButtonWidth);
		backButton.setSize(backButtonWidth, backButtonHeight);
		backButton.setOrigin(0, backButtonHeight);
		backButton.setPosition(0, screenHeight - backButtonHeight);
		backButton.setColor(backButton.getColor().r, backButton.getColor().g, backButton.getColor().b, 0.6f);
		addActor(backButton);

		backButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// shrink slightly so the button feels pressed
				backButton.addAction(Actions.sequence(Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.circle)));
				assets.playButtonClick();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// restore scale and exit to menu when released
				backButton.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.circle), Actions.run(new Runnable() {
					@Override
					public void run() {
						exitToMenu();

					}
				})));

				super.touchUp(event, x, y, pointer, button);

			}
		});

		purchaseButton = new ItemCounter(assets, levelData, this);

		// top right corner of the screen
		purchaseButton.setPosition(screenWidth - purchaseButton.iconSize, screenHeight - purchaseButton.iconHeight);
		purchaseButton.setOrigin(purchaseButton.iconSize, purchaseButton.iconHeight);
		addActor(purchaseButton);

		// add touch listener with scale animation
		purchaseButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// shrink slightly so the button feels pressed
				purchaseButton.addAction(Actions.sequence(Actions.scaleTo(0.7f, 0.7f, 0.1f)));
				assets.playButtonClick();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// restore scale and open the purchase dialog when released
				purchaseButton.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.1f), Actions.run(new Runnable() {
					@Override
					public void run() {

						openShop();
						mainGame.billingService.logEvent("LEVEL_SCREEN_PURCHASE_CLICK");

					}
				})));

				super.touchUp(event, x, y, pointer, button);

			}
		});

		// set up listener to show result screen on purchase events
		purchaseListener = new LevelSelectPurchaseListener(this);

		// create the result dialog (result view)
		purchaseDialog = new GateScreen(levelData, assets, purchaseListener);
		addActor(purchaseDialog);
		purchaseDialog.setVisible(false);

	}

	public void refresh() {
		purchaseButton.updateCount();
		levelGrid.update();
	}


	public void scrollToRow(float rowHeight) {

		float scrollX = scrollPane.getScaleX();
		// Scrolls so the given y, less half a cell, is shown; the first argument is the pane's
		// scale, not a scroll offset.
		scrollPane.scrollTo(scrollX, rowHeight - cellHeight / 2f, listWidth, screenHeight);

	}

	public void addMediPacks(int count) {
		// A purchase adds the bought pack count straight to the medipack count and turns ads off
		// if they are on.
		mainGame.progress.setMediPackCount(mainGame.progress.getMediPackCount() + count);
		if (mainGame.progress.areAdsEnabled()) {
			mainGame.progress.disableAds();
		}

	}

	// stop the music and return to the menu screen
	public void exitToMenu() {
		assets.stopBackground1();
		mainGame.setScreen(mainGame.menuScreen);
	}

	public boolean initialize() {
		// Products already loaded take the onOpen path; otherwise this screen becomes the billing
		// listener to wait for them.
		if (mainGame.products != null) {
			onOpen();
			return true;
		}
		mainGame.billingService.connect(this);
		return false;
	}

	// set back key detection
	@Override
	public boolean keyUp(int keyCode) {
		if (keyCode == Keys.BACK) {
			exitToMenu();
		}
		return super.keyUp(keyCode);
	}

	@Override
	public void onOpen() {

	}

	// open the purchase dialog

	public void openShop() {
		try {

			// ready is cleared before opening, so repeated taps cannot open the dialog twice until
			// it resets ready.
			if (purchaseDialog.ready) {
				purchaseDialog.ready = false;
				purchaseDialog.open();
				mainGame.billingCallback.setListener(purchaseListener);
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void dispose() {

		try {
			if (batch != null)
				batch.dispose();
		} catch (Exception e) {
		}
	}

	@Override
	public void pause() {

		try {
			assets.stopBackground1();
		} catch (Exception e) {
		}

	}

	@Override
	public void render(float dt) {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glDisable(GL20.GL_BLEND);

		// Stops at -1, so this counter never drifts further down.
		if (delayFrames >= 0) {
			delayFrames--;
		}
		if (firstFrame && delayFrames <= 0) {

			// getPlayingLevel must be a valid index into the grid's actor list.
			scrollToRow(((LevelButton) levelGrid.actors.get(mainGame.progress.getPlayingLevel(levelData.theme))).posY);
			firstFrame = false;
		}

		act();
		draw();

		if (assets.particlesEnabled) {

			batch.begin();

			// The touch particle effect plays only for 0.2 s after each touch.
			if (flashTimer > 0) {

				assets.pointParticles.draw(batch, dt);
				flashTimer -= dt;
			}

			batch.end();
		}

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {
		try {
			assets.playBackground1();
		} catch (Exception e) {
		}
	}

	public float flashTimer;

	@SuppressWarnings("deprecation")
	@Override
	public void show() {

		Gdx.input.setInputProcessor(this);

		Gdx.input.setCatchBackKey(true);

		assets.playBackground1();

		refresh();

		// open the products if already loaded, else wait for them
		initialize();

	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (assets.particlesEnabled) {
			flashTimer = 0.2f;
			// Touch y runs top down, so it is flipped to match the stage's bottom-up drawing.
			assets.pointParticles.setPosition(screenX, screenHeight - screenY);
			assets.pointParticles.reset();
		}
		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public void hide() {

	}

}
