package com.veltalor.the.exit.gate;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.veltalor.the.exit.gate.billing.BillingCallback;
import com.veltalor.the.exit.gate.billing.BillingService;
import com.veltalor.the.exit.gate.billing.GameServices;
import com.veltalor.the.exit.gate.billing.PurchaseListener;
import com.veltalor.the.exit.gate.billing.SignInListener;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test-only: runs the real GameApp on libGDX's headless backend, one frame per call, on the test
 * thread. Preferences live in a folder of their own under java.io.tmpdir.
 */
final class GameHarness {
	final File prefsDir;
	final Services services = new Services();
	boolean exited;
	GameApp game;

	/** A first start, with no saved progress. */
	GameHarness() {
		// nanoTime gives each new harness a folder of its own, so no run sees another run's saves.
		this(new File(System.getProperty("java.io.tmpdir"), "prefs-" + System.nanoTime()));
	}

	/** A start that keeps whatever was saved in prefsDir. */
	GameHarness(File prefsDir) {
		this.prefsDir = prefsDir;
		prefsDir.mkdirs();
		Map<String, Preferences> prefs = new HashMap<>();
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1; // the backend's thread creates and disposes the empty adapter, then ends
		new HeadlessApplication(new ApplicationAdapter() {
		}, config) {
			{
				try {
					// Waits for the backend's own loop to end, so from here on only the test
					// thread renders and uses the Gdx statics.
					mainLoopThread.join();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public Preferences getPreferences(String name) {
				// One Preferences per name, cached, each backed by a file of that name inside
				// prefsDir.
				return prefs.computeIfAbsent(name, n -> new HeadlessPreferences(new FileHandle(new File(prefsDir, n))));
			}

			@Override
			public void exit() {
				// Only records the exit; the game keeps running, so a test can go on after the
				// exit button.
				exited = true;
			}
		};
		// A fixed 1280x720 screen and a 1/60 s delta make frame counts fixed game time: 60 frames
		// are one second.
		Gdx.graphics = new MockGraphics() {
			public int getWidth() {
				return 1280;
			}

			public int getHeight() {
				return 720;
			}

			public int getBackBufferWidth() {
				return 1280;
			}

			public int getBackBufferHeight() {
				return 720;
			}

			public float getDeltaTime() {
				return 1 / 60f;
			}
		};
		// Set after the backend is built, so these, and not the backend's own, are what the game
		// sees.
		Gdx.gl = Gdx.gl20 = FakeGL.create();
		Gdx.gl30 = null;
	}

	/** GameApp.create(), as the platform calls it. */
	GameHarness launch() {
		// One Services object serves as both the BillingService and the BillingCallback.
		game = new GameApp(services, services);
		game.create();
		return this;
	}

	/** Launches, then runs frames until the loading screen hands over to the menu. */
	GameHarness start() {
		if (game == null)
			launch();
		until(() -> game.getScreen() == game.menuScreen, 20000);
		return this;
	}

	void frames(int n) {
		for (int i = 0; i < n; i++)
			game.render();
	}

	void until(BooleanSupplier done, int maxFrames) {
		for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) {
			game.render();
			// Sleeps only while assets are still loading; after that, frames run without pause.
			if (!game.assets.assetManager.isFinished())
				sleep(); // give the loader's own thread time
		}
		// Fails the test when the frame limit runs out first.
		assertTrue("condition not reached in " + maxFrames + " frames", done.getAsBoolean());
	}

	private static void sleep() {
		try {
			Thread.sleep(2);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Puts a finger down on (or lifts it from) the middle of the actor, through its stage. */
	void touch(Actor actor, boolean down) {
		Stage stage = actor.getStage();
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		// The hit test proves the touch reaches the actor or one of its children, and not
		// something drawn over it.
		Actor hit = stage.hit(p.x, p.y, true);
		assertTrue(actor + " at " + p + ": the touch lands on " + hit + (hit == null ? "" : " " + hit.getX() + "," + hit.getY() + " " + hit.getWidth() + "x" + hit.getHeight()), hit != null && hit.isDescendantOf(actor));
		// Stage.touchDown and touchUp take screen coordinates, so the stage point is converted
		// back first.
		stage.stageToScreenCoordinates(p);
		if (down)
			stage.touchDown((int) p.x, (int) p.y, 0, 0);
		else
			stage.touchUp((int) p.x, (int) p.y, 0, 0);
	}

	/** A frame to lay out what just appeared, a tap, then frames for the release animation and its action. */
	void tap(Actor actor) {
		frames(1);
		touch(actor, true);
		touch(actor, false);
		// 20 frames, a third of a second at the fixed delta.
		frames(20);
	}

	/** Menu play, then the current level on the map: ends in the loaded level behind its tap overlay. */
	GameHarness openLevel() {
		return openLevel(game.progress.getPlayingLevel(0));
	}

	/** Menu play, then taps on the level's button (a second one selects, then plays) until the level has loaded. */
	GameHarness openLevel(int level) {
		tap(game.menuScreen.playButton);
		// Frames for the change from the menu to the level map.
		frames(40);
		Actor button = (Actor) game.levelSelectScreen.levelGrid.actors.get(level);
		tap(button);
		// The first tap may only select the level; a second one plays it.
		if (game.getScreen() != game.playScreen)
			tap(button);
		until(() -> game.playScreen.loaded, 5000);
		return this;
	}

	/** Sets the player down at the x of the level's body of this category, then runs a few frames. */
	void moveTo(int category) {
		Body player = board().ninja.body;
		// Keeps the player's own y and clears its velocity; waking the body makes Box2D simulate
		// it after the move.
		player.setTransform(body(category).getPosition().x, player.getPosition().y, 0);
		player.setLinearVelocity(0, 0);
		player.setAwake(true);
		frames(3);
	}

	LevelController board() {
		return game.playScreen.board;
	}

	/** The first body of the running level with a fixture of this category. */
	Body body(int category) {
		Array<Body> bodies = new Array<>();
		board().world.getBodies(bodies);
		for (Body b : bodies)
			for (Fixture f : b.getFixtureList())
				if (f.getFilterData().categoryBits == category)
					return b;
		throw new AssertionError("no body of category " + category);
	}

	/** The health bar's fill, 1 full to 0 dead (HealthBar keeps it private). */
	float health() {
		try {
			// Reads a private field by name; renaming it turns every health check into an
			// AssertionError.
			java.lang.reflect.Field f = HealthBar.class.getDeclaredField("fraction");
			f.setAccessible(true);
			return f.getFloat(game.playScreen.healthBar);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	float playerX() {
		return board().ninja.body.getPosition().x;
	}

	/**
	 * A stand-in for a libGDX interface (Sound, Music, Batch) that records each call as its name
	 * and arguments; a method that answers a long (Sound.play) answers 7, other primitives their
	 * default.
	 */
	static <T> T recorder(Class<T> type, List<String> calls) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			calls.add(method.getName() + (args == null ? "" : Arrays.deepToString(args)));
			Class<?> r = method.getReturnType();
			// long answers 7; other primitives take their zero from a one-element array of that
			// type, e.g. 0 or false; void and objects get null.
			return r == long.class ? 7L : r.isPrimitive() && r != void.class ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(r, 1), 0) : null;
		}));
	}

	/** Disposes the game and removes its preferences folder. */
	void dispose() {
		game.dispose();
		File[] files = prefsDir.listFiles();
		// Deletes only the files directly inside; listFiles is null when the folder is already
		// gone.
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		prefsDir.delete();
	}

	/** Records what reaches the platform services; a purchase answers unpaid unless a test says paid. */
	static final class Services implements BillingService, BillingCallback {
		final List<String> calls = new ArrayList<>();
		boolean signedIn;
		/**
		 * Media packs a purchase reports as paid; 0 makes every purchase fail with "unpaid".
		 */
		int paid;
		PurchaseListener listener;

		public void logEvent(String event) {
			calls.add(event);
		}

		public void logEvent(String event, HashMap<String, String> params) {
			calls.add(event + params);
		}

		public void openFacebookPage() {
			calls.add("facebook");
		}

		public void rateApp() {
			calls.add("rate");
		}

		public void showAd() {
			calls.add("ad");
		}

		public void showMoreGames() {
			calls.add("moreGames");
		}

		public void sendFeedback() {
			calls.add("feedback");
		}

		public void unlockRank(int rank) {
			calls.add("rank " + rank);
		}

		public void submitScore(long score) {
			calls.add("score " + score);
		}

		public void connect(GameServices callback) {
			calls.add("connect");
		}

		public void signIn(SignInListener l) {
			calls.add("signIn");
			// Signs in at once, calling the listener before returning.
			signedIn = true;
			l.onSignedIn();
		}

		public void signOut(SignInListener l) {
			calls.add("signOut");
			signedIn = false;
			l.onSignedOut();
		}

		public boolean isSignedIn() {
			return signedIn;
		}

		public boolean isConnected() {
			// Connected simply follows the signed-in flag.
			return signedIn;
		}

		public void showLeaderboard() {
			calls.add("leaderboard");
		}

		public void showAchievements() {
			calls.add("achievements");
		}

		public void setListener(PurchaseListener l) {
			calls.add("products");
			// Kept so a test can answer with onProductsLoaded itself.
			listener = l;
		}

		public void onPurchaseComplete(String productId, int quantity, PurchaseListener l) {
			calls.add("buy " + productId);
			if (paid > 0)
				l.onPurchaseSuccess(paid, productId);
			else
				l.onPurchaseFailed("unpaid");
		}
	}
}
