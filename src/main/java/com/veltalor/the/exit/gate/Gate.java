/*
 * Draws a gate sprite that follows a Box2D body, or stays at a fixed spot when no body is given,
 * and draws it only inside a window around the level controller's last camera point. The
 * constructor builds a two-frame animation from the atlas and calls configure to size and place
 * the sprite. open() restarts that animation and sets openState, after which draw picks frames by
 * elapsed time; reset() brings back the static closed region.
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

public class Gate {
	private Body body;
	public TextureRegion closedRegion, currentRegion;
	private Sprite sprite;
	private float rotationOffset;
	/**
	 * Offset of the sprite centre from the body origin in body space; draw rotates it by the body
	 * angle each frame.
	 */
	private final Vector2 localOffset;
	private final Vector2 halfSize;
	private Vector2 position;
	public TextureRegion[] frames;
	public float width, height;
	public float stateTime;
	public Animation<TextureRegion> animation;
	/**
	 * Only compared with zero: open() sets 3 and reset() sets 0, and any positive value makes draw
	 * take its region from the animation.
	 */
	public int openState;
	public float frameDuration;
	public GameAssets assets;
	public GameState block;
	public LevelController anchor;

	public Gate(Texture region, boolean flipped, Body body, Color color, Vector2 size, Vector2 localOffset, float rotationOffset, GameAssets assets, GameState mainGame, LevelController levelControl) {
		this.localOffset = new Vector2();
		this.halfSize = new Vector2();
		this.position = new Vector2();
		this.openState=0;
		this.frameDuration = 2f;
		
		this.assets = assets;
		this.block = mainGame;
		this.anchor = levelControl;
		
		TextureRegion tex = new TextureRegion(region);
		// Both atlas frames are flipped along with the base texture, so the opening animation
		// faces the same way.
		TextureRegion closedFrame = new TextureRegion(this.assets.atlas.findRegion("gametclose"));
		TextureRegion openFrame = new TextureRegion(this.assets.atlas.findRegion("gateopen"));
		if (flipped) {
			tex.flip(true, false);
			closedFrame.flip(true, false);
			openFrame.flip(true, false);
		}
		this.sprite = new Sprite(tex);
		stateTime=0;
		// The closed look is the passed texture, not the atlas closed frame; it shows until open()
		// and again after reset().
		closedRegion= tex;
		currentRegion=closedRegion;
		frames = new TextureRegion[2];
		this.frames[0] = closedFrame;
		this.frames[1] = openFrame;
		
		animation = new Animation (this.frameDuration, this.frames);
		configure(flipped, body, color, size, localOffset, rotationOffset);
	
	}

	public void open() {
		animation = new Animation (this.frameDuration, this.frames);
		stateTime=0;
		this.openState=3;
		assets.onGateOpened();
	}

	public void draw(Batch batch, float camX) {
		// Advances on every call, even off screen or before open(), which is why open() sets it
		// back to zero.
		stateTime+=Gdx.graphics.getDeltaTime();
		if (this.body != null) {
			float angle = this.body.getAngle() * MathUtils.radiansToDegrees;
			// Rotates the offset by the body angle, adds the body position to get the centre, then
			// subtracts halfSize for the lower-left corner; offset (1,0), angle 90, body (10,5)
			// and half size (2,1) give (8,5).
			this.position.set(localOffset).rotate(angle).add(this.body.getPosition()).sub(this.halfSize);
			// With lastCamX 100, baseSpeed 40 and width 10, x must lie strictly between 70 and
			// 120; y is tested the same way with lastCamY, scaledSpeed and height.
			if (position.x< anchor.lastCamX+block.baseSpeed/2 && position.x>anchor.lastCamX-block.baseSpeed/2-width && position.y< anchor.lastCamY+block.scaledSpeed/2 && position.y>anchor.lastCamY-block.scaledSpeed/2-height) {
				this.sprite.setPosition(this.position.x, this.position.y);
				this.sprite.setRotation(angle + this.rotationOffset);
				// The animation does not loop, so after 2 frames of 2 seconds it stays on the open
				// frame. open() resets stateTime, so the closed frame shows first.
				if (openState>0) currentRegion=animation.getKeyFrame(stateTime, false);
				sprite.setRegion(currentRegion);
				sprite.draw(batch);
			}
		} else {
			// With no body, the position from configure is used as is and the region never
			// changes, so the animation has no effect.
			if (position.x< anchor.lastCamX+block.baseSpeed/2 && position.x>anchor.lastCamX-block.baseSpeed/2-width && position.y< anchor.lastCamY+block.scaledSpeed/2 && position.y>anchor.lastCamY-block.scaledSpeed/2-height) {
				sprite.draw(batch);
			}
		}
	}

	public void configure(boolean flipped, com.badlogic.gdx.physics.box2d.Body body, com.badlogic.gdx.graphics.Color color, Vector2 size, Vector2 localOffset, float rotationOffset) {
		this.body = body;
		this.sprite.setColor(color);
		this.rotationOffset = rotationOffset;
		this.width=size.x;
		this.height=size.y;
		// With any rotation offset, width and height both become the larger side, so size 4 by 2
		// gives a 4 by 4 window for the visibility test.
		if (this.rotationOffset!=0f){
			if (this.width>this.height){
				this.height=this.width;			}
			else{
				this.width=this.height;
			}
		}

		
		// The sprite keeps the given size; only the width and height used in draw's visibility
		// test were squared above.
		sprite.setSize(size.x, size.y);
		sprite.setOrigin(size.x / 2.0f, size.y / 2.0f);
		this.halfSize.set(size.x / 2.0f, size.y / 2.0f);
		this.localOffset.set(localOffset);
		if (body != null) {
			this.position.set(body.getPosition());
			this.sprite.setPosition(this.position.x - size.x / 2.0f, this.position.y - size.y / 2.0f);
			float angle = this.body.getAngle() * MathUtils.radiansToDegrees;
			this.position.set(this.localOffset).rotate(angle).add(this.body.getPosition()).sub(this.halfSize);
			this.sprite.setRotation(angle + this.rotationOffset);
		} else {
			// Without a body, localOffset is taken as the world centre and turned into the
			// lower-left corner.
			this.position.set(localOffset.x - size.x / 2.0f, localOffset.y - size.y / 2.0f);
			this.sprite.setRotation(rotationOffset);
		}
		this.sprite.setPosition(this.position.x, this.position.y);
	}
	/**
	 * stateTime is left as is; open() clears it before the animation is used again.
	 */
	public void reset(){
		this.openState=0;
		currentRegion=closedRegion;
		animation = new Animation (this.frameDuration, this.frames);
	}
}
