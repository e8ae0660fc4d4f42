/*
 * Builds the gameplay touch controls as a scene2d group as wide as the screen and half its height.
 * It holds four image buttons, sized and placed from the screen dimensions read in the
 * constructor. Each button's listener shrinks the button by pressScale on touch down, grows it
 * back on touch up, then calls the matching on...Down or on...Up handler. The handlers write the
 * movement flags in the shared GameState and, when screen.board.ninja exists, call its run, slide
 * or jump methods. Slide and jump sounds play through GameAssets. The left button runs left, the
 * mid button runs right, the right button holds a slide and the bottom button jumps.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

/**
* Picture panel HUD visuals and control callbacks
 */
public class HudPanel extends Group {
/**
 * Shared game state; every handler checks levelRunning and notPaused here and writes the player
 * flags back into it.
 */
public GameState state;
    public GameAssets assets;
    public GamePlayScreen screen;

    /**
     * The layout below is computed from these values once, in the constructor.
     */
    public float screenWidth, screenHeight;

    /**
     * Spacing between neighbouring buttons, 1% of the screen width; for example 10 px on a 1000 px
     * wide screen.
     */
    public float gap;

    public Image leftButton;
    public Image midButton;
    public Image rightButton;
    public Image bottomButton;

    public float buttonWidth, buttonHeight, marginX, marginY;

    public float midWidth, midHeight, midX;

    public float rightWidth, rightHeight, rightX, rightY;
    public float bottomWidth, bottomHeight, bottomX, bottomY;

    public float baseY;

    /**
     * Relative scale change per press: touch down subtracts it and touch up adds it back, so a
     * button at scale 1 goes to 0.96 and returns to 1.
     */
    public float pressScale = 0.04f;

    public HudPanel(GameState state, GameAssets assets, GamePlayScreen screen) {
        this.state = state;
        this.assets = assets;
        this.screen = screen;
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        gap = screenWidth * 0.01f;
        // Buttons are positioned in this group's local coordinates, measured from its lower-left
        // corner.
        setSize(screenWidth, screenHeight / 2);

        leftButton = new Image(this.assets.leftbuttonRegion);
        // All four buttons share this width, 13% of the screen (130 px at 1000 px wide); each
        // height comes from assets.scaledHeight for that button's own region at this width, so the
        // heights may differ.
        buttonWidth = screenWidth * 0.13f;
        buttonHeight = this.assets.scaledHeight(this.assets.leftbuttonRegion, buttonWidth);
        marginX = screenWidth * 0.005f;
        marginY = screenHeight * 0.005f;
        leftButton.setSize(buttonWidth, buttonHeight);
        leftButton.setPosition(marginX, marginY);
        // A centre origin makes the press scaling shrink the button toward its middle rather than
        // toward its lower-left corner.
        leftButton.setOrigin(buttonWidth / 2, buttonHeight / 2);
        addActor(leftButton);
        leftButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                leftButton.addAction(Actions.scaleBy(-pressScale, -pressScale));
                onLeftDown();
                // Returning true claims the touch, which scene2d needs before it delivers the
                // matching touchUp to this listener; without it the button would stay shrunk after
                // release.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                leftButton.addAction(Actions.scaleBy(pressScale, pressScale));
                onLeftUp();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        midButton = new Image(this.assets.rightbuttonRegion);
        midWidth = buttonWidth;
        midHeight = this.assets.scaledHeight(this.assets.rightbuttonRegion, midWidth);
        // Placed one button width plus one gap right of the left button: on a 1000 px screen, 5 +
        // 130 + 10 = 145.
        midX = marginX + buttonWidth + gap;
        midButton.setSize(midWidth, midHeight);
        // Unlike the left button, this button's vertical position is baseY, which is still 0 here
        // because nothing earlier in the constructor assigns it.
        midButton.setPosition(midX, baseY);
        midButton.setOrigin(midWidth / 2, midHeight / 2);
        addActor(midButton);
        midButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                midButton.addAction(Actions.scaleBy(-pressScale, -pressScale));
                onMidDown();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                midButton.addAction(Actions.scaleBy(pressScale, pressScale));
                onMidUp();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        rightButton = new Image(this.assets.slidebuttonRegion);
        rightWidth = buttonWidth;
        rightHeight = this.assets.scaledHeight(this.assets.slidebuttonRegion, rightWidth);
        // Right-aligned with the same margin used on the left edge: 1000 - 5 - 130 = 865 on a 1000
        // px screen.
        rightX = screenWidth - marginX - rightWidth;
        rightY = marginY;
        rightButton.setSize(rightWidth, rightHeight);
        rightButton.setPosition(rightX, rightY);
        rightButton.setOrigin(rightWidth / 2, rightHeight / 2);
        addActor(rightButton);
        rightButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                rightButton.addAction(Actions.scaleBy(-pressScale, -pressScale));
                onRightDown();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                rightButton.addAction(Actions.scaleBy(pressScale, pressScale));
                onRightUp();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        bottomButton = new Image(this.assets.jumpbuttonRegion);
        bottomWidth = rightWidth;
        bottomHeight = this.assets.scaledHeight(this.assets.jumpbuttonRegion, bottomWidth);
        bottomX = rightX;
        // Stacked directly above the right button, one gap higher, sharing its x position and
        // width.
        bottomY = rightY + rightHeight + gap;
        bottomButton.setSize(bottomWidth, bottomHeight);
        bottomButton.setPosition(bottomX, bottomY);
        bottomButton.setOrigin(bottomWidth / 2, bottomHeight / 2);
        addActor(bottomButton);
        bottomButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                bottomButton.addAction(Actions.scaleBy(-pressScale, -pressScale));
                onBottomDown();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                bottomButton.addAction(Actions.scaleBy(pressScale, pressScale));

                onBottomUp();
                super.touchUp(event, x, y, pointer, button);
            }
        });


    }





    /**
     * Every handler acts only when both levelRunning and notPaused are true; otherwise touches change
     * nothing.
     */
    public void onLeftDown() {
        if (state.levelRunning) {
            if (state.notPaused) {
                if (screen.board.ninja != null) {
                    screen.board.ninja.startLeftRun();
                    // If the slide button is still held (playerSliding true), the slide is applied
                    // again after the run starts.
                    if (state.playerSliding)
                        screen.board.ninja.applySlide();
                }
                // These flags are written even when ninja is null, so the state records the press
                // whether or not a ninja exists.
                state.playerJumping = false;
                state.playerRunning = true;
                state.playerDead = false;
            }
        }
    }

    public void onLeftUp() {


        if (state.levelRunning) {
            if (state.notPaused) {
                if (screen.board.ninja != null) {
                    screen.board.ninja.stopLeftRun();
                }
                state.playerJumping = false;

                // playerRunning stays true here once movingRight is set.
                if (state.movingRight == false)
                    state.playerRunning = false;
                state.playerDead = false;
            }
        }
    }

    /**
     * Mirrors onLeftDown but starts a run to the right.
     */
    public void onMidDown() {
        if (state.levelRunning) {
            if (state.notPaused) {
                if (screen.board.ninja != null) {
                    screen.board.ninja.startRightRun();
                    if (state.playerSliding)
                        screen.board.ninja.applySlide();
                }
                state.playerJumping = false;
                state.playerRunning = true;
                state.playerDead = false;
            }
        }
    }

    public void onMidUp() {


        if (state.levelRunning) {
            if (state.notPaused) {
                if (screen.board.ninja != null) {
                    screen.board.ninja.stopRightRun();
                }
                state.playerJumping = false;

                // This release checks movingLeft, not movingRight as the left release does.
                if (state.movingLeft == false)
                    state.playerRunning = false;
                state.playerDead = false;
            }
        }
    }

    public void onRightDown() {
        if (state.levelRunning) {
            if (state.notPaused) {
                if (screen.board.ninja != null) {

                    screen.board.ninja.startSlide();
                }
                state.playerJumping = false;
                state.playerSliding = true;
                state.playerDead = false;
                // The slide sound starts on press and is stopped in onRightUp; the two calls pair
                // up because a touchUp follows each accepted touchDown.
                assets.playSlide();
            }
        }
    }

    public void onRightUp() {
        if (state.levelRunning) {
            if (state.notPaused) {
                if (screen.board.ninja != null) {

                    screen.board.ninja.stopSlide();
                }
                state.playerJumping = false;
                state.playerSliding = false;
                state.playerDead = false;
              assets.stopSlide();
            }
        }
    }

    public void onBottomDown() {
        if (state.levelRunning) {
            if (state.notPaused) {
                // The flags are set before the ninja check, so playerJumping becomes true and
                // playerSliding false even with no ninja or no jumps left.
                state.playerJumping = true;
                state.playerSliding = false;
                state.playerDead = false;
                if (screen.board.ninja != null) {

                    // A jump uses up one of jumpsLeft, and no jump happens once it reaches 0.
                    // level.playJump is still called either way.
                    if (state.jumpsLeft > 0) {
                        state.jumpsLeft--;
                        screen.board.ninja.jump();
                    }
                }
                assets.playJump();
            }
        }
    }

    public void onBottomUp() {
        if (state.levelRunning) {
            if (state.notPaused) {
            }
        }
    }
}
