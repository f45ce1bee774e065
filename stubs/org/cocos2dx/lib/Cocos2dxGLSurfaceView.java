/*
 * Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView, which is not in this source: a plain
 * view that holds its renderer, edit text and activity. No GL.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
	private Cocos2dxRenderer mCocos2dxRenderer;
	private Cocos2dxEditText mCocos2dxEditText;
	private Activity mNativeActivity;

	public Cocos2dxGLSurfaceView(final Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(final Cocos2dxRenderer renderer) {
		mCocos2dxRenderer = renderer;
	}

	public void setCocos2dxEditText(final Cocos2dxEditText editText) {
		mCocos2dxEditText = editText;
	}

	public void SetNativeActivity(final Activity activity) {
		mNativeActivity = activity;
	}
}
