/*
 * Builds a full-screen pause menu: an overlay image, a background banner spanning the screen width
 * and centred vertically, and three equal buttons placed in a centred row. Each button plays the
 * click sound and shrinks by pressScale on touch down, then grows back on touch up and hands
 * control to the GamePlayScreen. The left button exits to level select, the middle one calls
 * resumeAndStart, and the right one resumes the game, clears the movement flags through resetState
 * and restarts the level music. All sizes come from the screen dimensions read once in the
 * constructor.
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

public class ControlPanel extends Group {
	/**
	 * scaleBy is relative, so a touch down followed by a touch up restores the original scale.
	 */
	public float pressScale = 0.04f;
    public GameState state;
   	public GameAssets assets;
    public GamePlayScreen stage;
    public Image leftButton;
    public Image rightButton;
    public Image background;
    public Image middleButton;
    public float screenHeight;
    public float screenWidth;
    public Image overlay;

    public ControlPanel(GameState state, GameAssets assets, final GamePlayScreen stage) {
        this.state = state;
        this.assets = assets;
        this.stage = stage;

        // assign values
        this.screenWidth = (float) Gdx.graphics.getWidth();
        this.screenHeight = (float) Gdx.graphics.getHeight();
        setSize(screenWidth, screenHeight);
        this.rightButton = new Image(this.assets.playRegion);
        this.leftButton = new Image(this.assets.levelRegion);
        this.middleButton = new Image(this.assets.replayRegion);
        this.background = new Image(this.assets.buttonbgTexture);
        this.overlay = new Image(this.assets.transparentbgRegion);
        this.overlay.setSize(screenWidth, screenHeight);
        addActor(this.overlay);
        float bgWidth = this.screenWidth;
        float bgHeight = this.assets.scaledHeight(this.assets.buttonbgTexture, bgWidth);
        this.background.setSize(bgWidth, bgHeight);
        this.background.setPosition((float) ((screenWidth - bgWidth) / 2), (float) ((screenHeight - bgHeight) / 2));
        addActor(this.background);
        // Buttons are 70% of the banner height; one width, taken from the play region at that
        // height, is used for all three.
        float imageHeight = 0.7f * bgHeight;
        float sceneWidth = this.assets.scaledWidth(this.assets.playRegion, imageHeight);
        // Example: screen 1200 wide and buttons 200 wide give aGap (1200 − 600) / 8 = 75, spacing
        // 37.5 and startX (1200 − 600 − 75) / 2 = 262.5, so the 675-wide row is centred.
        float aGap = (screenWidth - 3 * sceneWidth) / 8;
        float spacing = aGap / 2;
        float startX = (screenWidth - 3 * sceneWidth - 2 * spacing) / 2;
        float posY = (screenHeight - imageHeight) / 2;
        this.leftButton.setSize(sceneWidth, imageHeight);
        this.leftButton.setPosition(startX, posY);
        // The origin is set to the centre so the press scaling shrinks the button toward its
        // middle.
        this.leftButton.setOrigin(sceneWidth / 2, imageHeight / 2);
        addActor(this.leftButton);

        this.leftButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                assets.playButtonClick();
                leftButton.addAction(Actions.scaleBy(-pressScale, -pressScale));
                // Returning true makes this listener receive the matching touchUp.
                return true;
            }

            // InputListener delivers touchUp after an accepted touchDown even when the pointer is
            // released outside the button, so the action still runs.
            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                leftButton.addAction(Actions.scaleBy(pressScale, pressScale));
                stage.exitToLevelSelect();
                super.touchUp(e, x, y, pointer, button);
            }
        });

        // Each next button starts one button width plus one spacing to the right of the previous
        // one.
        float middleX = startX + sceneWidth + spacing;
        this.middleButton.setSize(sceneWidth, imageHeight);
        this.middleButton.setPosition(middleX, posY);
        this.middleButton.setOrigin(sceneWidth / 2, imageHeight / 2);
        addActor(this.middleButton);

        this.middleButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                middleButton.addAction(Actions.scaleBy(-pressScale, -pressScale));
                assets.playButtonClick();
                return true;
            }

            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                middleButton.addAction(Actions.scaleBy(pressScale, pressScale));
                stage.resumeAndStart();
                super.touchUp(e, x, y, pointer, button);
            }
        });

        float rightX = middleX + sceneWidth + spacing;
        this.rightButton.setSize(sceneWidth, imageHeight);
        this.rightButton.setPosition(rightX, posY);
        this.rightButton.setOrigin(sceneWidth / 2, imageHeight / 2);
        addActor(this.rightButton);

        this.rightButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                assets.playButtonClick();
                rightButton.addAction(Actions.scaleBy(-pressScale, -pressScale));
                return true;
            }

            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                rightButton.addAction(Actions.scaleBy(pressScale, pressScale));
                stage.resumeGame();
                // resetState dereferences stage.board.ninja, so this button needs a board with a
                // ninja when it is released.
                resetState();
                stage.startLevelMusic();
                super.touchUp(e, x, y, pointer, button);
            }
        });
    }

    /**
     * Clears the movement and pose flags (all but playerDead) and stands the character up from a
     * slide. It needs stage.board.ninja to exist.
     */
    public void resetState() {
        this.state.playerRunning = false;
        this.state.playerJumping = false;
        this.state.playerSliding = false;
        this.state.movingLeft = false;
        this.state.movingRight = false;
        this.stage.board.ninja.stopSlide();
    }


}
