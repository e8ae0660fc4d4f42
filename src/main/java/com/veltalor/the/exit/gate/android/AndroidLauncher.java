/*
 * Hosts the libGDX game view inside the main layout and serves the game's requests for in-app
 * billing, Play Games sign-in, leaderboards, achievements, analytics and social links. Billing
 * starts asynchronously in onCreate. On setup it queries inventory, and inventoryListener consumes
 * one pack the player still owns through consumeListener, which adds medi packs straight to
 * game.progress. Purchases the game starts go through purchaseListener and then
 * consumeSkuListener, which reports the amount to productCallback instead. Sign-in requests made
 * for the leaderboard or achievements are stored in pendingAction and replayed when sign-in
 * succeeds.
 */
package com.veltalor.the.exit.gate.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.veltalor.the.exit.gate.R;
import com.veltalor.the.exit.gate.android.billing.BillingHelper;
import com.veltalor.the.exit.gate.android.billing.ConsumeFinishedListener;
import com.veltalor.the.exit.gate.android.billing.IabResult;
import com.veltalor.the.exit.gate.android.billing.Inventory;
import com.veltalor.the.exit.gate.android.billing.InventoryQueryListener;
import com.veltalor.the.exit.gate.android.billing.Purchase;
import com.veltalor.the.exit.gate.android.billing.PurchaseFinishedListener;
import com.veltalor.the.exit.gate.android.billing.SetupFinishedListener;
import com.veltalor.the.exit.gate.android.billing.SkuDetails;
import com.veltalor.the.exit.gate.basegameutils.GameHelper;
import com.veltalor.the.exit.gate.basegameutils.GameHelperListener;
import com.veltalor.the.exit.gate.billing.BillingCallback;
import com.veltalor.the.exit.gate.billing.BillingService;
import com.veltalor.the.exit.gate.billing.GameServices;
import com.veltalor.the.exit.gate.billing.Product;
import com.veltalor.the.exit.gate.billing.PurchaseListener;
import com.veltalor.the.exit.gate.billing.SignInListener;
import com.veltalor.the.exit.gate.GameApp;

import java.util.ArrayList;
import java.util.HashMap;

public class AndroidLauncher extends MyActivity implements  GameHelperListener ,BillingService,BillingCallback {

	////////////////////////////////////////////////////////

	public View gameView;
	/**
	 * Parent of the libGDX view; showScreen toggles it against the screen_wait view.
	 */
	public RelativeLayout screenMain;
	public GameApp game;
	/**
	 * Set by signIn and signOut; onSignInSucceeded notifies it on the UI thread when it is
	 * non-null.
	 */
	public SignInListener signInListener;
	public GameHelper gameHelper;
	/**
	 * Receives product lists, purchase results and network errors. It stays null until setListener
	 * or onPurchaseComplete runs, so those must be called before any price or purchase callback
	 * reaches it.
	 */
	public PurchaseListener productCallback;
	public ShareHelper socialHelper;
	/**
	 * Makes onStart begin sign-in only on the first start of this activity instance, not after
	 * every return from the background.
	 */
	public boolean firstStart;
	public BillingHelper billingHelper;
	// -1 means no action is waiting for sign-in
	public int pendingAction = -1;
	/**
	 * The three pack SKUs that both inventory queries ask about.
	 */
	ArrayList skuList;
	final int requestCodeSignIn = 5000;
	/**
	 * Request code for the leaderboard and achievement screens; their results come back through
	 * onActivityResult to both helpers.
	 */
	final int requestCodeIntent = 5001;
	/**
	 * Value pendingAction takes while the leaderboard waits for sign-in; it must differ from
	 * achievementAction and from the idle value -1.
	 */
	public int leaderboardAction = 0;
	public int achievementAction = 1;
	/**
	 * Passed unchanged to the GameHelper constructor.
	 */
	protected int clientFlags = 1;
	protected boolean showErrorDialogs = false;

	/**
	 * Only the constructor runs here; everything that needs a Context waits until onCreate.
	 */
	public AndroidLauncher() {
		this.signInListener = null;
		this.firstStart = true;

	}

	/**
	 * Creates the helper lazily on the first call and returns the same instance afterwards.
	 * onCreate calls it before setup, so onStart and onStop can use the gameHelper field directly.
	 */
	public GameHelper getGameHelper(){

		if (gameHelper == null) {
			gameHelper = new GameHelper(this, clientFlags);
			gameHelper.setShowErrorDialogs(showErrorDialogs);
		}
		return gameHelper;
	}
	/**
	 * Adds to the stored count rather than replacing it: a count of 3 plus a 25 pack gives 28.
	 */
	void addMediPacks(int amount){
		game.progress.setMediPackCount(amount + game.progress.getMediPackCount());
	}

	/**
	 * Reports a fresh purchase to the game instead of writing to game.progress, so the game
	 * decides how to credit it.
	 */
	public void awardProduct(int amount,String id){
		productCallback.onPurchaseSuccess(amount,id);
	}


	//Call back listeners

	InventoryQueryListener inventoryListener = new InventoryQueryListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			if (billingHelper == null) {
			} else if (result.isFailure()) {
				showError("Failed to query inventory: " + result);
			} else {
				Purchase basicPurchase = inventory.getPurchase("basic_life_pack");

				if (basicPurchase != null && verifyPurchase(basicPurchase)) {
					billingHelper.consume(inventory.getPurchase("basic_life_pack"), consumeListener);

				} else {
					Purchase mediumPurchase = inventory.getPurchase("medium_pack");

					if (mediumPurchase != null && verifyPurchase(mediumPurchase)) {
						billingHelper.consume(inventory.getPurchase("medium_pack"), consumeListener);
					} else {
						Purchase jumboPurchase = inventory.getPurchase("jumbo_pack");

						if (jumboPurchase != null && verifyPurchase(jumboPurchase)) {

							billingHelper.consume(inventory.getPurchase("jumbo_pack"), consumeListener);
						} else {
							// No owned pack was found, so the wait screen is hidden and the main
							// screen shown.
							resetState();
							showScreen(false);


						}
					}
				}
			}
		}
	};

	/**
	 * Answers setListener with prices. All three SKU details must be present; if any is missing or
	 * reading them throws, the game gets the network-error failure instead of products.
	 */
	InventoryQueryListener priceListener = new InventoryQueryListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			if (billingHelper == null) {
				showNetworkError();
			} else if (result.isFailure()) {
				showError("Failed to query inventory: " + result);
			} else {
				try {
					SkuDetails basicPack = inventory.getSkuDetails("basic_life_pack");
					SkuDetails mediumPack = inventory.getSkuDetails("medium_pack");
					SkuDetails jumboPack = inventory.getSkuDetails("jumbo_pack");

					if (basicPack != null && mediumPack != null && jumboPack != null) {
						// The "10", "25" and "50" arguments match the medi pack counts that the
						// consume listeners grant for the same SKUs.
						Product basicPackItem = new Product(basicPack.getProductId(), basicPack.getTitle(), basicPack.getDescription(),"", "", "10", basicPack.getPrice());
						Product mediumPackItem = new Product(mediumPack.getProductId(), mediumPack.getTitle(), mediumPack.getDescription(), "", "", "25", mediumPack.getPrice());
						Product jumboPackItem = new Product(jumboPack.getProductId(), jumboPack.getTitle(), jumboPack.getDescription(), "", "", "50", jumboPack.getPrice());
						productCallback.onProductsLoaded(basicPackItem, mediumPackItem, jumboPackItem);
						Log.e("here 1", "here 1");
					} else {
						showNetworkError();

					}
				}catch(Exception e){
					Log.e("Execption error",""+e);
					showNetworkError();
					Log.e("here 2", "here 2");

				}

				// Runs after both the success path and the caught exception, but not after a
				// failed query result, which only shows an alert.
				resetState();
				showScreen(false);
			}
		}
	};

	/**
	 * Finishes a purchase flow. A failed result or failed check reports onPurchaseFailed and hides
	 * the wait screen. A successful purchase of one of the three packs is consumed through
	 * consumeSkuListener, which lets it be bought again and grants it.
	 */
	PurchaseFinishedListener purchaseListener = new PurchaseFinishedListener() {
		public void onPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("TheExitGate", "Purchase finished: " + result + ", purchase: " + purchase);

			// Reached when onDestroy has already disposed the helper; the game is told the
			// purchase failed.
			if (billingHelper == null){
				productCallback.onPurchaseFailed("Sorry, purchasing failed");
			} else if (result.isFailure()) {
				showError("Error purchasing: " + result);
				productCallback.onPurchaseFailed("Sorry, purchasing failed");
				showScreen(false);
				return;
			} else if (!verifyPurchase(purchase)) {

				showError("Error purchasing. Authenticity verification failed.");
				productCallback.onPurchaseFailed("Sorry, purchasing failed");
				showScreen(false);
				return;
			} else {
				if(result.isSuccess()){
					// A SKU outside the three packs matches no branch, so nothing is consumed and
					// the game gets no callback.
					if (purchase.getSku().equals("medium_pack")) {
						Log.d("TheExitGate", "Purchase is gas. Starting gas consumption.");
						billingHelper.consume(purchase,consumeSkuListener);
						showScreen(false);
					} else if (purchase.getSku().equals("basic_life_pack")) {
						Log.d("TheExitGate", "Purchase is premium upgrade. Congratulating user.");
						billingHelper.consume(purchase,consumeSkuListener);
						showScreen(false);
					} else if (purchase.getSku().equals("jumbo_pack")) {
						Log.d("TheExitGate", "Infinite gas subscription purchased.");
						billingHelper.consume(purchase,consumeSkuListener);
						showScreen(false);
					}
				}
				else{
					productCallback.onPurchaseFailed("Sorry, purchasing failed");

				}
			}


		}
	};

	/**
	 * Consumes packs found in inventory at startup and credits them directly to game.progress:
	 * basic adds 10, medium 25, jumbo 50.
	 */
	ConsumeFinishedListener consumeListener = new ConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result){

			Log.d("TheExitGate", "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (billingHelper == null){
			}
			else{
				if (result.isSuccess()) {
					Log.d("TheExitGate", "Consumption successful. Provisioning.");
					if (purchase.getSku().equals("basic_life_pack")) {
						addMediPacks(10);


					} else if (purchase.getSku().equals("medium_pack")) {
						addMediPacks(25);

					} else if (purchase.getSku().equals("jumbo_pack")) {
						addMediPacks(50);
					}
				} else {
					showError("Error while consuming:" + result);
				}
				resetState();
				showScreen(false);
				Log.d("TheExitGate", "End consumption flow.");
			}
		}
	};

	/**
	 * Consumes packs just bought and hands the same 10, 25 or 50 amounts, with the SKU, to
	 * productCallback.
	 */
	ConsumeFinishedListener consumeSkuListener = new ConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result){

			Log.d("TheExitGate", "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (billingHelper == null){
			}
			else{
				if (result.isSuccess()) {
					Log.d("TheExitGate", "Consumption successful. Provisioning.");
					if (purchase.getSku().equals("basic_life_pack")) {
						awardProduct(10,purchase.getSku());
					} else if (purchase.getSku().equals("medium_pack")) {
						awardProduct(25,purchase.getSku());
					} else if (purchase.getSku().equals("jumbo_pack")) {
						awardProduct(50, purchase.getSku());
					}
				} else {
					// A failed consumption only shows an alert; productCallback gets neither
					// onPurchaseSuccess nor onPurchaseFailed on this path.
					showError("Error while consuming:" + result);
				}
				resetState();
				showScreen(false);
				Log.d("TheExitGate", "End consumption flow.");

			}
		}
	};

	//init methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here. The layout must be set before findViewById can return screen_main,
		// and the game view must exist before it is added to that layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		socialHelper = new ShareHelper();

		//Initialize Libgdx
		AndroidApplicationConfiguration startConf = new AndroidApplicationConfiguration();
		startConf.useImmersiveMode = true;
		// Passes this activity to GameApp twice, so the game can call back into its billing and
		// service methods.
		game = new GameApp(this,this);
		gameView = initializeForView(game, startConf);


		screenMain = (RelativeLayout) findViewById(R.id.screen_main);
		screenMain.addView(gameView);

		skuList = new ArrayList();
		skuList.add("basic_life_pack");
		skuList.add("jumbo_pack");
		skuList.add("medium_pack");

		String base64EncodedPublicKey = "BASE64_PUBLIC_KEY_PLACEHOLDER";

		// Sanity checks on the public key and the package name
		if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
			throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
		}
		if (getPackageName().startsWith("com.example")) {
			throw new RuntimeException("Please change the sample's package name! See README.");
		}
		// Created before startSetup; onDestroy later disposes it and sets the field to null, and
		// the listeners check for that.
		billingHelper = new BillingHelper(this, base64EncodedPublicKey);

		billingHelper.enableDebugLogging(true);

		// Setup is asynchronous; the listener is called once it completes.
		billingHelper.startSetup(new SetupFinishedListener() {
			public void onSetupFinished(IabResult result) {
				Log.d("TheExitGate", "Setup finished.");

				if (!result.isSuccess()) {
					showError("Problem setting up in-app billing: " + result);
					return;

				}

				// Setup finishes asynchronously, so the activity may already have been destroyed
				// and the helper nulled by the time this runs.
				if (billingHelper == null) return;

				// Starts the startup check for owned packs; the result goes to inventoryListener.
				billingHelper.queryInventory(true, skuList, inventoryListener);

			}
		});

		// A fresh instance has no helper yet, so this assigns the field before setup uses it.
		if(gameHelper == null){
			getGameHelper();
		}
		gameHelper.setup(this);
		pendingAction = -1;


	}



	/**
	 * Nulling the field after dispose lets every billing listener that fires late see the null and
	 * skip its work.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d("TheExitGate", "Destroying helper.");
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		gameHelper.onStart(this);

		// The flag is cleared before sign-in starts, so later onStart calls on this instance do
		// not prompt again.
		if(firstStart){
			firstStart = false;
			startSignIn();

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		gameHelper.onStop();
	}

	/**
	 * The billing helper gets the first look; results it does not handle go to the superclass. The
	 * game helper receives every result in either case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (billingHelper == null && gameHelper == null ) return;

		if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {

			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d("TheExitGate", "onActivityResult handled by IABUtil.");
		}

		if(gameHelper !=null){
			gameHelper.onActivityResult(requestCode, resultCode, data);
		}

	}

	///////////////////////////////////////// GPGS Listeners

	public boolean isSignedIn() {
		return gameHelper.isSignedIn();
	}

	protected void startSignIn() {
		gameHelper.beginUserInitiatedSignIn();
	}
	protected GoogleApiClient getApiClient() {
		return gameHelper.getApiClient();
	}

	/**
	 * Posts sign-in to the UI thread, so the game can call it from any thread.
	 */
	public void requestSignIn(){

		try {
			runOnUiThread (new Runnable() {
				public void run() {
					startSignIn();
				}
			});
		} catch(Exception e){
			Log.e("Error in log in",""+e);
		}


	}

	/**
	 * Drops any leaderboard or achievement request that was waiting for sign-in.
	 */
	@Override
	public void onSignInFailed() {
		pendingAction = -1;
		showToast("SignIn failed, check your internet connection.");
	}
	/**
	 * Replays a deferred request. For example, showLeaderboard while signed out sets pendingAction
	 * to 0, sign-in succeeds, and showLeaderboard runs again now that the player is signed in.
	 */
	@Override
	public void onSignInSucceeded() {
		try {
			runOnUiThread (new Runnable() {
				public void run() {

					if (signInListener != null) {
						signInListener.onSignedIn();
					}
				}
			});
		} catch(Exception e){
			Log.e("Error in log in",""+e);
		}
		if(pendingAction == leaderboardAction) {
			showLeaderboard();
		} else if(pendingAction == achievementAction) {
			showAchievements();
		}

		pendingAction = -1;

	}

	protected void disconnectGameHelper() {
		gameHelper.signOut();
	}

	//////////////////////////////////////////

	@Override
	public void onPurchaseComplete(final String productID, int typ, final PurchaseListener callback) {
		productCallback = callback;
		this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (productID.equals("basic_life_pack")) {
						purchaseProduct("basic_life_pack");
					} else if (productID.equals("medium_pack")) {
						purchaseProduct("medium_pack");
					} else if (productID.equals("jumbo_pack")) {
						purchaseProduct("jumbo_pack");
					}

				} catch (Exception e) {
					Log.e("Error is her","here");
					e.printStackTrace();
					callback.onPurchaseFailed("Sorry transaction failed");

				}
			}
		});
	}

	@Override
	public void setListener(final PurchaseListener callback) {
		productCallback = callback;
		this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if(billingHelper == null){
						showNetworkError();
					}else {
						billingHelper.queryInventory(true, skuList, priceListener);
					}

				}
				catch(Exception e){
					showNetworkError();
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void openFacebookPage() {
		try {
			shareFacebook();
		} catch (Exception e) {

		}

	}

	/**
	 * Runs on the UI thread and swallows any analytics exception, so logging never interrupts the
	 * caller.
	 */
	@Override
	public void logEvent(final String event) {

		runOnUiThread(new Runnable() {
			public void run() {
				try {
					FlurryAgent.logEvent(event);
				} catch (Exception e) {
				}

			}
		});

	}

	@Override
	public void logEvent(final String event, final HashMap params) {

		runOnUiThread(new Runnable() {
			public void run() {
				try {
					FlurryAgent.logEvent(event,params);
				} catch (Exception e) {
				}

			}
		});
	}

	@Override
	public void rateApp() {

		runOnUiThread(new Runnable() {
			public void run() {
				try {
					FlurryAgent.logEvent("REVIEW_OPTION_OPEN");
					socialHelper.rateApp(AndroidLauncher.this);
					Log.i("Review Shown", "REVIEWPOPUP");

				} catch(Exception e){
				}

			}
		});
	}


	@Override
	public void showAd() {

		runOnUiThread(new Runnable() {
			public void run() {
				try {
					showInterstitial();
				} catch(Exception e){

				}

			}
		});
	}

	@Override
	public void showMoreGames() {

		runOnUiThread(new Runnable() {
			public void run() {
				try {
					socialHelper.openDeveloperPage(AndroidLauncher.this);
				} catch(Exception e){

				}

			}
		});
	}

	@Override
	public void sendFeedback(){

		this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					socialHelper.sendFeedback(AndroidLauncher.this);
				} catch (Exception e) {

				}

			}
		});

	}

	@Override
	public void unlockRank(int achivement) {

		if(isSignedIn() == true) {
			switch(achivement) {
				case 6:
					// If one unlock throws, the remaining unlocks in this case are skipped and
					// only a log line is written.
					try {
						Games.Achievements.unlock(getApiClient(), getString(R.string.lifetime));
						Games.Achievements.unlock(getApiClient(), getString(R.string.winner));
						Games.Achievements.unlock(getApiClient(), getString(R.string.master));
						Games.Achievements.unlock(getApiClient(), getString(R.string.expert));
						Games.Achievements.unlock(getApiClient(), getString(R.string.begginer));
						Games.Achievements.unlock(getApiClient(), getString(R.string.trainee));
					} catch (Exception e) {
						Log.e("Error in achievement unlock", "" + e);
					}
					break;
				case 5:
					try {
						Games.Achievements.unlock(getApiClient(), getString(R.string.winner));
						Games.Achievements.unlock(getApiClient(), getString(R.string.master));
						Games.Achievements.unlock(getApiClient(), getString(R.string.expert));
						Games.Achievements.unlock(getApiClient(), getString(R.string.begginer));
						Games.Achievements.unlock(getApiClient(), getString(R.string.trainee));

					} catch (Exception e) {
						Log.e("Error in achievement unlock", "" + e);
					}
					break;
				case 4:
					try {
						Games.Achievements.unlock(getApiClient(), getString(R.string.master));
						Games.Achievements.unlock(getApiClient(), getString(R.string.expert));
						Games.Achievements.unlock(getApiClient(), getString(R.string.begginer));
						Games.Achievements.unlock(getApiClient(), getString(R.string.trainee));

					} catch (Exception e) {
						Log.e("Error in achievement unlock", "" + e);
					}
					break;
				case 3:
					try {
						Games.Achievements.unlock(getApiClient(), getString(R.string.expert));
						Games.Achievements.unlock(getApiClient(), getString(R.string.begginer));
						Games.Achievements.unlock(getApiClient(), getString(R.string.trainee));
					} catch (Exception e) {
						Log.e("Error in achievement unlock", "" + e);
					}
					break;
				case 2:
					try {
						Games.Achievements.unlock(getApiClient(), getString(R.string.begginer));
						Games.Achievements.unlock(getApiClient(), getString(R.string.trainee));
					} catch (Exception e) {
						Log.e("Error in achievement unlock", "" + e);
					}
					break;
				case 1:
					try {
						Games.Achievements.unlock(getApiClient(), getString(R.string.trainee));
					} catch (Exception e) {
						Log.e("Error in achievement unlock", "" + e);
					}
					break;
			}
		} else {
			try {
				requestSignIn();
			}
			catch (Exception e){
			}
		}

	}

	@Override
	public void submitScore(long score) {
		if(isSignedIn() == true){
			try {
				Games.Leaderboards.submitScore(getApiClient(),
						getString(R.string.leaderboard_Id), score);
			} catch (Exception e) {
				Log.e("error in putting score",""+e);
			}
		} else {
			try {
				requestSignIn();
			}
			catch (Exception e){
			}
		}
	}



	@Override
	public void connect(GameServices callback){
	}

	@Override
	public void signIn(SignInListener signInListener){
		this.signInListener = signInListener;
		requestSignIn();
	}

	/**
	 * Replaces signInListener with the sign-out listener, which then also gets the next
	 * onSignedIn. onSignedOut fires only if the player already reads as signed out right after
	 * signOut returns.
	 */
	@Override
	public void signOut(SignInListener signOutListener){
		try {

			this.signInListener = signOutListener;
			runOnUiThread (new Runnable() {
				public void run() {
					disconnectFromGames();
					if(isSignedIn() == false){
						signInListener.onSignedOut();
					}
				}
			});
		} catch(Exception e){
			Log.e("Error in log out",""+e);
		}

	}

	public  void disconnectFromGames(){
		disconnectGameHelper();
	}
	@Override
	public boolean isConnected(){
		return isSignedIn();
	}



	@Override
	public void showLeaderboard(){
		// When signed out, the request is recorded in pendingAction so onSignInSucceeded can open
		// the leaderboard later.
		if(isSignedIn() == true) {
			try {
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(R.string.leaderboard_Id)), requestCodeIntent);
			}catch(Exception e){
				Log.e("Showing LeaderBoard error",""+e);
			}
		} else {
			try{
				pendingAction = leaderboardAction;
				requestSignIn();
			} catch (Exception e){
			}
		}
	}

	@Override
	public void showAchievements(){
		// Mirrors showLeaderboard, recording achievementAction for replay after sign-in.
		if(isSignedIn() == true) {
			try {

				startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), requestCodeIntent);

			}catch(Exception e){
				Log.e("Showing Achievement error",""+e);
			}
		} else {
			try {
				pendingAction = achievementAction;
				requestSignIn();
			}catch (Exception e){
			}
		}
	}

	/**
	 * Launches the basic pack purchase with request code 10001, which onActivityResult hands to
	 * the billing helper.
	 */
	public void onUpgradeAppButtonClicked(View arg0) {
		Log.d("TheExitGate", "Upgrade button clicked; launching purchase flow for upgrade.");
		showScreen(true);

		String payload = "";

		billingHelper.launchPurchaseFlow(this, "basic_life_pack", 10001, purchaseListener, payload);
	}



	// Enables or disables the "please wait" screen.
	void showScreen(boolean set) {
		findViewById(R.id.screen_main).setVisibility(set ? View.GONE : View.VISIBLE);
		findViewById(R.id.screen_wait).setVisibility(set ? View.VISIBLE : View.GONE);



	}

	/**
	 * Builds an AlertDialog on this activity, so it must run on the UI thread like the billing
	 * listeners that call it.
	 */
	void showError(String errorMsg) {
		Log.e("TheExitGate", "**** TrivialDrive Error: " + errorMsg);
		showAlert("Error: " + errorMsg);
	}

	void showAlert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d("TheExitGate", "Showing alert dialog: " + message);
		bld.create().show();
	}

	public void resetState() {
	}

	boolean verifyPurchase(Purchase purchase) {

		purchase.getPayload();
		return true;
	}

	/**
	 * Shows the wait screen before launching; purchaseListener and consumeSkuListener hide it
	 * again for the three known packs.
	 */
	public void purchaseProduct(String productID){
		showScreen(true);
		billingHelper.launchPurchaseFlow(this, productID, 10001, purchaseListener, "");
	}

	/**
	 * Buys jumbo_pack as a subscription and returns with an alert, without showing the wait
	 * screen, when the device does not support subscriptions.
	 */
	public void startPremiumUpgrade(View arg0) {

		if (!billingHelper.subscriptionsSupported()) {
			showError("Subscriptions not supported on your device yet. Sorry!");
			return;
		}

		showScreen(true);

		String payload = "";

		billingHelper.launchPurchaseFlow(this, "jumbo_pack", "subs", 10001,
				purchaseListener, payload);
	}

	/**
	 * Reported through onPurchaseFailed even when it comes from a price lookup.
	 */
	public void showNetworkError(){
		productCallback.onPurchaseFailed("Sorry some problem occured, check your newtwork connection.");
	}

	/**
	 * Opens the link stored in the facebookidlink string resource on the UI thread and ignores any
	 * failure.
	 */
	public void shareFacebook (){
		this.runOnUiThread(new Runnable() {
			public void run() {
				try {

					socialHelper.openLink(AndroidLauncher.this,getResources().getString(R.string.facebookidlink));
				} catch (Exception e) {

				}

			}
		});

	}

	/**
	 * Posts to the UI thread, so callbacks such as onSignInFailed can call it from any thread.
	 */
	public void showToast(final String toastString){
		this.runOnUiThread(new Runnable() {

			public void run() {


				Toast.makeText(AndroidLauncher.this, toastString, Toast.LENGTH_SHORT).show();

			}
		});
	}






}
