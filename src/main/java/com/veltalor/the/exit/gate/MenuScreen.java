/*
 * The main menu as a libGDX Stage that is also a Screen. The constructor builds everything once
 * from the screen size read at construction: a background, two large buttons on the right, a row
 * of small buttons along the bottom, an exit button at the top left, a login button at the top
 * right, a hidden shop panel and a hidden popup. Most buttons follow one pattern: touchDown
 * shrinks and fades the button and plays a click, and touchUp restores it and runs the button's
 * action only after that restore animation ends. show() must run each time the menu appears; it
 * takes input, syncs the sound icon from game.progress, starts music, grants daily medi packs and
 * picks the login icon. render() draws the stage and then briefly draws particles; the timer for
 * those is set in touchDown.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

/**
 * Extending Stage lets the menu itself be the input processor set in show() and the actor root
 * that render() acts and draws; implementing Screen lets it be passed to a setScreen call.
 */
public class MenuScreen extends Stage implements Screen {

    public GameApp game;
    /**
     * A separate batch used only in render() to draw particles after the stage has drawn, so they
     * appear over every actor.
     */
    public SpriteBatch batch;


    public String screenName = "GAME_PLAY_SCREEN";
    /**
     * Seconds left for the particle flash: touchDown sets it to 0.2 and render subtracts each
     * frame's delta while it is positive. At 60 frames per second that is about 12 frames of
     * particles.
     */
    public float flashTimer;
    /**
     * Read once when the object is created; all layout below uses these values, and resize() is
     * empty, so positions never change after construction.
     */
    public float screenWidth = Gdx.graphics.getWidth(), screenHeight = Gdx.graphics.getHeight();
    public GameAssets assets;
    /**
     * Holds soundEnabled, the flag that the sound button flips; updateSoundIcon refreshes it from
     * game.progress. It is also handed to the shop panel.
     */
    public GameState saveData;
    public Image backgroundImage;
    public float backgroundWidth;
    public float backgroundHeight;
    /**
     * Swapped onto soundButton by updateSoundIcon and toggleSound to show the current sound state.
     */
    public Drawable soundOnDrawable;
    public Drawable soundOffDrawable;
    /**
     * Shared by the play and more-games buttons, so both have the height derived from the play
     * region.
     */
    public float buttonWidth;
    public float buttonHeight;
    public Image playButton;
    public float playButtonX;
    public float playButtonY;
    public Image moreGamesButton;
    public float moreGamesButtonX;
    public float moreGamesButtonY;
    public Image soundButton;
    public Image facebookButton;
    public Image reviewButton;
    public Image purchaseButton;
    public Image feedbackButton;
    public Image achievementsButton;
    public Image leaderboardButton;
    public Image exitButton;
    /**
     * Created with this menu and given both to the shop panel and, in openPurchase, to
     * game.billingCallback.
     */
    public MenuPurchaseListener shopListener;
    /**
     * Added hidden in the constructor; openPurchase opens it only while its ready flag is true.
     */
    public GateScreen shopPanel;
    /**
     * Passed to signIn and signOut in the login button's touchUp; the constructor creates it
     * before setupLoginButton, so the listener never sees a null field.
     */
    public ToggleIconCallback loginListener;
    /**
     * Needs assets and screenWidth set first, which the constructor does before calling it. The
     * button is 18% of the screen width wide; for a 1080-pixel-wide screen that is 194.4, and its
     * height comes from assets.scaledHeight for that width on the sign-in texture.
     */
    public void setupLoginButton() {
        loggedOutDrawable = new TextureRegionDrawable(new TextureRegion(assets.gmailsigninTexture));
        loggedInDrawable = new TextureRegionDrawable(new TextureRegion(assets.gmailsignoutTexture));

        loginButtonSize = screenWidth * 0.18f; // ~18% of screen
        loginButtonHeight = assets.scaledHeight(assets.gmailsigninTexture, loginButtonSize);

        float iconW = loginButtonSize;
        float iconH = assets.scaledHeight(assets.gmailsigninTexture,iconW);
        loginButton = new Image(assets.gmailsigninTexture);
        loginButton.setSize(iconW, iconH);
        loginButton.setPosition((loginButtonSize - iconW) / 2f, loginButtonHeight * 0.1f);
        // A centred origin makes the press scale below shrink the button around its middle rather
        // than toward its lower-left corner.
        loginButton.setOrigin(Align.center);

        // Puts the button in the top-right corner: its right edge meets the screen's right edge
        // and its top edge the screen's top. This position replaces the one set a few lines above.
        float x = screenWidth - loginButtonSize ;
        float y = screenHeight - loginButtonHeight ;
        loginButton.setPosition(x, y);
        addActor(loginButton);

        // touchDown returns true, so scene2d sends this listener the matching touchUp. touchUp
        // fires even if the finger lifts outside the button.
        loginButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                loginButton.addAction(Actions.scaleTo(0.8f, 0.8f, 0.1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                loginButton.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                // The choice is made on the service's current state at release. The icon is not
                // swapped here; show() picks the drawable from isSignedIn each time the menu
                // appears.
                if(game.billingService.isSignedIn()){
                    game.billingService.signOut(loginListener);
                    Gdx.app.log("Log out","Log out");
                }
                else{
                    Gdx.app.log("Log In","Log In");
                    game.billingService.signIn(loginListener);
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }
    /**
     * Package-visible sizes below are set by setupLoginButton and only used there.
     */
    public Image loginButton;
    public Drawable loggedOutDrawable;
    public Drawable loggedInDrawable;
    float loginButtonSize;
    float loginButtonHeight;
    /**
     * The popup fields are filled by buildPopup; showMessage and hidePopup expect them to exist.
     */
    public Image popupImage;
    public Image availImage;
    public Label popupLabel;
    public Group popupGroup;
    public float popupWidth;
    public float popupHeight;
    public LabelStyle labelStyle;
    public Group availGroup;

    /**
     * Works only after buildPopup has run, as the constructor ensures; otherwise popupLabel is
     * null. The popup stays visible until the avail button calls hidePopup.
     */
    public void showMessage(String t){
        popupLabel.setText(t);
        popupGroup.setVisible(true);
    }
    /**
     * Adds c to the stored medi pack count, and turns ads off whenever they are on.
     */
    public void addMediPacks(int c){
        // There is no bounds check, so a negative c lowers the count; with 3 stored and c = 2 the
        // new count is 5.
        game.progress.setMediPackCount(
                game.progress.getMediPackCount() + c);
        if(game.progress.areAdsEnabled()){
            game.progress.disableAds();
        }
    }
    /**
     * Order matters: assets, game and saveData are stored before any layout reads them,
     * shopListener exists before the panel that takes it, and loginListener exists before
     * setupLoginButton. buildPopup runs last, so the popup is the last actor added and draws over
     * everything, including the shop panel.
     */
    public MenuScreen(final GameApp game, GameAssets assets, GameState saveData) {
        this.assets=assets;
        this.game = game;
        batch = new SpriteBatch();
        this.saveData = saveData;
        this.game=game;
        // Background
        backgroundImage = new Image(this.assets.homebgTexture);
        backgroundWidth = screenWidth;
        // The background keeps the width of the screen. If the returned height is shorter than the
        // screen it is raised to the screen height, so no strip is left uncovered.
        backgroundHeight = this.assets.scaledHeight(this.assets.homebgTexture, backgroundWidth);
        if (backgroundHeight < screenHeight) backgroundHeight = screenHeight;

        backgroundImage.setSize(backgroundWidth, backgroundHeight);
        // x is always 0 because the width equals screenWidth. A taller background is centred
        // vertically: with a 1920 screen and a 2000 background, y is -40, cropping 40 at the top
        // and 40 at the bottom.
        backgroundImage.setPosition((screenWidth - backgroundWidth)/2, (screenHeight - backgroundHeight)/2);
        addActor(backgroundImage);

        soundOnDrawable = new TextureRegionDrawable(this.assets.soundonbuttonRegion);
        soundOffDrawable = new TextureRegionDrawable(this.assets.soundoffbuttonRegion);

        // Play button
        buttonWidth = screenWidth * 0.35f;
        buttonHeight = this.assets.scaledHeight(this.assets.playbuttonRegion, buttonWidth);
        // The two big buttons are placed as if in a block 2.5 button heights tall, centred
        // vertically. verticalSpacing is half the leftover height. With screenHeight 1080 and
        // buttonHeight 100: the block is 250, verticalSpacing is 415 and firstButtonY is 1080 -
        // 415 - 100 = 565.
        float totalButtonHeight = 2.5f * buttonHeight;
        float firstButtonY = screenHeight - (screenHeight - totalButtonHeight) / 2 - buttonHeight;
        float verticalSpacing = (screenHeight - totalButtonHeight) / 2;
        // Leaves a right margin of 10% of the width; on a 1920 screen the button is 672 wide and
        // starts at 1920 - 672 - 192 = 1056.
        float buttonX = screenWidth - buttonWidth - screenWidth * 0.1f;

        playButton = new Image(this.assets.playbuttonRegion);
        playButton.setSize(buttonWidth, buttonHeight);
        // A centred origin keeps the press scale centred on the button.
        playButton.setOrigin(buttonWidth / 2f, buttonHeight / 2f);
        playButtonX = buttonX;
        playButtonY = firstButtonY;
        playButton.setPosition(playButtonX, playButtonY);
        addActor(playButton);

        // In touchUp the sequence runs the Runnable only after the 0.2-second restore finishes, so
        // the screen switch happens once the button has returned to full size.
        playButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Fade and shrink start together; the fade ends after 0.1 s and the shrink after
                // 0.2 s, and the button stays pressed until touchUp.
                playButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(0.7f, 0.1f, Interpolation.circle), 								// transparency effect application
                                Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.circle)	// scaling Actions
                        )
                ));
                //OnClicks
                assets.playButtonClick();
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                playButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(1f, 0.2f, Interpolation.circle), 									// transparency effect application
                                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.circle)		// Scaling
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                openLevelSelect();
                            }
                        })
                ));
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Mor games button
        moreGamesButton = new Image(this.assets.moregamebuttonRegion);
        moreGamesButton.setSize(buttonWidth, buttonHeight);
        moreGamesButton.setOrigin(buttonWidth / 2f, buttonHeight / 2f);
        moreGamesButtonX = buttonX;
        // The second button sits one button height plus a fifth of verticalSpacing below the
        // first; in the example above that is 565 - 100 - 83 = 382.
        moreGamesButtonY = firstButtonY - buttonHeight - verticalSpacing * 0.2f;
        moreGamesButton.setPosition(moreGamesButtonX, moreGamesButtonY);
        addActor(moreGamesButton);

        moreGamesButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                moreGamesButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(0.7f, 0.1f, Interpolation.circle), 								// transparency effect application
                                Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.circle)	// scaling Actions
                        )
                ));
                //OnClicks
                assets.playButtonClick();
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                moreGamesButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(1f, 0.2f, Interpolation.circle), 									// transparency effect application
                                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.circle)		// Scaling
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                openMoreGames();
                                // openMoreGames catches its own exceptions, so this event is
                                // logged even when showing more games fails.
                                game.billingService.logEvent("MORE_GAMES_BUTTON_CLICK");
                            }
                        })
                ));
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Bottom buttons
        float bottomBtnWidth = screenWidth / 8f;
        // Every bottom button uses the height derived from the sound-off region, whatever its own
        // image.
        float bottomBtnHeight = this.assets.scaledHeight(this.assets.soundoffbuttonRegion, bottomBtnWidth);
        float totalSpacing = bottomBtnWidth * 0.5f;
        float spacing = totalSpacing / 6f;
        float startX = bottomBtnWidth / 4f;
        // Sound Button
        soundButton = new Image(this.assets.soundoffbuttonRegion);
        soundButton.setSize(bottomBtnWidth, bottomBtnHeight);
        soundButton.setOrigin(bottomBtnWidth / 2f, bottomBtnHeight / 2f);
        soundButton.setPosition(startX, 0);
        addActor(soundButton);
        soundButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                soundButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(0.7f, 0.1f, Interpolation.circle), 								// transparency effect application
                                Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.circle)	// scaling Actions
                        )
                ));
                //OnClicks
                assets.playButtonClick();
                // Sound is toggled on press rather than on release, so it changes even if the
                // finger lifts elsewhere; touchUp only logs the event.
                toggleSound();
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                soundButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(1f, 0.2f, Interpolation.circle), 									// transparency effect application
                                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.circle)		// Scaling
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                game.billingService.logEvent("SOUND_ON_OFF_BUTTON_CLICK");
                            }
                        })
                ));
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Advances x by one width plus one gap. This runs after each of the first six buttons; the
        // seventh, leaderboard, needs no advance.
        startX += bottomBtnWidth + spacing;
        // Facebook Button
        facebookButton = new Image(this.assets.fblikebuttonRegion);
        facebookButton.setSize(bottomBtnWidth, bottomBtnHeight);
        facebookButton.setOrigin(bottomBtnWidth / 2f, bottomBtnHeight / 2f);
        facebookButton.setPosition(startX , 0);
        addActor(facebookButton);
        facebookButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                facebookButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(0.7f, 0.1f, Interpolation.circle), 								// transparency effect application
                                Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.circle)	// scaling Actions
                        )
                ));
                //OnClicks
                assets.playButtonClick();
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                facebookButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(1f, 0.2f, Interpolation.circle), 									// transparency effect application
                                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.circle)		// Scaling
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // openFacebook swallows its own exceptions, so the log call after
                                // it always runs.
                                openFacebook();
                                game.billingService.logEvent("FACEBOOK_BUTTON_CLICK");
                            }
                        })
                ));
                super.touchUp(event, x, y, pointer, button);
            }
        });
        startX += bottomBtnWidth + spacing;


        // Review Button
        reviewButton = new Image(this.assets.reviewRegion);
        reviewButton.setSize(bottomBtnWidth, bottomBtnHeight);
        reviewButton.setOrigin(bottomBtnWidth / 2f, bottomBtnHeight / 2f);
        reviewButton.setPosition(startX , 0);
        addActor(reviewButton);

        reviewButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                reviewButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(0.7f, 0.1f, Interpolation.circle), 								// transparency effect application
                                Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.circle)	// scaling Actions
                        )
                ));
                //OnClicks
                assets.playButtonClick();
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                reviewButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(1f, 0.2f, Interpolation.circle), 									// transparency effect application
                                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.circle)		// Scaling
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                openReview();
                                game.billingService.logEvent("REVIEW_BUTTON_CLICK");
                            }
                        })
                ));
                super.touchUp(event, x, y, pointer, button);
            }
        });
        startX += bottomBtnWidth + spacing;

        // Pruchase Button
        purchaseButton = new Image(this.assets.shopRegion);
        purchaseButton.setSize(bottomBtnWidth, bottomBtnHeight);
        purchaseButton.setOrigin(bottomBtnWidth / 2f, bottomBtnHeight / 2f);
        purchaseButton.setPosition(startX , 0);
        addActor(purchaseButton);
        purchaseButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                purchaseButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(0.7f, 0.1f, Interpolation.circle), 								// transparency effect application
                                Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.circle)	// scaling Actions
                        )
                ));
                //OnClicks
                assets.playButtonClick();
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                purchaseButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(1f, 0.2f, Interpolation.circle), 									// transparency effect application
                                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.circle)		// Scaling
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // openPurchase does nothing while the panel's ready flag is false,
                                // but the event is still logged.
                                openPurchase();
                                game.billingService.logEvent("HOME_SCREEN_PURCHASE_BUTTON_CLICK");
                            }
                        })
                ));
                super.touchUp(event, x, y, pointer, button);
            }
        });
        startX += bottomBtnWidth + spacing;

        // Feedback Button
        feedbackButton = new Image(this.assets.feedbackRegion);
        feedbackButton.setSize(bottomBtnWidth, bottomBtnHeight);
        feedbackButton.setOrigin(bottomBtnWidth / 2f, bottomBtnHeight / 2f);
        feedbackButton.setPosition(startX , 0);
        addActor(feedbackButton);
        feedbackButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                feedbackButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(0.7f, 0.1f, Interpolation.circle), 								// transparency effect application
                                Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.circle)	// scaling Actions
                        )
                ));
                //OnClicks
                assets.playButtonClick();
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                feedbackButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(1f, 0.2f, Interpolation.circle), 									// transparency effect application
                                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.circle)		// Scaling
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The feedback call is wrapped in try/catch inside openFeedback,
                                // so logEvent is reached even if sending fails.
                                openFeedback();
                                game.billingService.logEvent("FEEDBACK_BUTTON_CLICK");
                            }
                        })
                ));
                super.touchUp(event, x, y, pointer, button);
            }
        });
        startX += bottomBtnWidth + spacing;

        // Achievements Button
        achievementsButton = new Image(this.assets.achivementTexture);
        achievementsButton.setSize(bottomBtnWidth, bottomBtnHeight);
        achievementsButton.setOrigin(bottomBtnWidth / 2f, bottomBtnHeight / 2f);
        achievementsButton.setPosition(startX, 0);
        addActor(achievementsButton);
        achievementsButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                achievementsButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(0.7f, 0.1f, Interpolation.circle), 								// transparency effect application
                                Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.circle)	// scaling Actions
                        )
                ));
                //OnClicks
                assets.playButtonClick();
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                achievementsButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(1f, 0.2f, Interpolation.circle), 									// transparency effect application
                                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.circle)		// Scaling
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the other open methods, openAchievements has no
                                // try/catch. An exception from showAchievements leaves this
                                // Runnable before logEvent runs.
                                openAchievements();
                                game.billingService.logEvent("ACHIEVEMENT_CLICKED");
                            }
                        })
                ));
                super.touchUp(event, x, y, pointer, button);
            }
        });
        startX += bottomBtnWidth + spacing;

        // Leaderboard Button
        leaderboardButton = new Image(this.assets.leaderboardTexture);
        leaderboardButton.setSize(bottomBtnWidth, bottomBtnHeight);
        leaderboardButton.setOrigin(bottomBtnWidth / 2f, bottomBtnHeight / 2f);
        leaderboardButton.setPosition(startX , 0);
        addActor(leaderboardButton);
        leaderboardButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                leaderboardButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(0.7f, 0.1f, Interpolation.circle), 								// transparency effect application
                                Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.circle)	// scaling Actions
                        )
                ));
                //OnClicks
                assets.playButtonClick();
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                leaderboardButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(1f, 0.2f, Interpolation.circle), 									// transparency effect application
                                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.circle)		// Scaling
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                openLeaderboard();
                                game.billingService.logEvent("LEADERBOARD_OPEN");
                            }
                        })
                ));
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Exit Button
        exitButton = new Image(this.assets.closeRegion);
        // The exit button is half a bottom-button wide (120 on a 1920 screen) and sits flush in
        // the top-left corner.
        float exitButtonWidth = bottomBtnWidth * 0.5f;
        float exitButtonHeight = this.assets.scaledHeight(this.assets.closeRegion,exitButtonWidth);
        exitButton.setSize(exitButtonWidth, exitButtonHeight);
        // The origin at the top-left corner anchors the press scale there, so the button shrinks
        // toward the corner instead of drifting off it.
        exitButton.setOrigin(0, exitButtonHeight);
        exitButton.setPosition(0 , screenHeight - exitButtonHeight);
        addActor(exitButton);
        exitButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(0.7f, 0.1f, Interpolation.circle), 								// transparency effect application
                                Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.circle)	// scaling Actions
                        )
                ));
                //OnClicks
                assets.playButtonClick();
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                exitButton.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(1f, 0.2f, Interpolation.circle), 									// transparency effect application
                                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.circle)		// Scaling
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // exitGame stops the music before asking the application to exit.
                                exitGame();
                            }
                        })
                ));
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Shop panel
        shopListener = new MenuPurchaseListener(this);
        // Added before the login button and popup, so both draw above the panel; it stays hidden
        // until openPurchase opens it.
        shopPanel = new GateScreen(saveData,this.assets,shopListener);
        addActor(shopPanel);
        shopPanel.setVisible(false);

        loginListener = new ToggleIconCallback(this);

        // Called after the shop panel is added, so the login button draws over it.
        setupLoginButton();
        buildPopup();
    }
    /**
     * Called from show() each time the menu appears, so the icon and flag follow any change made
     * to game.progress on other screens.
     */
    public void updateSoundIcon() {
        // Copies the persisted sound setting into saveData.soundEnabled. toggleSound reads and
        // flips that same field, so this copy must happen before any toggle.
        saveData.soundEnabled =  game.progress.isSoundOn();
        if (saveData.soundEnabled ) {
            soundButton.setDrawable(soundOnDrawable);
        } else {
            soundButton.setDrawable(soundOffDrawable);
        }
    }
    /**
     * The full-screen group and its transparent image are the top actor while visible. Stage hit
     * testing then returns them for taps, so the menu buttons beneath receive no touches until the
     * popup is hidden.
     */
    public void buildPopup(){
        popupGroup = new Group();
        popupGroup.setSize(screenWidth,screenHeight);
        Image p = new Image(assets.transparentbgRegion);
        p.setSize(screenWidth,screenHeight);
        popupGroup .addActor(p);


        popupImage = new Image(assets.savemebgTexture);
        // The panel is 30% of the screen width and centred both ways; its height follows its
        // texture through scaledHeight.
        popupWidth = screenWidth * 0.3f;
        popupHeight = assets.scaledHeight(assets.savemebgTexture,popupWidth);
        popupImage.setSize(popupWidth, popupHeight);
        float popup_x = (screenWidth - popupWidth) / 2;
        float popup_y = (screenHeight - popupHeight) / 2;
        popupImage.setPosition(popup_x, popup_y);
        popupGroup .addActor(popupImage);

        availImage = new Image(assets.textbgrectTexture);
        // The avail button is 70% of the panel width; its image and its centred label share that
        // size inside availGroup.
        float availWidth = popupWidth * 0.7f;
        float availHeight = assets.scaledHeight(assets.textbgrectTexture,availWidth);
        availImage.setSize(availWidth, availHeight);

        availGroup = new Group();
        availGroup.setSize(availWidth, availHeight);
        availGroup.addActor(availImage );


        labelStyle = new Label.LabelStyle(assets.lineFont, Color.BLACK);
        Label l = new Label("Avail", labelStyle);
        l.setSize(availWidth,availHeight);
        l.setAlignment(Align.center);
        availGroup.addActor(l );
        // On release the popup hides first. An ad is then requested only when game.progress
        // reports ads enabled, and any exception from the billing service is dropped so the popup
        // still closes.
        availGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                availGroup.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(0.7f, 0.1f, Interpolation.circle), 								// transparency effect application
                                Actions.scaleTo(0.7f, 0.7f, 0.2f, Interpolation.circle)	// scaling Actions
                        )
                ));
                //OnClicks
                assets.playButtonClick();
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                availGroup.addAction(Actions.sequence(																	// applying actions sequencially
                        Actions.parallel(																				// applying actions parallely
                                Actions.alpha(1f, 0.2f, Interpolation.circle), 									// transparency effect application
                                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.circle)		// Scaling
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                hidePopup();
                                try {
                                    if(game.progress.areAdsEnabled()) {
                                        game.billingService.showAd();
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        })
                ));
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // popupGroup sits at the origin with screen size, so these are screen coordinates. The
        // button is centred horizontally and raised 7% of the panel height above the panel's
        // bottom.
        float availGroup_x = (screenWidth - availWidth) / 2;
        float availGroup_y = (popupHeight * 0.07f) + popup_y;
        availGroup.setPosition(availGroup_x, availGroup_y);
        // The origin is set after setSize, so Align.center resolves to the group's real middle and
        // the press scale shrinks around it.
        availGroup.setOrigin(Align.center);
        popupGroup .addActor(availGroup);

        // The text area is 80% of the panel width and half its height, with its top 10% of the
        // panel height below the panel top. With popup_y 340 and popupHeight 400, rectY = 340 +
        // 400 - 200 - 40 = 500.
        float padding = popupHeight * 0.1f;
        float rectHeight = popupHeight * 0.5f;
        float rectWidth = popupWidth * 0.8f;
        float rectX = (screenWidth- rectWidth) / 2;
        float rectY = popup_y + popupHeight - rectHeight - padding;
        // This text is replaced by showMessage before the popup is ever shown.
        popupLabel = new Label("Congrats, now you have 2 new 'Medi Pack' that you can use it." ,labelStyle);
        popupLabel.setSize(rectWidth, rectHeight);
        popupLabel.setPosition(rectX, rectY);
        // Wrapping keeps long messages inside rectWidth; top alignment starts the text just under
        // the panel top.
        popupLabel.setWrap(true);
        popupLabel.setAlignment(Align.top);
        popupGroup.addActor(popupLabel);

        // Added to the stage last so it draws above all other actors, then hidden until
        // showMessage makes it visible.
        addActor(popupGroup);
        hidePopup();
    }

    public void toggleSound() {

        // soundEnabled acts as the sound flag here. Icon, music and the persisted setting are all
        // updated together, so they stay in step.
        if (saveData.soundEnabled ) {
            soundButton.setDrawable(soundOffDrawable);
            assets.stopBackground1();
            saveData.soundEnabled  = false;
        } else {
            saveData.soundEnabled  = true;
            soundButton.setDrawable(soundOnDrawable);
            assets.playBackground1();
        }

        // Persists the new state, which updateSoundIcon reads back the next time show() runs.
        game.progress.setSoundOn(saveData.soundEnabled);
    }



    /**
     * Any exception from the billing service is dropped and the menu carries on.
     */
    public void openFeedback() {
        try {
            game.billingService.sendFeedback();
        } catch (Exception e) {
        }
    }

    /**
     * The ready flag is cleared before opening, so further taps do nothing while it is false; this
     * class never sets it back to true. After the panel opens, the billing callback is pointed at
     * shopListener.
     */
    public void openPurchase() {
        try {
            if(shopPanel.ready ){
                shopPanel.ready = false;
                shopPanel.open();
                game.billingCallback.setListener(shopListener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stage resources are released first, then the particle batch; the null check and catch keep a
     * failing batch disposal from escaping dispose.
     */
    public void dispose(){
        super.dispose();
        try {
            if(batch != null )  {
                batch.dispose();
            }
        }
        catch (Exception e){}

    }



    /**
     * Leaves the menu by switching to the screen held in game.levelSelectScreen.
     */
    public void openLevelSelect() {
        game.setScreen(game.levelSelectScreen);
    }

    /**
     * Stops the menu music explicitly before the app exits.
     */
    public void exitGame() {
        assets.stopBackground1();
        Gdx.app.exit();
    }

    /**
     * The try/catch lets a failing call leave the menu unaffected.
     */
    public void openFacebook() {
       try{ game.billingService.openFacebookPage(); }catch (Exception e){}
     }

    /**
     * Does nothing: the music started in show() keeps playing and the input processor is not
     * cleared here.
     */
    public void hide() {

    }

    public void openReview() {
        // As with the other service calls, exceptions are swallowed.
        try{ game.billingService.rateApp(); }catch (Exception e){}
    }

    public void openMoreGames() {
        try{ game.billingService.showMoreGames(); }catch (Exception e){}

    }

    public void openAchievements() {
        // No try/catch here, so exceptions from showAchievements reach the caller, which is the
        // achievements button's Runnable.
        game.billingService.showAchievements();
        }

    @Override
    public boolean keyUp(int keycode) {
        // Only delegates to Stage; show() catches the back key, but nothing here handles it.
        return super.keyUp(keycode);
    }

    public void openLeaderboard() {


        // Exceptions from the leaderboard call are swallowed.
        try{ game.billingService.showLeaderboard(); }catch (Exception e){}

    }


    /**
     * Empty, so layout computed in the constructor from the starting screen size stays as it is.
     */
    public void resize(int width, int height) {

    }


    /**
     * Clears to transparent black, advances all actor actions with act(), then draws the stage.
     * Particles are drawn afterwards in their own batch, so they appear on top.
     */
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glDisable(GL20.GL_BLEND);
        act();
        draw();
        if (assets.particlesEnabled) {
            batch.begin();
            // Particles are drawn, and the timer counts down, only while it is positive. Each
            // touchDown resets it to 0.2, giving a short flash at the touch point.
            if (flashTimer > 0) {
                assets.pointParticles.draw(batch, delta);
                flashTimer -= delta;
            }
            batch.end();
        }
    }


    public void pause() {

    }


    public void resume() {

    }


    /**
     * Order matters: input and back-key capture come first, and updateSoundIcon runs before any
     * toggle can read saveData.soundEnabled. The back key is caught so the platform's default back
     * handling does not run.
     */
    public void show() {
        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchBackKey(true);

        updateSoundIcon();
        assets.playBackground1();
        // On the very first show the count is set to 5 and today's life is consumed without
        // checking the result, so no reward message appears that day.
        if(!game.progress.isLifeGiven()){
            game.progress.setMediPackCount(5);
            game.progress.setLifeGiven();
            game.progress.consumeTodayLife();
        }
        else {
           // On later shows, 2 packs are added only when consumeTodayLife returns true and the
           // count is 0 or below, so a count of 0 becomes 2 and a count of 3 gets nothing. The
           // packs are added here; the avail tap in the popup only closes it.
           boolean isGiven = game.progress.consumeTodayLife();
            if(isGiven && game.progress.getMediPackCount() <=0 ){
                game.progress.setMediPackCount(game.progress.getMediPackCount() + 2);
                showMessage("Congrats, You got 2 'Medi Packs' as daily reward, click on avail to collect.");
            }
        }

        // Chooses the login icon from the current sign-in state each time the menu appears.
        if(game.billingService.isSignedIn()){
            loginButton.setDrawable(loggedInDrawable);
        }
        else {
            loginButton.setDrawable(loggedOutDrawable);
        }
    }
    public void hidePopup() {
        popupGroup.setVisible(false);
    }
    /**
     * Overrides Stage input to place particles at the raw touch. screenY counts down from the top,
     * so it is flipped: with screenHeight 1080, a touch at screenY 100 puts particles at y 980.
     * The event is then passed to super so actors still receive it.
     */
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (assets.particlesEnabled) {
            flashTimer = 0.2f;
            assets.pointParticles.setPosition(screenX, screenHeight - screenY);
            assets.pointParticles.reset();
        }
        return super.touchDown(screenX, screenY, pointer, button);
    }

}
