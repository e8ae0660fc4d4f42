package com.veltalor.the.exit.gate.rube.loader.serializers.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/** One image of a RUBE scene. */
public class RubeImage {

	public String name;
	/** File name as written in the scene. */
	public String file;
	/** Body the image is attached to, or null. */
	public Body body;
	/** Size in world units. */
	public float width, height;
	/** Centre, local to the body (world position when there is no body). */
	public Vector2 center;
	/**
	 * Relative to the body when there is one. Missing means 0.
	 */
	public float angleInRads;
	public boolean flip;
	/**
	 * Each image gets its own instance, so tinting one leaves the others as they were.
	 */
	public Color color;
}
