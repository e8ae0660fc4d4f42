/*
 * Shows a collectible counter as an icon with a white text label drawn over it, reading collected
 * count over the current level's hostageCount.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

public class ScoreLabel extends Group {

    public GameState state;
    public GamePlayScreen screen;
    public GameAssets assets;
    public float screenHeight, screenWidth;
    public float width;
    public float labelY;

    public float iconSize;
    private com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle labelStyle;
    public com.badlogic.gdx.scenes.scene2d.ui.Label countLabel;
    private Image icon;

    public ScoreLabel(GamePlayScreen screen, GameState state, GameAssets assets, float iconSize, BitmapFont font) {
        screenHeight = Gdx.graphics.getHeight();
        screenWidth = Gdx.graphics.getWidth();
        this.state = state;
        this.screen = screen;
        this.assets = assets;

        this.iconSize = iconSize;
        // The icon is iconSize tall and its width comes from assets.scaledWidth for the region at
        // that height; the group takes the same size.
        width = this.assets.scaledWidth(this.assets.dollarpointerRegion, iconSize);

        setSize(width, iconSize);

        icon = new Image(this.assets.dollarpointerRegion);
        icon.setSize(width, iconSize);
        addActor(icon);

        labelStyle = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, Color.WHITE);
        countLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("0", labelStyle);
        // Centres the label vertically in the band between 13.9% and 68% of the icon height; with
        // iconSize 100 and a label 20 tall, 13.9 + (68 - 13.9 - 20) / 2 = 30.95.
        labelY = iconSize * 0.139f + (iconSize * 0.68f - iconSize * 0.139f - countLabel.getPrefHeight()) / 2;
        updateText();
        addActor(countLabel);
    }

    // shows the collected count out of the level's total, for example 0/3
    public void updateText() {
        countLabel.setText(state.dollarsCollected + "/" + state.levels[state.theme][state.level].hostageCount);
        // Recomputed on every update so the text's right edge stays at 87% of the width as the
        // text grows; a width of 200 and text 40 wide give x = 200 - 26 - 40 = 134.
        countLabel.setPosition(width - width * 0.13f - countLabel.getPrefWidth(), labelY);
    }
}
