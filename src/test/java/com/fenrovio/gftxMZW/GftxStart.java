package com.fenrovio.gftxMZW;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.fenrovio.GFTX.GFTX;

/**
 * The start (README): starts GftxActivity as the launcher icon would, lets the version file arrive
 * from the update server that -Dgftx.download_root names, and prints what the launcher shows and
 * which activity it starts. As Android would, it then starts the game from the launcher's very
 * intent and prints what the game holds, read through the getters that the native game calls.
 */
@RunWith(RobolectricTestRunner.class)
public class GftxStart {
	@Test
	public void start() throws Exception {
		GftxActivity launcher = Robolectric.buildActivity(GftxActivity.class).setup().get();
		TextView tip = launcher.findViewById(R.id.download_tip);
		System.out.println("launcher: connecting to " + GftxActivity.DOWNLOAD_ROOT_DIR);
		String shown = "";
		Intent started = null;
		AlertDialog dialog = null;
		// Polls up to 300 times, 50 ms apart (about 15 seconds), and stops at the first started
		// activity or shown dialog.
		for (int i = 0; i < 300 && started == null && dialog == null; i++) {
			Thread.sleep(50);
			// Runs what was posted to the main looper since the last pass, so tip changes and
			// starts show up here.
			shadowOf(Looper.getMainLooper()).idle();
			if (!tip.getText().toString().equals(shown)) {
				shown = tip.getText().toString();
				System.out.println("launcher: " + shown);
			}
			// Taking the intent removes it from the queue, so each start is read once.
			started = shadowOf(launcher).getNextStartedActivity();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		if (dialog != null) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
		System.out.println("started: " + (started == null ? "nothing" : started.getComponent().getClassName()));
		if (started != null) {
			// The launcher's own intent is passed, so the game gets any extras it set.
			Robolectric.buildActivity(GFTX.class, started).setup();
			System.out.println("game: documents " + GFTX.getDocumentDirectory() + ", pack "
					+ GFTX.getCurrentPackVersionName() + ", login server " + GFTX.getLoginServerIP() + ":"
					+ GFTX.getLoginServerPort());
		}
	}
}
