/*
 * Shows a row of key sprites above their slot sprites, to the right of a title label, and animates
 * keys flying back into their slots. layoutKeys must run before the first draw, because draw reads
 * the region and position arrays it creates. Each moveKeyN call puts key N at a given point, marks
 * it placed and starts a countdown. Each later draw moves that key one step toward its slot and
 * draws particles at the key's centre. allPlaced reports whether every key has been sent home.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

public class KeyboardPuzzle extends Group {

	public GameAssets game;
	public GameState levelData;
	public GamePlayScreen selector;

	public float screenWidth;
	public float screenHeight;

	public float panelX;
	public float panelY;
	public float margin;

	private FreeTypeFontParameter fontParams;

	public float titleHeight;
	private int fontSize;
	public BitmapFont font;
	public ScoreLabel title;

	public ParticleEffect particles;

	/**
	 * Both arrays follow the level's key order: the key sprite at index i is drawn at positions[i]
	 * and its slot sprite at homePositions[i].
	 */
	public TextureRegion[] frontRegions;
	public TextureRegion[] backRegions;
	/**
	 * Each row holds {x, y, width, height}; positions changes while a key flies, while
	 * homePositions stays fixed after layoutKeys.
	 */
	public float[][] positions;	
	public float[][] homePositions;
	/**
	 * placed[i] becomes true only in the matching moveKey method and is reset to false by
	 * layoutKeys.
	 */
	public boolean[] placed;

	/**
	 * Each timer starts at 1 and loses stepSize on every draw, so a flight lasts about 1 / 0.02 =
	 * 50 frames, whatever the frame time.
	 */
	public float stepSize = 0.02f;
	public float timer1 = 0;
	public float timer2 = 0;
	public float timer3 = 0;
	public float timer4 = 0;
	/**
	 * timerN above zero means key N is in flight; stepXN and stepYN are how far it moves on each
	 * frame.
	 */
	public float timer0 = 0;
	
	public float stepX1 = 0;
	public float stepY1 = 0;


	public float stepX2 = 0;
	public float stepY2 = 0;

	public float stepX3 = 0;
	public float stepY3 = 0;

	public float stepX4 = 0;
	public float stepY4 = 0;

	public float stepX0 = 0;
	public float stepY0 = 0;

	public KeyboardPuzzle(final GameAssets game, final GameState levelData, final GamePlayScreen selector) {
		this.game = game;
		this.levelData = levelData;
		this.selector = selector;

		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();

		panelX = screenWidth * 0.1f;
		panelY = screenHeight * 0.85f;
		margin = screenWidth * 0.03f;

		fontParams = new FreeTypeFontParameter();

		titleHeight = screenHeight * 0.08f;

		// The font is half the title height; for a 720-pixel-high screen, titleHeight = 57.6, so
		// fontSize = 28 after truncation.
		fontSize = (int) (titleHeight * 0.5f);
		fontParams.size = fontSize;
		fontParams.magFilter = TextureFilter.Linear;
		fontParams.minFilter = TextureFilter.Linear;
		font = this.game.fontGenerator.generateFont(fontParams);

		title = new ScoreLabel(selector, levelData, game, titleHeight, font);
		title.setPosition(panelX, panelY);
		addActor(title);

		particles = new ParticleEffect();
		particles.load(Gdx.files.internal("particales/keybgparticales.p"), Gdx.files.internal("particales"));
		particles.start();
		// The particle scale follows screen width: 1000 pixels gives 1.0 and 2000 pixels gives
		// 2.0.
		particles.scaleEffect(0.001f * screenWidth);

	}

	public int drawIndex = 0;

	@Override
	public void draw(Batch batch, float parentAlpha) {

		super.draw(batch, parentAlpha);

		// Each slot is drawn before its key, so the key sprite appears on top of it.
		for (drawIndex = 0; drawIndex < backRegions.length; drawIndex++) {
			batch.draw(backRegions[drawIndex], homePositions[drawIndex][0], homePositions[drawIndex][1], homePositions[drawIndex][2], homePositions[drawIndex][3]);
			batch.draw(frontRegions[drawIndex], positions[drawIndex][0], positions[drawIndex][1], positions[drawIndex][2], positions[drawIndex][3]);
		}

		// Movement happens inside draw, so flight speed is tied to frame rate rather than elapsed
		// time.
		if (timer0 > 0) {
			positions[0][0] += stepX0;
			positions[0][1] += stepY0;
			timer0 -= stepSize;
			particles.setPosition(positions[0][0] + (positions[0][2] / 2f), positions[0][1] + (positions[0][3] / 2f));
			particles.draw(batch, Gdx.graphics.getDeltaTime());
			// When this check fires, the key is set exactly onto its slot, so rounding error from
			// the repeated float steps does not remain.
			if (timer0 < 0) {
				positions[0][0] = homePositions[0][0];
				positions[0][1] = homePositions[0][1];

			}
		}
		
		if (timer1 > 0) {
			positions[1][0] += stepX1;
			positions[1][1] += stepY1;
			timer1 -= stepSize;
			particles.setPosition(positions[1][0] + (positions[1][2] / 2f), positions[1][1] + (positions[1][3] / 2f));
			particles.draw(batch, Gdx.graphics.getDeltaTime());
			if (timer1 < 0) {
				positions[1][0] = homePositions[1][0];
				positions[1][1] = homePositions[1][1];

			}
		}
		if (timer2 > 0) {
			positions[2][0] += stepX2;
			positions[2][1] += stepY2;
			timer2 -= stepSize;
			particles.setPosition(positions[2][0] + (positions[2][2] / 2f), positions[2][1] + (positions[2][3] / 2f));
			particles.draw(batch, Gdx.graphics.getDeltaTime());
			if (timer2 <= 0) {
				positions[2][0] = homePositions[2][0];
				positions[2][1] = homePositions[2][1];

			}
		}
		if (timer3 > 0) {
			positions[3][0] += stepX3;
			positions[3][1] += stepY3;
			timer3 -= stepSize;
			particles.setPosition(positions[3][0] + (positions[3][2] / 2f), positions[3][1] + (positions[3][3] / 2f));
			particles.draw(batch, Gdx.graphics.getDeltaTime());
			if (timer3 <= 0) {
				positions[3][0] = homePositions[3][0];
				positions[3][1] = homePositions[3][1];

			}
		}
		if (timer4 > 0) {
			positions[4][0] += stepX4;
			positions[4][1] += stepY4;
			timer4 -= stepSize;
			particles.setPosition(positions[4][0] + (positions[4][2] / 2f), positions[4][1] + (positions[4][3] / 2f));
			particles.draw(batch, Gdx.graphics.getDeltaTime());
			if (timer4 <= 0) {
				positions[4][0] = homePositions[4][0];
				positions[4][1] = homePositions[4][1];

			}
		}

	}

	// lays the keys out in a row next to the title; each key starts below the screen
	public void layoutKeys() {

		// The key count comes from the level at [theme][level]; keyNames and slotNames must be at
		// least this long.
		int count = levelData.levels[levelData.theme][levelData.level].keyNames.length;
		// Every call rebuilds all arrays, which drops the earlier layout and clears any placed
		// flags.
		placed = new boolean[count];
		frontRegions = new TextureRegion[count];
		backRegions = new TextureRegion[count];
		homePositions = new float[count][4];
		positions = new float[count][4];
		
		float cellWidth = screenWidth * 0.06f;
		float cellHeight;

		// The x cursor starts at the right edge of the title label.
		float startX = panelX + title.width;
		float startY = panelY;
		float hiddenY = -screenHeight * 0.5f;
		float padding = screenWidth * 0.01f;

		for (int i = 0; i < count; i++) {
			float x = startX + padding;
			float y = startY;

			placed[i] = false;

			frontRegions[i] = game.atlas.findRegion(levelData.levels[levelData.theme][levelData.level].keyNames[i]);
			backRegions[i] = game.atlas.findRegion(levelData.levels[levelData.theme][levelData.level].slotNames[i]);
			// The height keeps the key region's aspect ratio at the fixed cell width.
			cellHeight = game.scaledHeight(frontRegions[i], cellWidth);

			homePositions[i][0] = x;
			homePositions[i][1] = y;
			homePositions[i][2] = cellWidth;
			homePositions[i][3] = cellHeight;
			positions[i][0] = x;
			// Keys start half a screen below the bottom edge, so they stay out of view until
			// moved.
			positions[i][1] = hiddenY;
			positions[i][2] = cellWidth;
			positions[i][3] = cellHeight;
			// For a 1000-pixel-wide screen, cellWidth = 60 and padding = 10, so each slot begins
			// 70 pixels after the previous one.
			startX = x + cellWidth;

		}
	}

	// each moveKey starts the key flying from (x, y) back to its home slot
	public void moveKey0(float x, float y) {
		placed[0] = true;
		timer0 = 1;
		positions[0][0] = x;
		positions[0][1] = y;
		// The remaining distance is split into 1 / stepSize = 50 equal steps; from x = 100 to a
		// home x of 300, that is 200 / 50 = 4 pixels per frame.
		stepX0 = (homePositions[0][0] - positions[0][0]) / (1 / stepSize);
		stepY0 = (homePositions[0][1] - positions[0][1]) / (1 / stepSize);
	}
	public void moveKey1(float x, float y) {
		placed[1] = true;
		timer1 = 1;
		positions[1][0] = x;
		positions[1][1] = y;
		stepX1 = (homePositions[1][0] - positions[1][0]) / (1 / stepSize);
		stepY1 = (homePositions[1][1] - positions[1][1]) / (1 / stepSize);
	}

	public void moveKey2(float x, float y) {
		placed[2] = true;
		timer2 = 1;
		positions[2][0] = x;
		positions[2][1] = y;
		stepX2 = (homePositions[2][0] - positions[2][0]) / (1 / stepSize);
		stepY2 = (homePositions[2][1] - positions[2][1]) / (1 / stepSize);
	}
	public boolean isKey0Missing(){
		// Returns true until moveKey0 has been called after the last layoutKeys.
		return !placed[0];
	}

	public void moveKey3(float x, float y) {
		placed[3] = true;
		timer3 = 1;
		positions[3][0] = x;
		positions[3][1] = y;
		stepX3 = (homePositions[3][0] - positions[3][0]) / (1 / stepSize);
		stepY3 = (homePositions[3][1] - positions[3][1]) / (1 / stepSize);
	}

	public boolean allPlaced() {
		// Returns true for a level with no keys, since the loop has nothing to check.
		for (int i = 0; i < placed.length; i++) {
			if (!placed[i])
				return false;
		}
		return true;
	}
	public void moveKey4(float x, float y) {
		placed[4] = true;
		timer4 = 1;
		positions[4][0] = x;
		positions[4][1] = y;
		stepX4 = (homePositions[4][0] - positions[4][0]) / (1 / stepSize);
		stepY4 = (homePositions[4][1] - positions[4][1]) / (1 / stepSize);
	}
}
