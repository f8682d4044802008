/*
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: it loads the game's
 * native library that the manifest names in android.app.lib_name, keeps the context and shows
 * the view that onCreateView() makes.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	/**
	 * Abstract in this stub. In cocos2d-x this method has a default that builds a
	 * Cocos2dxGLSurfaceView.
	 */
	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			System.loadLibrary(getPackageManager().getActivityInfo(getComponentName(),
					PackageManager.GET_META_DATA).metaData.getString("android.app.lib_name"));
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		sContext = this;
		// The view is set directly as content here. Cocos2dx wraps it in a FrameLayout with an
		// edit field, so the view is content's first child only in this stub.
		setContentView(onCreateView());
	}
}
