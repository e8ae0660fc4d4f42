/*
 * Draws a sprite attached to a Box2D body or fixed at a position, and skips it when it falls
 * outside a box around the last camera position. It can play a three-frame atlas animation of
 * regions jail1 to jail3 at 2 s per frame, without looping. resetAnimation starts the animation
 * from its first frame, and resetToIdle stops it and switches to a region made from the
 * constructor texture. Animation and region swapping happen only in the body-attached branch of
 * draw.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

public class JailActor {
    /**
     * Static, so all instances share it; each use sets and reads it within a single call.
     */
    private static final Vector2 tmpPos = new Vector2();
    public float width;
    public float height;
    private Body body;
    private float angleOffset;
    private final Vector2 localPos = new Vector2();
    private final Vector2 originOffset = new Vector2();
    private Sprite sprite;
    /**
     * Only checked for being above zero: resetAnimation sets 3 and resetToIdle sets 0.
     */
    public int animationStep = 0;
    public float frameDuration = 2.0f;
    public float stateTime;
    public GameAssets assets;
    public GameState atlas;
    public LevelController world;
    public TextureRegion idleRegion;
    public TextureRegion currentRegion;
    public TextureRegion[] frames;
    public Animation<TextureRegion> animation;

    public JailActor(Texture texture, boolean flipX, Body body, Color color, Vector2 size, Vector2 localPos, float angleOffset, GameAssets assets, GameState atlas, LevelController world) {
        this.assets = assets;
        this.atlas = atlas;
        this.world = world;
        this.sprite = new Sprite(texture);
        this.stateTime = 0.0f;
        this.idleRegion = new TextureRegion(texture);
        // Until resetToIdle runs, a body-attached actor draws jail1 rather than the constructor
        // texture, because draw always applies currentRegion.
        this.currentRegion = this.assets.atlas.findRegion("jail1");
        this.frames = new TextureRegion[]{this.assets.atlas.findRegion("jail1"), this.assets.atlas.findRegion("jail2"), this.assets.atlas.findRegion("jail3")};
        this.animation = new Animation(this.frameDuration, this.frames);
        this.configure(flipX, body, color, size, localPos, angleOffset);
    }

    public void resetAnimation() {
        this.animation = new Animation(this.frameDuration, this.frames);
        this.stateTime = 0.0f;
        this.animationStep = 3;
    }

    public void draw(Batch batch, float deltaTime) {
        // Uses the global frame delta, not the deltaTime argument, and advances even when the
        // sprite is culled or idle; resetAnimation zeroes it.
        this.stateTime += Gdx.graphics.getDeltaTime();
        if (this.body != null) {
            float angleDeg = this.body.getAngle() * MathUtils.radiansToDegrees;
            tmpPos.set(this.localPos).rotate(angleDeg).add(this.body.getPosition()).sub(this.originOffset);
            // The culling box is lastCamX ± baseSpeed/2 and lastCamY ± scaledSpeed/2, widened only
            // to the left by width and downward by height.
            if (tmpPos.x < this.world.lastCamX + this.atlas.baseSpeed / 2.0f && tmpPos.x > this.world.lastCamX - this.atlas.baseSpeed / 2.0f - this.width && tmpPos.y < this.world.lastCamY + this.atlas.scaledSpeed / 2.0f && tmpPos.y > this.world.lastCamY - this.atlas.scaledSpeed / 2.0f - this.height) {
                this.sprite.setPosition(tmpPos.x, tmpPos.y);
                this.sprite.setRotation(angleDeg + this.angleOffset);
                // With looping off, the frame index is stateTime divided by 2 s, clamped to the
                // last frame: 1.0 s gives jail1, 4.5 s gives jail3, and past 6 s it stays on
                // jail3.
                if (this.animationStep > 0) {
                    // stateTime counts from the last resetAnimation.
                    this.currentRegion = this.animation.getKeyFrame(this.stateTime, false);
                }
                this.sprite.setRegion(this.currentRegion);
                this.sprite.draw(batch);
            }
        } else if (this.sprite.getX() < this.world.lastCamX + this.atlas.baseSpeed / 2.0f && this.sprite.getX() > this.world.lastCamX - this.atlas.baseSpeed / 2.0f - this.width && this.sprite.getY() < this.world.lastCamY + this.atlas.scaledSpeed / 2.0f && this.sprite.getY() > this.world.lastCamY - this.atlas.scaledSpeed / 2.0f - this.height) {
            this.sprite.draw(batch);
        }
    }

    public void configure(boolean flipX, Body body, Color color, Vector2 size, Vector2 localPos, float angleOffset) {
        float angleDeg;
        this.body = body;
        this.sprite.flip(flipX, false);
        this.sprite.setColor(color);
        this.angleOffset = angleOffset;
        this.sprite.setSize(size.x, size.y);
        this.sprite.setOrigin(size.x / 2.0f, size.y / 2.0f);
        this.originOffset.set(size.x / 2.0f, size.y / 2.0f);
        this.localPos.set(localPos);
        // Width and height are the raw size, even when the sprite is rotated.
        this.width = size.x;
        this.height = size.y;
        if (body != null) {
            tmpPos.set(body.getPosition());
            this.sprite.setPosition(tmpPos.x - size.x / 2.0f, tmpPos.y - size.y / 2.0f);
            angleDeg = this.body.getAngle() * MathUtils.radiansToDegrees;
            // The bottom-left corner is localPos rotated by the body angle, moved to the body
            // position, minus half the size.
            tmpPos.set(this.localPos).rotate(angleDeg).add(this.body.getPosition()).sub(this.originOffset);
            this.sprite.setRotation(angleDeg + this.angleOffset);
        } else {
            // Without a body, localPos is the sprite centre.
            tmpPos.set(localPos.x - size.x / 2.0f, localPos.y - size.y / 2.0f);
            this.sprite.setRotation(angleOffset);
        }
        this.sprite.setPosition(tmpPos.x, tmpPos.y);
    }

    /**
     * Leaves stateTime running; the next resetAnimation zeroes it.
     */
    public void resetToIdle() {
        this.animationStep = 0;
        this.currentRegion = this.idleRegion;
        this.animation = new Animation(this.frameDuration, this.frames);
    }
}
