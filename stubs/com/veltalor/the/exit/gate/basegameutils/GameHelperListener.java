// Stand-in for the Play Games sign-in helper's listener (BaseGameUtils GameHelper.GameHelperListener).
package com.veltalor.the.exit.gate.basegameutils;

public interface GameHelperListener {
	void onSignInFailed();
	void onSignInSucceeded();
}
