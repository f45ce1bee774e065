/*
 * Stand-in for the cocos2d-x engine's Cocos2dxBitmap (its Java side), which is not in this
 * source. It keeps the context that the game hands it; it draws no text.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxBitmap {
	private static Context sContext;

	public static void setContext(final Context context) {
		sContext = context;
	}
}
