package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

/**
 * A level tile on the map: the background shape with the number, plus either a star icon or
 * requirement icons above it.
 */
public class LevelButton extends Group {

	public GameAssets game;
	public GameState levelData;
	public StageView grid;

	public float cellWidth, cellHeight;

	public Image background; // small background shape behind the number
	public float buttonWidth, buttonHeight;
	public Image starIcon; // small star image
	public float starWidth, starHeight;
	public Label numberLabel; // label showing level number

	/**
	 * Shown to the player as index + 1.
	 */
	public int index; // index in the list [0..totalLevels-1]

	public boolean unlocked = false; // true once the level has been unlocked
	public boolean current = false; // true for the newest unlocked level, the one being played through
	public boolean selected = false; // true if the level is selected

	public float posX, posY;

	// requirement icons, replaced by a "done" icon when all are met
	public Image requirementIcon1; // small icon representing requirement 1
	public Image requirementIcon2; // small icon representing requirement 2
	public Image requirementIcon3; // small icon representing requirement 3
	public Image requirementIcon4; // small icon representing requirement 4
	public Image completeIcon; // icon to show when level fully complete

	public LevelButton(GameAssets game, GameState state, StageView gridIn, float cw, float ch, int levelIndex, float cellX, float cellY) {

		this.game = game;
		this.levelData = state;
		this.grid = gridIn;
		this.cellWidth = cw;
		this.cellHeight = ch;
		this.index = levelIndex;

		// major background shape
		background = new Image(this.game.levelbuttonRegion);
		buttonWidth = cellWidth * 0.08f;
		buttonHeight = this.game.scaledHeight(this.game.levelbuttonRegion, buttonWidth);
		background.setSize(buttonWidth, buttonHeight);

		// small star icon, placed on top of background
		starIcon = new Image(this.game.starwith1Region);
		starWidth = buttonWidth;
		starHeight = this.game.scaledHeight(this.game.starwith1Region, starWidth);
		starIcon.setSize(starWidth, starHeight);

		// total height = background + star
		setSize(buttonWidth, buttonHeight + starHeight);

		// center the group on the given point
		posX = cellX - buttonWidth / 2f;
		// Centred on the background only, without the star row above it.
		posY = cellY - buttonHeight / 2f;
		this.setPosition(posX, posY);

		// background at bottom left
		background.setPosition(0, 0);
		addActor(background);

		// star icon above background
		starIcon.setPosition(0, buttonHeight);
		addActor(starIcon);

		// level number label in center
		numberLabel = new Label(index + 1 + "", grid.labelStyle);
		numberLabel.setPosition(0 + (buttonWidth - numberLabel.getPrefWidth()) / 2f, 0 + (buttonHeight - numberLabel.getPrefHeight()) / 2f);
		addActor(numberLabel);

		// small icons for requirements
		requirementIcon1 = new Image(this.game.firstachivedullRegion);
		requirementIcon2 = new Image(this.game.secondachivedulRegion);
		requirementIcon3 = new Image(this.game.thirdachivedullRegion);
		requirementIcon4 = new Image(this.game.fourthachivedullRegion);
		completeIcon = new Image(this.game.crawonRegion);

		float reqSize = buttonWidth / 4;

		requirementIcon1.setSize(reqSize, this.game.scaledHeight(this.game.firstachivedullRegion, reqSize));
		requirementIcon2.setSize(reqSize, this.game.scaledHeight(this.game.secondachivedulRegion, reqSize));
		requirementIcon3.setSize(reqSize, this.game.scaledHeight(this.game.thirdachivedullRegion, reqSize));
		requirementIcon4.setSize(reqSize, this.game.scaledHeight(this.game.fourthachivedullRegion, reqSize));

		// Icons 1 and 4 sit lower than 2 and 3, making a shallow arch across the button width.
		requirementIcon1.setPosition(0, buttonHeight - buttonHeight * 0.05f);
		addActor(requirementIcon1);

		requirementIcon2.setPosition(0 + reqSize, buttonHeight + buttonHeight * 0.05f);
		addActor(requirementIcon2);

		requirementIcon3.setPosition(0 + reqSize + reqSize, buttonHeight + buttonHeight * 0.05f);
		addActor(requirementIcon3);

		requirementIcon4.setPosition(0 + reqSize + reqSize + reqSize, buttonHeight - buttonHeight * 0.05f);
		addActor(requirementIcon4);

		// complete icon shown instead of requirements when level is done
		float completeSize = buttonWidth * 0.7f;
		completeIcon.setSize(completeSize, this.game.scaledHeight(this.game.crawonRegion, completeSize));
		completeIcon.setPosition((buttonWidth - completeSize) / 2f, buttonHeight);
		addActor(completeIcon);

		// initial state: locked and not current
		resetVisuals();

		// add click listener for this button
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				game.onButtonClick();

				// A first tap on an unlocked level only selects it; a second tap on the same level
				// opens play.
				if (unlocked) {
					if (current) {

						if (selected) {
							selected = false;
							levelData.level = index;
							// frontierLevelLaunched is true only when the newest unlocked level is launched, so
							// that winning it unlocks the next one.
							levelData.frontierLevelLaunched = true;
							grid.owner.mainGame.showPlay();
						} else {
							selected = true;
							selectLevel();
						}
					} else {

						if (selected) {
							selected = false;
							levelData.level = index;
							grid.owner.mainGame.showPlay();
						} else {
							selected = true;
							selectLevel();
						}
						levelData.frontierLevelLaunched = false;
					}

				} else {
					// Locked levels do not open; the tap only scrolls the map to that row.
					game.onLockedLevelTapped();
					grid.owner.scrollToRow(posY);

				}
			}
		});

	}

	public void selectLevel() {
		// Only one level is selected at a time; the old one gets its normal look and its number
		// back.
		if (grid.selectedActor != null) {
			grid.selectedActor.background.setDrawable(grid.levelButtonDrawable);
			grid.selectedActor.numberLabel.setVisible(true);
			grid.selectedActor.updateStarIcon();
			grid.selectedActor.selected = false;
		}

		grid.selectedX = posX + buttonWidth / 2f;
		grid.selectedY = posY + buttonHeight / 2f;
		grid.refreshParticles();

		numberLabel.setVisible(false);
		background.setDrawable(grid.smallPlayDrawable);
		grid.showFrame(index);
		grid.selectedActor = this;
		// posY is the tile's bottom edge inside the scroll content, used as the row to scroll to.
		grid.owner.scrollToRow(posY);
	}

	// reset to locked visual state
	public void resetVisuals() {
		numberLabel.setVisible(false);
		starIcon.setVisible(false);
		hideRequirements();
		background.setDrawable(grid.lockDrawable);
		unlocked = false;
		current = false;
		selected = false;

	}

	// unlocked visual state
	public void unlockLevel() {
		numberLabel.setVisible(true);
		background.setDrawable(grid.levelButtonDrawable);
		starIcon.setVisible(true);
		hideRequirements();
		unlocked = true;
		current = false;
		selected = false;
		// Star and requirement icons are refreshed from saved progress each time a level is
		// unlocked.
		updateStarIcon();
		updateRequirements();
	}

	// hide all requirement icons and the complete icon
	public void hideRequirements() {
		requirementIcon1.setVisible(false);
		requirementIcon2.setVisible(false);
		requirementIcon3.setVisible(false);
		requirementIcon4.setVisible(false);
		completeIcon.setVisible(false);
	}

	// update requirement icons from level data and swap to complete icon if
	// full level done.
	public void updateRequirements() {

		boolean req1Done = grid.owner.mainGame.progress.isUntouched(levelData.theme, index);
		boolean req2Done = grid.owner.mainGame.progress.isBeatTime(levelData.theme, index);
		boolean req3Done = grid.owner.mainGame.progress.isAllStarAchieved(levelData.theme, index);
		boolean req4Done = grid.owner.mainGame.progress.isAllDallerAchieved(levelData.theme, index);

		// All four goals must be met for the single complete icon to replace the separate icons.
		boolean levelComplete = req1Done && req2Done && req3Done && req4Done;

		if (levelComplete) {
			// swap to complete icon and hide req icons
			requirementIcon1.setVisible(false);
			requirementIcon2.setVisible(false);
			requirementIcon3.setVisible(false);
			requirementIcon4.setVisible(false);
			completeIcon.setVisible(true);
		} else {
			// show req icons and use met or unmet drawables
			requirementIcon1.setVisible(true);
			requirementIcon2.setVisible(true);
			requirementIcon3.setVisible(true);
			requirementIcon4.setVisible(true);
			completeIcon.setVisible(false);

			if (req1Done) {
				requirementIcon1.setDrawable(grid.firstAchievedDrawable);
			} else {
				requirementIcon1.setDrawable(grid.firstAchievedDullDrawable);
			}

			if (req2Done) {
				requirementIcon2.setDrawable(grid.secondAchievedDrawable);
			} else {
				requirementIcon2.setDrawable(grid.secondAchievedDullDrawable);
			}

			if (req3Done) {
				requirementIcon3.setDrawable(grid.thirdAchievedDrawable);
			} else {
				requirementIcon3.setDrawable(grid.thirdAchievedDullDrawable);
			}

			if (req4Done) {
				requirementIcon4.setDrawable(grid.fourthAchievedDrawable);
			} else {
				requirementIcon4.setDrawable(grid.fourthAchievedDullDrawable);
			}
		}
	}

	// update the small star icon (star0..star3 based on the stored stars)
	public void updateStarIcon() {
		// Values outside 0 to 3 leave the current star drawable as it is.
		switch (grid.owner.mainGame.progress.getStars(levelData.theme, index)) {
		case 0:
			starIcon.setDrawable(grid.starWith0Drawable);
			break;
		case 1:
			starIcon.setDrawable(grid.starWith1Drawable);
			break;
		case 2:
			starIcon.setDrawable(grid.starWith2Drawable);
			break;
		case 3:
			starIcon.setDrawable(grid.starWith3Drawable);
			break;
		}
	}

	// current-level visual state
	public void markCurrent() {
		numberLabel.setVisible(false);
		starIcon.setVisible(false);
		// The current level keeps the selected look and becomes the current selection on the map.
		background.setDrawable(grid.smallPlayDrawable);
		updateRequirements();
		unlocked = true;
		current = true;
		selected = true;
		Gdx.app.log("Level Number", index + "");
		grid.showFrame(index);
		grid.owner.scrollToRow(posY);

	}

}
