/*
 * Draws a texture with a second glow texture behind it, both tied to a Box2D body, or to a fixed
 * point when the body is null. configure gives both sprites the same size, the same centre origin
 * and the same starting transform. draw rebuilds the corner from the body and advances the glow's
 * pulse and spin. It then culls against a window around the camera, draws the glow and then the
 * sprite, and counts each visible draw in camera.keyGlowCount.
 */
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

public class GlowSprite {

    public LevelController camera;
    public float width, height;
    public GameAssets world;
    public GameState stats;

    private Vector2 localOffset = new Vector2();
    private Vector2 halfSize = new Vector2();
    private Vector2 screenPos = new Vector2();
    private Sprite sprite;
    private Sprite glowSprite;
    private float angleOffset;
    private Body body;

    /**
     * Pulse state: alpha starts at 0.4 and moves by alphaStep on each body-bound draw call, and
     * spin is the glow's rotation in degrees. Both advance once per call, not by delta, so their
     * speed follows the frame rate.
     */
    float alpha = .4f;
    float alphaStep = 0.05f;
    float spin = 10f;

    public GlowSprite(Texture sheet, boolean flip, Body body, Color color, Vector2 size,
                      Vector2 offset, float angleOffset, Texture glow,
                      GameAssets world, GameState stats, LevelController camera) {
        this.world = world;
        this.stats = stats;
        this.camera = camera;
        sprite = new Sprite(sheet);
        glowSprite = new Sprite(glow);

        // apply flip, tint, size and initial transform
        configure(flip, body, color, size, offset, angleOffset);
    }

    /** Draws the sprite with a pulsing, spinning glow behind it
     *  when it lies inside the visible camera area. */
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

            sprite.setRotation(deg + angleOffset);

            // pulse the glow alpha between 0.4 and 1
            alpha += alphaStep;
            // The step changes sign once alpha has left the range 0.4 to 1, so alpha can overshoot
            // by one step before it turns. From 0.4 it climbs 0.05 per call, passes 1, then heads
            // back down.
            if (alpha > 1 || alpha < 0.4f) {
                alphaStep *= -1;
            }

            glowSprite.setAlpha(alpha);
            // The glow takes spin as its whole rotation, not the body angle. It turns 5 degrees
            // per call and wraps to 0 at 360.
            glowSprite.setRotation(spin);
            spin += 5f;
            if (spin >= 360f) spin = 0;

            // skip when outside the visible area
            if (!(screenPos.x < camera.lastCamX + stats.baseSpeed/2f
                    && screenPos.x > camera.lastCamX - stats.baseSpeed/2f - width
                    && screenPos.y < camera.lastCamY + stats.scaledSpeed/2f
                    && screenPos.y > camera.lastCamY - stats.scaledSpeed/2f - height)) {
                // Pulse and spin have already advanced at this point, so they keep running while
                // the sprite is culled.
                return;
            }

            camera.keyGlowCount++;

            sprite.setPosition(screenPos.x, screenPos.y);
            // The glow is drawn first so the sprite sits on top of it. Both can share the corner
            // because they share size and origin.
            glowSprite.setPosition(screenPos.x, screenPos.y);
            glowSprite.draw(batch);
            sprite.draw(batch);
        } else {
            // no body: draw at the fixed position

            if (!(screenPos.x < camera.lastCamX + stats.baseSpeed/2f
                    && screenPos.x > camera.lastCamX - stats.baseSpeed/2f - width
                    && screenPos.y < camera.lastCamY + stats.scaledSpeed/2f
                    && screenPos.y > camera.lastCamY - stats.scaledSpeed/2f - height)) {
                // Without a body the glow never pulses or spins; it keeps the rotation from
                // configure and its starting alpha.
                return;
            }

            camera.keyGlowCount++;

            glowSprite.draw(batch);
            sprite.draw(batch);
        }
    }

    public void configure(boolean flip, Body body, Color color, Vector2 size,
                          Vector2 offset, float angleOffset) {

        this.body   = body;
        this.width  = size.x;
        this.height = size.y;

        // 1) flip & tint
        sprite.flip(flip, false);
        sprite.setColor(color);

        // 2) store rotation offset and sizes for culling
        this.angleOffset = angleOffset;
        // Any rotation offset makes the culling box a square of the larger side. Size (3, 1) gives
        // 3 by 3, while the drawn size stays 3 by 1.
        if (this.angleOffset != 0f) {
            if (width > height) height = width;
            else                  width  = height;
        }

        // 3) sizing / origin
        sprite.setSize(size.x, size.y);
        // The glow gets the sprite's size and centre origin, so it covers the sprite and rotates
        // about the same point.
        glowSprite.setSize(size.x, size.y);
        sprite.setOrigin(size.x/2f, size.y/2f);
        glowSprite.setOrigin(size.x/2f, size.y/2f);

        // 4) local offset and half size
        halfSize.set(size.x/2f, size.y/2f);
        localOffset.set(offset);

        // 5) initial position
        if (body != null) {
            screenPos.set(body.getPosition());
            sprite.setPosition(screenPos.x - size.x/2f, screenPos.y - size.y/2f);
            // This centres both sprites on the body and ignores localOffset; the final setPosition
            // calls replace it with the offset-aware corner.
            glowSprite.setPosition(screenPos.x - size.x/2f, screenPos.y - size.y/2f);
            float deg = body.getAngle() * MathUtils.radiansToDegrees;
            screenPos.set(localOffset)
                    .rotate(deg)
                    .add(body.getPosition())
                    .sub(halfSize);

            sprite.setRotation(deg + angleOffset);
            // For a body-bound sprite, draw later replaces the glow's rotation with spin.
            glowSprite.setRotation(deg + angleOffset);
        } else {
            // With no body, offset is the centre, and this corner stays fixed for every draw.
            screenPos.set(offset.x - size.x/2f, offset.y - size.y/2f);
            sprite.setRotation(angleOffset);
            glowSprite.setRotation(angleOffset);
        }

        // 6) starting position
        sprite.setPosition(screenPos.x, screenPos.y);
        glowSprite.setPosition(screenPos.x, screenPos.y);
    }
}
