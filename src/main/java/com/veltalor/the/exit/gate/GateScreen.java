/*
 * Builds a full-screen purchase overlay: a translucent backdrop, a background image, a scrollable
 * column of three pack cards, a close button, a loading spinner and two message labels. open hides
 * the list, shows the group and starts the spinner. updateItems fills the cards from store
 * products, stops the spinner and reveals the list, while showMessage shows the labels and hides
 * the list instead. close hides the group and sets ready back to true, and the close button's
 * release handler also removes the spin action.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.billing.Product;
import com.veltalor.the.exit.gate.billing.PurchaseListener;
import com.veltalor.the.exit.gate.progress.GameState;

import java.util.ArrayList;

public class GateScreen extends Group {

	/**
	 * Amount the close button shrinks on press and grows back on release; using the same value
	 * both ways returns it to its original scale.
	 */
	public float scaleStep = 0.04f;

	public GameAssets assets;
	public boolean ready = true;

	public GameState state;

	public float screenWidth;
	public float screenHeight;

	public PurchaseListener purchaseListener;

	public Image background;

	public ArrayList<StarterPackItem> items;
	public TextureRegion[] itemRegions;
	public ScrollPane scrollPane;

	public Image closeButton;

	public RepeatAction spinAction;

	public Image spinner;

	public Label successLabel;

	public Label errorLabel;

	public GateScreen(GameState state,GameAssets assets, PurchaseListener purchaseListener) {
		this.assets = assets;
		this.state = state;

		screenHeight = Gdx.graphics.getHeight();
		screenWidth = Gdx.graphics.getWidth();
		this.purchaseListener = purchaseListener;

		this.setSize(screenWidth, screenHeight);

		// Added first so it is drawn beneath everything else in the group.
		Image tbg = new Image(assets.transparentbgRegion);
		tbg.setSize(screenWidth, screenHeight);
		this.addActor(tbg);

		background = new Image(assets.purchaseppsbgTexture);
		float h = screenHeight;
		float w = assets.scaledWidth(assets.purchaseppsbgTexture, h);
		float x = (screenWidth - w) / 2.0f;
		float y = (screenHeight - h) / 2.0f;
		background.setSize(w, h);
		background.setPosition(x, y);
		this.addActor(background);

		items = new ArrayList<StarterPackItem>();
		
		// One card is made for each region.
		itemRegions=new TextureRegion[]{assets.medipack01Region,assets.medipack02Region,assets.medipack03Region};

		// Each card is screen height divided by 3.2, e.g. 1080 px gives 337.5; the padding below
		// is 0.03 of that, about 10 px.
		float itemHeight = screenHeight / 3.2f;
		float itemWidth = assets.scaledWidth(assets.medippsbgTexture, itemHeight);

		Table table = new Table();
		for (int i = 0; i < itemRegions.length; i++) {

			StarterPackItem item = new StarterPackItem(assets, state,itemWidth, itemHeight,itemRegions[i], this);
			// Starting a new row before each card stacks the cards in one vertical column.
			table.row();
			table.add(item).size(itemWidth, itemHeight)
					.pad(.2f * itemHeight * .15f);

			items.add(item);
		}
		
		// The pane covers the whole screen and is added after the background, so the cards draw
		// above the background and scroll over it.
		scrollPane = new ScrollPane(table);
		scrollPane.setSize(screenWidth, screenHeight);
		this.addActor(scrollPane);
	
		closeButton = new Image(assets.popscloseRegion);

		w = screenWidth * .07f;
		h = assets.scaledHeight(assets.popscloseRegion, w);
		closeButton.setSize(w, h);
		// Places the button just right of the card column: screen centre plus half a card width
		// plus a small gap, near the top edge.
		closeButton.setPosition(screenWidth / 2.0f+itemWidth/2.0f+itemWidth*.007f, screenHeight - h
				- 0.1f * h);
		closeButton.setOrigin(Align.center);
		this.addActor(closeButton);

		closeButton.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				closeButton.addAction(Actions.scaleBy(-(scaleStep),
						-(scaleStep)));
				assets.playButtonClick();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {

				closeButton.addAction(Actions.sequence(
						Actions.scaleBy((scaleStep), (scaleStep)),
						Actions.run(new Runnable() {

							@Override
							public void run() {
								// Runs only after the grow-back action finishes; any exception
								// from removing the spin action is swallowed.
								close();

							try{	
								spinner.removeAction(spinAction);
								}catch(Exception e){}
								
							}

						})));

				super.touchUp(event, x, y, pointer, button);
			}
		});

		spinner = new Image(assets.timerRegion);
		w = screenWidth * .1f;
		h = assets.scaledHeight(assets.timerRegion, w);
		spinner.setSize(w, h);
		spinner.setOrigin(Align.center);
		x = (screenWidth - w) / 2.0f;
		y = (screenHeight - h) / 2.0f;
		spinner.setPosition(x, y);
		this.addActor(spinner);
		spinner.setVisible(true);

		Color color=Color.valueOf("ba0707");
		LabelStyle style=new LabelStyle(assets.bigFont, color);
		// Size and position come from this placeholder text's preferred size and are not
		// recomputed when showMessage changes the text.
		successLabel = new Label("Purchase Failed Succes", style);
		successLabel.setSize(successLabel.getPrefWidth(),
				successLabel.getPrefHeight());
		successLabel.setPosition(
				(screenWidth - successLabel.getPrefWidth()) / 2.0f,
				screenHeight - screenHeight*.2f - successLabel.getPrefHeight());

		successLabel.setAlignment(Align.center);
		successLabel.setWrap(true);
		this.addActor(successLabel);
		successLabel.setVisible(false);
		
		// Assigned here so spinAction is not null before startSpinner first runs.
		spinAction=Actions.forever(Actions.sequence(Actions.rotateBy(-180, .4f),Actions.delay(.5f)));

		
		
		style=new LabelStyle(assets.lineFont, Color.BLACK);
		errorLabel = new Label("Error is", style);
		errorLabel.setSize(screenWidth*.5f,screenHeight*.7f);
		errorLabel.setPosition(
				(screenWidth - screenWidth*.5f) / 2.0f,
				(screenHeight - screenHeight*.7f) / 2.0f);

		errorLabel.setAlignment(Align.center);
		errorLabel.setWrap(true);
		
		this.addActor(errorLabel);
		errorLabel.setVisible(false);
		
	}

	public void startSpinner() {
		hideMessages();
		showSpinner();
		// Rotation is reset and a fresh action is built on each call; one cycle is a half turn
		// over 0.4 s followed by a 0.5 s pause.
		spinner.setRotation(0);
		spinAction = Actions.forever(Actions.sequence(
				Actions.rotateBy(-180, .4f), Actions.delay(.5f)));
		spinner.addAction(spinAction);
	}
	
	public void showMessage(String successmsg,String errorMsg){
		
		successLabel.setText(successmsg);
		successLabel.setVisible(true);
		
		errorLabel.setText(errorMsg);
		errorLabel.setVisible(true);
		
		hideScrollPane();
	}

	public void updateItems(Product... products){
		
		// Products that arrive while the overlay is hidden are ignored.
		if(!isVisible())
			return;
		
		
		// Product i fills card i, so at most three products may be passed; a fourth would make
		// items.get throw.
		for(int i=0;i<products.length;i++){
			items.get(i).populate(products[i].getTitle(), products[i].getDescription(),
					products[i].getPrice(), products[i].getProductId(), products[i].getType(), products[i].getCurrencyCode(),products[i].getPriceAmount());
		}
		stopSpinner();
		hideMessages();
		showScrollPane();
	}

	public void stopSpinner() {
		// clearActions removes every action on the spinner, not only spinAction.
		spinner.clearActions();
		hideSpinner();
	}
	
	public void hideSpinner() {
		spinner.setVisible(false);
	}

	public void showSpinner() {
		spinner.setVisible(true);
	}
	
	public void showScrollPane() {
		scrollPane.setVisible(true);
	}
	
	public void hideScrollPane() {
		scrollPane.setVisible(false);
	}
	
	public void open() {
		
		// The list stays hidden until updateItems shows it; showMessage replaces it with the
		// labels instead.
		hideScrollPane();
		setVisible(true);
		startSpinner();
	}

	public void close() {
		
		ready=true;
		
		setVisible(false);
	}

	

	public void hideMessages() {
		
		successLabel.setVisible(false);
		errorLabel.setVisible(false);
		
	}

}
