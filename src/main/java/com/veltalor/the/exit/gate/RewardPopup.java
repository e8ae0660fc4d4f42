/*
 * Draws short-lived feedback over the gameplay screen: a black full-screen overlay, three labels
 * that float upward while fading, and a boxed hint text. Each show method only sets a position and
 * raises a fade value to its starting level. draw then renders each element whose fade is above
 * zero and lowers that fade by a fixed step per call, so durations count draw calls rather than
 * elapsed time. The two earn-label methods also add one to gameState.moneyBonus and refresh the
 * key panel title.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

public class RewardPopup extends Actor {

	public GameAssets assets;
	// Global assets and fonts

	public GameState gameState;

	public GamePlayScreen screen;
	public float screenHeight;
	public float screenWidth;
	public float backgroundFade = 0.0f;
	public Sprite backgroundSprite;
	public Label earnLabel1;
	float label1Fade=0f;
	float label1X;
	float label1Y;
	float label1HalfWidth;
	float label2X;
	float label2HalfWidth;
	float label2Y;
	float label2Fade=0f;
	
	float label3X;
	float label3Y;
	float label3Fade=0f;
	
	public Label earnLabel2;
	public Label powerLabel;
	float powerLabelHalfWidth;
	float riseSpeed;
	float fadeStep=0.01f;
	float slowStep=0.008f;
	
	public Sprite keySprite;
	public Label hintLabel;
	public float hintWidth;
	public float hintHeight;
	
	float textFadeStep=0.005f;
	
	
	
	public float textFade=0.0f;
	

	public RewardPopup(GameAssets assets, GameState gameState, GamePlayScreen screen) {

		this.assets = assets;
		this.gameState = gameState;
		this.screen = screen;
		screenHeight = Gdx.graphics.getHeight();
		screenWidth = Gdx.graphics.getWidth();
		// Labels rise 0.2% of the screen height per draw; on a 1080-pixel screen that is 2.16
		// pixels, or about 216 over a label's 100-draw life.
		riseSpeed = (screenHeight*0.002f);
		backgroundSprite = new Sprite(this.assets.blackTexture);
		backgroundSprite.setSize(screenWidth, screenHeight);
		backgroundSprite.setPosition(0f, 0f);
		
		LabelStyle yellowHeadingFont = new LabelStyle(assets.lineFont, Color.YELLOW);
		LabelStyle lineFontSt = new LabelStyle(assets.lineFont, Color.GREEN);
		LabelStyle headingFontSt = new LabelStyle(assets.headingFont, Color.GREEN);
		
		earnLabel1 = new Label("you earn 20 $", lineFontSt);
		
		// The half widths let the show methods centre each label on the x they are given.
		label1HalfWidth=(earnLabel1.getPrefWidth())/2f;
		earnLabel2 = new Label("you earn 20 $", yellowHeadingFont);
		label2HalfWidth=(earnLabel2.getPrefWidth())/2f;
		powerLabel = new Label("your power is fulled", headingFontSt);
		powerLabelHalfWidth=(powerLabel.getPrefWidth())/2f;
		
		keySprite = new Sprite(this.assets.textbgrectTexture);
		LabelStyle hintLabelStyle = new LabelStyle(this.assets.lineFont, Color.YELLOW);
		
		hintLabel = new Label("Sorry firstn find the key", hintLabelStyle);

		hintWidth = screenWidth * 0.4f;
		hintHeight = this.assets.scaledHeight(this.assets.textbgrectTexture, hintWidth);
		
		hintLabel.setWrap(true);
		// The text area is 80% of the box, and showHint offsets it by 10% on each axis, leaving an
		// equal margin all around.
		hintLabel.setSize(hintWidth*0.8f,hintHeight*0.8f);
		hintLabel.setAlignment(Align.center);
		keySprite.setSize(hintWidth, hintHeight);
		
	}
	
	public void showBackground(){
		
		this.backgroundFade=1.0f;
		
	}
	
	public void showEarnLabel2(float x, float y){
		
		earnLabel2.setText("you earn 1 more $");
		// Recomputed after setText because the new text changes the preferred width used for
		// centring.
		label2HalfWidth=(earnLabel2.getPrefWidth())/2f;
		this.label2X=x-label2HalfWidth;
		this.label2Y=y;
		this.label2Fade=1.0f;
		
		this.gameState.moneyBonus=this.gameState.moneyBonus+1;
		
		this.screen.keyPanel.title.updateText();
		
		
	}
	
	public void showHint(float x, float y,String hint){
		
		// Keep the hint box inside the screen
		if(x>screenWidth-hintWidth- screenWidth*0.05f){
			
			// Reached when the box would come within 5% of the screen width of the right edge; it
			// is then moved to end 10% short of it, so with a 1000-pixel screen and a 400-pixel
			// box any x above 550 becomes 500.
			x=screenWidth-hintWidth- screenWidth*0.1f;
			
		}
		this.keySprite.setPosition(x,y);
		this.hintLabel.setText(hint);
		this.hintLabel.setPosition(x+(hintWidth*0.1f), y+(hintHeight*0.1f));
		this.textFade=1.0f;
	}
	
	public void dimBackground(){
		
		this.backgroundFade=0.7f;
		
	}
	
	public void showEarnLabel1(float x, float y){
		
		earnLabel1.setText("you earn 1 more $");
		label1HalfWidth=(earnLabel1.getPrefWidth())/2f;
		this.label1X=x-label1HalfWidth;
		this.label1Y=y;
		this.label1Fade=1.0f;
		
		this.gameState.moneyBonus=this.gameState.moneyBonus+1;
		
		this.screen.keyPanel.title.updateText();
		
		
	}
	
	public void showPowerLabel(float x, float y){
		
		
		this.label3X=x-powerLabelHalfWidth;
		this.label3Y=y;
		this.label3Fade=1.0f;
		
		
	}
	
	
	
	
	/**
	 * True once the overlay alpha has dropped to about 0.2, which takes roughly eight draws after
	 * showBackground and five after dimBackground.
	 */
	public boolean isFaded(){
		return this.backgroundFade<=0.2f;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		if(this.backgroundFade>0.0f){
			
			
		
			// Alpha falls by 0.1 per draw, so the overlay is gone ten draws after showBackground.
			this.backgroundSprite.setAlpha(backgroundFade);
			this.backgroundSprite.draw(batch);
			this.backgroundFade=backgroundFade-0.1f;
			
		}
		
		if(this.label1Fade>0){
			
			// These labels belong to no stage; they are positioned and drawn here by hand, with
			// the fade passed as the parent alpha.
			earnLabel1.setPosition(label1X, label1Y);
			this.earnLabel1.draw(batch, this.label1Fade);
			label1Y+=riseSpeed;
			label1Fade-=fadeStep;
			
		}
		
		if(this.label2Fade>0){
			
			earnLabel2.setPosition(label2X, label2Y);
			this.earnLabel2.draw(batch, this.label2Fade);
			label2Y+=riseSpeed;
			label2Fade-=fadeStep;
			
		}
		
		if(this.label3Fade>0){
			
			powerLabel.setPosition(label3X, label3Y);
			this.powerLabel.draw(batch, this.label3Fade);
			label3Y+=riseSpeed;
			label3Fade-=fadeStep;
			
		}
		
		
		if(this.textFade>0){
			
			keySprite.setAlpha(textFade);
			this.keySprite.draw(batch);
			this.hintLabel.draw(batch, textFade);
			// At 0.005 per draw the hint lasts 200 draws, twice as long as the floating labels.
			textFade-=textFadeStep;
				
		}

	}
	}
