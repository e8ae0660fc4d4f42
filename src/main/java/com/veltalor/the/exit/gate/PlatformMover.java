/*
 * Moves a platform on a prismatic joint back and forth by flipping the joint's motor speed
 * whenever the platform reaches its lower or upper Y bound.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;

public class PlatformMover {
	public PrismaticJoint joint;
	public Body anchor;
	public Body platform;
	public float lowerY;
	public float upperY;

	public boolean reverse = false;

	public PlatformMover(PrismaticJoint joint, Body anchor, Body platform, float lowerY, float upperY,
			boolean reverse) {

		this.joint = joint;
		this.anchor = anchor;
		this.platform = platform;
		this.lowerY = lowerY;
		this.upperY = upperY;
		this.reverse = reverse;
	}

	/**
	 * Between the two bounds the current motor speed is kept unchanged.
	 */
	public void updateMotor() {
		if (platform.getPosition().y >= upperY) {
			joint.setMotorSpeed(-1);
		}
		if (platform.getPosition().y <= lowerY) {
			joint.setMotorSpeed(1);
		}
	}

}
