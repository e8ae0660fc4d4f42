/*
 * Builds one shop entry for a starter pack: a background, the pack icon, a title, a wrapped
 * description, a price with its currency, and a buy button. The constructor lays everything out
 * from the given width and height using placeholder texts. populate later fills in the store's
 * title, description, price, currency and product id. Clicking the buy button animates it, asks
 * the GateScreen callback to hide its scroll pane and show a spinner, then hands productId,
 * quantity and the callback's purchase listener to the game's billing callback.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

public class StarterPackItem extends Group {

	public float width;			// Space available to the item
	public float height;
	
	public float price = 0;
	public String productId;
	public int quantity = 0;
	
	public GateScreen callback;// Screen to use for callback
	
	
	public GameAssets assets;
	public GameState resources;
	
	public Image background;
	public Image icon;
	public Label titleLabel;
	public Label descriptionLabel;
	public Label currencyLabel;
	public Label priceLabel;
	public Image buyButton;

	public float buttonWidth;
	public float buttonHeight;
	public float buttonX;
	public float buttonY;

	/**
	 * Constructor for a starter pack item
	 * 
	 * @param assets
	 *            assets resources
	 * @param resources
	 *            The game state
	 * @param width
	 *            Width of this item
	 * @param height
	 *            Height of this item
	 * @param bookRegion
	 *            region containing the pack icon
	 * @param callback
	 *            callback to call when the buy button is pressed
	 */

public StarterPackItem(GameAssets assets, GameState resources, float width,
		float height, TextureRegion bookRegion, final GateScreen callback) {
	 
	this.assets = assets;
	this.resources = resources;
	this.width = width;
	this.height = height;
	this.callback = callback;
	this.setSize(width, height);
	this.setOrigin(Align.center);
	background = new Image(this.assets.medippsbgTexture);
	
	background.setSize(this.width, this.height);

	
	addActor(background);
	
	// Create the icon image

	float marginTemp=width*0.05f;
	
	// The icon is 30% of the width, sits at a 5% left margin and is centred vertically. The text
	// column starts after the icon plus a second margin, so at width 500 it begins at 25 + 150 +
	// 25 = 200, leaving the title 295 wide.
	float iconSize = width*0.3f;
	float iconHeight = this.assets.scaledHeight(bookRegion, iconSize);

	icon = new Image(bookRegion);
	
	icon.setSize(iconSize, iconHeight);
	icon.setOrigin(Align.center);
	icon.setPosition(marginTemp, (this.height-iconHeight)/2);
	addActor(icon);
	
	float starNumberLeft=iconSize +marginTemp+marginTemp;
	// Create the labels
	LabelStyle titleStyle = new LabelStyle(this.assets.bigFont, Color.RED);
	LabelStyle smallTitleStyle = new LabelStyle(this.assets.headingFont, Color.WHITE);
	LabelStyle descriptionStyle = new LabelStyle(this.assets.smallFont, Color.WHITE);
	
	titleLabel = new Label("Starter Pack", titleStyle);
	titleLabel.setSize(width-starNumberLeft-(marginTemp*0.2f), titleLabel.getPrefHeight());
	
	descriptionLabel = new Label("Get 1000 Medi-Pack and injoy the ads-free journey.", descriptionStyle);
	descriptionLabel.setWrap(true);
	descriptionLabel.setSize(width-starNumberLeft-(marginTemp*0.2f), this.height*0.35f);
	
	currencyLabel = new Label ("USDR", titleStyle);

	priceLabel = new Label("00.99", smallTitleStyle);
	
	float tempTitleLabelY=this.height-(marginTemp*0.6f)-titleLabel.getPrefHeight();
	titleLabel.setPosition(starNumberLeft, tempTitleLabelY);
	addActor(titleLabel);	
	// Places the description one preferred height below the title's bottom edge.
	float tempDescLabelY=tempTitleLabelY-descriptionLabel.getPrefHeight();
	descriptionLabel.setPosition(starNumberLeft, tempDescLabelY);
	addActor(descriptionLabel);
	
	// The price text ends at 75% of the width, and the currency label sits just left of it,
	// separated by a fifth of the margin.
	float prstarNumberLeft=width-(width*0.25f)-priceLabel.getPrefWidth();
	priceLabel.setPosition(prstarNumberLeft, marginTemp*0.5f);
	addActor(priceLabel);
	
	float curstarNumberLeft=prstarNumberLeft-currencyLabel.getPrefWidth()-(marginTemp*0.2f);
	currencyLabel.setSize(currencyLabel.getPrefWidth(), currencyLabel.getPrefHeight());
	
	currencyLabel.setPosition(curstarNumberLeft, marginTemp*0.3f);
	
	currencyLabel.setAlignment(Align.bottomRight);
	
	addActor(currencyLabel);
	
	buyButton = new Image(assets.buyRegion);
	buttonWidth = (width*0.2f);
	buttonHeight = assets.scaledHeight(assets.buyRegion, buttonWidth);
	buttonX = (width-marginTemp-buttonWidth);
	buttonY = marginTemp*0.5f ;
	buyButton.setSize(buttonWidth, buttonHeight);
	buyButton.setPosition(buttonX, buttonY);
	// A centre origin makes the press animation shrink the button around its middle.
	buyButton.setOrigin(Align.center);
	addActor(buyButton);

	// Buy button listener

	buyButton.addListener(new ClickListener() {

		@Override
		public void clicked(InputEvent event, float x, float y) {
			// The press effect scales to 90% and back, taking 0.2 seconds in total.
			buyButton.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
			try{
				StarterPackItem.this.callback.hideScrollPane();
				StarterPackItem.this.callback.startSpinner();
				// productId and quantity are read from the fields at click time, so the values set
				// by populate are the ones sent.
				StarterPackItem.this.resources.game.billingCallback.onPurchaseComplete(productId, quantity, StarterPackItem.this.callback.purchaseListener);
				StarterPackItem.this.assets.playButtonClick();
			}
			catch(Exception e){
				
			}
			super.clicked(event, x, y);

		}
	});

}

public void populate(String title, String description, String price,String productId, String quantity, String currency, String currencySymbol) {
	

	
	// Removes a fixed suffix text from the store title before showing it.
	titleLabel.setText(title.replace("(The Exit Gate-A Cowboy Journey)", ""));
	
	descriptionLabel.setText(description);
	
	priceLabel.setText(""+price);
	
	// Re-anchors the price to end at 72% of the width now that its real text width is known.
	priceLabel.setX(width-(width*0.28f)-priceLabel.getPrefWidth());
	
	this.productId = productId;
	
	// The symbol is shown only when it is non-empty and the big font, which renders currencyLabel,
	// has a glyph for its first character; otherwise the currency code is shown.
	if(currencySymbol!=null&&!currencySymbol.equals("")&&assets.bigFont.getData().hasGlyph(currencySymbol.charAt(0))){
		currencyLabel.setText(currencySymbol);
	}
	else{	
	currencyLabel.setText(currency);
	}
	// On a parse failure the earlier values are kept; if the price parses but the quantity does
	// not, only the price changes.
	try{
		this.price = Float.parseFloat(price);
		this.quantity = Integer.parseInt(quantity);
	}
	catch(Exception e){
		
	}
}


}
