package com.fenrovio.GFTX;

import static com.fenrovio.GFTX.Host.click;
import static com.fenrovio.GFTX.Host.idleUntil;
import static com.fenrovio.GFTX.Host.nextDialog;
import static com.fenrovio.GFTX.Host.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.fenrovio.gftxMZW.GftxActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private Application app;
	private HttpServer server;
	private String root;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		GFTXLauncher.updateInfo = null;
		server = Host.serve(0);
		root = System.getProperty("gftx.download_root") + "480/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void store(String key, String value) {
		PreferencesUtils.putStringPreferences(app, key, value);
	}

	private String stored(String key) {
		return PreferencesUtils.getStringPreferences(app, key);
	}

	private String text(int id) {
		return app.getString(id);
	}

	private File dataFolder() {
		return app.getExternalFilesDir(null);
	}

	private ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/** Asks for the whole pack (over a stored pack, if any), and presses "start download". */
	private ActivityController<GftxActivity> startDownload(String storedPack) throws Exception {
		store("KEY_REQ_DOWNLOAD_ENTIRE_PACK", "true");
		store("KEY_LOCAL_PACK_VERSION_CODE", storedPack);
		ActivityController<GftxActivity> launcher = Robolectric.buildActivity(GftxActivity.class).setup();
		AlertDialog confirm = nextDialog(null);
		assertEquals(text(R.string.confirm_download_tip), shadowOf(confirm).getTitle());
		click(confirm, AlertDialog.BUTTON_POSITIVE);
		return launcher;
	}

	private void complete(long id, int status) {
		shadowOf(downloads().getRequest(id)).setStatus(status);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void progress(long id, long bytes, long total) {
		DownloadManager.Request request = downloads().getRequest(id);
		shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
		shadowOf(request).setBytesSoFar(bytes);
		shadowOf(request).setTotalSize(total);
	}

	private String shown(GftxActivity launcher, int id) {
		return ((TextView) launcher.findViewById(id)).getText().toString();
	}

	@Test
	public void wholePackDownloadsShowsProgressAndStartsTheGame() throws Exception {
		GftxActivity launcher = startDownload("").get();
		DownloadManager.Request request = downloads().getRequest(0);
		assertEquals(root + "101.lpk", shadowOf(request).getUri().toString());
		assertEquals(new File(dataFolder(), "edata_lpk.bin").getPath(), shadowOf(request).getDestination().getPath());

		progress(0, 512 * 1024, 1024 * 1024);
		app.getContentResolver().notifyChange(DownloadManagerPro.CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("512K/1M", shown(launcher, R.id.download_size));
		assertEquals("50%", shown(launcher, R.id.download_precent));

		complete(0, DownloadManager.STATUS_SUCCESSFUL);
		assertEquals("101", stored("KEY_LOCAL_PACK_VERSION_CODE"));
		assertEquals(GFTX.class.getName(), started(launcher).getComponent().getClassName());
	}

	@Test
	public void exitGameInTheConfirmDialogClosesTheLauncher() throws Exception {
		store("KEY_REQ_DOWNLOAD_ENTIRE_PACK", "true");
		GftxActivity launcher = Robolectric.buildActivity(GftxActivity.class).setup().get();
		click(nextDialog(null), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(launcher.isFinishing());
		assertEquals(0, downloads().getRequestCount());
	}

	@Test
	public void firstStartCopiesTheApksPackAndNextStartGoesStraightToTheGame() throws Exception {
		GftxActivity launcher = Robolectric.buildActivity(GftxActivity.class).setup().get();
		assertEquals(GFTX.class.getName(), started(launcher).getComponent().getClassName());
		File data = new File(dataFolder(), "edata_lpk.bin");
		assertEquals(new String(app.getAssets().open("100.lpk").readAllBytes()), new String(Files.readAllBytes(data.toPath())));
		assertEquals("100", stored("KEY_LOCAL_PACK_VERSION_CODE"));
		assertEquals("true", stored("KEY_PACK_FROM_APK_IS_EXTRACTED"));
		assertEquals(text(R.string.start_game), shown(launcher, R.id.download_tip));

		assertTrue(data.delete());
		GftxActivity next = Robolectric.buildActivity(GftxActivity.class).setup().get();
		assertEquals(GFTX.class.getName(), started(next).getComponent().getClassName());
		assertFalse(data.exists());
	}

	@Test
	public void failedCopyOfTheApksPackStartsNoGame() throws Exception {
		assertTrue(new File(dataFolder(), "edata_lpk.bin/in-the-way").mkdirs());
		GftxActivity launcher = Robolectric.buildActivity(GftxActivity.class).setup().get();
		idleUntil(() -> text(R.string.initializing_game_data).equals(shown(launcher, R.id.download_tip)));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertEquals("", stored("KEY_PACK_FROM_APK_IS_EXTRACTED"));
	}

	@Test
	public void olderPackDownloadsAndMergesThePatch() throws Exception {
		GftxActivity launcher = startDownload("100").get();
		DownloadManager.Request request = downloads().getRequest(0);
		assertEquals(root + "d_100_101.dpk", shadowOf(request).getUri().toString());
		File patch = new File(dataFolder(), "d_100_101_dpk.bin");
		assertEquals(patch.getPath(), shadowOf(request).getDestination().getPath());
		assertTrue(patch.createNewFile());

		complete(0, DownloadManager.STATUS_SUCCESSFUL);
		assertEquals(GFTX.class.getName(), started(launcher).getComponent().getClassName());
		assertFalse(patch.exists());
		assertEquals("101", stored("KEY_LOCAL_PACK_VERSION_CODE"));
	}

	@Test
	public void downloadOfAnOlderVersionIsReplacedByTheServersPack() throws Exception {
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		long old = manager.enqueue(new DownloadManager.Request(Uri.parse(root + "100.lpk")));
		PreferencesUtils.putLongPreferences(app, "KEY_PACK_DOWNLOAD_ID", old);
		store("KEY_REQ_DOWNLOAD_ENTIRE_PACK", "true");
		store("KEY_DOWNLOADING_PACK_VERSION_CODE", "100");
		store("KEY_DOWNLOADING_PACK_TYPE", GFTXLauncher.Pack);
		Robolectric.buildActivity(GftxActivity.class).setup();
		idleUntil(() -> "101".equals(stored("KEY_DOWNLOADING_PACK_VERSION_CODE")));
		assertEquals(1, downloads().getRequestCount());
		assertEquals(root + "101.lpk", shadowOf(downloads().getRequest(old + 1)).getUri().toString());
	}

	@Test
	public void packUpToDateStartsTheGameWithoutDownload() throws Exception {
		store("KEY_REQ_DOWNLOAD_ENTIRE_PACK", "true");
		store("KEY_LOCAL_PACK_VERSION_CODE", "101");
		GftxActivity launcher = Robolectric.buildActivity(GftxActivity.class).setup().get();
		assertEquals(GFTX.class.getName(), started(launcher).getComponent().getClassName());
		assertEquals(0, downloads().getRequestCount());
	}

	@Test
	public void unreachableServerOffersRetryThatAsksAgain() throws Exception {
		server.stop(0);
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Host.pointAt(port);
		GftxActivity launcher = Robolectric.buildActivity(GftxActivity.class).setup().get();
		AlertDialog failed = nextDialog(null);
		assertEquals(text(R.string.failed_to_connect_server), shadowOf(failed).getTitle());
		assertNull(shadowOf(launcher).getNextStartedActivity());

		server = Host.serve(port);
		click(failed, AlertDialog.BUTTON_POSITIVE);
		assertEquals(GFTX.class.getName(), started(launcher).getComponent().getClassName());
	}

	@Test
	public void failedDownloadRetryClearsTheStoredStateAndAsksAgain() throws Exception {
		startDownload("100");
		assertEquals(1, downloads().getRequestCount());
		complete(0, DownloadManager.STATUS_FAILED);
		AlertDialog failed = nextDialog(null);
		assertEquals(text(R.string.failed_to_download_data), shadowOf(failed).getTitle());
		assertEquals(text(R.string.unknown_error), shadowOf(failed).getMessage());

		click(failed, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, downloads().getRequestCount());
		assertEquals(-1L, PreferencesUtils.getLongPreferences(app, "KEY_PATCH_DOWNLOAD_ID"));
		assertEquals("", stored("KEY_LOCAL_PACK_VERSION_CODE"));
		assertEquals("", stored("KEY_DOWNLOADING_PACK_VERSION_CODE"));
		assertEquals("", stored("KEY_DOWNLOADING_PACK_TYPE"));
		assertEquals(text(R.string.confirm_download_tip), shadowOf(nextDialog(failed)).getTitle());
	}

	@Test
	public void backDuringDownloadShowsProgressAgainAndStartsTheGameOnResume() throws Exception {
		ActivityController<GftxActivity> controller = startDownload("");
		GftxActivity launcher = controller.get();
		controller.pause();
		progress(0, 3 * 1024 * 1024, 4 * 1024 * 1024);
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3M/4M", shown(launcher, R.id.download_size));
		assertEquals("75%", shown(launcher, R.id.download_precent));

		controller.pause();
		complete(0, DownloadManager.STATUS_SUCCESSFUL);
		assertNull(shadowOf(launcher).getNextStartedActivity());
		controller.resume();
		assertEquals(GFTX.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void crashDumpsShowADialogWhoseRestartStartsTheGameAndDeletesThem() throws Exception {
		File dump = new File(dataFolder(), "dumps/crash.dmp");
		assertTrue(dump.getParentFile().mkdirs() && dump.createNewFile());
		store("KEY_REQ_DOWNLOAD_ENTIRE_PACK", "true");
		store("KEY_LOCAL_PACK_VERSION_CODE", "101");
		GftxActivity launcher = Robolectric.buildActivity(GftxActivity.class).setup().get();
		AlertDialog crash = nextDialog(null);
		assertEquals("Error happens", shadowOf(crash).getTitle());
		assertNull(shadowOf(launcher).getNextStartedActivity());

		click(crash, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(GFTX.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertFalse(dump.exists());
	}

	@Test
	public void installStartsThePackageInstallerOnlyForAnExistingFile() throws Exception {
		File apk = new File(dataFolder(), "update.apk");
		Files.write(apk.toPath(), new byte[] {1});
		assertTrue(GFTXLauncher.install(app, apk.getPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk.getPath(), install.getData().toString());
		assertFalse(GFTXLauncher.install(app, new File(dataFolder(), "missing.apk").getPath()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void sizesPercentsAndDownloadingStatesAtTheirBounds() {
		assertEquals("0M", GFTXLauncher.getAppSize(0).toString());
		assertEquals("1023B", GFTXLauncher.getAppSize(1023).toString());
		assertEquals("1K", GFTXLauncher.getAppSize(1024).toString());
		assertEquals("1.5M", GFTXLauncher.getAppSize(1536 * 1024).toString());
		assertEquals("0%", GFTXLauncher.getNotiPercent(5, 0));
		assertEquals("33%", GFTXLauncher.getNotiPercent(1, 3));
		assertEquals("100%", GFTXLauncher.getNotiPercent(150, 100));
		assertTrue(GFTXLauncher.isDownloading(DownloadManager.STATUS_PENDING));
		assertTrue(GFTXLauncher.isDownloading(DownloadManager.STATUS_PAUSED));
		assertFalse(GFTXLauncher.isDownloading(DownloadManager.STATUS_SUCCESSFUL));
	}

	@Test
	public void versionFileGivesPackNamesUrlsLibrariesAndLoginServer() throws Exception {
		GFTXLauncher.DOWNLOAD_ROOT_DIR = root;
		UpdataInfo info = UpdataInfoParser.getUpdataInfo(new FileInputStream(Host.SERVER_FILES + "/android_sc/480/gftx_version_conf.xml"));
		assertEquals("1.0.1", info.CurrentPackVersionName);
		assertEquals("101", info.CurrentPackVersionCode);
		assertEquals(root, info.CurrentPackDirUrl);
		assertEquals(3, info.DLibVect.size());
		assertEquals("libMMOX2D.so", info.DLibVect.get(2));
		assertEquals("127.0.0.1", info.LoginServerIP);
		assertEquals("7101", info.LoginServerPort);
		assertEquals("edata_lpk.bin", info.GenPackName("100"));
		assertEquals("d_100_101_dpk.bin", info.GenPatchName("100"));
		assertEquals(root + "101.lpk", info.GenAbsPackUrl(""));
		assertEquals(root + "d_100_101.dpk", info.GenAbsPatchUrl("100"));
	}
}
