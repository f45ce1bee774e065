/*
 * Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView, which is not in this source: a plain
 * view. No GL: the game draws through its native code, so the renderer, edit text and activity
 * that it is handed are not used.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
	public Cocos2dxGLSurfaceView(final Context context) {
		super(context);
	}

	/**
	 * The renderer is ignored here, unlike cocos2d-x, which hands it to setRenderer.
	 */
	public void setCocos2dxRenderer(final Cocos2dxRenderer renderer) {
	}

	public void setCocos2dxEditText(final Cocos2dxEditText editText) {
	}

	public void SetNativeActivity(final Activity activity) {
	}
}
