/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHandler, which is not in this source. It shows the
 * dialog that a HANDLER_SHOW_DIALOG message carries, with an OK button.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

public class Cocos2dxHandler extends Handler {
	public static final int HANDLER_SHOW_DIALOG = 1;

	private final Activity mActivity;

	public Cocos2dxHandler(final Activity activity) {
		super(activity.getMainLooper());
		mActivity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (msg.what == HANDLER_SHOW_DIALOG) {
			final DialogMessage dialogMessage = (DialogMessage) msg.obj;
			new AlertDialog.Builder(mActivity).setTitle(dialogMessage.title).setMessage(dialogMessage.message)
					.setPositiveButton("OK", null).create().show();
		}
	}

	public static class DialogMessage {
		public String title;
		public String message;

		public DialogMessage(final String title, final String message) {
			this.title = title;
			this.message = message;
		}
	}
}
