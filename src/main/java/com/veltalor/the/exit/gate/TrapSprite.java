package com.veltalor.the.exit.gate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

/**
 * Sprite bound to a physics body that counts once as a dollar pickup; active is the guard that
 * keeps a second trigger from counting again.
 */
public class TrapSprite {

    public LevelController camera;
    public float width, height;
    public GameAssets world;
    public GameState stats;
    public boolean active = true;

    private Vector2 localOffset = new Vector2();
    private Vector2 halfSize = new Vector2();
    private Vector2 screenPos = new Vector2();
    private Sprite sprite;
    private float angleOffset;
    private Body body;

    /**
     * The animation argument is not used; the texture is drawn as a static sprite.
     */
    public TrapSprite(Texture sheet, boolean flip, Body body, Color color, Vector2 size,
                      Vector2 offset, float angleOffset, String animation,
                      GameAssets world, GameState stats, LevelController camera) {
        this.world = world;
        this.stats = stats;
        this.camera = camera;
        active = true;
        sprite = new Sprite(sheet);

        // apply flip, tint, size and initial transform
        configure(flip, body, color, size, offset, angleOffset);
    }

    /**
     * Only the first call has effect: it clears active, adds one dollar, picks moneyBonus from 2
     * to 5 inclusive and plays the collect sound.
     */
    public void trigger() {
        if (active) {
            active = false;
            stats.dollarsCollected++;
            // random value between 2 and 5
            stats.moneyBonus = MathUtils.random(2, 5);
            world.playDollerCollect();
        }
    }

    /** Draws the sprite when it lies inside the visible camera area. */
    public void draw(Batch batch, float delta) {
        // if we have a body, use its transform; otherwise use the fixed position
        if (body != null) {
            // Box2D angles are radians while Sprite rotation is degrees, so convert before
            // rotating the offset.
            float deg = body.getAngle() * MathUtils.radiansToDegrees;

            // lower-left corner of the sprite from the body transform
            screenPos
                    .set(localOffset)
                    .rotate(deg)
                    .add(body.getPosition())
                    .sub(halfSize);

            // skip when outside the visible area
            if (!(screenPos.x < camera.lastCamX + stats.baseSpeed/2f
                    && screenPos.x > camera.lastCamX - stats.baseSpeed/2f - width
                    && screenPos.y < camera.lastCamY + stats.scaledSpeed/2f
                    && screenPos.y > camera.lastCamY - stats.scaledSpeed/2f - height)) {
                return;
            }

            // Counted only when the sprite passes the visibility test, so the counter reflects
            // drawn sprites per frame.
            camera.dallerCount++;


            sprite.setPosition(screenPos.x, screenPos.y);
            sprite.setRotation(deg + angleOffset);
            sprite.draw(batch);
        } else {
            // no body: draw at the fixed position

            if (!(screenPos.x < camera.lastCamX + stats.baseSpeed/2f
                    && screenPos.x > camera.lastCamX - stats.baseSpeed/2f - width
                    && screenPos.y < camera.lastCamY + stats.scaledSpeed/2f
                    && screenPos.y > camera.lastCamY - stats.scaledSpeed/2f - height)) {
                return;
            }

            camera.dallerCount++;

            // Without a body the position set in configure is reused unchanged every frame.
            sprite.draw(batch);
        }
    }

    /**
     * Body must be non-null: setUserData is called on it unconditionally, so the null branch below
     * cannot be reached without an exception.
     */
    public void configure(boolean flip, Body body, Color color, Vector2 size,
                          Vector2 offset, float angleOffset) {

        this.body   = body;

        // 1) flip & tint
        sprite.flip(flip, false);
        sprite.setColor(color);

        // 2) store rotation offset and sizes for culling
        this.angleOffset = angleOffset;
        this.width       = size.x;
        this.height      = size.y;
        // A rotated sprite can extend past its unrotated box, so culling uses a square of the
        // longer side; e.g. 2 by 1 becomes 2 by 2. The sprite size itself stays 2 by 1.
        if (this.angleOffset != 0f) {
            if (width > height) height = width;
            else                  width  = height;
        }

        // 3) sizing / origin
        sprite.setSize(size.x, size.y);
        // Rotation happens around the centre, matching the body's centre-based transform.
        sprite.setOrigin(size.x/2f, size.y/2f);

        // 4) local offset and half size
        halfSize.set(size.x/2f, size.y/2f);
        localOffset.set(offset);

        // 5) initial position
        if (body != null) {
            screenPos.set(body.getPosition());
            sprite.setPosition(screenPos.x - size.x/2f, screenPos.y - size.y/2f);
            float deg = body.getAngle() * MathUtils.radiansToDegrees;
            screenPos.set(localOffset)
                    .rotate(deg)
                    .add(body.getPosition())
                    .sub(halfSize);

            sprite.setRotation(deg + angleOffset);
        } else {
            screenPos.set(offset.x - size.x/2f, offset.y - size.y/2f);
            sprite.setRotation(angleOffset);
        }
        // Lets contact handling find this sprite from the body.
        this.body.setUserData(this);
        sprite.setPosition(screenPos.x, screenPos.y);

        // 6) starting position
        sprite.setPosition(screenPos.x, screenPos.y);
    }
}
