/*
 * Builds a level-info panel: a background, a title, a picture, a wrapped description and four
 * achievement icons stacked beneath them. The constructor lays the pieces out as fractions of the
 * panel size and fills them with placeholder content. update later swaps the picture and texts,
 * and for each row flag chooses the lit or the dull icon. After construction only drawables
 * change, so the sizes and positions set here stay in place, except the picture, which setImage
 * resizes and recentres.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

public class SurvivalCard extends Group {

	private float panelWidth;
	private float panelHeight;

	public LevelSelectScreen uiStage;
	public GameState state;
	public GameAssets assets;

	public Image background;

	public LabelStyle titleStyle;
	public Label titleLabel;
	public Image jail;
	public float imageWidth;
	public float imageHeight;

	public LabelStyle descriptionStyle;
	public Label descriptionLabel;
	public float labelWidth;
	public Image row1anim;
	public Image row2anim;
	public Image row3anim;
	public Image row4anim;

	/**
	 * Constructor Create the survival panel with its title, image, description
	 * and four achievement rows
	 * 
	 * @param uiStage
	 * @param state
	 * @param assets
	 * @param panelWidth
	 * @param panelHeight
	 */
	public SurvivalCard(LevelSelectScreen uiStage, GameState state, GameAssets assets, float panelWidth,
			float panelHeight) {
		this.panelWidth = panelWidth;
		this.panelHeight = panelHeight;
		this.uiStage = uiStage;

		this.state = state;
		this.assets = assets;
		// Create the background image
		background = new Image(assets.leveldescriptbgTexture);
		background.setSize(this.panelWidth, this.panelHeight);
		background.setPosition(0, 0);
		addActor(background);
		setSize(this.panelWidth, this.panelHeight);
		// Create the title label
		titleStyle = new LabelStyle(assets.bigFont, Color.YELLOW);
		titleLabel = new Label("Survival", titleStyle);
		titleLabel.setSize(this.panelWidth * 0.9f, this.panelHeight * 0.2f);
		titleLabel.setWrap(true);
		titleLabel.setAlignment(Align.center);
		// The title box spans 90% of the width and the top 20% of the panel, centred horizontally.
		titleLabel.setPosition((this.panelWidth - titleLabel.getWidth()) / 2,
				this.panelHeight - titleLabel.getHeight());
		addActor(titleLabel);
		setTitle("Survival");
		// Create the image
		jail = new Image(assets.jail1Region);

		addActor(jail);
		// setImage reads jail, assets and the panel size, so it must run after all of them are
		// set.
		setImage(new TextureRegion(assets.jail1Region));
		// Create the description label

		descriptionStyle = new LabelStyle(assets.smallFont, Color.WHITE);
		descriptionLabel = new Label("You have to be survived", descriptionStyle);

		labelWidth = this.panelWidth * 0.9f;
		descriptionLabel.setWrap(true);
		descriptionLabel.setAlignment(Align.center);
		descriptionLabel.setSize(labelWidth, this.panelHeight * 0.2f);
		// The description is 90% wide and 20% tall, with its bottom at 30% of the panel height.
		descriptionLabel.setPosition((this.panelWidth - labelWidth) / 2,
				(this.panelHeight - this.panelHeight * 0.7f));
		addActor(descriptionLabel);
		setDescription(
				"jshjs jvdfvd fjdkkfg gkjgjkgf gjgjkdsg gdjgjgd gjdgdfgfjhf ggjgflg ddfmjgdfjgd gdhfhdfdf hjdjajdaskjdas kjdkjadkjasd dkdkkldas kdklasd");

		// row1
		float line = (this.panelHeight * 0.3f) / 5;
		float space = (line) / 5;
		float x = this.panelWidth * 0.15f;
		float y = (this.panelHeight - this.panelHeight * 0.7f) - line;

		row1anim = new Image(assets.dontgetheardreddullRegion);
		// Each row's width follows its region's aspect ratio at the fixed row height, and the rows
		// sit 15% of the width in from the left.
		row1anim.setSize(assets.scaledWidth(assets.dontgetheardredRegion, line), line);
		row1anim.setPosition(x, y);

		addActor(row1anim);
		// row2
		y = (y - space - line);

		row2anim = new Image(assets.completedin1minutedullRegion);
		row2anim.setSize(assets.scaledWidth(assets.completedin1minutedullRegion, line), line);
		row2anim.setPosition(x, y);

		addActor(row2anim);

		// row3
		y = (y - space - line);

		row3anim = new Image(assets.collectallstarsdullRegion);
		row3anim.setSize(assets.scaledWidth(assets.collectallstarsdullRegion, line), line);
		row3anim.setPosition(x, y);

		addActor(row3anim);
		// row4
		y = (y - space - line);

		row4anim = new Image(assets.collectallmoneydullRegion);
		row4anim.setSize(assets.scaledWidth(assets.collectallmoneydullRegion, line), line);
		row4anim.setPosition(x, y);

		addActor(row4anim);

	}

	/**
	 * Method setImage Set the image from the passed region, scaled to fit the
	 * panel
	 * 
	 * @param region
	 */
	public void setImage(TextureRegion region) {

		// The picture starts at 30% of the panel height, with its width taken from the region's
		// aspect ratio. If that width exceeds 95% of the panel width, the width drops to 90% and
		// the height follows. With a 400 by 500 panel and a 3:1 region, 150 high gives 450 wide,
		// which becomes 360 by 120.
		imageHeight = panelHeight * 0.3f;
		imageWidth = assets.scaledWidth(region, imageHeight);
		if (imageWidth > panelWidth * 0.95f) {
			imageWidth = panelWidth * 0.9f;
			imageHeight = assets.scaledHeight(region, imageWidth);
		}
		jail.setDrawable(new TextureRegionDrawable(region));
		jail.setSize(imageWidth, imageHeight);
		// Centred horizontally, with its top 20% of the panel height below the panel top, just
		// under the title area.
		jail.setPosition((panelWidth - imageWidth) / 2, (panelHeight - imageHeight - (panelHeight * 0.2f)));
	}

	/**
	 * Method update Update the image, title, description and achievement rows
	 * 
	 * @param region
	 * @param title
	 * @param description
	 * @param row1
	 * @param row2
	 * @param row3
	 * @param row4
	 */
	public void update(TextureRegion region, String title, String description, boolean row1, boolean row2, boolean row3,
			boolean row4) {
		setImage(region);
		setTitle(title);
		setDescription(description);
		// A true flag shows the lit (red) icon for its row, and a false one shows the dull icon.
		if (row1) {
			row1anim.setDrawable(new TextureRegionDrawable(assets.dontgetheardredRegion));
		} else {
			row1anim.setDrawable(new TextureRegionDrawable(assets.dontgetheardreddullRegion));
		}
		if (row2) {
			row2anim.setDrawable(new TextureRegionDrawable(assets.completedin1minuteredRegion));
		} else {
			row2anim.setDrawable(new TextureRegionDrawable(assets.completedin1minutedullRegion));
		}
		if (row3) {
			row3anim.setDrawable(new TextureRegionDrawable(assets.collectallstarsredRegion));
		} else {
			row3anim.setDrawable(new TextureRegionDrawable(assets.collectallstarsdullRegion));
		}
		if (row4) {
			row4anim.setDrawable(new TextureRegionDrawable(assets.collectallmoneyredRegion));
		} else {
			row4anim.setDrawable(new TextureRegionDrawable(assets.collectallmoneydullRegion));
		}
	}

	/**
	 * Method setTitle Set the title text
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	/**
	 * Method setDescription Set the description text
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		descriptionLabel.setText(description);
	}

}
