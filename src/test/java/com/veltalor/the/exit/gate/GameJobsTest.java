/*
 * Drives the whole game through GameHarness, one scenario per test: each test gets a fresh
 * harness, launches GameApp, taps actors, runs frames and polls conditions under a bound, then
 * checks screens, drawables, saved progress and the service calls the harness records in order.
 * The tests share only the two harness fields, and tearDown disposes whichever has a live game,
 * the second one first. The play tests reach a level through start() and openLevel(), dismiss its
 * tap overlay, then steer the ninja with HUD buttons and key events.
 */
package com.veltalor.the.exit.gate;

import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veltalor.the.exit.gate.assets.PlayerProgress;
import com.veltalor.the.exit.gate.billing.Product;
import com.veltalor.the.exit.gate.progress.GameState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The game core's jobs (GUIDE.md 9-14), each run from GameApp.create() on the headless backend. */
public class GameJobsTest {
	/**
	 * Rebuilt before each test by setUp.
	 */
	GameHarness h;
	/**
	 * Set only by the test that restarts the game on the same preferences folder, so it stays null
	 * in every other test.
	 */
	GameHarness next;

	@Before
	public void setUp() {
		h = new GameHarness();
	}

	@After
	public void tearDown() {
		// The null checks skip a harness whose game was never launched, so a test that fails early
		// does not throw a second time here.
		if (next != null && next.game != null)
			next.dispose();
		if (h.game != null)
			h.dispose();
	}

	@Test
	public void loadingBarFillsThenMenuShows() {
		h.launch();
		LoadingScreen loading = h.game.splashScreen;
		assertSame(loading, h.game.getScreen());
		// Waiting for a partial fill before the full one makes a bar that jumps straight from 0 to
		// 1 fail; the second argument bounds each wait.
		h.until(() -> loading.progress > 0 && loading.progress < 1, 20000);
		h.until(() -> loading.progress == 1f, 20000);
		// At full progress the loading screen is still current, and the menu must replace it
		// within a bound of 60.
		assertSame(loading, h.game.getScreen());
		h.until(() -> h.game.getScreen() == h.game.menuScreen, 60);
	}

	@Test
	public void menuButtonsDoTheirJobs() {
		MenuScreen menu = h.start().game.menuScreen;
		// A first start holds 5 medi-packs and shows no daily popup.
		assertEquals(5, h.game.progress.getMediPackCount());
		assertFalse(menu.popupGroup.isVisible());

		// loginButton is listed twice, so the two taps must produce both a signIn and a signOut
		// call and leave the logged-out drawable.
		Actor[] buttons = { menu.moreGamesButton, menu.facebookButton, menu.reviewButton, menu.feedbackButton,
				menu.achievementsButton, menu.leaderboardButton, menu.loginButton, menu.loginButton };
		for (Actor b : buttons)
			h.tap(b);
		assertTrue(h.services.calls.containsAll(Arrays.asList("moreGames", "facebook", "rate", "feedback",
				"achievements", "leaderboard", "signIn", "signOut")));
		assertSame(menu.loggedOutDrawable, menu.loginButton.getDrawable());

		assertSame(menu.soundOnDrawable, menu.soundButton.getDrawable());
		// The sound toggle changes both the drawable and the stored setting, which the restarted
		// game reads back below.
		h.tap(menu.soundButton);
		assertSame(menu.soundOffDrawable, menu.soundButton.getDrawable());
		assertFalse(h.game.progress.isSoundOn());

		h.tap(menu.exitButton);
		assertTrue(h.exited);

		h.tap(menu.purchaseButton);
		assertTrue(menu.shopPanel.isVisible());
		// Answers the shop's product request through the listener the harness holds, with one
		// product, so the shop builds exactly one item from it.
		h.services.listener.onProductsLoaded(new Product("medium_pack", "Medium Pack", "25 medi-packs", "USD", "$", "25", "1.99"));
		StarterPackItem item = menu.shopPanel.items.get(0);
		assertEquals("Medium Pack", item.titleLabel.getText().toString());
		// The buy call must carry the product id, and the shop must show "unpaid" in its error
		// label.
		h.tap(item.buyButton);
		assertTrue(h.services.calls.contains("buy medium_pack"));
		assertEquals("unpaid", menu.shopPanel.errorLabel.getText().toString());
		h.tap(menu.shopPanel.closeButton);
		assertFalse(menu.shopPanel.isVisible());

		// The packs are spent; the next start is on the next day.
		h.game.progress.setMediPackCount(0);
		// The second harness opens the same preferences folder, so the sound-off setting and the
		// zero pack count written above carry over.
		next = new GameHarness(h.prefsDir).launch();
		// The calendar is moved a day ahead before start(), so the menu sees this start as a new
		// day.
		next.game.progress.calendar.add(Calendar.DATE, 1);
		menu = next.start().game.menuScreen;
		assertSame(menu.soundOffDrawable, menu.soundButton.getDrawable());
		// From a count of 0 the new day brings the count to 2, and the popup text names those 2
		// packs.
		assertEquals(2, next.game.progress.getMediPackCount());
		assertTrue(menu.popupGroup.isVisible());
		assertTrue(menu.popupLabel.getText().toString().contains("2 'Medi Packs'"));
		// Tapping availGroup closes the popup and asks the services for an ad.
		next.tap(menu.availGroup);
		assertFalse(menu.popupGroup.isVisible());
		assertTrue(next.services.calls.contains("ad"));

		// Back on the menu with sound off, the menu music stays silent.
		List<String> music = new ArrayList<>();
		// The recorder logs each call made on it by name into the list, so any attempt to play the
		// menu music would show as "play".
		next.game.assets.background1Music = GameHarness.recorder(Music.class, music);
		next.tap(menu.playButton);
		// 40 frames let the level select screen become current before its back button is tapped.
		next.frames(40);
		next.tap(next.game.levelSelectScreen.backButton);
		assertSame(menu, next.game.getScreen());
		assertFalse(music.contains("play"));
	}

	@Test
	public void levelMapShowsProgressAndPlaysALevel() {
		// Progress written before start() is what the map reads: level 2 is current, and level 0
		// has three stars and its untouched achievement.
		PlayerProgress saved = new PlayerProgress();
		saved.setPlayingLevel(0, 2);
		saved.setStars(0, 0, 3);
		saved.setUntouchedAchievement(0, 0, true);
		h.start().tap(h.game.menuScreen.playButton);
		h.frames(40);
		LevelSelectScreen map = h.game.levelSelectScreen;
		assertSame(map, h.game.getScreen());
		StageView grid = map.levelGrid;
		LevelButton first = (LevelButton) grid.actors.get(0);
		LevelButton current = (LevelButton) grid.actors.get(2);
		LevelButton locked = (LevelButton) grid.actors.get(3);
		assertTrue(first.unlocked && !first.current);
		assertSame(grid.starWith3Drawable, first.starIcon.getDrawable());
		// The star icon is a child of the level button itself.
		assertSame(first, first.starIcon.getParent());
		// The untouched achievement lights the first requirement icon, while the second
		// requirement stays on its dull drawable.
		assertSame(grid.firstAchievedDrawable, first.requirementIcon1.getDrawable());
		assertSame(grid.secondAchievedDullDrawable, first.requirementIcon2.getDrawable());
		assertTrue(current.current);
		assertFalse(locked.unlocked);
		// Before any tap the panel shows the current level's title.
		assertEquals("Release Hostages 1", map.backgroundPanel.titleLabel.getText().toString());

		// A tap on a locked level leaves the panel as it was, while a tap on an unlocked one shows
		// its title and description.
		h.tap(locked);
		assertEquals("Release Hostages 1", map.backgroundPanel.titleLabel.getText().toString());
		h.tap(first);
		assertEquals("Tutorial 1", map.backgroundPanel.titleLabel.getText().toString());
		assertEquals("This tutorial will make you practice of jump.", map.backgroundPanel.descriptionLabel.getText().toString());

		h.tap(map.purchaseButton);
		assertTrue(map.purchaseDialog.isVisible());
		// An empty product list makes the purchase dialog show a message that mentions the
		// internet.
		h.services.listener.onProductsLoaded();
		assertTrue(map.purchaseDialog.errorLabel.getText().toString().contains("internet"));
		h.tap(map.purchaseDialog.closeButton);

		h.tap(map.backButton);
		assertSame(h.game.menuScreen, h.game.getScreen());
		h.tap(h.game.menuScreen.playButton);
		h.frames(40);
		// One tap only selected the level above, so two taps are needed here to open the play
		// screen for level 0.
		h.tap(first);
		h.tap(first);
		assertSame(h.game.playScreen, h.game.getScreen());
		assertEquals(0, h.game.gameState.level);
		h.until(() -> h.game.playScreen.loaded, 5000);
	}

	@Test
	public void levelRunsWithButtonsAndKeysPicksUpHurtsTimesAndPauses() {
		h.start().openLevel();
		GamePlayScreen play = h.game.playScreen;
		GameState s = h.game.gameState;
		HudPanel hud = play.hudPanel;
		// The overlay has to be dismissed before input moves the ninja; the timer text is kept so
		// a later check can prove the timer ran.
		h.tap(play.overlayGroup);
		assertFalse(play.overlayGroup.isVisible());
		String started = s.timeLeftText;

		// Holding the bottom button for 5 frames lifts the ninja above y 0.8, and 60 frames after
		// release let it settle again.
		h.touch(hud.bottomButton, true);
		h.frames(5);
		assertTrue(h.board().ninja.body.getPosition().y > 0.8f);
		h.touch(hud.bottomButton, false);
		h.frames(60);
		List<String> slide = new ArrayList<>();
		// The slide sound is swapped after the level loads, so the recorder sees one play at
		// volume 1, then looping on the id 7 returned by play.
		h.game.assets.slidesoundSound = GameHarness.recorder(Sound.class, slide);
		play.keyDown(Keys.RIGHT);
		h.frames(2);
		// getAngle is in radians, and 57.29578 turns it into degrees: holding RIGHT turns the body
		// to 90, and releasing returns it to 0.
		assertEquals(90, h.board().ninja.body.getAngle() * 57.29578f, 1);
		assertEquals(Arrays.asList("play[1.0]", "setLooping[7, true]"), slide);
		play.keyUp(Keys.RIGHT);
		h.frames(2);
		assertEquals(0, h.board().ninja.body.getAngle(), 0.01f);

		// Holding the middle button carries the ninja right past each pickup in turn, and each
		// check follows the wait for its x: dollar, star, hazard, capsule, key.
		h.touch(hud.midButton, true);
		h.until(() -> h.playerX() > 2.7f, 600);
		assertEquals(1, s.dollarsCollected);
		assertEquals("1/11", play.keyPanel.title.countLabel.getText().toString());
		h.until(() -> h.playerX() > 3.7f, 600);
		assertEquals(1, s.starsCollected);
		h.until(() -> h.playerX() > 4.7f, 600);
		// The hazard takes 0.15 from full health, and the capsule then refills it to exactly 1.
		assertEquals(0.85f, h.health(), 1e-4f);
		h.until(() -> h.playerX() > 5.7f, 600);
		assertEquals(1f, h.health(), 0);
		h.until(() -> h.playerX() > 6.7f, 600);
		assertTrue(play.keyPanel.placed[0]);
		h.touch(hud.midButton, false);
		// The timer ran during the move, and the on-screen label shows the same text as the game
		// state.
		assertNotEquals(started, s.timeLeftText);
		assertEquals(s.timeLeftText, play.timerDisplay.timeLabel.getText().toString());

		h.tap(play.pauseButton);
		// While paused, 120 frames must change neither the ninja's x nor the time text.
		assertTrue(play.pauseMenu.isVisible());
		float x = h.playerX();
		String time = s.timeLeftText;
		h.frames(120);
		assertEquals(x, h.playerX(), 0);
		assertEquals(time, s.timeLeftText);
		h.tap(play.pauseMenu.rightButton);
		assertFalse(play.pauseMenu.isVisible());
		// After rightButton resumes the game, SPACE also moves the ninja right.
		play.keyDown(Keys.SPACE);
		h.frames(30);
		assertTrue(h.playerX() > x);
		play.keyUp(Keys.SPACE);

		h.tap(play.pauseButton);
		// middleButton restarts the level: once it reloads, the ninja is back at x 1, the dollar
		// count is 0 and the tap overlay shows again.
		h.tap(play.pauseMenu.middleButton);
		h.until(() -> play.loaded, 5000);
		assertEquals(1f, h.playerX(), 0.01f);
		assertEquals(0, s.dollarsCollected);
		assertTrue(play.overlayGroup.isVisible());
	}

	@Test
	public void reachingTheExitShowsTheResultAndSavesProgress() {
		// While signed in, the win's score is submitted, which the "score" call checked below
		// shows.
		h.services.signedIn = true;
		h.start().openLevel();
		GamePlayScreen play = h.game.playScreen;
		GameState s = h.game.gameState;
		PlayerProgress saved = h.game.progress;
		h.tap(play.overlayGroup);
		play.keyDown(Keys.SPACE);
		// Holding SPACE runs the ninja to the exit; levelRunning turning false marks the end of
		// the run.
		h.until(() -> !s.levelRunning, 1000);
		int score = s.runScore + 500; // the time achievement; the hazard was touched, one star, one dollar of 11
		assertTrue(score > 1000);
		// This is the first win, so the level's best and the theme's all-time total are both this
		// score.
		assertEquals(score, saved.getTotalMaxScore(0, 0));
		assertEquals(score, saved.getAllTimeMaxScore(0));
		assertTrue(saved.isBeatTime(0, 0));
		assertFalse(saved.isUntouched(0, 0));
		assertEquals(1, saved.getStars(0, 0));
		// Beating level 0 moves the playing level forward to 1.
		assertEquals(1, saved.getPlayingLevel(0));
		assertTrue(h.services.calls.contains("score " + score));

		// 400 frames bring the result panel to y 0; this win uses statusDrawables[0], and the loss
		// test expects index 1.
		h.frames(400);
		ResultPanel result = play.resultPanel;
		assertEquals(0, result.getY(), 0);
		assertSame(play.statusDrawables[0], result.buttonsPanelImage.getDrawable());
		assertEquals("" + score, result.scoreValueLabel.getText().toString());
		assertEquals("" + score, result.totalScoreLabel.getText().toString());
		assertSame(result.star1FillDrawable, result.star1Image.getDrawable());
		assertSame(result.star2EmptyDrawable, result.star2Image.getDrawable());
		assertSame(result.slotRightTexture, ((TextureRegionDrawable) result.slotRightImage.getDrawable()).getRegion());
		assertSame(h.game.assets.heartdullRegion, ((TextureRegionDrawable) result.slotTopImage.getDrawable()).getRegion());
		// nextButton and shareButton are each checked by the last service call they make.
		h.tap(result.nextButton);
		assertEquals("leaderboard", h.services.calls.get(h.services.calls.size() - 1));
		h.tap(result.shareButton);
		assertEquals("achievements", h.services.calls.get(h.services.calls.size() - 1));

		h.tap(result.levelSelectButton);
		assertSame(h.game.levelSelectScreen, h.game.getScreen());
		// Back on the map, level 1 is now the current button.
		assertTrue(((LevelButton) h.game.levelSelectScreen.levelGrid.actors.get(1)).current);
	}

	@Test
	public void deathOffersReviveForAMediPackOrTheShopThenLoses() {
		h.start().openLevel();
		GamePlayScreen play = h.game.playScreen;
		GameState s = h.game.gameState;
		h.tap(play.overlayGroup);
		// With health emptied first, running on ends in a revive offer.
		play.healthBar.empty();
		play.keyDown(Keys.SPACE);
		h.until(() -> s.reviveOffered, 600);
		// 70 frames bring the dialog to y 0, and its count shows the 5 starting packs.
		h.frames(70);
		assertEquals(0, play.reviveDialog.getY(), 0);
		assertEquals("5", play.reviveDialog.countLabel.getText().toString());
		// A revive spends one pack, refills health, keeps the level running and puts the ninja
		// back at x 1.
		h.tap(play.reviveDialog.reviveButton);
		assertEquals(4, h.game.progress.getMediPackCount());
		assertEquals("4", play.reviveDialog.countLabel.getText().toString());
		assertEquals(1f, h.health(), 0);
		assertTrue(s.levelRunning);
		assertEquals(1f, h.playerX(), 0.01f);

		// With no packs, the revive button opens the shop and asks the services for products
		// instead of reviving.
		h.game.progress.setMediPackCount(0);
		play.healthBar.empty();
		play.keyDown(Keys.SPACE);
		h.until(() -> s.reviveOffered, 600);
		h.frames(70);
		h.tap(play.reviveDialog.reviveButton);
		assertTrue(play.shopPanel.isVisible());
		assertTrue(h.services.calls.contains("products"));
		h.tap(play.shopPanel.closeButton);

		// Closing the revive dialog loses the level, and 90 frames later the result panel shows
		// with statusDrawables[1].
		h.tap(play.reviveDialog.closeButton);
		h.frames(90);
		assertEquals(0, play.resultPanel.getY(), 0);
		assertSame(play.statusDrawables[1], play.resultPanel.buttonsPanelImage.getDrawable());
	}
}
