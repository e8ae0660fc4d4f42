/*
 * Draws a pair of stacked sprites: a translucent back one that keeps turning, and a front one that
 * follows its Box2D body or stays at a fixed spot when there is no body. configure sizes and
 * places both sprites and sets the back alpha to 0.3. draw recomputes placement from the body,
 * culls both sprites against a box around the last camera position and bumps world.capsuleCount
 * for each pair drawn. Flip and colour apply only to the front sprite.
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

public class SpinningBodySprite {

	public float width, height;

	private Body body;
	private float angleOffset;
	private Vector2 localPos = new Vector2();
	private Vector2 originOffset = new Vector2();
	private Sprite frontSprite;
	private Sprite backSprite;
	private Vector2 tmpPos = new Vector2();
	float alpha = 0.3f;
	/**
	 * Back sprite rotation in degrees; draw lowers it by 2 per drawn frame, so starting at 10 it
	 * reaches -360 after 185 frames and restarts at 0.
	 */
	float spinAngle = 10;
	public GameAssets assets;
	public GameState atlas;
	public LevelController world;

	public SpinningBodySprite(Texture frontTexture, boolean flip, Body body,
			Color color, Vector2 dimensions, Vector2 pos, float angle,
			Texture backTexture, GameAssets assets, GameState atlas,
			LevelController world) {

		this.assets = assets;
		this.atlas = atlas;
		this.world = world;

		frontSprite = new Sprite(frontTexture);
		backSprite = new Sprite(backTexture);

		configure(flip, body, color, dimensions, pos, angle);
	}

	public void draw(Batch batch, float parentAlpha) {

		if (body != null) {
			float angle = (float) (body.getAngle() * MathUtils.radiansToDegrees);
			tmpPos.set(localPos).rotate(angle).add(body.getPosition())
					.sub(originOffset);

			// The box is lastCamX ± baseSpeed/2 and lastCamY ± scaledSpeed/2, widened only to the
			// left by width and downward by height.
			if (tmpPos.x < world.lastCamX + atlas.baseSpeed / 2
					&& tmpPos.x > world.lastCamX - atlas.baseSpeed / 2 - width
					&& tmpPos.y < world.lastCamY + atlas.scaledSpeed / 2
					&& tmpPos.y > world.lastCamY - atlas.scaledSpeed / 2
							- height) {
				world.capsuleCount++;
				frontSprite.setPosition(tmpPos.x, tmpPos.y);
				backSprite.setPosition(tmpPos.x, tmpPos.y);
				frontSprite.setRotation(angle + angleOffset);
				// the back sprite keeps spinning on its own
				backSprite.setRotation(spinAngle);
				// The angle is applied before it is lowered, so the first drawn frame shows 10
				// degrees; the spin only advances while the pair is drawn with a body.
				spinAngle -= 2;
				if (spinAngle <= -360)
					spinAngle = 0;

				// The back sprite is drawn first so the front sprite covers it.
				backSprite.draw(batch);
				frontSprite.draw(batch);
			}

		} else {
			// Without a body nothing spins; tmpPos still holds the corner set by configure.
			if (tmpPos.x < world.lastCamX + atlas.baseSpeed / 2
					&& tmpPos.x > world.lastCamX - atlas.baseSpeed / 2 - width
					&& tmpPos.y < world.lastCamY + atlas.scaledSpeed / 2
					&& tmpPos.y > world.lastCamY - atlas.scaledSpeed / 2
							- height) {
				world.capsuleCount++;
				backSprite.draw(batch);
				frontSprite.draw(batch);
			}

		}

	}

	public void configure(boolean flip, Body body, Color color,
			Vector2 dimensions, Vector2 pos, float angleOffset) {
		this.body = body;
		this.width = dimensions.x;
		this.height = dimensions.y;

		frontSprite.flip(flip, false);

		frontSprite.setColor(color);

		this.angleOffset = angleOffset;

		if (this.angleOffset != 0) {
			// Only a non-zero angleOffset squares the culling box, e.g. 4×2 becomes 4×4; the
			// sprites keep their real size.
			if (width > height)
				height = width;
			else
				width = height;
		}

		frontSprite.setSize(dimensions.x, dimensions.y);
		backSprite.setSize(dimensions.x, dimensions.y);
		frontSprite.setOrigin(dimensions.x / 2, dimensions.y / 2);
		backSprite.setOrigin(dimensions.x / 2, dimensions.y / 2);
		originOffset.set(dimensions.x / 2, dimensions.y / 2);

		localPos.set(pos);

		if (body != null) {
			tmpPos.set(body.getPosition());
			frontSprite.setPosition(tmpPos.x - dimensions.x / 2, tmpPos.y
					- dimensions.y / 2);
			backSprite.setPosition(tmpPos.x - dimensions.x / 2, tmpPos.y
					- dimensions.y / 2);

			float angle = (float) (this.body.getAngle() * MathUtils.radiansToDegrees);
			tmpPos.set(localPos).rotate(angle).add(this.body.getPosition())
					.sub(originOffset);
			frontSprite.setRotation(this.angleOffset + angle);
			backSprite.setRotation(angle + this.angleOffset);
		} else {
			tmpPos.set(pos.x - dimensions.x / 2, pos.y - dimensions.y / 2);
			frontSprite.setRotation(angleOffset);
			backSprite.setRotation(angleOffset);
		}

		frontSprite.setPosition(tmpPos.x, tmpPos.y);
		backSprite.setPosition(tmpPos.x, tmpPos.y);
		// The back alpha is fixed at 0.3 here; the colour passed in never reaches the back sprite.
		backSprite.setAlpha(alpha);

	}
}
