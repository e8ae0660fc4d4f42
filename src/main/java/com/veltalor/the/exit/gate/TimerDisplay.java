/*
 * Draws an animated timer icon that steps through twelve frames across the level's time limit,
 * with a yellow label over it showing state.timeLeftText. Each draw paints the current frame, then
 * the label, then refreshes the text and picks the next frame from screen.elapsedSeconds, so these
 * changes appear on the following draw. reset must run once the level's time limit is known,
 * because the seconds per frame are derived from that limit.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

/**
 * Timer panel HUD visual cue
 */
public class TimerDisplay extends com.badlogic.gdx.scenes.scene2d.Group {

    public GameState state;
    public GameAssets assets;
    public GamePlayScreen screen;

    public float digitWidth, digitHeight;
    public float timeScale = 1.0f;
    public float screenWidth, screenHeight;

    public TextureRegion[] digitFrames;
    public TextureRegion currentFrame;

    public Label timeLabel;

    public TimerDisplay(GameAssets assets, GameState state, GamePlayScreen screen) {
        this.assets = assets;
        this.state = state;
        this.screen = screen;
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        digitFrames = new TextureRegion[]{this.assets.timerframe1Region, this.assets.timerframe2Region, this.assets.timerframe3Region, this.assets.timerframe4Region, this.assets.timerframe5Region, this.assets.timerframe6Region, this.assets.timerframe7Region, this.assets.timerframe8Region, this.assets.timerframe9Region, this.assets.timerframe10Region, this.assets.timerframe11Region, this.assets.timerframe12Region};
        digitWidth = screenWidth * 0.08f;
        digitHeight = this.assets.scaledHeight(this.assets.timerframe1Region, digitWidth);
        setSize(digitWidth, digitHeight);

        Label.LabelStyle style = new Label.LabelStyle(this.assets.lineFont, Color.YELLOW);
        timeLabel = new Label("00:00", style);
        // Centred using the preferred size of the placeholder "00:00"; the position is not
        // recomputed when updateText changes the text.
        timeLabel.setPosition((digitWidth - timeLabel.getPrefWidth()) / 2, (digitHeight - timeLabel.getPrefHeight()) / 2);
        addActor(timeLabel);

        currentFrame = digitFrames[0];
    }

    public void updateText() {
        timeLabel.setText(state.timeLeftText);
    }

    /**
     * Index into digitFrames, derived from elapsed time; reset puts it back to 0.
     */
    int frameIndex = 0;

    /**
     * frameIndex is read before it is recomputed, so the frame shown trails elapsedSeconds by one call.
     * Once elapsedSeconds / timeScale reaches the frame count the panel hides, and it no longer advances
     * until it is made visible again.
     */
    public void advanceFrame() {
        if (isVisible()) {
            if (frameIndex < digitFrames.length) {
                currentFrame = digitFrames[frameIndex];
                // The cast truncates: with timeScale 5, elapsedSeconds 12 gives frame 2, and 60
                // gives 12, which hides the panel.
                frameIndex = (int) (screen.elapsedSeconds / timeScale);
                if (frameIndex >= digitFrames.length)
                    setVisible(false);
            }
        }
    }

    public void updateTimeScale() {
        // Spreads the level's time limit evenly over the frames. A limit of 60 with 12 frames
        // gives 5 seconds per frame.
        timeScale = state.levels[state.theme][state.level].timeLimit / (float) digitFrames.length;
    }

    public void reset() {
        timeScale = 1.0f;
        // Zeroing frameIndex restarts the animation, but reset does not make a hidden panel
        // visible again.
        frameIndex = 0;
        updateTimeScale();
    }

    @Override
    public void draw(Batch batch, float alpha) {
        batch.draw(currentFrame, getX(), getY(), digitWidth, digitHeight);
        super.draw(batch, alpha);
        // Text and frame are updated after drawing, so each draw shows the values set by the
        // previous call.
        updateText();
        advanceFrame();
    }
}
