/*
 * Bridges message-box requests from native code to the Java UI. MessageBoxUpdate polls native
 * code, and when a box is pending it fetches the title, content and both button labels and hands
 * them to GFTX.Inst to show. ConfirmCallBack and CancelCallBack pass a button choice back to
 * native code.
 */
package org.cocos2dx.lib;

import android.content.Context;

import com.fenrovio.GFTX.GFTX;

public class MessageBoxHelper {
	public static MessageBoxHelper Inst = new MessageBoxHelper();

	private Context m_context = null;

	public void SetContext(Context context) {
		m_context = context;
	}

	public void MessageBoxUpdate() {
		if (NativeIsCallMessageBox()) {
			String title = NativeMessageBoxTitle();
			String content = NativeMessageBoxContent();
			String confirmText = NativeMessageBoxConfirmText();
			String cancelText = NativeMessageBoxCancelText();

			GFTX.Inst.ShowMessageBox_C(title, content, confirmText, cancelText);

			// Clearing the request right after showing it stops the next update from showing the
			// same box again; this runs before the user has answered.
			NativeCloseMessageBox();
		}
	}

	public void ConfirmCallBack() {
		NativeConfirmCallBack();
	}

	public void CancelCallBack() {
		NativeCancelCallBack();
	}

	// Native Methods

	private static native boolean NativeIsCallMessageBox();

	private static native String NativeMessageBoxTitle();

	private static native String NativeMessageBoxContent();

	private static native String NativeMessageBoxConfirmText();

	private static native String NativeMessageBoxCancelText();

	private static native void NativeConfirmCallBack();

	private static native void NativeCancelCallBack();

	private static native void NativeCloseMessageBox();
}
