package com.fenrovio.GFTX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.sdk.login.MzwApiFactory;
import com.jaldara.sdk.pay.domain.Order;
import com.jaldara.sdk.utils.ResourceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	private Application app;
	private HttpServer server;
	private final MzwApiFactory sdk = MzwApiFactory.getInstance();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		sdk.setInitAnswer(MzwApiFactory.CODE_SUCCESS);
		sdk.setAccount(null, null);
		sdk.setPaidMoney(0);
		server = Host.serve(0);
		Host.startGame();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void giveAccount() {
		sdk.setAccount(new User(42, "ann"), "token-42");
	}

	/** Asks for a login while a fresh init runs. */
	private void loginWhileInitRuns() {
		giveAccount();
		MarketHelper.DeinitSDK();
		MarketHelper.InitSDK();
		MarketHelper.Login(0);
	}

	private void signIn() {
		giveAccount();
		MarketHelper.Login(0);
		idle();
		assertEquals(MarketHelper.k_SubState_Success, MarketHelper.CheckLogin());
	}

	@Test
	public void loginAskedWhileInitRunsIsStartedWhenInitIsReady() {
		loginWhileInitRuns();
		assertEquals(MarketHelper.k_SubState_Doing, MarketHelper.CheckLogin());
		idle();
		assertEquals(MarketHelper.k_SubState_Success, MarketHelper.CheckLogin());
	}

	@Test
	public void failedInitShowsTheErrorAndFailsTheWaitingLoginThatALaterLoginRetries() {
		sdk.setInitAnswer(MzwApiFactory.CODE_FAILED);
		loginWhileInitRuns();
		idle();
		assertEquals(MarketHelper.k_SubState_Fail, MarketHelper.CheckLogin());
		assertEquals(app.getString(R.string.market_platform_login_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		sdk.setInitAnswer(MzwApiFactory.CODE_SUCCESS);
		MarketHelper.Login(0);
		idle();
		assertEquals(MarketHelper.k_SubState_Success, MarketHelper.CheckLogin());
	}

	@Test
	public void loginStoresTheSessionAndASecondLoginMeanwhileIsToldToWait() {
		giveAccount();
		MarketHelper.Login(0);
		MarketHelper.Login(0);
		assertEquals(app.getString(R.string.market_platform_login_doing), ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals(MarketHelper.k_SubState_Success, MarketHelper.CheckLogin());
		assertEquals("token-42", MarketHelper.GetSessionId());
		assertEquals("42", MarketHelper.GetUserID());
		assertEquals("ann", MarketHelper.GetUserName());
	}

	@Test
	public void refusedLoginFails() {
		MarketHelper.Login(0);
		idle();
		assertEquals(MarketHelper.k_SubState_Fail, MarketHelper.CheckLogin());
		assertEquals("", MarketHelper.GetSessionId());
	}

	@Test
	public void logoutClearsTheSessionAndReachesTheSdk() {
		signIn();
		MarketHelper.Logout();
		assertEquals(MarketHelper.k_SubState_Idle, MarketHelper.CheckLogin());
		assertEquals("", MarketHelper.GetSessionId());
		assertEquals("", MarketHelper.GetUserID());
		assertEquals("", MarketHelper.GetUserName());
		assertNull(sdk.getUser(app));
	}

	@Test
	public void payNeedsLoginThenOrdersTheProductAndToldPaidOrNot() {
		MarketHelper.Pay("role-7", 10);
		assertEquals(app.getString(R.string.market_pay_hint), ShadowToast.getTextOfLatestToast());

		signIn();
		MarketHelper.Pay("role-7", 10);
		Order order = sdk.getLastOrder();
		assertEquals("ann", order.getAccountname());
		assertEquals("1", order.getProductid());
		assertEquals(app.getString(com.fenrovio.gftxMZW.R.string.pay_product_1), order.getProductname());
		assertEquals("role-7", order.getExtern());
		assertEquals(10, order.getRate());
		idle();
		assertEquals("Buy Failed", ShadowToast.getTextOfLatestToast());

		sdk.setPaidMoney(6);
		MarketHelper.Pay("role-7", 10);
		idle();
		assertEquals("Buy Success 60", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voiceChatNeedsLogin() {
		MarketHelper.VoiceChat();
		assertEquals(app.getString(R.string.market_voicechat_hint), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void requestCodesActivityResultsAndDebugMode() {
		assertTrue(MarketHelper.IsPlatRequestCode(MarketHelper.PAY_REQUEST_CODE));
		assertTrue(MarketHelper.IsPlatRequestCode(MarketHelper.PAY_REQUEST_CODE + 10));
		assertFalse(MarketHelper.IsPlatRequestCode(MarketHelper.PAY_REQUEST_CODE + 11));
		assertFalse(MarketHelper.IsPlatRequestCode(MarketHelper.PAY_REQUEST_CODE - 1));
		assertFalse(MarketHelper.HandleActivityResult(MarketHelper.PAY_REQUEST_CODE, 0, null));
		assertFalse(MarketHelper.GetDebugMode());
		MarketHelper market = MarketHelper.instance;
		MarketHelper.instance = null;
		assertFalse(MarketHelper.IsPlatRequestCode(MarketHelper.PAY_REQUEST_CODE));
		MarketHelper.instance = market;
	}

	@Test
	public void buildSettingsAndResourceIdsByName() {
		assertEquals(BuildSetting.TargetLangId, BuildSetting.GetConfigValueInt(BuildSetting.k_ConfigValue_TargetLang));
		assertEquals(0, BuildSetting.GetConfigValueInt(BuildSetting.k_ConfigValue_TargetMarket));
		assertEquals(BuildSetting.Dbg_LVL, BuildSetting.GetConfigValueInt(BuildSetting.k_ConfigValue_DebugLevel));
		assertEquals(0, BuildSetting.GetConfigValueInt(99));
		assertEquals("1404271923", BuildSetting.GetConfigValueString(BuildSetting.k_ConfigValue_BuildTime));
		assertEquals(BuildSetting.GetRootURL(), BuildSetting.GetConfigValueString(BuildSetting.k_ConfigValue_RootURL));
		assertEquals("", BuildSetting.GetConfigValueString(99));
		assertEquals("sc", BuildSetting.GetTargetLangSub());

		assertEquals(com.fenrovio.gftxMZW.R.string.pay_product_1, ResourceUtils.getStringID(app, "pay_product_1"));
		assertEquals(com.fenrovio.gftxMZW.R.layout.launcher_layout, ResourceUtils.getLayoutID(app, "launcher_layout"));
		assertEquals(com.fenrovio.gftxMZW.R.id.download_tip, ResourceUtils.getID(app, "download_tip"));
		assertEquals(-1, ResourceUtils.getStringID(app, "no_such_string"));
	}
}
