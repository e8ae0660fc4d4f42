package com.veltalor.the.exit.gate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

/**
 * Sliding sprite that shows left- or right-facing animation frames
 * depending on its direction of movement.
 */
public class AnimatedSlidingSprite {
    /**
     * Sliding enemy whose frames face its direction of travel.
     */
    public LevelController camera;
    public float width, height;

    public PrismaticJoint slideJoint;
    public float lowerLimit, upperLimit;
    public GameAssets world;
    public GameState stats;
    private Vector2 screenPos = new Vector2();
    private Sprite sprite;

    private Vector2 localOffset = new Vector2();
    private Vector2 halfSize = new Vector2();
    private float angleOffset;
    private Body body;

    public boolean movingRight = false;
    public float speed = .1f;
    public float elapsed = 0f;
    /**
     * Each frame lasts speed seconds, 0.1 here, and both loop using elapsed.
     */
    public Animation<TextureRegion> rightAnimation;
    public Animation<TextureRegion> leftAnimation;

    public AnimatedSlidingSprite(Texture texture, boolean flip, Body body, Color color, Vector2 size,
                                 Vector2 offset, float angleOffset, boolean movingRight, float lowerLimit, float upperLimit,
                                 GameState stats, GameAssets world, LevelController camera) {
        this.world = world;
        this.stats = stats;
        this.camera = camera;
        sprite = new Sprite(texture);
        this.movingRight = movingRight;

        // Right uses the flipped regions and left the unflipped set.
        TextureRegion[] shahiRegions = {this.world.shahif1Region, this.world.shahi2Region, this.world.shahi3Region};
        TextureRegion[] flippedShahiRegions = {this.world.flippedShahi1Region, this.world.flippedShahi2Region, this.world.flippedShahi3Region};
        rightAnimation = new Animation(speed, flippedShahiRegions);
        leftAnimation = new Animation(speed, shahiRegions);

        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;

        // apply flip, tint, size and initial transform
        configure(flip, body, color, size, offset, angleOffset);
    }

    /** Draws the current animation frame when visible and switches
     *  the slide direction at either end of the joint range. */
    public void draw(Batch batch, float delta) {
        elapsed += delta;
        // if we have a body, use its transform; otherwise use the fixed position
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
                camera.shahiBugCount++;

                sprite.setPosition(screenPos.x, screenPos.y);
                sprite.setRotation(deg + angleOffset);
                // Frames advance only when stats.notPaused is set; otherwise the current region
                // stays in place.
                if (stats.notPaused) {
                    if (movingRight) {
                        // set to right facing frame
                        TextureRegion frame = rightAnimation.getKeyFrame(elapsed, true);
                        sprite.setRegion(frame);
                    } else {
                        // set to left facing frame
                        TextureRegion frame = leftAnimation.getKeyFrame(elapsed, true);
                        sprite.setRegion(frame);
                    }
                }

                sprite.draw(batch);
            }

            // Sets a fixed motor speed of 1 or -1 rather than negating the current value, so
            // repeated frames past a limit set the same value again.
            if (body.getPosition().x < lowerLimit) {
                slideJoint.setMotorSpeed(1);
                movingRight = true;
            }
            else if (body.getPosition().x > upperLimit) {
                slideJoint.setMotorSpeed(-1);
                movingRight = false;
            }
        } else {
            // no body: draw at the fixed position

            if (screenPos.x < (camera.lastCamX + stats.baseSpeed/2f) && screenPos.x > camera.lastCamX - stats.baseSpeed/2f - width
                    && screenPos.y < camera.lastCamY + stats.scaledSpeed/2f && screenPos.y > camera.lastCamY - stats.scaledSpeed/2f - height) {
                camera.shahiBugCount++;
                sprite.draw(batch);
            }
        }
    }

    /**
     * Body must be non-null with a PrismaticJoint first in its joint list; the constructor limits
     * are replaced here.
     */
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
        // Rotated sprites are culled with a square of the longer side.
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

        // slide range taken from the body's first joint
        slideJoint = (PrismaticJoint) this.body.getJointList().get(0).joint;
        // Inward margins make the turn happen just before the joint limit, e.g. anchor 0 with
        // limits -2 and 2 gives about -1.98 and 1.99.
        lowerLimit = slideJoint.getAnchorA().x + slideJoint.getLowerLimit()+.02f;
        upperLimit = slideJoint.getAnchorA().x + slideJoint.getUpperLimit()-.01f;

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

        // 6) starting position
        sprite.setPosition(screenPos.x, screenPos.y);
    }
}
