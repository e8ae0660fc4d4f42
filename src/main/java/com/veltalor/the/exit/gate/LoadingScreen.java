/*
 * Shows a full-screen background with a centred progress bar while the asset manager loads, then
 * hands over to the menu. Each render draws the bar from the last computed progress, then polls
 * the asset manager. Once loading reports done, it waits fadeFrames more frames before calling
 * fetchAll and showMenu. show resets progress and the frame countdown, so showing the screen again
 * restarts the wait.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

public class LoadingScreen extends Stage implements Screen {

	public float progress = 0; // current progress

	public int fadeFrames = 50; // Frames to wait once loading is finished

	/**
	 * Initialised from fadeFrames, so fadeFrames must stay declared above this field.
	 */
	public int framesLeft = fadeFrames; // Frames left before leaving this screen

	public float screenWidth = Gdx.graphics.getWidth();
	public float screenHeight = Gdx.graphics.getHeight();

	public GameAssets assets;// Global assets and fonts
	public GameApp game;
	public Batch batch;// Rendering batch of this stage

	public GameState uiSkin;

	public Texture emptyBarTexture;
	public Texture fullBarTexture;
	public float barWidth;
	public float barHeight;
	public float barX;
	public float barY;
	private float clipWidth;
	private float clipHeight;
	private float fullBarWidth;
	private int clipSrcWidth;
	private int clipSrcHeight;
	private float fullBarSrcWidth;

	public Texture backgroundTexture;

	/**
	 * 
	 * @param game
	 *            the game
	 * @param paramAssets
	 *            assets resources
	 * @param paramUiSkin
	 *            The game state
	 */
	public LoadingScreen(GameApp game, GameAssets paramAssets, GameState paramUiSkin) {

		assets = paramAssets;
		this.game = game;
		batch = getBatch();
		this.uiSkin = paramUiSkin;
		this.game = game;
		emptyBarTexture = new Texture("data/bigjpegimage/emptybar.png");
		fullBarTexture = new Texture("data/bigjpegimage/fullbar.png");
		// The bar is 30% of the screen width, its height keeps the texture's aspect ratio, and it
		// is centred on the screen.
		barWidth = screenWidth * 0.3f;

		barHeight = assets.scaledHeight(emptyBarTexture, barWidth);
		barX = (screenWidth - barWidth) / 2;
		barY = (screenHeight - barHeight) / 2;
		clipWidth = 0;// grows with the progress
		clipHeight = barHeight;// does not change
		fullBarWidth = barWidth;// does not change
		clipSrcWidth = 0;// grows with the progress
		clipSrcHeight = fullBarTexture.getHeight();// does not change
		fullBarSrcWidth = fullBarTexture.getWidth();// does not change
		backgroundTexture = new Texture("data/bigjpegimage/splashbglandscape.jpg");
	}

	/**
	 * Converts the manager's 0..1 progress into both the on-screen width and the source-pixel
	 * width of the full bar; at 0.5 with a 400-pixel texture, clipSrcWidth is 200 and clipWidth is
	 * half of barWidth.
	 */
	public void updateProgress() {
		progress = assets.assetManager.getProgress();
		clipWidth = fullBarWidth * progress;
		clipSrcWidth = (int) (fullBarSrcWidth * progress);
	}

	@Override
	public void dispose() {
		try {

			if (batch != null) {
				batch.dispose();

			}
			if (emptyBarTexture != null) {

				emptyBarTexture.dispose();

			}
			if (fullBarTexture != null) {

				fullBarTexture.dispose();

			}

			if (backgroundTexture != null) {

				backgroundTexture.dispose();

			}
		} catch (Exception e) {

		}
	}

	@Override
	public void hide() {

	}

	@Override
	public boolean keyUp(int keyCode) {
		return super.keyUp(keyCode);
	}

	@Override
	public void pause() {

	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glDisable(GL20.GL_BLEND);

		batch.begin();
		batch.draw(backgroundTexture, 0f, 0f, screenWidth, screenHeight);
		batch.draw(emptyBarTexture, barX, barY, barWidth, barHeight);

		// Drawing only the left clipSrcWidth pixels of the texture into clipWidth makes the bar
		// appear to fill up rather than squash the whole image.
		batch.draw(fullBarTexture, barX, barY, clipWidth, clipHeight, 0, 0, clipSrcWidth, clipSrcHeight, false, false);

		// Progress is updated after the bar is drawn, so each frame shows the value computed on
		// the frame before.
		updateProgress();
		// update() loads more assets and returns true only once all are loaded; from then on each
		// frame decrements framesLeft, so with fadeFrames 50 the switch happens on the 51st
		// finished frame.
		if (assets.assetManager.update()) {
			if (framesLeft > 0) {
				framesLeft--;
			} else {
				assets.fetchAll();
				game.showMenu();
			}
		}
		batch.end();
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {

		Gdx.input.setInputProcessor(this);
		// Keeps the system from acting on the back key while this stage is the input processor.
		Gdx.input.setCatchBackKey(true);

		progress = 0; // current progress
		framesLeft = fadeFrames;
	}

}
