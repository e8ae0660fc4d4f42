package com.veltalor.the.exit.gate.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.veltalor.the.exit.gate.GameApp;

/**
 * Desktop start: opens the game in a landscape window with the desktop services stand-in.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("The Exit Gate");
		// A 16:9 landscape window.
		config.setWindowedMode(1280, 720);
		DesktopServices services = new DesktopServices();
		// The same services object fills both GameApp parameters, so it must implement both types.
		new Lwjgl3Application(new GameApp(services, services), config);
	}
}
