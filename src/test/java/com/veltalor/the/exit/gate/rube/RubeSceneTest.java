/*
 * Loads one scene JSON through an AssetManager with RubeSceneAsyncLoader, the way LevelController
 * loads a level, then checks the Box2D world it built: gravity and iterations, body types and
 * flags, fixture shapes and filters, five joints, three images, and custom properties on each kind
 * of owner. It then clears the scene and unloads the asset, and because the world still steps
 * afterwards, the test disposes the world itself. Bodies are found by their x position through
 * body(), so each body needs a distinct x in the file.
 */
package com.veltalor.the.exit.gate.rube;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.*;
import com.badlogic.gdx.physics.box2d.joints.*;
import com.badlogic.gdx.utils.Array;
import com.veltalor.the.exit.gate.rube.loader.RubeSceneAsyncLoader;
import com.veltalor.the.exit.gate.rube.loader.serializers.utils.RubeImage;

import org.junit.After;
import org.junit.Test;

/** Issue 6: a level file loaded through the AssetManager as LevelController loads it. */
public class RubeSceneTest {
	/**
	 * Kept in a field so tearDown disposes it even when an assertion fails.
	 */
	AssetManager manager;

	@After
	public void tearDown() {
		if (manager != null)
			manager.dispose();
		// Gdx.files is reset so the headless files do not leak into other tests.
		Gdx.files = null;
	}

	@Test
	public void buildsWorldJointsImagesAndCustoms() {
		// HeadlessFiles lets the internal resolver read the scene file without a running
		// application.
		Gdx.files = new HeadlessFiles();
		manager = new AssetManager();
		manager.setLoader(RubeScene.class, new RubeSceneAsyncLoader(new InternalFileHandleResolver()));
		manager.load("rube/scene.json", RubeScene.class);
		// Blocks until the async loader has finished and the scene is ready.
		manager.finishLoading();
		RubeScene s = manager.get("rube/scene.json", RubeScene.class);
		World w = s.getWorld();

		assertEquals(new Vector2(0, -10), w.getGravity());
		assertEquals("8 3", s.velocityIterations + " " + s.positionIterations);
		// getCustom returns the stored value when present, and the given default when the name is
		// missing or the owner is null.
		assertEquals(40.5f, s.getCustom(w, "width", 0f));
		assertEquals(10f, s.getCustom(w, "height", 0f)); // hex-string float
		assertEquals(0f, s.getCustom(w, "absent", 0f));
		assertEquals("def", s.getCustom(null, "width", "def"));

		// Bodies are picked by x: 0 ground, 1 player, 5 lift, 7 box.
		Body ground = body(w, 0), player = body(w, 1), lift = body(w, 5), box = body(w, 7);
		assertEquals("StaticBody DynamicBody KinematicBody", ground.getType() + " " + player.getType() + " " + lift.getType());
		assertEquals(new Vector2(3, 0), player.getLinearVelocity());
		assertTrue(player.isFixedRotation() && player.isBullet() && !box.isActive());
		assertEquals(0.5f, box.getGravityScale(), 0);
		// Custom values keep their types (int, vector, bool, color), and a color alpha of 128
		// reads back as 128/255.
		assertEquals(7, s.getCustom(player, "n"));
		assertEquals(new Vector2(1, 2), s.getCustom(player, "v"));
		assertEquals(new Vector2(), s.getCustom(player, "z")); // written as 0
		assertEquals(true, s.getCustom(player, "b"));
		assertEquals(new Color(1, 0, 0, 128 / 255f), s.getCustom(player, "c"));

		Fixture edge = ground.getFixtureList().get(0), poly = player.getFixtureList().get(0), circle = player.getFixtureList().get(1);
		assertEquals("Edge Chain", edge.getType() + " " + ground.getFixtureList().get(1).getType()); // 2 and 4 vertices
		// Category and group bits are read from the file as written.
		assertEquals(9, edge.getFilterData().categoryBits);
		assertEquals("floor", s.getCustom(edge, "kind"));
		assertEquals(4, ((PolygonShape) poly.getShape()).getVertexCount());
		assertEquals(-2, poly.getFilterData().groupIndex);
		assertTrue(circle.isSensor() && !poly.isSensor());
		assertEquals(0.5f, circle.getShape().getRadius(), 0); // hex-string float
		assertEquals(4, circle.getFilterData().categoryBits);
		// A fixture with no filter fields gets Box2D's defaults: category 1 and mask -1, meaning
		// all bits set in a short.
		Filter unset = lift.getFixtureList().get(0).getFilterData();
		assertEquals("1 -1", unset.categoryBits + " " + unset.maskBits);

		Array<Joint> joints = s.getJoints();
		// Joints come back in file order, with each one's bodies, limits and motor values carried
		// over.
		assertEquals(5, joints.size);
		PrismaticJoint prismatic = (PrismaticJoint) joints.get(0);
		assertTrue(prismatic.getBodyA() == ground && prismatic.getBodyB() == lift);
		assertEquals(new Vector2(5, 1), prismatic.getAnchorA());
		assertEquals(new Vector2(1, 0), prismatic.getLocalAxisA());
		assertTrue(prismatic.isLimitEnabled() && prismatic.isMotorEnabled());
		assertEquals("2.0 100.0", prismatic.getUpperLimit() + " " + prismatic.getMaxMotorForce());
		RevoluteJoint revolute = (RevoluteJoint) joints.get(1);
		assertSame(box, revolute.getBodyB());
		assertEquals("-1.0 10.0", revolute.getLowerLimit() + " " + revolute.getMaxMotorTorque());
		DistanceJoint distance = (DistanceJoint) joints.get(2);
		assertSame(player, distance.getBodyA());
		assertEquals("6.0 4.0 true", distance.getLength() + " " + distance.getFrequency() + " " + distance.getCollideConnected());
		assertEquals(8f, ((RopeJoint) joints.get(3)).getMaxLength(), 0);
		assertEquals(0.25f, ((WeldJoint) joints.get(4)).getReferenceAngle(), 0);
		// Custom properties are read on joints too.
		assertEquals(true, s.getCustom(joints.get(4), "isnottoaddinlist", false));

		Array<RubeImage> images = s.getImages();
		assertEquals(3, images.size);
		RubeImage ninja = images.get(0), liftImage = images.get(1), bg = images.get(2);
		assertEquals("ninjaimage ninja.png", ninja.name + " " + ninja.file);
		assertSame(player, ninja.body);
		assertEquals("1.0 2.0", ninja.width + " " + ninja.height); // height is scale, width scale * aspectScale
		assertTrue(ninja.flip && !bg.flip);
		assertEquals(new Color(1, 128 / 255f, 0, 1), ninja.color);
		assertSame(lift, liftImage.body);
		assertEquals(new Vector2(2, 0.5f), new Vector2(liftImage.width, liftImage.height)); // from corners
		assertEquals(true, s.getCustom(liftImage, "xdirect", false));
		// Image custom values are read as well, with maxvalue coming back as a float.
		assertEquals(5f, s.getCustom(liftImage, "maxvalue"));
		assertNull(bg.body);
		assertEquals(new Vector2(10, 10), bg.center);
		assertEquals(Color.WHITE, bg.color); // the defaults

		s.clear(); // drops the scene's references only
		assertNull(s.getWorld());
		assertEquals("0 0", s.getJoints().size + " " + s.getImages().size);
		// After clear, the world's width is no longer found, so the default comes back.
		assertEquals(0f, s.getCustom(w, "width", 0f));
		// Unloading the asset leaves the world usable: the player starts at x 1 with velocity 3,
		// so one step of 1/60 moves it to about 1.05.
		manager.unload("rube/scene.json");
		w.step(1 / 60f, 8, 3);
		assertTrue(player.getPosition().x > 1);
		// The world outlives the scene, so the test disposes it itself.
		w.dispose();
	}

	static Body body(World w, float x) {
		// Compares x exactly, so positions must be exact in the file; the first match wins, and no
		// match fails the test with the missing x.
		Array<Body> bodies = new Array<Body>();
		w.getBodies(bodies);
		for (Body b : bodies)
			if (b.getPosition().x == x)
				return b;
		throw new AssertionError("no body at x " + x);
	}
}
