/*
 * Turns a parsed RUBE scene into live Box2D objects in a single constructor pass. World settings
 * come first, then each body with its fixtures, then joints and images, which look up bodies by
 * their index in the body list. The custom properties of each created item go into one map keyed
 * by the item itself, and getCustom reads that map. Joints and images are kept in arrays for the
 * caller, while bodies are reached through the world. clear drops these references without
 * disposing anything.
 */
package com.veltalor.the.exit.gate.rube;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.veltalor.the.exit.gate.rube.loader.serializers.utils.RubeImage;

/**
 * A Box2D world built from a scene exported by the RUBE editor as JSON, with the scene's joints,
 * images and custom properties. Absent values count as zero, false or empty (the format's rule),
 * except the filter bits (1, 65535), active (true), gravityScale (1), an image's body (-1), scale
 * and aspectScale (1) and colorTint (white).
 */
public class RubeScene {

	/**
	 * The solver iteration counts and step rate are only stored here; nothing in this class steps
	 * the world.
	 */
	public int velocityIterations;
	public int positionIterations;
	public float stepsPerSecond;

	/**
	 * Set by the constructor and nulled by clear, after which getWorld returns null.
	 */
	private World world;
	/**
	 * Holds only joints of a recognised type; a skipped joint entry leaves no gap.
	 */
	private final Array<Joint> joints = new Array<Joint>();
	private final Array<RubeImage> images = new Array<RubeImage>();
	/**
	 * Each item that is read gets an entry here, possibly an empty map, so getCustom finds one for
	 * every created world, body, fixture, joint and image.
	 */
	private final ObjectMap<Object, ObjectMap<String, Object>> customProperties = new ObjectMap<Object, ObjectMap<String, Object>>();

	/** Builds the world; must run on the thread that owns the Box2D objects. */
	public RubeScene(JsonValue json) {
		// Gravity falls back to the zero vector when absent; allowSleep is passed here because
		// World takes it at construction.
		world = new World(readVector(json, "gravity"), json.getBoolean("allowSleep", false));
		world.setAutoClearForces(json.getBoolean("autoClearForces", false));
		world.setWarmStarting(json.getBoolean("warmStarting", false));
		world.setContinuousPhysics(json.getBoolean("continuousPhysics", false));
		velocityIterations = json.getInt("velocityIterations", 0);
		positionIterations = json.getInt("positionIterations", 0);
		stepsPerSecond = readFloat(json, "stepsPerSecond", 0);
		// The world's own custom properties are stored under the World object.
		readCustom(world, json);

		// Bodies are kept in file order so that index n means the (n+1)th body element; for
		// example, index 2 is the third body.
		Array<Body> bodies = new Array<Body>();
		for (JsonValue b = first(json, "body"); b != null; b = b.next) {
			bodies.add(readBody(b));
		}
		// Joints and images are read only after every body exists, since their indices may point
		// at any body in the list.
		for (JsonValue j = first(json, "joint"); j != null; j = j.next) {
			readJoint(j, bodies);
		}
		for (JsonValue i = first(json, "image"); i != null; i = i.next) {
			readImage(i, bodies);
		}
	}

	public World getWorld() {
		return world;
	}

	public Array<Joint> getJoints() {
		return joints;
	}

	public Array<RubeImage> getImages() {
		return images;
	}

	/** The custom property of a world, body, fixture, joint or image, or null. */
	public Object getCustom(Object item, String name) {
		return getCustom(item, name, null);
	}

	/**
	 * The custom property of a world, body, fixture, joint or image: Integer, Float, String,
	 * Boolean, Vector2 or Color; defaultValue when the item is null or has no such property.
	 */
	public Object getCustom(Object item, String name, Object defaultValue) {
		// A null item skips the lookup and goes straight to the default.
		ObjectMap<String, Object> properties = item == null ? null : customProperties.get(item);
		// containsKey is used instead of a null check, so a property stored with no recognised
		// type returns its stored null, not defaultValue.
		if (properties == null || !properties.containsKey(name)) {
			return defaultValue;
		}
		return properties.get(name);
	}

	/** Drops the scene's references; the world itself is left to whoever took it. */
	public void clear() {
		// Only the Java references go; the joints stay in the world.
		joints.clear();
		images.clear();
		customProperties.clear();
		world = null;
	}

	private Body readBody(JsonValue json) {
		BodyDef def = new BodyDef();
		// type indexes BodyType.values(), where 0 is static, 1 kinematic and 2 dynamic; a value
		// outside 0..2 throws ArrayIndexOutOfBoundsException.
		def.type = BodyType.values()[json.getInt("type", 0)];
		def.position.set(readVector(json, "position"));
		def.angle = readFloat(json, "angle", 0);
		def.linearVelocity.set(readVector(json, "linearVelocity"));
		def.angularVelocity = readFloat(json, "angularVelocity", 0);
		def.linearDamping = readFloat(json, "linearDamping", 0);
		def.angularDamping = readFloat(json, "angularDamping", 0);
		def.fixedRotation = json.getBoolean("fixedRotation", false);
		def.bullet = json.getBoolean("bullet", false);
		def.awake = json.getBoolean("awake", false);
		def.active = json.getBoolean("active", true);
		def.gravityScale = readFloat(json, "gravityScale", 1);
		// The body has to exist before its fixtures, which are created on it.
		Body body = world.createBody(def);

		for (JsonValue f = first(json, "fixture"); f != null; f = f.next) {
			readFixture(f, body);
		}
		// Mass data is applied after all fixtures because Box2D recomputes mass from fixture
		// density as fixtures are added, which would overwrite it. Without massData-mass, the mass
		// derived from the fixtures stays.
		if (json.has("massData-mass")) {
			MassData massData = new MassData();
			massData.mass = readFloat(json, "massData-mass", 0);
			massData.center.set(readVector(json, "massData-center"));
			massData.I = readFloat(json, "massData-I", 0);
			body.setMassData(massData);
		}
		// The body's custom properties are stored under the Body object.
		readCustom(body, json);
		return body;
	}

	private void readFixture(JsonValue json, Body body) {
		Shape shape;
		// The shape keys are checked in the order circle, polygon, chain, so the first one present
		// wins.
		if (json.has("circle")) {
			JsonValue circle = json.get("circle");
			CircleShape circleShape = new CircleShape();
			circleShape.setPosition(readVector(circle, "center"));
			circleShape.setRadius(readFloat(circle, "radius", 0));
			shape = circleShape;
		} else if (json.has("polygon")) {
			PolygonShape polygonShape = new PolygonShape();
			// Vertices arrive flat as x0, y0, x1, y1, which is the form PolygonShape.set takes.
			polygonShape.set(readVectors(json.get("polygon").get("vertices")));
			shape = polygonShape;
		} else if (json.has("chain")) {
			JsonValue chain = json.get("chain");
			float[] vertices = readVectors(chain.get("vertices"));
			boolean hasPrev = chain.getBoolean("hasPrevVertex", false);
			boolean hasNext = chain.getBoolean("hasNextVertex", false);
			// Four floats make two points, so a single segment becomes an EdgeShape and longer
			// lists become a chain. For example, x [0,1] and y [0,0] give 0,0,1,0, an edge from
			// (0,0) to (1,0).
			if (vertices.length == 4) {
				EdgeShape edgeShape = new EdgeShape();
				edgeShape.set(vertices[0], vertices[1], vertices[2], vertices[3]);
				edgeShape.setHasVertex0(hasPrev);
				// The edge's ghost vertices are set even when their flags are false, and they then
				// default to (0,0).
				edgeShape.setVertex0(readVector(chain, "prevVertex"));
				edgeShape.setHasVertex3(hasNext);
				edgeShape.setVertex3(readVector(chain, "nextVertex"));
				shape = edgeShape;
			} else {
				ChainShape chainShape = new ChainShape();
				chainShape.createChain(vertices);
				// On a chain, ghost vertices are set only when their flag is true.
				if (hasPrev) {
					chainShape.setPrevVertex(readVector(chain, "prevVertex"));
				}
				if (hasNext) {
					chainShape.setNextVertex(readVector(chain, "nextVertex"));
				}
				shape = chainShape;
			}
		} else {
			// An entry with no known shape adds no fixture and no custom-property entry.
			return;
		}

		FixtureDef def = new FixtureDef();
		def.shape = shape;
		def.density = readFloat(json, "density", 0);
		def.friction = readFloat(json, "friction", 0);
		def.restitution = readFloat(json, "restitution", 0);
		def.isSensor = json.getBoolean("sensor", false);
		// JSON ints are narrowed to short, so 65535 becomes -1, with all sixteen mask bits set.
		def.filter.categoryBits = (short) json.getInt("filter-categoryBits", 1);
		def.filter.maskBits = (short) json.getInt("filter-maskBits", 65535);
		def.filter.groupIndex = (short) json.getInt("filter-groupIndex", 0);
		Fixture fixture = body.createFixture(def);
		// Box2D copies the shape into the fixture, so the shape is disposed right away to free its
		// native memory.
		shape.dispose();
		readCustom(fixture, json);
	}

	private void readJoint(JsonValue json, Array<Body> bodies) {
		// A missing type reads as the empty string, which matches no branch and so adds nothing.
		String type = json.getString("type", "");
		// The anchors are read once and then set as local anchors on whichever joint type is
		// built.
		Vector2 anchorA = readVector(json, "anchorA");
		Vector2 anchorB = readVector(json, "anchorB");
		JointDef def;
		if (type.equals("revolute")) {
			RevoluteJointDef revolute = new RevoluteJointDef();
			revolute.localAnchorA.set(anchorA);
			revolute.localAnchorB.set(anchorB);
			revolute.referenceAngle = readFloat(json, "refAngle", 0);
			revolute.enableLimit = json.getBoolean("enableLimit", false);
			revolute.lowerAngle = readFloat(json, "lowerLimit", 0);
			revolute.upperAngle = readFloat(json, "upperLimit", 0);
			revolute.enableMotor = json.getBoolean("enableMotor", false);
			revolute.motorSpeed = readFloat(json, "motorSpeed", 0);
			revolute.maxMotorTorque = readFloat(json, "maxMotorTorque", 0);
			def = revolute;
		} else if (type.equals("prismatic")) {
			PrismaticJointDef prismatic = new PrismaticJointDef();
			prismatic.localAnchorA.set(anchorA);
			prismatic.localAnchorB.set(anchorB);
			prismatic.localAxisA.set(readVector(json, "localAxisA"));
			prismatic.referenceAngle = readFloat(json, "refAngle", 0);
			prismatic.enableLimit = json.getBoolean("enableLimit", false);
			prismatic.lowerTranslation = readFloat(json, "lowerLimit", 0);
			prismatic.upperTranslation = readFloat(json, "upperLimit", 0);
			prismatic.enableMotor = json.getBoolean("enableMotor", false);
			prismatic.motorSpeed = readFloat(json, "motorSpeed", 0);
			prismatic.maxMotorForce = readFloat(json, "maxMotorForce", 0);
			def = prismatic;
		} else if (type.equals("distance")) {
			DistanceJointDef distance = new DistanceJointDef();
			distance.localAnchorA.set(anchorA);
			distance.localAnchorB.set(anchorB);
			distance.length = readFloat(json, "length", 0);
			// A nonzero frequency makes the distance soft, while a frequency of 0 keeps it rigid.
			distance.frequencyHz = readFloat(json, "frequency", 0);
			distance.dampingRatio = readFloat(json, "dampingRatio", 0);
			def = distance;
		} else if (type.equals("rope")) {
			RopeJointDef rope = new RopeJointDef();
			rope.localAnchorA.set(anchorA);
			rope.localAnchorB.set(anchorB);
			rope.maxLength = readFloat(json, "maxLength", 0);
			def = rope;
		} else if (type.equals("weld")) {
			WeldJointDef weld = new WeldJointDef();
			weld.localAnchorA.set(anchorA);
			weld.localAnchorB.set(anchorB);
			weld.referenceAngle = readFloat(json, "refAngle", 0);
			weld.frequencyHz = readFloat(json, "frequency", 0);
			weld.dampingRatio = readFloat(json, "dampingRatio", 0);
			def = weld;
		} else {
			return;
		}
		// Body indices default to 0, and an index past the end of the body list throws from
		// Array.get.
		def.bodyA = bodies.get(json.getInt("bodyA", 0));
		def.bodyB = bodies.get(json.getInt("bodyB", 0));
		def.collideConnected = json.getBoolean("collideConnected", false);
		// createJoint needs both bodies in this world, and that holds because every body came from
		// readBody.
		Joint joint = world.createJoint(def);
		joints.add(joint);
		readCustom(joint, json);
	}

	private void readImage(JsonValue json, Array<Body> bodies) {
		RubeImage image = new RubeImage();
		image.name = json.getString("name", "");
		image.file = json.getString("file", "");
		// A negative index leaves the image with a null body.
		int body = json.getInt("body", -1);
		image.body = body < 0 ? null : bodies.get(body);
		image.center = readVector(json, "center");
		image.angleInRads = readFloat(json, "angle", 0);
		image.flip = json.getBoolean("flip", false);
		// A new Color copies white, so a caller can change this tint without touching Color.WHITE.
		image.color = json.has("colorTint") ? readColor(json.get("colorTint")) : new Color(Color.WHITE);
		if (json.has("corners")) {
			// corners go round the image: bottom edge first, then the right edge
			float[] corners = readVectors(json.get("corners"));
			// The corners are read as at least three points; for example, corners (0,0), (2,0),
			// (2,1) give a width of 2 and a height of 1.
			image.width = Vector2.dst(corners[0], corners[1], corners[2], corners[3]);
			image.height = Vector2.dst(corners[2], corners[3], corners[4], corners[5]);
		} else {
			// scale is the image's height, aspectScale stretches its width
			image.height = readFloat(json, "scale", 1);
			// For example, scale 2 with aspectScale 1.5 gives a height of 2 and a width of 3.
			image.width = image.height * readFloat(json, "aspectScale", 1);
		}
		images.add(image);
		readCustom(image, json);
	}

	/**
	 * Stores an entry even when the element has no customProperties, using an empty map in that
	 * case.
	 */
	private void readCustom(Object item, JsonValue json) {
		ObjectMap<String, Object> properties = new ObjectMap<String, Object>();
		for (JsonValue property = first(json, "customProperties"); property != null; property = property.next) {
			Object value = null;
			// The type keys are tried in this order, and a property with none of them is stored as
			// null under its name.
			if (property.has("int")) {
				value = property.getInt("int");
			} else if (property.has("float")) {
				value = readFloat(property, "float", 0);
			} else if (property.has("string")) {
				value = property.getString("string");
			} else if (property.has("vec2")) {
				value = readVector(property, "vec2");
			} else if (property.has("bool")) {
				value = property.getBoolean("bool");
			} else if (property.has("color")) {
				value = readColor(property.get("color"));
			}
			// When a name repeats, the later value replaces the earlier one.
			properties.put(property.getString("name", ""), value);
		}
		customProperties.put(item, properties);
	}

	private static JsonValue first(JsonValue json, String name) {
		JsonValue array = json.get(name);
		// Returns the array's first element, which the loops then walk through next; a missing key
		// gives null, so those loops run zero times.
		return array == null ? null : array.child;
	}

	/** A number, or a string of 8 hex digits holding the bits of an IEEE 754 float. */
	private static float toFloat(JsonValue value) {
		if (value.isString()) {
			// Parsing as a long and then narrowing accepts digits above 7FFFFFFF, which
			// Integer.parseInt would reject; for example, BF800000 gives -1.0f.
			return Float.intBitsToFloat((int) Long.parseLong(value.asString(), 16));
		}
		return value.asFloat();
	}

	private static float readFloat(JsonValue json, String name, float defaultValue) {
		JsonValue value = json.get(name);
		return value == null ? defaultValue : toFloat(value);
	}

	/** A vector {x, y}; the number 0 (or nothing) is the zero vector. */
	private static Vector2 readVector(JsonValue json, String name) {
		JsonValue value = json.get(name);
		// Any value that is not an object, not only 0, gives a new zero vector.
		if (value == null || !value.isObject()) {
			return new Vector2();
		}
		return new Vector2(readFloat(value, "x", 0), readFloat(value, "y", 0));
	}

	/** A vector array {x: [...], y: [...]} as x0, y0, x1, y1, ... */
	private static float[] readVectors(JsonValue json) {
		JsonValue x = json.get("x");
		JsonValue y = json.get("y");
		// The length comes from x alone, and y is read at the same indices, so y needs at least as
		// many entries.
		float[] vertices = new float[x.size * 2];
		for (int i = 0; i < x.size; i++) {
			vertices[i * 2] = toFloat(x.get(i));
			vertices[i * 2 + 1] = toFloat(y.get(i));
		}
		return vertices;
	}

	/** [r, g, b, a] from 0 to 255. */
	private static Color readColor(JsonValue json) {
		// For example, [255, 128, 0, 255] gives 1, about 0.502, 0 and 1.
		return new Color(json.getInt(0) / 255f, json.getInt(1) / 255f, json.getInt(2) / 255f, json.getInt(3) / 255f);
	}
}
