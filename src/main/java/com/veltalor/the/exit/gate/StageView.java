/*
 * Builds the level map: the map texture is stacked state.mapRowCount times, and each row gets one
 * LevelButton per entry of the position table for the current theme, scaled from map pixels to the
 * scene and numbered in order from the bottom row up. update resets every button, unlocks those
 * before the playing level reported by progress, marks the playing one and moves a blinking
 * particle effect to its centre. showFrame stores the chosen level in state and fills the owner's
 * background panel with that level's image, title, description and progress flags.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

import java.util.ArrayList;

public class StageView extends Group {
    private float sceneWidth;
    private float sceneHeight;
    public float rowHeight;
    public float width;
    public LevelSelectScreen owner;
    public GameState state;
    public GameAssets assets;
    /**
     * Used only as the loop counter for the map rows in draw.
     */
    public int rowIndex;
    /**
     * Two identical tables of eleven button centres, picked by state.theme, so theme must be 0 or
     * 1. Values are pixel positions on the level map image and are scaled to the scene in the
     * constructor.
     */
    public float[][][] rowPositions = {{{528, 28}, {239, 32}, {83, 193}, {300, 283}, {569, 277}, {653, 463},
            {400, 471}, {138, 414}, {197, 601}, {475, 586}, {703,645}}, {{528, 28}, {239, 32}, {83, 193}, {300,
            283}, {569, 277}, {653, 463}, {400, 471}, {138, 414}, {197, 601}, {475, 586}, {703,645}}};
    public Drawable starWith0Drawable;
    public Drawable starWith1Drawable;
    public Drawable starWith2Drawable;
    public Drawable starWith3Drawable;
    public Drawable lockDrawable;
    public Drawable smallPlayDrawable;
    public Drawable levelButtonDrawable;
    public Drawable firstAchievedDullDrawable;
    public Drawable firstAchievedDrawable;
    public Drawable secondAchievedDullDrawable;
    public Drawable secondAchievedDrawable;
    public Drawable thirdAchievedDullDrawable;
    public Drawable thirdAchievedDrawable;
    public Drawable fourthAchievedDullDrawable;
    public Drawable fourthAchievedDrawable;
    public Drawable crawonDrawable;
    /**
     * Holds the LevelButtons in creation order, so index m is button number m.
     */
    public ArrayList actors;
    public LabelStyle labelStyle;
    public ParticleEffect particles;
    public float selectedY;
    public float selectedX;
    public LevelButton selectedActor;

    public StageView(LevelSelectScreen owner, GameState state, GameAssets assets, float scaledSize,
                     float scaledHeight) {
        this.sceneWidth = scaledSize;
        this.sceneHeight = scaledHeight;
        this.owner = owner;
        this.state = state;
        this.assets = assets;
        this.rowIndex = 0;
        // Each map row is sceneHeight / mapRowCount tall, so the mapRowCount rows stacked in draw()
        // fill the map height exactly.
        this.rowHeight = ((float) sceneHeight / this.state.mapRowCount);
        setSize((float) sceneWidth, (float) sceneHeight);
        this.width = (float) sceneWidth;
        this.starWith0Drawable = new TextureRegionDrawable(assets.starwith0Region);
        this.starWith1Drawable = new TextureRegionDrawable(assets.starwith1Region);
        this.starWith2Drawable = new TextureRegionDrawable(assets.starwith2Region);
        this.starWith3Drawable = new TextureRegionDrawable(assets.starwith3Region);
        this.smallPlayDrawable = new TextureRegionDrawable(assets.smallplayRegion);
        this.lockDrawable = new TextureRegionDrawable(assets.lockRegion);
        this.levelButtonDrawable = new TextureRegionDrawable(this.assets.levelbuttonRegion);
        this.firstAchievedDullDrawable = new TextureRegionDrawable(this.assets.firstachivedullRegion);
        this.firstAchievedDrawable = new TextureRegionDrawable(this.assets.firstachivedRegion);
        this.secondAchievedDullDrawable = new TextureRegionDrawable(this.assets.secondachivedulRegion);
        this.secondAchievedDrawable = new TextureRegionDrawable(this.assets.secondachiveredRegion);
        this.thirdAchievedDullDrawable = new TextureRegionDrawable(this.assets.thirdachivedullRegion);
        this.thirdAchievedDrawable = new TextureRegionDrawable(this.assets.thirdachiveredRegion);
        this.fourthAchievedDullDrawable = new TextureRegionDrawable(this.assets.fourthachivedullRegion);
        this.fourthAchievedDrawable = new TextureRegionDrawable(this.assets.fourthachiveredRegion);
        this.crawonDrawable = new TextureRegionDrawable(this.assets.crawonRegion);
        this.actors = new ArrayList();
        float imageWidth = assets.levelmapTexture.getWidth();
        float imageHeight = assets.levelmapTexture.getHeight();
        this.labelStyle = new LabelStyle(assets.lineFont, Color.BLACK);
        int actorNo = 0;
        for (int k = 0; k < this.state.mapRowCount; k++) {
            // x scales by sceneWidth / imageWidth and y by rowHeight / imageHeight within row k.
            // Example: map 800×700, sceneWidth 400, rowHeight 350: entry (528,28) in row 1 lands
            // at (264, 350 + 14 = 364), as button 11 + 0 = 11.
            for (int j = 0; j < this.rowPositions[this.state.theme].length; j++) {
                LevelButton actor = new LevelButton(assets, state, this, scaledSize, scaledHeight, actorNo,
                        this.sceneWidth / imageWidth * this.rowPositions[this.state.theme][j][0],
                        k * this.rowHeight + (this.rowHeight / imageHeight) * this.rowPositions[this.state.theme][j][1]);
                addActor(actor);
                this.actors.add(actor);
                actorNo++;
            }
        }
        this.particles = new ParticleEffect();
        this.particles.load(Gdx.files.internal("particales/roundblink.p"), Gdx.files.internal("particales"));
        // The effect scale is tied to the scene width, so the blink keeps its size relative to the
        // map.
        this.particles.scaleEffect(sceneWidth * 0.0015f);
        this.particles.start();
    }

    /**
     * Reapplies the progress state to the buttons from scratch. The playing level must be below
     * actors.size(), mapRowCount × 11, because it is used as a list index.
     */
    public void update() {
        for (int actorNo = 0; actorNo < this.actors.size(); actorNo++) {
            ((LevelButton) this.actors.get(actorNo)).resetVisuals();
        }
        int level = this.owner.mainGame.progress.getPlayingLevel(this.state.theme);
        for (int m = 0; m < level; m++) {
            ((LevelButton) this.actors.get(m)).unlockLevel();
        }
        ((LevelButton) this.actors.get(level)).markCurrent();
        this.selectedActor = ((LevelButton) this.actors.get(level));
        // The selected point is the centre of the current button, from its lower-left corner plus
        // half its size.
        this.selectedX = ((LevelButton) this.actors.get(level)).posX +
                ((LevelButton) this.actors.get(level)).buttonWidth / 2;
        this.selectedY = ((LevelButton) this.actors.get(level)).posY +
                ((LevelButton) this.actors.get(level)).buttonHeight / 2;
        this.particles.setPosition(this.selectedX, this.selectedY);
    }

    /**
     * Creates a new Texture from data/rubeimages/<imagePath>.png on each call and passes it with
     * the level's texts and four progress checks to the background panel.
     */
    public void showFrame(int i) {
        this.state.level = i;
        TextureRegion region = new TextureRegion(new Texture("data/rubeimages/" + this.state.levels[this.state
                .theme][i].imagePath + ".png"));
        this.owner.backgroundPanel.update(region, this.state.levels[this.state.theme][i].title, this.state.levels[this
                .state.theme][i].description, this.owner.mainGame.progress.isUntouched(this.state.theme, i),
                this.owner.mainGame.progress.isBeatTime(this.state.theme, i),
                this.owner.mainGame.progress.isAllStarAchieved(this.state.theme, i),
                this.owner.mainGame.progress.isAllDallerAchieved(this.state.theme, i));
    }

    /**
     * Reapplies the stored centre without looking at the buttons again.
     */
    public void refreshParticles() {
        this.particles.setPosition(this.selectedX, this.selectedY);
    }

    /**
     * Draws the map rows, then the particles, then the children via super.draw, so the buttons
     * appear over the blink. The particles advance by the frame delta inside draw.
     */
    public void draw(Batch batch, float parentAlpha) {
        this.rowIndex = 0;
        while (this.rowIndex < this.state.mapRowCount) {
            batch.draw(this.assets.levelmapTexture, 0.0f, this.rowIndex * this.rowHeight, this.sceneWidth, this
                    .rowHeight);
            this.rowIndex++;
        }
        this.particles.draw(batch, Gdx.graphics.getDeltaTime());
        super.draw(batch, parentAlpha);
    }

}
