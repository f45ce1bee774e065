package com.fenrovio.GFTX;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.fenrovio.gftxMZW.GftxActivity;
import com.jaldara.sdk.login.MzwApiFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.FileHelper;
import org.cocos2dx.lib.MessageBoxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private Application app;
	private HttpServer server;

	/** The native game's side of GFTX: what it is told at start. */
	@Implements(GFTX.class)
	public static class NativeGame extends ShadowNativeActivity {
		static int needReqEntirePack;

		@Implementation protected static void NeedReqEntirePackJNI(int state) { needReqEntirePack = state; }
	}

	/** The native game's side of MessageBoxHelper: one box pending until it is closed. */
	@Implements(MessageBoxHelper.class)
	public static class NativeMessageBox {
		static boolean pending;
		static int confirmed;
		static int cancelled;

		@Implementation protected static boolean NativeIsCallMessageBox() { return pending; }
		@Implementation protected static String NativeMessageBoxTitle() { return "Quit"; }
		@Implementation protected static String NativeMessageBoxContent() { return "Leave the game?"; }
		@Implementation protected static String NativeMessageBoxConfirmText() { return "Yes"; }
		@Implementation protected static String NativeMessageBoxCancelText() { return "No"; }
		@Implementation protected static void NativeConfirmCallBack() { confirmed++; }
		@Implementation protected static void NativeCancelCallBack() { cancelled++; }
		@Implementation protected static void NativeCloseMessageBox() { pending = false; }
	}

	/** The native game's side of FileHelper: one save or load request of one file. */
	@Implements(FileHelper.class)
	public static class NativeFiles {
		static boolean save;
		static boolean load;
		static byte[] data = "level=7".getBytes();
		static byte[] loaded;

		@Implementation protected static boolean NativeIsNeedSaveFile() { return save; }
		@Implementation protected static boolean NativeIsNeedLoadFile() { return load; }
		@Implementation protected static String NativeGetFileName() { return "save.dat"; }
		@Implementation protected static byte[] NativeGetFileData() { return data; }
		@Implementation protected static int NativeGetFileSize() { return data.length; }
		@Implementation protected static void NativeTransportFileData(byte[] dataBuf, int dataSize) { loaded = dataBuf; }
		@Implementation protected static void NativeCloseSaveFile() { save = false; }
		@Implementation protected static void NativeCloseLoadFile() { load = false; }
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		GFTXLauncher.updateInfo = null;
		GFTX.restartMyself = false;
		server = Host.serve(0);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	@Config(shadows = NativeGame.class)
	public void gameStartSetsTheDocumentFolderViewsHelpersAndMarket() throws Exception {
		NativeGame.needReqEntirePack = 0;
		GFTX game = Host.startGame().get();
		assertEquals(1, NativeGame.needReqEntirePack);
		assertEquals(app.getExternalFilesDir(null).getPath() + "/", GFTX.getDocumentDirectory());
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxEditText);
		assertSame(game, ReflectionHelpers.getField(FileHelper.Inst, "m_context"));
		assertSame(game, ReflectionHelpers.getField(MessageBoxHelper.Inst, "m_context"));
		assertTrue(MzwApiFactory.getInstance().isInited());
		assertEquals(MarketHelper.k_SubState_Success, MarketHelper.s_sdkinitSta);
	}

	@Test
	public void nativeGameReadsFallbacksBeforeTheVersionFileAndItsValuesAfter() throws Exception {
		assertEquals("no version name", GFTX.getCurrentPackVersionName());
		assertEquals("no Login Server IP", GFTX.getLoginServerIP());
		assertEquals("no Login Server Port", GFTX.getLoginServerPort());
		Host.startGame();
		assertEquals("1.0.1", GFTX.getCurrentPackVersionName());
		assertEquals("127.0.0.1", GFTX.getLoginServerIP());
		assertEquals("7101", GFTX.getLoginServerPort());
		assertEquals(480, GFTX.getScreenHeight());
		assertTrue(new File(GFTX.getAPKFile()).isFile());
		assertTrue(GFTX.getExternalStorageDirectory().endsWith("/"));

		File bigApk = new File(app.getFilesDir(), "big.apk");
		try (RandomAccessFile apk = new RandomAccessFile(bigApk, "rw")) {
			apk.setLength(100 * 1024 * 1024 + 1);
		}
		app.getApplicationInfo().sourceDir = bigApk.getPath();
		Robolectric.buildActivity(GFTX.class).setup();
		assertEquals(bigApk.getPath(), GFTX.getAPKFile());
	}

	@Test
	public void confirmedWholePackRequestRestartsIntoTheLauncherThatAsksForIt() throws Exception {
		ActivityController<GFTX> game = Host.startGame();
		GFTX.confirmReqEntirePack();
		assertEquals("true", PreferencesUtils.getStringPreferences(app, "KEY_REQ_DOWNLOAD_ENTIRE_PACK"));
		game.destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowAlarmManager.ScheduledAlarm restart = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(GftxActivity.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());

		GFTXLauncher.reqDownloadEntirePack = "";
		Robolectric.buildActivity(GftxActivity.class).setup();
		assertEquals(app.getString(R.string.confirm_download_tip), shadowOf(Host.nextDialog(null)).getTitle());
	}

	@Test
	@Config(shadows = NativeMessageBox.class)
	public void nativeMessageBoxIsShownOnceAndRelaysEachButton() throws Exception {
		Host.startGame();
		NativeMessageBox.pending = true;
		MessageBoxHelper.Inst.MessageBoxUpdate();
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit", shadowOf(box).getTitle());
		assertEquals("Leave the game?", shadowOf(box).getMessage());
		assertEquals("No", box.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		MessageBoxHelper.Inst.MessageBoxUpdate();
		assertSame(box, ShadowAlertDialog.getLatestAlertDialog());
		Host.click(box, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, NativeMessageBox.confirmed);

		NativeMessageBox.pending = true;
		MessageBoxHelper.Inst.MessageBoxUpdate();
		Host.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, NativeMessageBox.cancelled);
	}

	@Test
	public void showDialogShowsTheTitleAndMessage() throws Exception {
		Host.startGame().get().showDialog("Notice", "Server is full");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(dialog).getTitle());
		assertEquals("Server is full", shadowOf(dialog).getMessage());
	}

	@Test
	public void volumeKeysChangeTheMusicVolumeAndOtherKeysReachTheGamesViews() throws Exception {
		GFTX game = Host.startGame().get();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		Cocos2dxEditText edit = (Cocos2dxEditText) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		edit.requestFocus();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals("a", edit.getText().toString());
	}

	@Test
	@Config(shadows = NativeFiles.class)
	public void fileThatNativeCodeSavesIsKeptPrivateAndLoadedBack() throws Exception {
		GFTX game = Host.startGame().get();
		NativeFiles.loaded = null;
		NativeFiles.load = true;
		FileHelper.Inst.FileHelperUpdate();
		assertNull(NativeFiles.loaded);
		assertFalse(NativeFiles.load);

		File saved = new File(game.getFilesDir(), "save.dat");
		assertTrue(saved.mkdir());
		NativeFiles.save = true;
		FileHelper.Inst.FileHelperUpdate();
		assertTrue(NativeFiles.save);
		assertTrue(saved.delete());
		FileHelper.Inst.FileHelperUpdate();
		assertFalse(NativeFiles.save);
		assertArrayEquals(NativeFiles.data, Files.readAllBytes(saved.toPath()));

		NativeFiles.load = true;
		FileHelper.Inst.FileHelperUpdate();
		assertArrayEquals(NativeFiles.data, NativeFiles.loaded);
	}

	@Test
	public void killProcessEndsTheProcess() throws Exception {
		Host.startGame();
		GFTX.killProcess();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
