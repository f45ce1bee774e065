package com.fenrovio.GFTX;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.fenrovio.gftxMZW.GftxActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Plays the host's part in the tests: the update server on 127.0.0.1 and the main looper. */
final class Host {
	static final String SERVER_FILES = "stubs/update-server";

	/** Points the launcher's setting at 127.0.0.1:port; nothing listens there yet. */
	static void pointAt(int port) {
		System.setProperty("gftx.download_root", "http://127.0.0.1:" + port + "/android_sc/");
	}

	/** Serves stubs/update-server on 127.0.0.1:port (0: any free port) and points the setting at it. */
	static HttpServer serve(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(SERVER_FILES + exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		pointAt(server.getAddress().getPort());
		return server;
	}

	/** Runs the main looper until done holds: the launcher's threads post their results to it. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		boolean held = done.getAsBoolean();
		for (int i = 0; i < 400 && !held; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			held = done.getAsBoolean();
		}
		assertTrue(held);
	}

	/** Waits for a dialog other than the one shown before. */
	static AlertDialog nextDialog(AlertDialog before) throws InterruptedException {
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the game as the launcher does on a first start: from the intent that it sends. */
	static ActivityController<GFTX> startGame() throws InterruptedException {
		GftxActivity launcher = Robolectric.buildActivity(GftxActivity.class).setup().get();
		return Robolectric.buildActivity(GFTX.class, started(launcher)).setup();
	}

	/** Waits for the activity that the launcher starts. */
	static Intent started(Activity launcher) throws InterruptedException {
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(launcher).getNextStartedActivity()) != null);
		return started[0];
	}
}
