/*
 * Builds a medi-pack counter widget: an icon with an "x" sign and a number, where the number is
 * read from the owner's progress each time updateCount runs. The constructor calls updateCount at
 * the end, so the owner and its mainGame.progress must already be set when the widget is built.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

public class ItemCounter extends Group {

	public float screenWidth = Gdx.graphics.getWidth();
	public float screenHeight = Gdx.graphics.getHeight();
	public GameAssets assets;// Global assets and fonts

	public GameState resources;

	public LevelSelectScreen owner;
	public Image icon;
	public float iconSize;
	public float iconHeight;
	public Label timesLabel;// Label showing the "x" sign
	public Label countLabel;
	float counterX;
	float counterY;
	
	

	/**
	 * Constructor for the medi-pack counter
	 * 
	 */
	
	public ItemCounter(GameAssets gameAssets, GameState uiSkin, final LevelSelectScreen owner) {
		
		super();
		this.assets = gameAssets;
		this.resources = uiSkin;
		this.owner = owner;
		icon = new Image(this.assets.mideapackavailshopRegion);
		// The icon is 18% of the screen width, and its height keeps the region's aspect ratio; the
		// group takes the icon's size.
		iconSize = screenWidth * 0.18f;
		iconHeight = assets.scaledHeight(assets.mideapackavailshopRegion, iconSize);
		this.setSize(iconSize, iconHeight);
		icon.setSize(iconSize, iconHeight);
		addActor(icon);
		LabelStyle icyRoadStyle = new LabelStyle(assets.lineFont, Color.RED);
		timesLabel = new Label("x", icyRoadStyle);
		countLabel = new Label("12", icyRoadStyle);
		// The "x" sits at 0.42 of the icon width minus its own width; with iconSize 180 and an "x"
		// 20 wide, counterX = 180 - 99 - 20 - 5.4 = 55.6.
		counterX=(iconSize)-(iconSize*.55f)-timesLabel.getPrefWidth()-(iconSize*.03f);
		counterY=iconHeight*0.2f;
		timesLabel.setPosition(counterX, counterY);
		addActor(timesLabel);
		addActor(countLabel);
		updateCount();
	}

	
	
	public void updateCount() {

		// Replaces the placeholder text, then re-anchors the number so its right edge stays 3% of
		// the icon width left of the "x", however many digits it has.
		countLabel.setText(""+owner.mainGame.progress.getMediPackCount());
		countLabel.setPosition(counterX-countLabel.getPrefWidth()-(iconSize*.03f), counterY);
	}

}
