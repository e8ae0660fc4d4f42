/*
 * Draws a vertical health gauge from two textures: a fill texture whose bottom part is shown in
 * proportion to a fraction between 0 and 1, with a frame texture drawn over it at full size.
 * empty, decrease and fill change the fraction and recompute both the drawn height and the source
 * rows, and isAlive reports whether any fraction is left. The bar is 40% of the screen height, and
 * setBarPosition must be called to place it, because draw uses barX and barY rather than the group
 * position.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

public class HealthBar extends Group {
    public float screenWidth;
    public float screenHeight;
    /**
     * Remaining health; decrease clamps it at 0 from below.
     */
    private float fraction = 1;
    public float barWidth;
    public float barHeight;
    private Texture fillTexture;
    private Texture frameTexture;
    private float barX;
    private float barY;
    private float fillWidth;
    private float fillHeight;
    /**
     * Source rectangle size, in texture pixels, of the part of the fill texture that is drawn.
     */
    private int fillFrameWidth;
    private int fillFrameHeight;
    private int frameHeight;
    private int fullHeight;
    private float maxFillHeight;
    public GameState state;
    public GamePlayScreen owner;
    public GameAssets assets;

    public HealthBar(GamePlayScreen owner, GameState state, GameAssets assets) {
        // init values
        this.screenHeight = (float) Gdx.graphics.getHeight();
        this.screenWidth = (float) Gdx.graphics.getWidth();
        this.state = state;
        this.owner = owner;
        this.assets = assets;

        //creating textures
        this.fillTexture = this.assets.gradientTexture;
        this.frameTexture = this.assets.outlineTexture;
        this.barHeight = 0.4f * this.screenHeight;
        this.barWidth = this.assets.scaledWidth(this.frameTexture, this.barHeight);
        this.fillWidth = this.barWidth;
        this.fillHeight = this.barHeight;
        this.maxFillHeight = this.barHeight;
        this.fillFrameWidth = this.fillTexture.getWidth();
        this.fillFrameHeight = this.fillTexture.getHeight();
        this.frameHeight = this.fillTexture.getHeight();
        this.fullHeight = this.fillTexture.getHeight();
        setSize(this.barWidth, this.barHeight);
    }

    public void empty() {
        this.fraction = 0.0f;
        this.fillHeight = 0.0f;
        this.fillFrameHeight = 0;
    }

    /**
     * Example: from 1, decrease(0.25) gives 0.75; with a fill texture 200 pixels high, 150 source
     * rows are drawn at 0.75 of barHeight.
     */
    public void decrease(float fraction) {
        this.fraction -= fraction;
        if (this.fraction < 0.0f) {
            this.fraction = 0.0f;
        }
        this.fillHeight = this.maxFillHeight * this.fraction;
        this.fillFrameHeight = (int) (((float) this.fullHeight) * this.fraction);
    }

    public void setBarPosition(float x, float y) {
        this.barX = x;
        this.barY = y;
    }

    public void fill() {
        this.fraction = 1.0f;
        this.fillHeight = this.maxFillHeight * this.fraction;
        this.fillFrameHeight = (int) (((float) this.fullHeight) * this.fraction);
    }

    /**
     * True while any fraction remains, so it is false only after empty or after decreases that
     * reach 0.
     */
    public boolean isAlive() {
        return this.fraction > 0.0f;
    }

    /**
     * The source y is counted from the texture top, so starting at frameHeight − fillFrameHeight
     * takes the bottom rows and stretches them into fillHeight from barY upward; the fill is drawn
     * before the frame so the frame overlays it.
     */
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.draw(this.fillTexture, this.barX, this.barY, this.fillWidth, this.fillHeight, 0, this.frameHeight -
                this.fillFrameHeight, this.fillFrameWidth, this.fillFrameHeight, false, false);
        batch.draw(this.frameTexture, this.barX, this.barY, this.barWidth, this.barHeight);
    }
}
