package com.veltalor.the.exit.gate;

import com.veltalor.the.exit.gate.billing.SignInListener;

class ToggleIconCallback implements SignInListener {

    final MenuScreen dialog;

    ToggleIconCallback(MenuScreen dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSignedOut() {
        // Signed out shows the logged-out drawable and signed in shows the logged-in one.
        dialog.loginButton.setDrawable(dialog.loggedOutDrawable);
    }

    @Override
    public void onSignedIn() {
        dialog.loginButton.setDrawable(dialog.loggedInDrawable);
    }
}
