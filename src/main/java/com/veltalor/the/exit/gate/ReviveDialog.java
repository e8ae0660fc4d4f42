/*
 * Builds a modal revive offer over the game: a full-screen translucent backdrop, a centred panel,
 * a revive button, a close button on the panel's top-left corner, and a medipack icon with the
 * player's count beside it. Pressing either button dims and shrinks it, and releasing restores it
 * and only then runs its callback. Revive calls gate.revive and logs an event through the billing
 * service; close hides the dialog and makes the board lose the level. updateCount must be called
 * to refresh the count after it changes.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

public class ReviveDialog extends Group {

public GameAssets assets;

public GameState atlas;

public GamePlayScreen gate;

public float screenWidth;
public float screenHeight;
public float panelWidth;
public float panelHeight;

public Image panel;
public Image reviveButton;
public Image closeButton;
public Image background;
public float panelX;
public float panelY;

float coinWidth;

float coinHeight;

float coinX;

float coinY;

public Image coinIcon;

public Label countLabel;


	
	public ReviveDialog(GameAssets assets, GameState atlas, GamePlayScreen gate) {
		
		this.assets=assets;
		this.atlas=atlas;
		this.gate=gate;
		
		screenWidth=Gdx.graphics.getWidth();
		screenHeight=Gdx.graphics.getHeight();
		
		// The panel is 30% of screen width, e.g. 576 px on a 1920 px screen, with its height
		// scaled from the panel texture.
		panelWidth=screenWidth*0.3f;
		panelHeight=assets.scaledHeight(assets.savemebgTexture, panelWidth);
		
		
		background=new Image(assets.transparentbgRegion);
		background.setSize(screenWidth, screenHeight);
		
		this.setSize(screenWidth, screenHeight);
		
		this.addActor(background);
		
		panelX=(screenWidth-panelWidth)/2;
		panelY=(screenHeight-panelHeight)/2;
		
		panel=new Image(assets.savemebgTexture);
		panel.setSize(panelWidth, panelHeight);
		panel.setPosition(panelX, panelY);
		
		this.addActor(panel);
		
		reviveButton=new Image(assets.savemeRegion);
		
		float w=panelWidth*0.7f;
		float h=assets.scaledHeight(assets.savemeRegion, w);
		
		reviveButton.setSize(w, h);
		reviveButton.setOrigin(Align.center);
		
		// Centred horizontally in the panel at 70% of its width, with its bottom 10% of the panel
		// height above the panel's bottom.
		reviveButton.setPosition((panelWidth-w)/2+panelX, 
				panelY+panelHeight*0.1f);
		
		this.addActor(reviveButton);
		
		
		reviveButton.addListener(new InputListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Alpha drops to 0.7 over 0.1 s while scale drops to 0.7 over 0.2 s; the centred origin
		// makes the button shrink about its middle.
		reviveButton.addAction(Actions.sequence(
					Actions.parallel(
				Actions.alpha(0.7f,0.1f,Interpolation.circle),
				Actions.scaleTo(0.7f, 0.7f,0.2f,Interpolation.circle))));
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				
				// The callback sits after the 0.2 s restore in the sequence, so it runs once the
				// button is back to full size.
				reviveButton.addAction(Actions.sequence(
						Actions.parallel(
					Actions.alpha(1.0f,0.2f,Interpolation.circle),
					Actions.scaleTo(1.0f, 1.0f,0.2f,Interpolation.circle)),
						  Actions.run(new Runnable(){

					@Override
					public void run() {
						gate.revive();
						gate.game.billingService.logEvent("REVIVE_ME_PURCHASE_CLICK");
					}
					  
				  })));
				
				super.touchUp(event, x, y, pointer, button);
			}
			
		});
		
		closeButton=new Image(assets.popscloseRegion);
		
		w=panelWidth*0.2f;
		h=assets.scaledHeight(assets.popscloseRegion, w);
		closeButton.setSize(w, h);
		// The button's top edge is panel top minus h/1.5 plus h, so it pokes a third of its height
		// above the panel and a third of its width left of it.
		closeButton.setPosition(panelX-w/3, panelY+panelHeight-h/1.5f);
		closeButton.setOrigin(Align.center);
		this.addActor(closeButton);
		
		closeButton.addListener(new InputListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		closeButton.addAction(Actions.sequence(
					Actions.parallel(
				Actions.alpha(0.7f,0.1f,Interpolation.circle),
				Actions.scaleTo(0.7f, 0.7f,0.2f,Interpolation.circle))));
				assets.playButtonClick();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			
				closeButton.addAction(Actions.sequence(
						Actions.parallel(
					Actions.alpha(1.0f,0.2f,Interpolation.circle),
					Actions.scaleTo(1.0f, 1.0f,0.2f,Interpolation.circle)),
				  Actions.run(new Runnable(){

					@Override
					public void run() {
							// Hides the dialog before telling the board the level is lost.
							gate.hideReviveDialogAnimated();
							gate.board.loseLevel();
					}
				  
				  })));
				
				super.touchUp(event, x, y, pointer, button);
			}
			
		});
		
		coinWidth=panelWidth*0.31f;
		coinHeight=assets.scaledHeight(assets.medicalboxRegion, coinWidth);
		
		// The icon's right edge is 12% of the panel width in from the panel's right edge, and its
		// top is almost flush with the panel top.
		coinX=panelX+panelWidth-coinWidth-panelWidth*0.12f;
		coinY=panelY+panelHeight-coinHeight-panelWidth*0.001f;
		
		coinIcon = new Image(assets.medicalboxRegion);
		coinIcon.setSize(coinWidth, coinHeight);
		coinIcon.setPosition(coinX, coinY);
		
		this.addActor(coinIcon);
		
		LabelStyle style=new LabelStyle(assets.bigFont, Color.WHITE);
		
		// Placeholder text, replaced at once by updateCount.
		countLabel = new Label("123", style);
		this.addActor(countLabel);
		updateCount();
		
		
	}

	public void updateCount() {
		
		// the count is right-aligned against the left edge of the icon
		countLabel.setText(""+gate.game.progress.getMediPackCount());
		// Recomputed on each update because the preferred width changes with the number of digits;
		// the label's bottom sits 10% of the icon height above the icon's bottom.
		countLabel.setPosition(coinX-countLabel.getPrefWidth(),
				coinY+coinHeight*0.1f);
	}
	
}
