/*
 * Checks the scoring, unlocking and contact rules beneath the game jobs. Each test opens a level
 * through play(), then either sets GameState fields and calls onLevelComplete() directly, or uses
 * moveTo to put the ninja on a numbered body and checks counters, health and where that body went.
 * The separate PlayerProgress made in setUp reads back what the running game saved, and it also
 * seeds progress before the level opens.
 */
package com.veltalor.the.exit.gate;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.veltalor.the.exit.gate.assets.PlayerProgress;
import com.veltalor.the.exit.gate.progress.GameState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules the game jobs rest on: what a win scores and unlocks in PlayerProgress, and what the
 * level's contacts do (placeholder level: ground, dollar 4, star 6, spikes 2, capsule 11, key 12, exit 7).
 */
public class GameRulesTest {
	GameHarness h;
	/**
	 * All three are set by play() from the game the harness has just started.
	 */
	GameState s;
	GamePlayScreen play;
	PlayerProgress saved;

	@Before
	public void setUp() {
		h = new GameHarness();
		saved = new PlayerProgress();
	}

	@After
	public void tearDown() {
		// Every test launches a game through play(), so dispose is not guarded here.
		h.dispose();
	}

	/** Opens the level, dismisses its tap overlay and lets the player settle on the ground. */
	void play(int level) {
		h.start().openLevel(level);
		s = h.game.gameState;
		play = h.game.playScreen;
		h.tap(play.overlayGroup);
	}

	@Test
	public void winScoresAchievementsKeepsTheBestAddsToTheThemeAndUnlocksOnlyFromTheFrontier() {
		// Level 2 is the frontier, and crowns for levels 1 to 4 are stored, so the win adds them
		// to the score without moving the frontier.
		saved.setPlayingLevel(0, 2);
		for (int level = 1; level <= 4; level++)
			saved.setCrownFounded(0, level, true);
		h.services.signedIn = true;
		play(0);
		// Setting the run's state directly fixes the score inputs: 20 elapsed seconds leave 100,
		// as asserted.
		s.moneyBonus = 10;
		play.elapsedSeconds = 20;
		s.dollarsCollected = 11;
		s.starsCollected = 5;
		h.board().onLevelComplete();
		assertEquals(100, s.secondsLeft);
		// With every dollar and star taken and no hazard touched, the win scores 500 + 50 + 1000 +
		// 2000 + 1000 = 4550, with 3 stars and every achievement.
		int best = 500 + 10 * 5 + 100 * 10 + 4 * 500 + 1000;
		assertEquals(best, saved.getTotalMaxScore(0, 0));
		assertEquals(best, saved.getAllTimeMaxScore(0));
		assertEquals(3, saved.getStars(0, 0));
		assertTrue(saved.isUntouched(0, 0) && saved.isBeatTime(0, 0) && saved.isAllStarAchieved(0, 0)
				&& saved.isAllDallerAchieved(0, 0) && saved.isCrownFounded(0, 0));
		assertEquals(2, saved.getPlayingLevel(0));
		assertTrue(h.services.calls.contains("rank 1"));
		assertTrue(h.services.calls.contains("score " + best));

		// The slower replay scores 500 + 200 + 1000 = 1700, which is below 4550, so the level's
		// best stays while the theme total becomes 6250.
		play.startGame();
		h.until(() -> play.loaded, 5000);
		h.tap(play.overlayGroup);
		play.elapsedSeconds = 100;
		h.board().onLevelComplete();
		int replay = 500 + 20 * 10 + 2 * 500;
		assertEquals(best, saved.getTotalMaxScore(0, 0));
		assertEquals(best + replay, saved.getAllTimeMaxScore(0));
	}

	@Test
	public void theLastLevelUnlocksNothingFurther() {
		// Winning level 41 from the frontier records beat-time and leaves the playing level at 41.
		saved.setPlayingLevel(0, 41);
		play(41);
		h.board().onLevelComplete();
		assertTrue(saved.isBeatTime(0, 41));
		assertEquals(41, saved.getPlayingLevel(0));
	}

	@Test
	public void pickupsCountAndLeaveTheLevel() {
		play(0);
		// A dollar raises the count, adds a money bonus between 3 and 6, and is moved to y -3.5.
		h.moveTo(4);
		assertEquals(1, s.dollarsCollected);
		assertTrue(s.moneyBonus >= 3 && s.moneyBonus <= 6);
		assertEquals("1/11", play.keyPanel.title.countLabel.getText().toString());
		assertEquals(-3.5f, h.body(4).getPosition().y, 1e-4f);
		h.moveTo(6);
		assertEquals(1, s.starsCollected);
		assertEquals(-3.5f, h.body(6).getPosition().y, 1e-4f);
		// Health is lowered by 0.5 before the capsule so the refill to 1 can be seen, and the key
		// slot stays empty until body 12.
		play.healthBar.decrease(0.5f);
		h.moveTo(11);
		assertEquals(1f, h.health(), 0);
		assertFalse(play.keyPanel.placed[0]);
		h.moveTo(12);
		assertTrue(play.keyPanel.placed[0]);
		assertEquals(-3.5f, h.body(12).getPosition().y, 1e-4f);
	}

	@Test
	public void hazardCostsHealthThenSparesTheBlinkingPlayer() {
		play(0);
		assertTrue(s.untouched);
		// The first contact takes 0.15 and clears untouched; an immediate second contact takes
		// nothing, and only after 70 frames does a contact take another 0.15.
		h.moveTo(2);
		assertEquals(0.85f, h.health(), 1e-4f);
		assertFalse(s.untouched);
		h.moveTo(30);
		h.moveTo(2);
		assertEquals(0.85f, h.health(), 1e-4f);
		h.moveTo(30);
		h.frames(70);
		h.moveTo(2);
		assertEquals(0.70f, h.health(), 1e-4f);
	}

	@Test
	public void spritesWithoutABodyDrawWhereTheyArePlaced() {
		play(0);
		LevelController board = h.board();
		Texture texture = h.game.assets.buttonbgTexture.getTexture();
		Vector2 size = new Vector2(1, 1);
		// The bodyless sprites sit at the rounded camera position, so with size 1 each draw must
		// start half a unit left of and below that point.
		Vector2 at = new Vector2(Math.round(board.lastCamX), Math.round(board.lastCamY));
		List<String> drawn = new ArrayList<>();
		Batch batch = GameHarness.recorder(Batch.class, drawn);
		new DropSprite(texture, false, null, Color.WHITE, size, at, 0, h.game.assets, s, board).draw(batch, 0);
		new SpikeSprite(texture, false, null, Color.WHITE, size, at, 0, h.game.assets, s, board).draw(batch, 0);
		new GlowSprite(texture, false, null, Color.WHITE, size, at, 0, texture, h.game.assets, s, board).draw(batch, 0);
		JailActor jail = new JailActor(texture, false, null, Color.WHITE, size, at, 0, h.game.assets, s, board);
		// A second jail is built but never drawn, and the total of 5 shows it adds no calls to the
		// first jail's draw.
		new JailActor(texture, false, null, Color.WHITE, size, new Vector2(at.x + 100, at.y), 0, h.game.assets, s, board);
		jail.draw(batch, 0);
		assertEquals(5, drawn.size()); // the drop, the spikes, the glow and its sprite, the jail
		for (String call : drawn)
			assertTrue(call, call.contains("[" + (at.x - 0.5f) + ", " + (at.y - 0.5f) + ", "));
	}

	@Test
	public void prisonAndGateStartClosedAndFacingTheirWay() {
		play(0);
		LevelController board = h.board();
		Texture texture = h.game.assets.buttonbgTexture.getTexture();
		Batch batch = GameHarness.recorder(Batch.class, new ArrayList<>());
		JailActor prison = new JailActor(texture, false, board.ninja.body, Color.WHITE, new Vector2(1, 1), new Vector2(), 0, h.game.assets, s, board);
		// Even with stateTime set to 7, drawing after resetAnimation() shows frames[0].
		prison.stateTime = 7;
		prison.resetAnimation();
		prison.draw(batch, 0);
		assertSame(prison.frames[0], prison.currentRegion);
		// A gate built with flip set to true draws a horizontally flipped region.
		Gate gate = new Gate(texture, true, board.ninja.body, Color.WHITE, new Vector2(1, 1), new Vector2(), 0, h.game.assets, s, board);
		gate.draw(batch, 0);
		assertTrue(gate.currentRegion.isFlipX());
	}

	@Test
	public void closingWhileTheLevelReloadsFreesTheOldWorldOnce() {
		play(0);
		// startGame() begins a reload, and loaded is already false when it returns.
		play.startGame();
		assertFalse(play.loaded);
		// tearDown closes the game now, while the level is still loading
	}

	@Test
	public void exitWinsOnce() {
		play(0);
		// Reaching the exit ends the run and saves a total above 500; after the result panel is
		// up, stepping off and back onto the exit adds nothing.
		h.moveTo(7);
		assertFalse(s.levelRunning);
		int total = saved.getAllTimeMaxScore(0);
		assertTrue(total > 500);
		h.frames(90);
		assertEquals(0, play.resultPanel.getY(), 0);
		h.moveTo(30);
		h.moveTo(7);
		assertEquals(total, saved.getAllTimeMaxScore(0));
	}
}
