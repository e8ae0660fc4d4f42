/*
 * Drives the player sprite from a Box2D body and the flags in a shared GameState. The constructor
 * loads five particle effects, builds unflipped and flipped animations from GameAssets regions,
 * and calls configure to size the sprite and tie it to the body. Input code calls the move, jump,
 * slide and run methods, which change the body's velocity or transform or set GameState flags.
 * Each frame, render reads those flags to pick a frame, places the sprite at the body's rotated
 * offset, and counts down the timers that gate the effects and the blink. The play*Effect methods
 * only restart an effect and set its timer, so an effect shows only while render keeps being
 * called.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

public class Character {
	public ParticleEffect dallersYellowParticles;
	public ParticleEffect dallersBlueParticles;
	public ParticleEffect starParticles; 
	public ParticleEffect powerParticles; 
	public ParticleEffect reviveParticles;
	public TextureRegion[] runFrames;
	public TextureRegion[] slideFrames;
	public TextureRegion[] jumpFrames;
	public TextureRegion[] deadFrames;
	public TextureRegion slideStandRegion;
	public TextureRegion standRegion;
	public Animation<TextureRegion> runAnimation;
	public Animation<TextureRegion> jumpAnimation;
	public Animation<TextureRegion> slideAnimation;
	public Animation<TextureRegion> deadAnimation;
	public float runFrameDuration;
	public float slideFrameDuration;
	public float jumpFrameDuration;
	public TextureRegion[] flippedRunFrames;
	public TextureRegion[] flippedSlideFrames;
	public TextureRegion[] flippedJumpFrames;
	public TextureRegion[] flippedDeadFrames;
	public TextureRegion flippedSlideStandRegion;
	public TextureRegion flippedStandRegion;
	public Animation<TextureRegion> flippedRunAnimation;
	public Animation<TextureRegion> flippedJumpAnimation;
	public Animation<TextureRegion> flippedSlideAnimation;
	public Animation<TextureRegion> flippedDeadAnimation;
	/**
	 * Grows by delta on every render call and is the time passed to getKeyFrame. It is not reset
	 * when the pose changes, so a non-looping animation such as jump (2 frames × 0.04 s) shows its
	 * last frame once stateTime passes 0.08 s.
	 */
	public float stateTime = 0;
	public float elapsed = 0;
	public boolean grounded = true;
	public boolean facingLeft = false;
	public float spriteWidth;
	public float spriteHeight;
	public Body body;
	/**
	 * Set by updateOffset to the camera x minus the body x.
	 */
	public float offsetX;
	/**
	 * Added to the body angle, in degrees, to give the sprite rotation.
	 */
	private float angleOffset;
	public float jumpVelocity;
	public float rightSpeed;
	public float leftSpeed;
	public float startX;
	public float startY;
	/**
	 * Each effect timer counts down by delta in render while it is positive, and its effect is
	 * drawn only while it is positive.
	 */
	public float yellowTimer = 0;
	public float blueTimer = 0;
	public float starTimer = 0;
	public float powerTimer = 0;
	public float reviveTimer = 0;
	public float fadeRate = 0.02f;
	public float fadeStep = 0.01f;
	public float effectDuration = 2.0f;
	public boolean active = true;
	public float blinkDuration = 1.0f;
	public float blinkTimer = 0;
	/**
	 * The hidden and visible blink timers alternate: when one reaches zero in render, the other is
	 * set to blinkStep.
	 */
	public float blinkHiddenTimer = 0;
	public float blinkVisibleTimer = 0;
	public float blinkStep = 0.05f;
	private Sprite sprite;
	/**
	 * Static scratch vector shared by all instances; render and configure set it before reading
	 * it, so no value carries over between calls.
	 */
	private static final Vector2 tmpVector = new Vector2();
	/**
	 * Offset of the sprite centre from the body in body-local coordinates; it is rotated with the
	 * body every frame.
	 */
	private final Vector2 localPos = new Vector2();
	/**
	 * Half the sprite size, subtracted because Sprite.setPosition takes the lower-left corner, not
	 * the centre.
	 */
	private final Vector2 originOffset = new Vector2();
    public GameState state;
	public GameAssets assets;
	public LevelController owner;

	/**
	 * The body must not be null here, because startX and startY read its position, although most
	 * other methods accept a null body.
	 */
	public Character(Texture texture, boolean flip, Body body, Color color, Vector2 size, Vector2 pos, float
			angleOffset, GameState state, GameAssets assets, LevelController controller) {
		this.dallersYellowParticles = new ParticleEffect();
		// Each effect loads from the internal particales folder, which is also passed as the
		// directory that holds its images.
		this.dallersYellowParticles.load(Gdx.files.internal("particales/dallersyellowpartical.p"), Gdx.files
				.internal("particales"));
		this.dallersYellowParticles.scaleEffect(0.009f);
		this.dallersBlueParticles = new ParticleEffect();
		this.dallersBlueParticles.load(Gdx.files.internal("particales/dallersbluepartical.p"), Gdx.files.internal
				("particales"));
		this.dallersBlueParticles.scaleEffect(0.009f);
		this.starParticles = new ParticleEffect();
		this.starParticles.load(Gdx.files.internal("particales/starsparticale.p"), Gdx.files.internal("particales"));
		this.starParticles.scaleEffect(0.008f);
		this.powerParticles = new ParticleEffect();
		this.powerParticles.load(Gdx.files.internal("particales/powerparticales.p"), Gdx.files.internal("particales"));
		this.powerParticles.scaleEffect(0.008f);
		this.reviveParticles = new ParticleEffect();
		this.reviveParticles.load(Gdx.files.internal("particales/reviveparticale.p"), Gdx.files.internal("particales"));
		this.reviveParticles.scaleEffect(0.008f);
		sprite = new Sprite(texture);

		// assign state, assets and controller
		this.state = state;
		this.assets = assets;
		this.owner = controller;

		// assign values
		this.jumpVelocity = this.state.baseSpeed * 0.73F;
		this.rightSpeed = this.state.runSpeed;
		this.leftSpeed = (-this.state.runSpeed);
		this.startX = body.getPosition().x;
		this.startY = body.getPosition().y;

		// set animation
		this.runFrames = new TextureRegion[]{this.assets.run1Region, this.assets.run2Region, this.assets.run3Region,
				this.assets.run4Region, this.assets.run5Region, this.assets.run6Region, this.assets.run7Region, this
				.assets.run8Region};
		this.slideFrames = new TextureRegion[]{this.assets.slide1Region, this.assets.slide2Region, this.assets
				.slide3Region};
		this.jumpFrames = new TextureRegion[]{this.assets.jump1Region, this.assets.jump2Region};
		this.deadFrames = new TextureRegion[]{this.assets.dead1Region, this.assets.dead2Region, this.assets
				.dead3Region, this.assets.dead4Region, this.assets.dead5Region};
		// The still frames reuse single animation frames: the second slide frame and the fourth
		// run frame.
		this.slideStandRegion = this.assets.slide2Region;
		this.standRegion = this.assets.run4Region;
		this.runFrameDuration = 0.04f;
		this.slideFrameDuration = 0.3f;
		this.jumpFrameDuration = 0.04f;
		// Loop lengths: run 8 × 0.04 = 0.32 s, slide 3 × 0.3 = 0.9 s, and dead reuses the run
		// duration, 5 × 0.04 = 0.2 s.
		this.runAnimation = new Animation(this.runFrameDuration, this.runFrames);
		this.jumpAnimation = new Animation(this.jumpFrameDuration, this.jumpFrames);
		this.slideAnimation = new Animation(this.slideFrameDuration, this.slideFrames);
		this.deadAnimation = new Animation(this.runFrameDuration, this.deadFrames);
		this.flippedRunFrames = new TextureRegion[]{this.assets.flippedRun1Region, this.assets.flippedRun2Region,
				this.assets.flippedRun3Region, this.assets.flippedRun4Region, this.assets.flippedRun5Region, this.assets
				.flippedRun6Region, this.assets.flippedRun7Region, this.assets.flippedRun8Region};
		this.flippedSlideFrames = new TextureRegion[]{this.assets.flippedSlide1Region, this.assets
				.flippedSlide2Region, this.assets.flippedSlide3Region};
		this.flippedJumpFrames = new TextureRegion[]{this.assets.flippedJump1Region, this.assets.flippedJump2Region};
		this.flippedDeadFrames = new TextureRegion[]{this.assets.flippedDead1Region, this.assets.flippedDead2Region,
				this.assets.flippedDead3Region, this.assets.flippedDead4Region, this.assets.flippedDead5Region};
		this.flippedSlideStandRegion = this.assets.flippedSlide2Region;
		this.flippedStandRegion = this.assets.flippedRun4Region;
		this.flippedRunAnimation = new Animation(this.runFrameDuration, this.flippedRunFrames);
		this.flippedJumpAnimation = new Animation(this.jumpFrameDuration, this.flippedJumpFrames);
		this.flippedSlideAnimation = new Animation(this.slideFrameDuration, this.flippedSlideFrames);
		this.flippedDeadAnimation = new Animation(this.runFrameDuration, this.flippedDeadFrames);

		// configure character sprite
		configure(flip, body, color, size, pos, angleOffset);
	}

	/**
	 * Starts a 1 s blink that alternates 0.05 s phases. The sprite is drawn only during the
	 * visible phase.
	 */
	public void startBlink() {
		blinkTimer = blinkDuration;
		blinkHiddenTimer = blinkStep;
		blinkVisibleTimer = 0;
	}

	/**
	 * Advances the clocks, then, while a body exists and the game is not paused, picks a frame,
	 * positions the sprite and draws it with the effects. It draws straight into batch, so the
	 * caller must have begun the batch.
	 */
	public void render(Batch batch, float delta) {
		this.stateTime += delta;
		this.elapsed += delta;
		// Without a body, or with notPaused false, the sprite is drawn in its last pose and
		// position, and no effects play.
		if (body != null && this.state.notPaused) {
			// Every effect follows the body each frame, even when it is not drawn, so a restarted
			// effect starts at the current body position.
			this.dallersYellowParticles.setPosition(body.getPosition().x, body.getPosition().y);
			this.dallersBlueParticles.setPosition(body.getPosition().x, body.getPosition().y);
			this.starParticles.setPosition(body.getPosition().x, body.getPosition().y);
			this.powerParticles.setPosition(body.getPosition().x, body.getPosition().y);
			this.reviveParticles.setPosition(body.getPosition().x, body.getPosition().y);
			// Flag priority is playerDead, then playerSliding, playerJumping, playerRunning, and finally
			// standing. Only the first flag that is set picks the frame.
			if (this.state.playerDead) {
				// Turns the body upright once on death: an angle of 0° becomes 90 − 0 = 90°, and
				// from then on 90 is not below 88, so the body keeps that angle and is not stopped
				// again.
				if (body.getAngle() * MathUtils.radiansToDegrees < 88) {
					body.setTransform(body.getPosition(), (90 - (body.getAngle() * MathUtils.radiansToDegrees)) * MathUtils.degreesToRadians);
					body.setLinearVelocity(0, 0);
				}
				// facingLeft selects the unflipped frames; otherwise the flipped set is used.
				// Non-looping getKeyFrame holds the last dead frame.
				if (this.facingLeft)
					this.sprite.setRegion(this.deadAnimation.getKeyFrame(this.stateTime, false));
				else
					this.sprite.setRegion(this.flippedDeadAnimation.getKeyFrame(this.stateTime, false));
			} else if (this.state.playerSliding) {
				if (this.facingLeft) {
					// While neither movingLeft nor movingRight is set, a still slide frame is shown
					// instead of the slide loop.
					if (!this.state.movingLeft && !this.state.movingRight)
						this.sprite.setRegion(this.slideStandRegion);
					else
						this.sprite.setRegion(this.slideAnimation.getKeyFrame(this.stateTime, true));
				} else if (!this.state.movingLeft && !this.state.movingRight)
					this.sprite.setRegion(this.flippedSlideStandRegion);
				else
					this.sprite.setRegion(this.flippedSlideAnimation.getKeyFrame(this.stateTime, true));
			} else if (this.state.playerJumping) {
				if (this.facingLeft)
					this.sprite.setRegion(this.jumpAnimation.getKeyFrame(this.stateTime, false));
				else
					this.sprite.setRegion(this.flippedJumpAnimation.getKeyFrame(this.stateTime, false));
			} else if (this.state.playerRunning) {
				if (this.facingLeft)
					this.sprite.setRegion(this.runAnimation.getKeyFrame(this.stateTime, true));
				else
					this.sprite.setRegion(this.flippedRunAnimation.getKeyFrame(this.stateTime, true));
			} else if (this.facingLeft)
				this.sprite.setRegion(this.standRegion);
			else
				this.sprite.setRegion(this.flippedStandRegion);

			// -------------position sprite relative to fixture---------//
			float theta = body.getAngle() * MathUtils.radiansToDegrees;
			// Rotates localPos by the body angle, adds the body position and subtracts half the
			// size. For example, localPos (0,0), body at (5,3) and size (1,2) give a corner of
			// (4.5,2), centring the sprite on the body.
			tmpVector.set(this.localPos).rotate(theta).add(body.getPosition()).sub(this.originOffset);
			this.sprite.setPosition(tmpVector.x, tmpVector.y);
			// The origin was set to the sprite centre in configure, so this rotation turns the
			// sprite about its centre.
			this.sprite.setRotation(theta + this.angleOffset);
			// ---------------------------------------------------------//

			// ------------------draw dallers particles-------------------//
			if (this.yellowTimer > 0) {
				this.yellowTimer -= delta;
				this.dallersYellowParticles.draw(batch, delta);
			}
			if (this.blueTimer > 0) {
				this.blueTimer -= delta;
				this.dallersBlueParticles.draw(batch, delta);
			}
			// ---------------------------------------------------------//

			// check condition,draw particles then execute accordingly//
			if (this.blinkTimer > 0) {
				this.blinkTimer -= delta;
				if (this.blinkHiddenTimer > 0) {
					this.blinkHiddenTimer -= delta;
					if (this.blinkHiddenTimer <= 0)
						this.blinkVisibleTimer = this.blinkStep;
				} else if (this.blinkVisibleTimer > 0) {
					this.blinkVisibleTimer -= delta;
					if (this.blinkVisibleTimer <= 0)
						this.blinkHiddenTimer = this.blinkStep;
					this.sprite.draw(batch);
				}
			} else
				this.sprite.draw(batch);
			if (this.starTimer > 0) {
				this.starTimer -= delta;
				this.starParticles.draw(batch, delta);
			}
			if (this.powerTimer > 0) {
				this.powerTimer -= delta;
				this.powerParticles.draw(batch, delta);
			}
			if (this.reviveTimer > 0) {
				this.reviveTimer -= delta;
				this.reviveParticles.draw(batch, delta);
			}
			// ---------------------------------------------------------//	
		} else
			this.sprite.draw(batch);
	}

	/**
	 * Places the body at position with angle 0 and clears all pose and movement flags. The
	 * impulse, with wake true, wakes the body; the velocity it adds is replaced by the zero
	 * velocity set at the end, so the body restarts at rest.
	 */
	public void respawnAt(Vector2 position) {
		if (body != null) {
			body.setTransform(position, 0f);
			body.applyLinearImpulse(new Vector2(0, 1), body.getPosition(), true);
			this.state.playerDead = false;
			this.state.playerSliding = false;
			this.state.playerRunning = false;
			this.state.playerJumping = false;
			this.state.movingLeft = false;
			this.state.movingRight = false;
			this.facingLeft = false;
			body.setLinearVelocity(0, 0);
		}
	}

	/**
	 * Positive when the camera centre lies to the right of the body; nothing changes without a
	 * body.
	 */
	public void updateOffset(LevelController board) {
		if (body != null)
			offsetX = board.worldCamera.position.x - body.getPosition().x;
	}

	/**
	 * Binds the body and sets the sprite's flip, tint, size, centre origin and start pose.
	 * Sprite.flip toggles relative to the current state, so calling configure twice with flip true
	 * undoes the flip. Without a body, pos is taken as the sprite centre in world coordinates.
	 */
	public void configure(boolean flip, Body body, Color color, Vector2 size, Vector2 pos, float angleOffset) {
		// Set fields
		this.body = body;
		this.sprite.flip(flip, false);
		this.sprite.setColor(color);
		this.angleOffset = angleOffset;
		// Size and origin
		this.sprite.setSize(size.x, size.y);
		this.sprite.setOrigin(size.x / 2, size.y / 2);
		this.originOffset.set(size.x / 2, size.y / 2);
		// Set local position
		this.localPos.set(pos);
		// Initialize position
		if (body != null) {
			tmpVector.set(body.getPosition());
			// This position is overwritten at the end of configure by the rotated-offset position
			// computed just below.
			this.sprite.setPosition(tmpVector.x - size.x / 2, tmpVector.y - size.y / 2);

			float theta = this.body.getAngle() * MathUtils.radiansToDegrees;
			tmpVector.set(this.localPos).rotate(theta).add(this.body.getPosition()).sub(this.originOffset);
			this.sprite.setRotation(theta + this.angleOffset);
		} else {
			tmpVector.set(pos.x - size.x / 2, pos.y - size.y / 2);
			this.sprite.setRotation(angleOffset);
		}
		this.spriteWidth = size.x;
		this.spriteHeight = size.y;
		this.sprite.setPosition(tmpVector.x, tmpVector.y);
	}

	/**
	 * Needs a non-null body, since it reads the body position. The blue effect is restarted and
	 * render draws it for effectDuration, 2 s by default.
	 */
	public void playDallersEffect() {
		this.dallersBlueParticles.setPosition(body.getPosition().x, body.getPosition().y);
		this.dallersBlueParticles.reset();
		this.dallersBlueParticles.start();
		this.blueTimer = this.effectDuration;
	}

	public void playReviveEffect() {
		this.reviveParticles.setPosition(body.getPosition().x, body.getPosition().y);
		this.reviveParticles.reset();
		this.reviveParticles.start();
		// The revive effect runs for a fixed 1 s instead of effectDuration.
		this.reviveTimer = 1f;
	}

	/**
	 * No position is set here; render moves the power and star effects onto the body every frame.
	 */
	public void playPowerEffect() {
		this.powerParticles.reset();
		this.powerParticles.start();
		this.powerTimer = this.effectDuration;
	}

	public void playYellowEffect() {
		this.dallersYellowParticles.setPosition(body.getPosition().x, body.getPosition().y);
		this.dallersYellowParticles.reset();
		this.dallersYellowParticles.start();
		this.yellowTimer = this.effectDuration;
	}

	public void playStarEffect() {
		this.starParticles.reset();
		this.starParticles.start();
		this.starTimer = this.effectDuration;
	}

	public void moveRight() {
		if (body != null)
			body.setLinearVelocity(this.rightSpeed, body.getLinearVelocity().y);
	}

	public void moveLeft() {
		if (body != null)
			body.setLinearVelocity(this.leftSpeed, body.getLinearVelocity().y);
	}

	/**
	 * Keeps the horizontal velocity and replaces only the vertical one.
	 */
	public void jump() {
		if (body != null) {
			this.grounded = false;
			body.setLinearVelocity(body.getLinearVelocity().x, this.jumpVelocity);
		}
	}

	/**
	 * Lowers the body by 0.161 and turns it 90° toward its facing side. stopSlide() raises it by
	 * 0.165 and levels it.
	 */
	public void startSlide() {
		if (body != null) {
			if (this.facingLeft)
				body.setTransform(body.getPosition().x, body.getPosition().y - 0.161f, -90 * MathUtils
						.degreesToRadians);
			else
				body.setTransform(body.getPosition().x, body.getPosition().y - 0.161f, 90 * MathUtils.degreesToRadians);

		}
	}

	/**
	 * Sets only the slide angle, without the 0.161 drop that startSlide applies, so it can be
	 * called repeatedly to hold the slide pose.
	 */
	public void applySlide() {
		if (body != null) {
			if (this.facingLeft)
				body.setTransform(body.getPosition(), -90 * MathUtils.degreesToRadians);
			else
				body.setTransform(body.getPosition(), 90 * MathUtils.degreesToRadians);
		}
	}

	public void stopSlide() {
		if (body != null) {
			// Raising by 0.165 after a 0.161 drop leaves the body 0.004 higher than before the
			// slide; the small downward velocity of −0.5 then lets it settle.
			body.setTransform(body.getPosition().x, body.getPosition().y + 0.165f, 0);
			body.setLinearVelocity(body.getLinearVelocity().x, -0.5f);
		}
	}

	/**
	 * render shows the dead animation on its next call while a body exists.
	 */
	public void setDead() {
		if (body != null)
			this.state.playerDead = true;
	}

	public void startLeftRun() {
		if (body != null) {
			this.facingLeft = true;
			// The left and right runs set movingLeft and movingRight in opposite ways. These two
			// flags select the slide still frame or the slide loop in render().
			this.state.movingLeft = true;
			this.state.movingRight = false;
		}
	}

	/**
	 * Leaves facingLeft unchanged, so the character keeps facing left while standing.
	 */
	public void stopLeftRun() {
		this.state.movingLeft = false;
	}

	public void startRightRun() {
		if (body != null) {
			this.facingLeft = false;
			this.state.movingRight = true;
			this.state.movingLeft = false;
		}
	}

	public void stopRightRun() {
		this.state.movingRight = false;
	}

	/**
	 * Releases the effects; an exception from any dispose call is caught and ignored, which also
	 * ends the remaining calls in the block.
	 */
	public void dispose() {
		try {
			if (this.dallersYellowParticles != null) {
				this.dallersYellowParticles.dispose();
			}
			if (this.dallersYellowParticles != null) {
				this.dallersBlueParticles.dispose();
			}
			if (this.starParticles != null) {
				this.starParticles.dispose();
			}
			if (this.powerParticles != null) {
				this.powerParticles.dispose();
			}
			if (this.reviveParticles != null) {
				this.reviveParticles.dispose();
			}
		} catch (Exception ex) {
		}
	}
}
