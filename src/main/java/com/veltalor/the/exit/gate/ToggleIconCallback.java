package com.veltalor.the.exit.gate;

import com.veltalor.the.exit.gate.services.SignInListener;

class ToggleIconCallback implements SignInListener {

    final MenuScreen dialog;

    ToggleIconCallback(MenuScreen dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onEnabled() {
        // Enabled shows the logged-out drawable and disabled shows the logged-in one.
        dialog.loginButton.setDrawable(dialog.loggedOutDrawable);
    }

    @Override
    public void onDisabled() {
        dialog.loginButton.setDrawable(dialog.loggedInDrawable);
    }
}
