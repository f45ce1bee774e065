/*
 * Stand-in for the cocos2d-x engine's Cocos2dxBitmap (its Java side), which is not in this
 * source. It draws no text, so the context that the game hands it is not used.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxBitmap {
	/**
	 * This stores nothing, unlike cocos2d-x, which keeps the context for text drawing.
	 */
	public static void setContext(final Context context) {
	}
}
