/*
 * Stand-in for the cocos2d-x engine's Cocos2dxRenderer, which is not in this source. The game
 * draws through its native code; this renderer draws nothing.
 */
package org.cocos2dx.lib;

/**
 * This implements no GLSurfaceView.Renderer, unlike cocos2d-x's.
 */
public class Cocos2dxRenderer {
}
