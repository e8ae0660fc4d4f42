/*
 * Draws a texture that follows a Box2D body, or sits at a fixed point when the body is null, and
 * skips it when it falls outside a window around the camera. configure sets tint, size, origin and
 * the starting transform and stores this object as the body's user data. Each draw call then
 * rebuilds the sprite's lower-left corner from the body. respawn starts a short particle burst,
 * which draw renders and counts down only while the sprite is on screen.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

public class DropSprite {

    public LevelController camera;
    /**
     * bodyPosition is a copy of the body's position taken in configure, and it stays null when
     * there is no body; changing it moves nothing until syncBody is called.
     */
    public Vector2 velocity, bodyPosition;
    public float width, height;
    public GameAssets world;
    public GameState stats;

    private Vector2 localOffset = new Vector2();
    private Vector2 halfSize = new Vector2();
    private Vector2 screenPos = new Vector2();
    private Sprite sprite;
    private float angleOffset;
    /**
     * Seconds of particle burst left: respawn sets 0.45, and draw subtracts each frame's delta
     * while the value is above zero.
     */
    public float timer = 0f;
    private Body body;
    public ParticleEffect particles;

    public DropSprite(Texture sheet, boolean flip, Body body, Color color, Vector2 size,
                      Vector2 offset, float angleOffset,
                      GameAssets world, GameState stats, LevelController camera) {

        // create the LibGDX Sprite
        sprite = new Sprite(sheet);
        velocity = new Vector2(0, 0.1f);
        this.world  = world;
        this.stats  = stats;
        this.camera = camera;

        particles = new ParticleEffect();
        particles.load(Gdx.files.internal("particales/dropeffect2.p"), Gdx.files.internal("particales"));
        particles.scaleEffect(0.007f);

        // apply flip, tint, size and initial transform
        configure(flip, body, color, size, offset, angleOffset);
    }

    /**
     * Teleports the body to bodyPosition and keeps its current angle; without a body it does
     * nothing.
     */
    public void syncBody() {
        if (body != null) {
            body.setTransform(bodyPosition, body.getAngle());
        }
    }

    /**
     * Culling keeps screenPos.x inside (lastCamX - baseSpeed/2 - width, lastCamX + baseSpeed/2),
     * and y the same way with scaledSpeed and height, so a sprite whose corner is just left of or
     * below the window still draws. Example: lastCamX 10, baseSpeed 8 and width 1 accept a corner
     * x between 5 and 14, exclusive.
     */
    public void draw(Batch batch, float delta) {
        if (body != null) {
            float deg = body.getAngle() * MathUtils.radiansToDegrees;

            // lower-left corner of the sprite from the body transform
            screenPos
                    .set(localOffset)
                    .rotate(deg)
                    .add(body.getPosition())
                    .sub(halfSize);

            // only draw when inside the visible area
            if (screenPos.x < (camera.lastCamX + stats.baseSpeed/2f) && screenPos.x > camera.lastCamX - stats.baseSpeed/2f - width
                    && screenPos.y < camera.lastCamY + stats.scaledSpeed/2f && screenPos.y > camera.lastCamY - stats.scaledSpeed/2f - height) {

                camera.dropCount++;

                sprite.setPosition(screenPos.x, screenPos.y);
                sprite.setRotation(deg + angleOffset);
                sprite.draw(batch);

                // The burst plays only while the sprite is visible, and timer is not reduced while
                // it is culled, so an off-screen burst resumes when the sprite comes back into
                // view.
                if (timer > 0f) {
                    particles.draw(batch, delta);
                    timer -= delta;
                }
            }
        } else {
            // no body: draw at the fixed position
            if (screenPos.x < (camera.lastCamX + stats.baseSpeed/2f) && screenPos.x > camera.lastCamX - stats.baseSpeed/2f - width
                    && screenPos.y < camera.lastCamY + stats.scaledSpeed/2f && screenPos.y > camera.lastCamY - stats.scaledSpeed/2f - height) {

                camera.dropCount++;

                sprite.draw(batch);
            }
        }
    }

    /**
     * Moves and restarts only the particle effect at pos; the sprite and the body stay where they
     * are.
     */
    public void respawn(Vector2 pos) {
        timer = 0.45f;
        particles.setPosition(pos.x, pos.y);
        particles.reset();
    }

    public void configure(boolean flip, Body body, Color color, Vector2 size,
                          Vector2 offset, float angleOffset) {

        this.body   = body;
        this.width  = size.x;
        this.height = size.y;

        if (body != null) bodyPosition = new Vector2(this.body.getPosition());

        // 1) flip & tint
        sprite.flip(flip, false);
        sprite.setColor(color);

        // 2) store rotation offset and sizes for culling
        this.angleOffset = angleOffset;
        // With any rotation offset, the culling box becomes a square of the larger side, so a
        // rotated sprite is not culled early. Size (2, 1) gives width and height 2, while the
        // drawn size stays 2 by 1.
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
            // This corner ignores localOffset; draw replaces it with the offset-aware screenPos on
            // the first visible frame.
            sprite.setPosition(screenPos.x - size.x/2f, screenPos.y - size.y/2f);
            float deg = body.getAngle() * MathUtils.radiansToDegrees;
            screenPos.set(localOffset)
                    .rotate(deg)
                    .add(body.getPosition())
                    .sub(halfSize);

            sprite.setRotation(deg + angleOffset);
            // Lets any code that holds the body reach this sprite through getUserData.
            this.body.setUserData(this);
        } else {
            // Without a body, offset is the sprite's centre, and this corner stays fixed for every
            // draw.
            screenPos.set(offset.x - size.x/2f, offset.y - size.y/2f);
            sprite.setPosition(screenPos.x, screenPos.y);
            sprite.setRotation(angleOffset);
        }
    }

    public void dispose() {
        if (particles != null) particles.dispose();
    }
}
