/*
 * Application subclass that, after MyApplication's setup, installs the CrazySpriteCrashHandler
 * singleton with the application context.
 */
package org.cs.lib;

import fly.fish.asdk.MyApplication;

public class CrazySpriteApplication extends MyApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		CrazySpriteCrashHandler crashHandler = CrazySpriteCrashHandler
				.getInstance();
		crashHandler.init(getApplicationContext());
	}
}
