/*
 * Draws a texture tied to a Box2D body that a prismatic joint lets slide, and keeps the body going
 * back and forth by reversing the joint motor near either end of its range. configure reads the
 * body's first joint and derives lowerLimit and upperLimit from it. draw rebuilds the corner from
 * the body and draws the sprite only inside a window around the camera, counting each visible draw
 * in camera.liftCount. It then checks the limits whether or not it drew.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

public class SlidingSprite {

    public LevelController camera;
    public float width, height;

    /**
     * Set in configure from the body's first joint; draw changes only its motor speed.
     */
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

    /**
     * draw updates this at each motor reversal: true after turning at the lower end, false after
     * turning at the upper end.
     */
    public boolean movingRight = false;
    public float speed = .1f;
    /**
     * Grows by delta on every draw call, visible or not.
     */
    public float elapsed = 0f;

    public SlidingSprite(Texture sheet, boolean flip, Body body, Color color, Vector2 size,
                          Vector2 offset, float angleOffset, boolean movingRight, float lowerLimit, float upperLimit,
                         GameState stats, GameAssets world, LevelController camera) {
        this.world = world;
        this.stats = stats;
        this.camera = camera;
        sprite = new Sprite(sheet);
        this.movingRight = movingRight;

        // configure runs right after these assignments and recomputes both limits from the joint,
        // so these values do not last.
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;

        // apply flip, tint, size and initial transform
        configure(flip, body, color, size, offset, angleOffset);
    }

    /** Draws the sprite when visible and reverses the slide motor
     *  when the body passes either end of its joint range. */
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
                // Reached only when the corner lies inside the camera window. For example, with
                // lastCamY 5, scaledSpeed 6 and height 1, y must lie between 1 and 8, exclusive.
                camera.liftCount++;

                sprite.setPosition(screenPos.x, screenPos.y);
                sprite.setRotation(deg + angleOffset);
                sprite.draw(batch);
            }

            // Reverses only when the body is past a limit and still moving outward, so the motor
            // flips once per excursion rather than on every frame the body stays outside. A speed
            // of -1 below lowerLimit becomes 1, and on the next frame, still below, it is left
            // alone. The speed's size is kept.
            if (body.getPosition().x < lowerLimit && slideJoint.getMotorSpeed() < 0) {
                slideJoint.setMotorSpeed(slideJoint.getMotorSpeed() * -1);
                movingRight = true;
            }
            else if (body.getPosition().x > upperLimit && slideJoint.getMotorSpeed() > 0) {
                slideJoint.setMotorSpeed(slideJoint.getMotorSpeed() * -1);
                movingRight = false;
            }
        } else {
            // no body: draw at the fixed position

            if (screenPos.x < (camera.lastCamX + stats.baseSpeed/2f) && screenPos.x > camera.lastCamX - stats.baseSpeed/2f - width
                    && screenPos.y < camera.lastCamY + stats.scaledSpeed/2f && screenPos.y > camera.lastCamY - stats.scaledSpeed/2f - height) {
                camera.liftCount++;
                sprite.draw(batch);
            }
        }
    }

    /**
     * The body must be non-null, and the first entry in its joint list must be a PrismaticJoint.
     * The joint lookup runs before the null check, so a null body, an empty joint list or another
     * joint type throws.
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
        // Any rotation offset makes the culling box a square of the larger side; the drawn size
        // stays unchanged.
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
        // Each limit is the joint's world anchor x plus its translation limit, pulled inward by
        // 0.02 and 0.01 so the body can cross it before the joint's own stop. Example: anchor x 10
        // with limits -2 and 3 gives 8.02 and 12.99.
        lowerLimit = slideJoint.getAnchorA().x + slideJoint.getLowerLimit()+.02f;
        upperLimit = slideJoint.getAnchorA().x + slideJoint.getUpperLimit()-.01f;

        // 5) initial position
        if (body != null) {
            screenPos.set(body.getPosition());
            // This centres the sprite on the body and ignores localOffset; the final setPosition
            // replaces it with the offset-aware corner.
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
