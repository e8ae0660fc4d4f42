/*
 * Draws one textured sprite, either pinned to a Box2D body or at a fixed spot, and skips it when
 * it falls outside a box around the last camera position. configure sets size, colour, flip and
 * offsets and does the first placement. draw recomputes placement from the body each frame, culls
 * the sprite and bumps world.decorCount for every sprite actually drawn. Culling reads lastCamX
 * and lastCamY from the LevelController and baseSpeed and scaledSpeed from the GameState.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

public class BodySprite {

	/**
	 * Scratch vector reused by configure and draw; without a body it keeps the bottom-left corner
	 * computed by configure, and draw reads that corner for culling.
	 */
	private Vector2 tmpPos = new Vector2();

	public float width, height;

	private Body body;
	private float angleOffset;
	private Vector2 localPos = new Vector2();
	private Vector2 originOffset = new Vector2();
	private Sprite sprite;
	public GameAssets assets;
	public GameState atlas;
	public LevelController world;

	public BodySprite(Texture texture, boolean flip, Body body, Color color,
			Vector2 dimensions, Vector2 pos, float angle, GameAssets assets,
			GameState atlas, LevelController world) {

		this.assets = assets;
		this.atlas = atlas;
		this.world = world;

		sprite = new Sprite(texture);

		configure(flip, body, color, dimensions, pos, angle);
	}

	public void draw(Batch batch, float parentAlpha) {

		if (body != null) {
			float angle = (float) (body.getAngle() * MathUtils.radiansToDegrees);
			tmpPos.set(localPos).rotate(angle).add(body.getPosition())
					.sub(originOffset);

			// The visible box spans lastCamX ± baseSpeed/2 and lastCamY ± scaledSpeed/2, widened
			// by the culling width or height so a sprite that is partly on screen still draws.
			if (tmpPos.x < world.lastCamX + atlas.baseSpeed / 2
					&& tmpPos.x > world.lastCamX - atlas.baseSpeed / 2 - width
					&& tmpPos.y < world.lastCamY + atlas.scaledSpeed / 2
							+ height
					&& tmpPos.y > world.lastCamY - atlas.scaledSpeed / 2
							- height) {
				world.decorCount++;
				sprite.setPosition(tmpPos.x, tmpPos.y);
				sprite.setRotation(angle + angleOffset);
				sprite.draw(batch);
			}

		} else {
			if (tmpPos.x < world.lastCamX + atlas.baseSpeed / 2
					&& tmpPos.x > world.lastCamX - atlas.baseSpeed / 2 - width
					&& tmpPos.y < world.lastCamY + atlas.scaledSpeed / 2
							+ height
					&& tmpPos.y > world.lastCamY - atlas.scaledSpeed / 2
							- height) {
				world.decorCount++;
				sprite.draw(batch);
			}

		}

	}

	public void configure(boolean flip, Body body, Color color,
			Vector2 dimensions, Vector2 pos, float angleOffset) {
		this.body = body;
		this.width = dimensions.x;
		this.height = dimensions.y;

		// Sprite.flip toggles the current flip, so reconfiguring an already flipped instance with
		// true flips it back.
		sprite.flip(flip, false);

		sprite.setColor(color);

		this.angleOffset = angleOffset;

		// rotated or moving sprites get a square culling box
		if (this.angleOffset != 0 || (this.body != null && this.body.getAngle() != 0) || (this.body != null && this.body.getType().equals(BodyType.DynamicBody))) {

			// Uses the longer side for both, e.g. a 4×2 sprite culls as 4×4, because a rotated
			// rectangle can reach past its unrotated extent; the sprite itself keeps dimensions.
			if (width > height)
				height = width;
			else
				width = height;

		}

		sprite.setSize(dimensions.x, dimensions.y);
		sprite.setOrigin(dimensions.x / 2, dimensions.y / 2);
		originOffset.set(dimensions.x / 2, dimensions.y / 2);

		localPos.set(pos);

		if (body != null) {
			tmpPos.set(body.getPosition());
			sprite.setPosition(tmpPos.x - dimensions.x / 2, tmpPos.y
					- dimensions.y / 2);

			// The bottom-left corner is localPos rotated by the body angle, moved to the body
			// position, minus half the size; e.g. localPos (1,0), 90°, body (10,5) and size 2×2
			// give (9,5).
			float angle = (float) (this.body.getAngle() * MathUtils.radiansToDegrees);
			tmpPos.set(localPos).rotate(angle).add(this.body.getPosition())
					.sub(originOffset);
			sprite.setRotation(angle + this.angleOffset);
		} else {
			// Without a body, pos is treated as the sprite centre.
			tmpPos.set(pos.x - dimensions.x / 2, pos.y - dimensions.y / 2);
			sprite.setRotation(angleOffset);
		}

		sprite.setPosition(tmpPos.x, tmpPos.y);

	}
}
