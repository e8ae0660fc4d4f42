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
 * Body-attached spike sprite; velocity is set but not read here.
 */
public class SpikeSprite {

    public LevelController camera;
    public Vector2 velocity, bodyPosition;
    public float width, height;
    public GameAssets world;
    public GameState stats;

    private Vector2 localOffset = new Vector2();
    private Vector2 halfSize = new Vector2();
    private Vector2 screenPos = new Vector2();
    private Sprite sprite;
    private float angleOffset;
    private Body body;

    public SpikeSprite(Texture sheet, boolean flip, Body body, Color color, Vector2 size,
                       Vector2 offset, float angleOffset,
                       GameAssets world, GameState stats, LevelController camera) {
        // create the LibGDX Sprite
        sprite = new Sprite(sheet);
        velocity = new Vector2(0, 5f);
        this.world  = world;
        this.stats  = stats;
        this.camera = camera;

        // apply flip, tint, size and initial transform
        configure(flip, body, color, size, offset, angleOffset);
    }

    /** Draws the sprite when it lies inside the visible camera area. */
    public void draw(Batch batch, float delta) {
        // if we have a body, use its transform; otherwise use the fixed position
        if (body != null) {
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

            // Counts spikes actually drawn this frame.
            camera.dropBaseCount++;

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

            camera.dropBaseCount++;

            sprite.draw(batch);
        }
    }

    public void configure(boolean flip, Body body, Color color, Vector2 size,
                          Vector2 offset, float angleOffset) {

        // Without a body the sprite stays at offset, and there is no position to share or user
        // data to set.
        this.body   = body;
        this.width  = size.x;
        this.height = size.y;

        // live reference to the body's position vector
        if (body != null) bodyPosition = this.body.getPosition();

        // 1) flip & tint
        sprite.flip(flip, false);
        sprite.setColor(color);

        // 2) store rotation offset and sizes for culling
        this.angleOffset = angleOffset;
        // Rotated sprites are culled with a square box of the longer side, e.g. 3 by 1 becomes 3
        // by 3.
        if (this.angleOffset != 0f) {
            if (width > height) height = width;
            else                  width  = height;
        }

        // 3) sizing / origin
        sprite.setSize(size.x, size.y);
        sprite.setOrigin(size.x/2f, size.y/2f);

        // 4) local offset and half size
        halfSize.set(size.x/2f, size.y/2f);
        localOffset.set(offset);

        // 5) initial position
        if (body != null) {
            screenPos.set(body.getPosition());
            sprite.setPosition(screenPos.x - size.x/2f, screenPos.y - size.y/2f);
            float deg = body.getAngle() * MathUtils.radiansToDegrees;
            // Lower-left corner: rotate the local offset by the body angle, add the body centre,
            // subtract half the size; with offset (0,0), body at (5,3) and size 2 by 2 that is
            // (4,2).
            screenPos.set(localOffset)
                    .rotate(deg)
                    .add(body.getPosition())
                    .sub(halfSize);

            sprite.setRotation(deg + angleOffset);
            this.body.setUserData(this);
        } else {
            screenPos.set(offset.x - size.x/2f, offset.y - size.y/2f);
            sprite.setPosition(screenPos.x, screenPos.y);
            sprite.setRotation(angleOffset);
        }
    }
}
