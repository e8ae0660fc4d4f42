/*
 * Runs a level as a libgdx Stage that is also the active Screen, stacking its HUD, overlays and
 * dialogs as actors. show resets the shared GameState and shows the tap-to-play overlay; tapping
 * it sets the flags that start play. render draws only the loading label until loaded is true,
 * then advances actors and the LevelController and draws the root group. Win, loss, death and
 * revive move the result panel and revive dialog on and off screen. They set the GameState flags
 * notPaused, levelRunning and reviveOffered, which the pause guard and other classes read.
 * startGame resets the run, hides the result panel and reloads the level.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.billing.GameServices;
import com.veltalor.the.exit.gate.progress.GameState;

import java.util.HashMap;

public class GamePlayScreen extends Stage implements Screen, GameServices {
    public Group rootGroup;
    public Group overlayGroup;
    public float buttonScale;
    public Stage overlayStage;
    /**
     * Set to 0.2 by touchDown when particles are enabled.
     */
    public float touchDelay;

    public Batch batch;

    /**
     * show clears this; render draws the level only while it is true and otherwise drives loading.
     */
    public boolean loaded;
    public String screenName;
    public float elapsed;
    public GameState state;

    public GameApp game;
    float timer;
    public GameAssets assets;
    public boolean paused;
    /**
     * Set by onWin, onLose and slideBoardIn, cleared by slideBoardOut and resetGame; while true,
     * pauseGame does nothing.
     */
    public boolean resultShowing;
    public float elapsedSeconds;
    public int mode;

    public Texture backgroundTexture;
    public Camera camera;
    /**
     * Indexed [theme][0 for win, 1 for loss]; both rows hold the same two textures, so themes 0
     * and 1 look the same.
     */
    public Drawable[][] themeDrawables;
    public Drawable[] statusDrawables;
    public Image pauseButton;
    public ControlPanel pauseMenu;
    public ResultPanel resultPanel;
    public KeyboardPuzzle keyPanel;

    public ReviveDialog reviveDialog;
    public GateScreen shopPanel;
    public LevelController board;
    public HudPanel hudPanel;
    public RewardPopup rewardPopup;

    public Box2DDebugRenderer debugRenderer;

    public boolean sceneLoading;
    public Label loadingLabel;
    public float loadingLabelX;
    public Label percentLabel;
    public float percentLabelX;
    public float percentLabelY;
    public float loadingLabelY;
    public float storedX;
    public HealthBar healthBar;
    public float healthBarX;
    public float healthBarY;

    public float screenWidth;
    public float screenHeight;
    public Image optionImage1;
    public Image optionImage2;
    public Image optionImage3;
    public Image optionImage4;
    public float logoWidth;
    public float logoHeight;

    public float logoX;
    public float logoY;
    public TimerDisplay timerDisplay;
    public GamePlayPurchaseListener purchaseListener;

    public GamePlayScreen(GameApp app, GameAssets assets, GameState state) {
        this.screenName = "GAME_PLAY_SCREEN";
        this.buttonScale = 0.04f;
        this.elapsed = 0;
        this.timer = 0;
        this.paused = false;
        this.resultShowing = false;
        this.elapsedSeconds = 0;
        this.mode = 1;
        this.sceneLoading = true;

        this.assets = assets;
        this.state = state;
        game = app;

        // Screen size is read once here; every position below comes from it, and resize does
        // nothing, so layout stays fixed.
        this.screenWidth = Gdx.graphics.getWidth();
        this.screenHeight = Gdx.graphics.getHeight();
        batch = getBatch();
        camera = getCamera();

        this.themeDrawables = new TextureRegionDrawable[][]{
                {
                        new TextureRegionDrawable(new TextureRegion(
                                this.assets.iceagewinTexture)),
                        new TextureRegionDrawable(new TextureRegion(
                                this.assets.iceagedeadTexture))
                },
                {
                        new TextureRegionDrawable(new TextureRegion(
                                this.assets.iceagewinTexture)),
                        new TextureRegionDrawable(new TextureRegion(
                                this.assets.iceagedeadTexture))
                }
        };
        this.statusDrawables = new TextureRegionDrawable[]{
                new TextureRegionDrawable(
                        this.assets.levelcompletedRegion),
                new TextureRegionDrawable(
                        this.assets.levelfailedRegion)
        };

        this.board = new LevelController(this.assets, state, batch,
                GamePlayScreen.this);
        debugRenderer = new Box2DDebugRenderer();

        rewardPopup = new RewardPopup(this.assets, state, GamePlayScreen.this);
        // Actors are drawn in the order they are added, so later additions appear on top: the
        // overlay over the HUD, and the shop panel over everything.
        this.addActor(rewardPopup);

        this.keyPanel = new KeyboardPuzzle(this.assets, state,
                GamePlayScreen.this);
        this.addActor(keyPanel);

        hudPanel = new HudPanel(state, this.assets,
                GamePlayScreen.this);
        this.addActor(hudPanel);

        LabelStyle style = new LabelStyle(this.assets.headingFont,
                Color.WHITE);
        this.loadingLabel = new Label("Loading, please wait...", style);
        // Centres the label horizontally, e.g. width 800 and preferred width 300 give x = 250.
        this.loadingLabelX = (this.screenWidth - this.loadingLabel
                .getPrefWidth()) / 2f;

        style = new LabelStyle(this.assets.lineFont, Color.WHITE);
        this.percentLabel = new Label("0 % completed", style);
        this.percentLabelX = (this.screenWidth - this.percentLabel
                .getPrefWidth()) / 2f;
        // Stacks the percent label under the loading label and centres the pair vertically, e.g.
        // height 480 with label heights 40 and 20 gives percentY 210 and loadingY 230.
        this.percentLabelY = (this.screenHeight - (this.loadingLabel
                .getPrefHeight() + this.percentLabel.getPrefHeight())) / 2f;
        this.loadingLabelY = this.percentLabelY
                + this.percentLabel.getPrefHeight();
        this.loadingLabel.setPosition(this.loadingLabelX, this.loadingLabelY);
        this.percentLabel.setPosition(this.percentLabelX, this.percentLabelY);
        // A one-time copy of hudPanel.marginY taken at construction.
        this.storedX = this.hudPanel.marginY;

        healthBar = new HealthBar(this, state, this.assets);

        // Places the bar 1 % in from the left and 5 % below the top edge, e.g. on 800x480 x = 8
        // and y = 456 minus barHeight.
        this.healthBarX = this.screenWidth * 0.01f;
        this.healthBarY = this.screenHeight - this.screenHeight * 0.05f
                - healthBar.barHeight;
        healthBar.setPosition(this.healthBarX, this.healthBarY);

        healthBar.setBarPosition(this.healthBarX, this.healthBarY);
        this.addActor(healthBar);

        /* Card Board*/
        this.resultPanel = new ResultPanel(
                assets, this.state, this);
        // Parked above the top edge at 1.4 screen heights; slideBoardIn moves it to 0 and
        // slideBoardOut moves it back. It is added later so it draws above the timer.
        this.resultPanel.setPosition(0, this.screenHeight * 1.4f);

        /*Splash*/
        overlayGroup = new Group();

        Image taptoplaybgTexture = new Image(this.assets.taptoplaybgTexture);
        Image taptoplayRegion = new Image(this.assets.taptoplayRegion);

        overlayGroup.setSize(this.screenWidth, this.screenHeight);


        Image transparentbgRegion = new Image(this.assets.transparentbgRegion);
        transparentbgRegion.setSize(this.screenWidth, this.screenHeight);
        overlayGroup.addActor(transparentbgRegion);


        /* Background Title Popup */
        float ratio = this.assets.scaledHeight(
                this.assets.taptoplaybgTexture, this.screenWidth * 0.5f);
        // ratio is the popup height from assets.scaledHeight for half the screen width; the icon
        // sizes and spacing below are fractions of it.
        taptoplaybgTexture.setSize(this.screenWidth * 0.5f, ratio);
        float xPos = (this.screenWidth - taptoplaybgTexture.getWidth()) / 2.0f;
        float yPos = (this.screenHeight - taptoplaybgTexture.getHeight()) / 2.0f;
        taptoplaybgTexture.setPosition(xPos, yPos);
        taptoplaybgTexture.setOrigin(Align.center);
        overlayGroup.addActor(taptoplaybgTexture);

        // Achievement icons are sized relative to the popup height
        optionImage1 = new Image(this.assets.dontgetheardreddullRegion);
        // Each icon is 10 % of the popup height tall, with a width from scaledWidth for that
        // height.
        optionImage1.setSize(this.assets.scaledWidth(
                this.assets.dontgetheardreddullRegion,
                ratio * 0.1f),
                ratio * 0.1f);
        // The first icon sits 15 % of the popup width in from its left edge and 20 % of its height
        // below its top, e.g. ratio 300 puts it 60 below the top with height 30.
        optionImage1.setPosition(taptoplaybgTexture.getWidth() * 0.15f
                + xPos, yPos + taptoplaybgTexture.getHeight()
                - (ratio * 0.2f));
        overlayGroup.addActor(optionImage1);

        float separation = ratio * 0.03f;
        optionImage2 = new Image(this.assets.completedin1minutedullRegion);
        optionImage2.setSize(this.assets.scaledWidth(
                this.assets.completedin1minutedullRegion,
                ratio * 0.1f),
                ratio * 0.1f);
        // Each later icon sits one icon height plus a 3 % gap below the one above, e.g. ratio 300
        // gives a step of 30 + 9 = 39.
        optionImage2.setPosition(taptoplaybgTexture.getWidth() * 0.15f
                + xPos, optionImage1.getY() - separation - optionImage1.getHeight());
        overlayGroup.addActor(optionImage2);

        optionImage3 = new Image(this.assets.collectallstarsdullRegion);
        optionImage3.setSize(this.assets.scaledWidth(
                this.assets.collectallstarsdullRegion,
                ratio * 0.1f),
                ratio * 0.1f);
        optionImage3.setPosition(taptoplaybgTexture.getWidth() * 0.15f
                + xPos, optionImage2.getY() - separation - optionImage2.getHeight());
        overlayGroup.addActor(optionImage3);

        optionImage4 = new Image(this.assets.collectallmoneydullRegion);
        optionImage4.setSize(this.assets.scaledWidth(
                this.assets.collectallmoneydullRegion,
                ratio * 0.1f),
                ratio * 0.1f);
        optionImage4.setPosition(taptoplaybgTexture.getWidth() * 0.15f
                + xPos, optionImage3.getY() - separation - optionImage3.getHeight());
        overlayGroup.addActor(optionImage4);

        /* Tap Screen Logo */
        this.logoWidth = this.screenWidth * 0.4f;
        this.logoHeight = this.assets.scaledHeight(
                this.assets.taptoplayRegion, this.logoWidth);
        this.logoX = (this.screenWidth - this.logoWidth) / 2.0f;
        // The logo is centred across the screen and raised 10 % of the popup height above the
        // popup's bottom edge, which equals yPos.
        this.logoY = (this.screenHeight - taptoplaybgTexture.getHeight()) / 2.0f
                + (taptoplaybgTexture.getHeight() * 0.1f);
        taptoplayRegion.setSize(this.logoWidth, this.logoHeight);
        taptoplayRegion.setPosition(this.logoX, this.logoY);
        taptoplayRegion.setOrigin(Align.center);
        // Pulses the logo forever, fading to 0.1 alpha and back to full, 0.3 s each way.
        taptoplayRegion.addAction(Actions.forever(Actions.sequence(
                Actions.alpha(0.1f, 0.3f),
                Actions.alpha(1f, 0.3f))));
        overlayGroup.addActor(taptoplayRegion);
        this.addActor(overlayGroup);
        overlayGroup.setVisible(true);
        // Tapping anywhere on the overlay dismisses it and starts play UI and music; timerDisplay
        // and pauseButton are created later in the constructor but exist before any click can
        // happen.
        overlayGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                overlayGroup.setVisible(false);
                hudPanel.setVisible(true);
                timerDisplay.setVisible(true);
                state.slidePressed = true;
                state.notPaused = true;
                state.levelRunning = true;
                pauseButton.setVisible(true);
                startLevelMusic();

            }
        });
        /*Pause Button*/
        this.pauseButton = new Image(this.assets.pauseRegion);
        // The button is 8 % of the screen width with a margin of 20 % of its height from the right
        // and top, e.g. width 800 gives a 64-wide button.
        float tileWidth = this.screenWidth * 0.08f;
        float ratio2 = this.assets.scaledHeight(
                this.assets.pauseRegion, tileWidth);
        this.pauseButton.setSize(tileWidth, ratio2);
        this.pauseButton.setPosition(this.screenWidth - tileWidth - (ratio2 * 0.2f), this.screenHeight - (ratio2) - (ratio2 * 0.2f));
        this.addActor(this.pauseButton);
        this.pauseButton.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                // Shrinks the button by buttonScale while pressed, and touchUp adds it back;
                // returning true is what makes libgdx deliver touchUp to this listener.
                pauseButton.addAction(Actions.scaleBy(-buttonScale, -buttonScale));
                assets.playButtonClick();
                return true;
            }

            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                pauseButton.addAction(Actions.scaleBy(buttonScale, buttonScale));
                pauseGame();
                super.touchUp(event, x, y, pointer, button);
            }
        });


        /*Pause Menu*/
        this.pauseMenu = new ControlPanel(
                this.state, this.assets, GamePlayScreen.this);
        this.addActor(this.pauseMenu);
        this.pauseMenu.setVisible(false);

        /*Timer OverLay*/
        this.timerDisplay = new TimerDisplay(
                this.assets, this.state, GamePlayScreen.this);
        // Puts the timer digits to the left of the pause button with one extra margin gap, and
        // aligns their top with the same top margin.
        this.timerDisplay.setPosition(this.screenWidth - tileWidth - (ratio2 * 0.2f) - (ratio2 * 0.2f) - this.timerDisplay.digitWidth,
                this.screenHeight - this.timerDisplay.digitHeight - (ratio2 * 0.2f));
        this.addActor(this.timerDisplay);

        /*Card Board*/
        this.addActor(this.resultPanel);


        /*Revive Dialog*/
        reviveDialog = new ReviveDialog(this.assets, this.state, GamePlayScreen.this);
        reviveDialog.setPosition(0, -this.screenHeight * 1.1f);
        // Keeps the revive dialog transparent and off-screen below the bottom edge until
        // onPlayerDied slides it in.
        reviveDialog.addAction(Actions.sequence(Actions.parallel(
                Actions.alpha(0.0f), Actions.moveTo(0, -this.screenHeight * 1.1f))));
        this.addActor(reviveDialog);

        /*Dialog Panel*/
        this.purchaseListener = new GamePlayPurchaseListener(
                this);
        // The shop gets this screen's purchase listener and stays hidden until openShop opens it.
        this.shopPanel = new GateScreen(this.state,
                this.assets, this.purchaseListener);
        this.addActor(this.shopPanel);
        shopPanel.setVisible(false);

        // render draws this root group itself, because draw is overridden to do nothing.
        rootGroup = getRoot();
    }

    /**
     * Sends the run's outcome and achievement flags as strings; any exception from logging is
     * swallowed, so win and loss handling always finishes.
     */
    private void reportGameOver(boolean win) {
        try {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("THEME", state.theme + "");
            data.put("LEVEL", state.level + "");
            data.put("STATUS", win + "");
            data.put("LIFE_ACHIEVEMENT", state.untouched + "");
            data.put("TIMER_ACHIEVEMENT", state.beatTime + "");
            data.put("DOLLOR_ACHIEVEMENT", state.allDollars + "");
            data.put("STAR_ACHIEVEMENT", state.allStars + "");
            data.put("CROWN_ACHIEVEMENT", state.crown + "");
            game.billingService.logEvent("GAME_OVER", data);
        } catch (Exception e) {
        }
    }

    public void onOpen() {

    }

    public void openShop() {
        try {

            // ready works as a one-shot guard: it is cleared before opening, so repeated calls do
            // not reopen the shop. The purchase listener is registered only after the shop is
            // opened.
            if (shopPanel.ready) {
                shopPanel.ready = false;
                shopPanel.open();
                game.billingCallback.setListener(purchaseListener);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Lights each achievement icon for the current theme (state.theme) and level (state.level).
     */
    public void refreshOptions() {
        this.setOptionDrawables(
                game.progress.isUntouched(
                        state.theme,
                        state.level),
                game.progress.isBeatTime(
                        state.theme,
                        state.level),
                game.progress.isAllStarAchieved(
                        state.theme,
                        state.level),
                game.progress.isAllDallerAchieved(
                        state.theme,
                        state.level));

    }

    /**
     * Adds i to the stored medipack count, e.g. 2 stored plus 5 bought saves 7; any call also
     * turns ads off if they are on.
     */
    public void addMediPacks(int i) {
        int medics = game.progress.getMediPackCount();
        medics += i;
        game.progress.setMediPackCount(medics);

        if (game.progress.areAdsEnabled()) {
            game.progress.disableAds();
        }
    }

    /**
     * Each flag picks the red image when the achievement is earned and the dull image otherwise,
     * in the icon order untouched, time, stars, money.
     */
    public void setOptionDrawables(boolean ach1, boolean ach2, boolean ach3,
                                   boolean ach4) {

        if (ach1) {
            optionImage1.setDrawable(new TextureRegionDrawable(
                    this.assets.dontgetheardredRegion));
        } else {
            optionImage1.setDrawable(new TextureRegionDrawable(
                    this.assets.dontgetheardreddullRegion));
        }
        if (ach2) {
            optionImage2.setDrawable(new TextureRegionDrawable(
                    this.assets.completedin1minuteredRegion));
        } else {
            optionImage2.setDrawable(new TextureRegionDrawable(
                    this.assets.completedin1minutedullRegion));
        }
        if (ach3) {
            optionImage3.setDrawable(new TextureRegionDrawable(
                    this.assets.collectallstarsredRegion));
        } else {
            optionImage3.setDrawable(new TextureRegionDrawable(
                    this.assets.collectallstarsdullRegion));
        }
        if (ach4) {
            optionImage4.setDrawable(new TextureRegionDrawable(
                    this.assets.collectallmoneyredRegion));
        } else {
            optionImage4.setDrawable(new TextureRegionDrawable(
                    this.assets.collectallmoneydullRegion));
        }

    }

    /**
     * Starts the background music and, only when the level has shahiBugs, the extra track;
     * stopLevelMusic stops the same pair.
     */
    public void startLevelMusic() {

        this.assets.playBackground2();
        if (board.shahiBugs != null && board.shahiBugs.size > 0) {
            this.assets.playShahiMusic();
        }
    }

    public void stopLevelMusic() {
        this.assets.stopBackground2();
        if (board.shahiBugs != null && board.shahiBugs.size > 0) {
            this.assets.stopShahiMusic();
        }
    }

    /**
     * Stops the run until the overlay's click listener sets notPaused and levelRunning again.
     */
    public void showOverlay() {
        state.notPaused = false;
        state.levelRunning = false;
        overlayGroup.setVisible(true);
    }

    public void exitToLevelSelect() {
        this.showPlayUi();
        game.setScreen(game.levelSelectScreen);
    }

    public void resumeAndStart() {
        this.showPlayUi();
        startGame();
    }

    public void resumeGame() {
        this.showPlayUi();
    }

    /**
     * Shared by exitToLevelSelect, resumeAndStart and resumeGame to clear both pause flags and
     * swap the pause menu back for the pause button.
     */
    public void showPlayUi() {
        this.paused = false;
        state.notPaused = true;
        this.pauseButton.setVisible(true);
        this.pauseMenu.setVisible(false);
    }

    public void pauseGame() {
        // Pausing is ignored when already paused, while the result panel or tap overlay is
        // showing, or while a revive is on offer; the Screen pause callback and the back key both
        // come through here.
        if (!this.paused && !this.resultShowing && !overlayGroup.isVisible() && !state.reviveOffered) {
            state.notPaused = false;
            this.pauseButton.setVisible(false);
            this.paused = true;
            this.pauseMenu.setVisible(true);
            this.stopLevelMusic();
        }
    }

    /**
     * Status drawable index 0 is the win image; themeDrawables is indexed by state.theme, which
     * must be 0 or 1 or this throws.
     */
    public void onWin() {
        this.resultShowing = true;
        this.paused = false;
        state.tutorialDone = true;
        state.firstRun = false;
        // Index 0 of statusDrawables is the win image.
        this.resultPanel.buttonsPanelImage
                .setDrawable(this.statusDrawables[0]);
        resultPanel.resetParticlesAndSlots();
        this.resultPanel.background
                .setDrawable(this.themeDrawables[this.state.theme][0]);
        this.slideBoardIn();
        this.assets.stopBackground2();
        this.assets.playGameWin();
        reportGameOver(true);
    }

    /**
     * Losing resets starsCollected and marks the run as a first run again; uses the failure images at
     * index 1.
     */
    public void onLose() {
        this.resultShowing = true;
        this.paused = false;
        state.levelRunning = false;
        state.tutorialDone = false;
        state.firstRun = true;
        this.resultPanel.buttonsPanelImage
                .setDrawable(this.statusDrawables[1]);
        state.starsCollected = 0;
        this.resultPanel.background
                .setDrawable(this.themeDrawables[this.state.theme][1]);
        // Only the loss path refreshes the result panel's view.
        this.resultPanel.refreshView();
        this.slideBoardIn();
        this.assets.stopBackground2();
        this.assets.playGameLoose();
        reportGameOver(false);
    }

    @Override
    public boolean keyDown(int keycode) {

        // SPACE and DOWN exclude each other, but LEFT and RIGHT are tested on their own; the key
        // is then passed to super so actors with keyboard focus still get it.
        if (keycode == Keys.SPACE) {

            this.hudPanel.onMidDown();

        } else if (keycode == Keys.DOWN) {

            this.hudPanel.onBottomDown();
        }
        if (keycode == Keys.LEFT) {

            this.hudPanel.onLeftDown();
        }
        if (keycode == Keys.RIGHT) {
            this.hudPanel.onRightDown();
        }

        return super.keyDown(keycode);
    }

    /**
     * Returns true and calls onOpen when products are already loaded; otherwise it starts a
     * billing connection with this screen as the GameServices and returns false.
     */
    public boolean initialize() {
        boolean initDone;
        if (game.products != null) {
            onOpen();
            initDone = true;
        } else {

            game.billingService.connect(GamePlayScreen.this);
            initDone = false;
        }
        return initDone;

    }

    public boolean keyUp(int keycode) {
        // With the overlay up, BACK leaves for level select; pauseGame then returns without
        // effect, because its guard rejects a visible overlay.
        if (keycode == Keys.BACK) {
            if (overlayGroup.isVisible()) {
                game.setScreen(game.levelSelectScreen);
            }
            this.pauseGame();
        }
        if (keycode == Keys.SPACE) {

            this.hudPanel.onMidUp();

        } else if (keycode == Keys.DOWN) {

            this.hudPanel.onBottomUp();
        }
        if (keycode == Keys.LEFT) {

            this.hudPanel.onLeftUp();
        }
        if (keycode == Keys.RIGHT) {
            this.hudPanel.onRightUp();
        }
        return super.keyUp(keycode);
    }

    /**
     * The reset comes first so the flags are clean before the result panel slides away and the
     * level reloads.
     */
    public void startGame() {
        resetGame();
        this.slideBoardOut();
        this.board.reloadLevel();
    }

    public void resetGame() {
        // Logging the start is best effort; a failure must not stop the reset below.
        try {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("THEME", state.theme + "");
            data.put("LEVEL", state.level + "");
            data.put("SOUND", state.soundEnabled + "");
            game.billingService.logEvent("GAME_START", data);
        } catch (Exception e) {
        }
        this.resultShowing = false;
        this.paused = false;
        state.reviveOffered = false;
        state.timeLeftText = "00:00";
        state.untouched = true;
        state.allStars = false;
        state.allDollars = false;
        state.beatTime = false;
        state.crown = false;
        state.dollarsCollected = 0;
        state.starsCollected = 0;
        this.elapsedSeconds = 0;
        // A zero position is the sign used by revive and onPlayerDied that no respawn point
        // is set.
        state.respawnPoint = new Vector2(0, 0);
        state.currentLevel = -1;
        state.playerSliding = false;
        state.playerJumping = false;
        state.playerRunning = false;
        state.movingLeft = false;
        state.movingRight = false;
        state.loaded = false;
        state.playerDead = false;
        state.slidePressed = true;
        this.board.centerCamera();
        state.levelRunning = false;
        state.notPaused = true;
        this.pauseButton.setVisible(false);
        hudPanel.setVisible(false);
        this.pauseMenu.setVisible(false);
        state.moneyBonus = 0;
        this.keyPanel.title.updateText();
        // The overlay comes back, so every run waits for a tap before the HUD, timer and pause
        // button show again.
        overlayGroup.setVisible(true);
        this.healthBar.fill();
        this.keyPanel.layoutKeys();
        timerDisplay.setVisible(false);
        timerDisplay.reset();
        reviveDialog.updateCount();
        // Sends the revive dialog back off-screen and transparent at once, so a dialog left open
        // from the last run does not carry over.
        reviveDialog.addAction(Actions.sequence(Actions.parallel(
                Actions.alpha(0.0f), Actions.moveTo(0, -this.screenHeight * 1.1f))));
        refreshOptions();
    }

    public void revive() {
        // Three cases: with a respawn point, a medipack and an open offer, one pack is used (3
        // becomes 2) and the player respawns; with a respawn point but no pack or no offer, the
        // shop opens; with no respawn point, the level restarts.
        if (this.state.respawnPoint.x != 0 || this.state.respawnPoint.y != 0) {
            int medics = game.progress.getMediPackCount();
            if (medics > 0 && state.reviveOffered) {
                state.reviveOffered = false;
                medics--;
                game.progress.setMediPackCount(medics);
                reviveDialog.updateCount();
                respawnPlayer();
                this.board.followNinjaCamera();
            } else {
                this.openShop();
            }
        } else {
            hideReviveDialog();
            startGame();
        }
        try {
            // Logged after every branch; failures are swallowed.
            game.billingService.logEvent("REVIVE_CALLED");
        } catch (Exception e) {
        }
    }

    /**
     * Unlike hideReviveDialogAnimated, this jumps the dialog off-screen at once.
     */
    public void hideReviveDialog() {
        state.reviveOffered = false;
        reviveDialog.setPosition(0, -this.screenHeight * 1.1f);
        reviveDialog.addAction(Actions.alpha(0.0f));
    }

    /**
     * Like hideReviveDialog but fades and slides out over 0.3 s instead of jumping.
     */
    public void hideReviveDialogAnimated() {
        state.reviveOffered = false;
        reviveDialog.addAction(Actions.sequence(Actions.parallel(
                Actions.alpha(0.0f, 0.3f, Interpolation.circle),
                Actions.moveTo(0, -this.screenHeight * 1.1f, 0.3f, Interpolation.circle))));
    }

    @Override
    public void pause() {
        this.pauseGame();
    }

    /**
     * With no respawn point the level is lost and the result panel slides in; otherwise the
     * revive dialog fades and slides in over 1 s and all music stops.
     */
    public void onPlayerDied() {
        if (this.state.respawnPoint.x == 0 && this.state.respawnPoint.y == 0) {
            board.loseLevel();
        } else {
            state.reviveOffered = true;
            state.levelRunning = false;
            reviveDialog.addAction(Actions.sequence(Actions.parallel(
                    Actions.alpha(1f, 1f, Interpolation.circle),
                    Actions.moveTo(0, 0, 1.0f, Interpolation.circle))));

            // Both tracks are stopped here whether or not the level has shahiBugs.
            this.assets.stopBackground2();
            this.assets.stopShahiMusic();
        }
    }

    /**
     * Respawns at the saved position with full health; music restarts here because
     * onPlayerDied stopped it.
     */
    public void respawnPlayer() {
        // levelRunning is set again because onPlayerDied cleared it while the revive was on offer.
        state.levelRunning = true;
        this.healthBar.fill();
        this.board.ninja.respawnAt(state.respawnPoint);
        this.hideReviveDialogAnimated();
        this.board.ninja.playReviveEffect();
        this.assets.playRevive();
        this.assets.playBackground2();
    }

    /**
     * Left empty so that Stage.draw renders nothing; render draws the root group inside its own
     * batch pass instead.
     */
    @Override
    public void draw() {


    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (loaded) {


            // Actor actions advance by at most 1/30 s per frame, e.g. a 0.5 s stall moves them
            // about 0.033 s, while board.update gets the full delta.
            act(Math.min(delta, 1 / 30f));
            batch.begin();


            // The board updates inside the open batch before the actors are drawn, so the actors
            // appear over anything it draws there.
            this.board.update(delta);

            if (rootGroup.isVisible()) {
                batch.setProjectionMatrix(camera.combined);
                rootGroup.draw(batch, 1);

            }
            batch.end();
        } else {
            // Until loaded is set, only the loading label is drawn; sceneLoading selects between
            // onAssetsReady and pollLoading on each frame.
            batch.setProjectionMatrix(camera.combined);
            batch.begin();
            if (sceneLoading) {
                this.board.onAssetsReady();

            } else {
                this.board.pollLoading();
            }


            loadingLabel.draw(batch, 1);
            batch.end();
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {

    }

    public void resetPercentText() {
        percentLabel.setText("0");
    }

    @Override
    public void show() {
        // Makes this stage the input processor and catches BACK so that keyUp gets it; without
        // this, keys and touches would not reach the actors.
        Gdx.input.setInputProcessor(GamePlayScreen.this);
        Gdx.input.setCatchBackKey(true);
        // These flags are set true, but resetGame then clears levelRunning and showOverlay clears
        // notPaused, so play waits for the overlay tap.
        state.levelRunning = true;
        state.notPaused = true;
        this.resetGame();
        this.showOverlay();

        this.loaded = false;
        this.resetPercentText();
        this.board.restartLevel();
        // Theme 2 runs setupThemeTwo and then reaches the break of case 3.
        switch (this.state.theme) {
            case 0:
                this.setupThemeZero();
                break;
            case 1:
                this.setupThemeOne();
                break;
            case 2:
                this.setupThemeTwo();
            case 3:
                break;
        }
        this.initialize();
        try {
            // Stops the other background track; any failure here is swallowed.
            this.assets.stopBackground1();
        } catch (Exception e) {

        }

    }

    public void slideBoardIn() {
        this.resultShowing = true;
        // Drops the result panel from above to y = 0 over 1 s with a bounce.
        this.resultPanel.addAction(Actions.moveTo(0, 0, 1, Interpolation.bounceOut));
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (this.assets.particlesEnabled) {
            this.touchDelay = 0.2f;
            // Touch y counts down from the top edge, so it is flipped for the particles, e.g.
            // height 480 and screenY 100 give 380.
            this.assets.pointParticles.setPosition(screenX, this.screenHeight
                    - screenY);
            this.assets.pointParticles.reset();
        }
        // Passed on to the stage so actors still get the touch.
        return super.touchDown(screenX, screenY, pointer, button);
    }

    public void slideBoardOut() {
        this.resultShowing = false;
        // Moves the panel back to its parked spot above the screen over 0.3 s.
        this.resultPanel.addAction(Actions.moveTo(0, this.screenHeight * 1.4f, 0.3f));
    }

    public void setupThemeZero() {
    }

    public void setupThemeOne() {
    }

    public void setupThemeTwo() {
    }

    @Override
    public void dispose() {
        // The batch is disposed in its own try block, so an exception from the earlier disposals
        // does not stop it being attempted.
        super.dispose();
        try {
            if (this.board != null) {
                this.board.dispose();
            }
            if (this.backgroundTexture != null) {
                this.backgroundTexture.dispose();
            }
            if (this.overlayStage != null) {
                this.overlayStage.dispose();
            }

            if (this.debugRenderer != null) {
                this.debugRenderer.dispose();
            }
        } catch (Exception e) {
        }

        try {
            if (this.batch != null) {
                this.batch.dispose();
            }
        } catch (Exception e) {
        }

    }

    public void showAdIfEnabled() {
        // Ads show only while progress still has them enabled, which a purchase through
        // addMediPacks turns off; failures are swallowed.
        try {
            if (game.progress.areAdsEnabled()) {
                game.billingService.showAd();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void hide() {

    }

}
