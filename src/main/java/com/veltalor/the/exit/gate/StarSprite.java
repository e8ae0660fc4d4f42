package com.veltalor.the.exit.gate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

/**
 * Sprite that follows a Box2D body (or stays fixed when there is none) and is drawn only while
 * near the camera.
 */
public class StarSprite {

    /**
     * Supplies starsCollected, baseSpeed and scaledSpeed. It must be non-null before draw or
     * collect is called.
     */
    public GameState assets;
    public GameAssets level;
    /**
     * Supplies lastCamX, lastCamY and the starCount that draw increments. It must be non-null
     * before draw.
     */
    public LevelController stage;
    
    private float angleOffset; // angle added to the angle of the physics body
    /**
     * Culling extent for draw. It starts as size from setup and becomes a square of the larger
     * side when angleOffset is non-zero.
     */
    public float width, height;
    private Body body; // associated body
    private Sprite sprite; // associated sprite
    private com.badlogic.gdx.math.Vector2 anchor = new com.badlogic.gdx.math.Vector2(); // anchor point in the body
    private com.badlogic.gdx.math.Vector2 halfSize = new com.badlogic.gdx.math.Vector2(); // half the dimension of the sprite
    private com.badlogic.gdx.math.Vector2 position = new com.badlogic.gdx.math.Vector2(); // current sprite position
    /**
     * Cleared by collect and set again by setup. draw does not read it.
     */
    public boolean active = true;
    
    
    /**
     * The sprite is made here, before setup, because setup flips, colours, sizes and places it.
     */
    public StarSprite (Texture texture, boolean flip, Body body, Color color, com.badlogic.gdx.math.Vector2 size, com.badlogic.gdx.math.Vector2 anchor, float angleOffset,
            GameAssets level, GameState assets, LevelController stage) {
         sprite = new Sprite(texture);
        this.assets = assets;
        this.level = level;
        this.stage = stage;
        
        setup(flip, body, color, size, anchor, angleOffset);
    }
    

    /**
     * Only the first call while active counts; later calls do nothing until setup sets active back
     * to true.
     */
    public void collect() {
        if (active) {
            active = false;
            // A shared counter, so each collected sprite adds exactly one.
            assets.starsCollected++;
            level.playStarCollect();
        }
    }

    // Draws the sprite only while it lies inside the visible area around the camera
    public void draw(Batch batch, float alpha) {
        // If the physics body is available
        if (body != null) {
            // Box2D angles are in radians while Sprite rotation takes degrees.
            float deg = body.getAngle() * MathUtils.radiansToDegrees;
            // Position is always the anchor position rotated by the body's rotation and anchored by the center of the body
            position.set(anchor).rotate(deg).add(body.getPosition()).sub(halfSize);
            // The test keeps the sprite's lower-left corner within half of baseSpeed either side
            // of lastCamX and half of scaledSpeed either side of lastCamY, widened by width and
            // height on the low side so a sprite partly off the left or bottom edge still draws.
            // With baseSpeed 20 and width 2 at lastCamX 0, x must lie strictly between -12 and 10.
            if (position.x < stage.lastCamX + assets.baseSpeed/2f && position.x > stage.lastCamX - assets.baseSpeed/2f - width &&
                position.y < stage.lastCamY + assets.scaledSpeed/2f && position.y > stage.lastCamY - assets.scaledSpeed/2f - height) {
                // Counts each sprite that passed the bounds test this frame, so the count grows
                // once per draw call, not once per sprite.
                stage.starCount++;
                sprite.setPosition(position.x, position.y);
                // angleOffset turns the texture relative to the body. With offset 90 and a body at
                // 0 rad, the sprite shows at 90 degrees.
                sprite.setRotation(deg + angleOffset); // also calculate the sprite's rotation
                sprite.draw(batch); // render the sprite
                }
            
        } else { // else the body is not available. so its dynamic position is irrelevant
            // Without a body, position keeps the value setup gave it, so the same bounds test uses
            // the fixed spot.
            if (position.x < stage.lastCamX + assets.baseSpeed/2f && position.x > stage.lastCamX - assets.baseSpeed/2f - width &&
                position.y < stage.lastCamY + assets.scaledSpeed/2f && position.y > stage.lastCamY - assets.scaledSpeed/2f - height) {
                stage.starCount++;
                // With no body, position and rotation stay as setup left them, so nothing needs
                // updating before drawing.
                sprite.draw(batch); // render the sprite
                }
        }
    }

    /**
     * @param body If not null, the sprite will track this body
     * @param anchor Anchor or originating position for the sprite, the center of the sprite
     * @param angleOffset Angular offset added to the body's rotation
     */
    public void setup (boolean xflip, Body body, Color color, com.badlogic.gdx.math.Vector2 size, com.badlogic.gdx.math.Vector2 anchor, float angleOffset) {
        // Storing this as the body's user data lets code holding only the body find its sprite.
        this.body = body;
        if (this.body != null)
            this.body.setUserData(this);
        // These may be squared below. They are kept separate from size, which still sizes the
        // sprite.
        this.width = size.x;
        this.height = size.y;
        
        
        // Flip toggles, so calling setup again with xflip true on the same sprite undoes the
        // previous flip.
        sprite.flip(xflip, false);
        sprite.setColor(color);

        this.angleOffset = angleOffset;
        // With a rotation, width and height both become the larger side, so the culling test in
        // draw keeps a square margin that covers any angle. The sprite itself is still sized from
        // size below.
        if (this.angleOffset != 0) {
            if (width > height) {
                height = width;
            } else {
                width = height;
            }
           
        }
        sprite.setSize(size.x, size.y);
        // The origin is the centre, so setRotation turns the sprite about its middle, matching the
        // anchor point.
        sprite.setOrigin(size.x / 2, size.y / 2);
        // position is the lower-left corner, hence anchor minus halfSize. A 2 by 4 size gives
        // halfSize 1, 2.
        halfSize.set(size.x / 2, size.y / 2);
        this.anchor.set(anchor);
        // Reactivates the sprite so collect works again after a reuse.
        active = true;

        if (this.body != null) {
            // This position is overwritten at once by the anchored position on the next lines, and
            // so is the setPosition after it.
            position.set(this.body.getPosition());
            sprite.setPosition(position.x - size.x / 2, position.y - size.y / 2);
            float deg = this.body.getAngle() * MathUtils.radiansToDegrees;
            // Example: anchor (1, 0), body at (5, 5) turned 90 degrees, halfSize (1, 1). The
            // rotated anchor is (0, 1), giving (5, 6), then the corner (4, 5).
            position.set(this.anchor).rotate(deg).add(this.body.getPosition()).sub(halfSize);
            sprite.setRotation(deg + this.angleOffset);
        } else {
            // Without a body the anchor is taken as the sprite's center in world space.
            position.set(anchor.x - size.x / 2, anchor.y - size.y / 2);
            // Without a body, draw never changes the rotation, so the offset is the final angle.
            sprite.setRotation(angleOffset);
        }
        // Applies whichever corner the branch above computed.
        sprite.setPosition(position.x, position.y);
    }


}
