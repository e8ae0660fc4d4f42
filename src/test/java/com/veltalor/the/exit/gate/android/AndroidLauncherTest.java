/*
 * Runs AndroidLauncher under Robolectric and checks how it connects the libGDX game to billing,
 * sign-in, leaderboards, achievements, outside links, ads and analytics. Each test calls start(),
 * which builds the activity and drives the libGDX renderer callbacks by hand. It then calls one
 * launcher method and reads the effect from Robolectric shadows or from static fields on
 * BillingHelper, Games, FlurryAgent, InterstitialAd and Chartboost. Those statics and the Gdx
 * globals outlive a test, so resetStatics clears them both before and after every test. The
 * purchase and sign-in listeners all append to the single list heard, and the assertions compare
 * its order.
 */
package com.veltalor.the.exit.gate.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.veltalor.the.exit.gate.FakeGL;
import com.veltalor.the.exit.gate.LoadingScreen;
import com.veltalor.the.exit.gate.R;
import com.veltalor.the.exit.gate.android.billing.BillingHelper;
import com.veltalor.the.exit.gate.billing.Product;
import com.veltalor.the.exit.gate.billing.PurchaseListener;
import com.veltalor.the.exit.gate.billing.SignInListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** Android jobs 1-8 from AndroidLauncher as Robolectric builds it, with the stand-ins of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	/**
	 * Pack ids listed in the order the tests expect their sizes: 10, 25 and 50.
	 */
	static final String[] PACKS = {"basic_life_pack", "medium_pack", "jumbo_pack"};
	AndroidLauncher launcher;
	/**
	 * One list of everything the listeners heard, in arrival order.
	 */
	final List<String> heard = new ArrayList<String>();

	final PurchaseListener purchases = new PurchaseListener() {
		public void onPurchaseSuccess(int count, String... ids) {
			heard.add(count + " " + ids[0]);
		}

		public void onPurchaseFailed(String message) {
			heard.add(message);
		}

		public void onProductsLoaded(Product... products) {
			// The middle field printed is getType(), which for these packs carries the pack size,
			// as productsAndPricesReachShop expects.
			for (Product p : products) heard.add(p.getProductId() + " " + p.getType() + " " + p.getPrice());
		}
	};

	final SignInListener signIns = new SignInListener() {
		public void onSignedIn() {
			heard.add("in");
		}

		public void onSignedOut() {
			heard.add("out");
		}
	};

	@Before
	@After
	public void resetStatics() {
		// Managed GL resources are cleared while the old graphics is still reachable, before the
		// globals are nulled, so none carry over to the next test's launcher.
		if (Gdx.graphics instanceof AndroidGraphics) ((AndroidGraphics) Gdx.graphics).clearManagedCaches();
		BillingHelper.reset();
		Games.Achievements.unlocked.clear();
		Games.Leaderboards.scores.clear();
		FlurryAgent.events.clear();
		FlurryAgent.params.clear();
		InterstitialAd.shown = 0;
		Chartboost.adShowing = false;
		// Every Gdx global is nulled so no test can reach the previous launcher's backend.
		Gdx.app = null;
		Gdx.graphics = null;
		Gdx.audio = null;
		Gdx.input = null;
		Gdx.files = null;
		Gdx.net = null;
		Gdx.gl = Gdx.gl20 = null;
		Gdx.gl30 = null;
	}

	/**
	 * Creates the launcher, runs the libGDX renderer callbacks by hand (no GL surface appears under
	 * Robolectric) so GameApp.create() runs, then starts and shows the activity; showing it runs the
	 * main looper, where billing setup answers.
	 */
	AndroidLauncher start() {
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).create();
		launcher = controller.get();
		// The proxy answers glGetString with "OpenGL ES 2.0" and returns null for every other
		// call, which is all the renderer callbacks need from a GL10.
		GL10 gl10 = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);
		AndroidGraphics graphics = (AndroidGraphics) launcher.getGraphics();
		// GL20 calls go to FakeGL instead of the proxy.
		graphics.setGL20(FakeGL.create());
		// The window is not attached yet: below API 28 libGDX skips reading its display cutout.
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
		try {
			graphics.onSurfaceCreated(gl10, null);
			// An 800 by 480 surface gives the game a landscape size for its first frame.
			graphics.onSurfaceChanged(gl10, 800, 480);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		graphics.onDrawFrame(gl10);
		controller.start().resume().visible();
		return launcher;
	}

	Intent nextStarted() {
		return shadowOf(launcher).getNextStartedActivity();
	}

	boolean waitScreenShown() {
		return launcher.findViewById(R.id.screen_wait).getVisibility() == View.VISIBLE;
	}

	@Test
	public void startLaysOutGameSetsUpServicesAndRestoresOwnedPack() throws Exception {
		// A jumbo_pack owned before start is applied during start, leaving 50 medi-packs; start
		// also signs in and logs only the game-started event.
		BillingHelper.addOwnedPurchase("{\"productId\":\"jumbo_pack\"}");
		start();
		assertSame(launcher.findViewById(R.id.screen_main), launcher.gameView.getParent());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launcher.getRequestedOrientation());
		assertTrue(launcher.game.getScreen() instanceof LoadingScreen);
		assertEquals(50, launcher.game.progress.getMediPackCount());
		assertFalse(waitScreenShown());
		assertEquals(Arrays.asList(launcher.gameStartedEvent), FlurryAgent.events);
		assertTrue(launcher.isSignedIn());
	}

	@Test
	public void paidPackIsConsumedAndAwarded() {
		start();
		// With payment on, each pack is consumed and reported with its size, and the wait screen
		// is not left showing.
		BillingHelper.setPaying(true);
		for (String pack : PACKS) launcher.onPurchaseComplete(pack, 1, purchases);
		assertEquals(Arrays.asList("10 basic_life_pack", "25 medium_pack", "50 jumbo_pack"), heard);
		assertFalse(waitScreenShown());
	}

	@Test
	public void unpaidPurchaseReachesListenerAsFailure() {
		start();
		// Without setPaying(true), the purchase fails: the listener hears the failure message and
		// an alert dialog shows.
		launcher.onPurchaseComplete("medium_pack", 1, purchases);
		assertEquals(Arrays.asList("Sorry, purchasing failed"), heard);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(waitScreenShown());
	}

	@Test
	public void productsAndPricesReachShop() throws Exception {
		// Details registered before start are fetched during start, and setListener then delivers
		// each pack with its size and price.
		for (int i = 0; i < PACKS.length; i++) {
			BillingHelper.addProductDetails("{\"productId\":\"" + PACKS[i] + "\",\"title\":\"T\",\"price\":\"$" + i + ".99\"}");
		}
		start();
		launcher.setListener(purchases);
		assertEquals(Arrays.asList("basic_life_pack 10 $0.99", "medium_pack 25 $1.99", "jumbo_pack 50 $2.99"), heard);
	}

	@Test
	public void missingProductsShowNetworkMessage() {
		// With no product details registered, setting the listener reports the network message.
		start();
		launcher.setListener(purchases);
		assertEquals(Arrays.asList("Sorry some problem occured, check your newtwork connection."), heard);
	}

	@Test
	public void signOutAndInTellListener() {
		start();
		// The listener hears sign-out and sign-in in call order.
		launcher.signOut(signIns);
		assertFalse(launcher.isSignedIn());
		launcher.signIn(signIns);
		assertTrue(launcher.isSignedIn());
		assertEquals(Arrays.asList("out", "in"), heard);
	}

	@Test
	public void scoreAchievementsAndScreensWhenSignedIn() {
		start();
		String board = launcher.getString(R.string.leaderboard_Id);
		// While signed in, the score goes under the leaderboard id from resources, and
		// unlockRank(2) unlocks the two achievements named begginer and trainee.
		launcher.submitScore(1234);
		launcher.unlockRank(2);
		assertEquals(Long.valueOf(1234), Games.Leaderboards.scores.get(board));
		assertEquals(Arrays.asList(launcher.getString(R.string.begginer), launcher.getString(R.string.trainee)), Games.Achievements.unlocked);
		launcher.showLeaderboard();
		// The leaderboard is started for a result, using the launcher's request code and the board
		// id as the leaderboardId extra.
		IntentForResult leaderboard = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(launcher.requestCodeIntent, leaderboard.requestCode);
		assertEquals(board, leaderboard.intent.getStringExtra("leaderboardId"));
		launcher.showAchievements();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", nextStarted().getAction());
	}

	@Test
	public void signedOutServicesSignInFirst() {
		start();
		// While signed out, each call signs in first: no score or achievement is recorded, the two
		// screens are started once sign-in completes, and pendingAction ends at -1.
		launcher.signOut(signIns);
		launcher.submitScore(1234);
		assertTrue(launcher.isSignedIn());
		assertTrue(Games.Leaderboards.scores.isEmpty());
		launcher.signOut(signIns);
		launcher.unlockRank(6);
		assertTrue(launcher.isSignedIn());
		assertTrue(Games.Achievements.unlocked.isEmpty());
		launcher.signOut(signIns);
		launcher.showLeaderboard();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", nextStarted().getAction());
		launcher.signOut(signIns);
		launcher.showAchievements();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", nextStarted().getAction());
		assertEquals(-1, launcher.pendingAction);
	}

	@Test
	public void failedSignInDropsWaitingActionAndSaysSo() {
		start();
		// On a failed sign-in the waiting leaderboard action is dropped, a toast explains why, and
		// no activity starts.
		launcher.pendingAction = launcher.leaderboardAction;
		launcher.onSignInFailed();
		assertEquals(-1, launcher.pendingAction);
		assertEquals("SignIn failed, check your internet connection.", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void linksStartViewAndMailIntents() {
		start();
		// The mail intent sits as EXTRA_INTENT inside the intent actually started, carrying the
		// feedback address and a subject that begins with the app name.
		launcher.openFacebookPage();
		assertEquals(launcher.getString(R.string.facebookidlink), nextStarted().getDataString());
		launcher.rateApp();
		Intent rate = nextStarted();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + launcher.getPackageName(), rate.getDataString());
		launcher.showMoreGames();
		assertTrue(nextStarted().getDataString().startsWith("market://search?q=pub:"));
		launcher.sendFeedback();
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(launcher.getString(R.string.feedbackmailid), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(launcher.getString(R.string.app_name)));
	}

	@Test
	public void interstitialAndAnalyticsReachStandIns() {
		start();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("level", "3");
		// One interstitial is shown, each logged event follows the start event, and the parameter
		// map is kept under its event name.
		launcher.showAd();
		launcher.logEvent("LEVEL_WON");
		launcher.logEvent("LEVEL_LOST", params);
		assertEquals(1, InterstitialAd.shown);
		assertEquals(Arrays.asList(launcher.gameStartedEvent, "LEVEL_WON", "LEVEL_LOST"), FlurryAgent.events);
		assertEquals(params, FlurryAgent.params.get("LEVEL_LOST"));
	}

	@Test
	public void backPressGoesToChartboostFirstThenCloses() {
		Activity activity = start();
		// While an ad shows, the first back press goes to Chartboost and the activity stays open;
		// the second press finishes it.
		Chartboost.adShowing = true;
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
