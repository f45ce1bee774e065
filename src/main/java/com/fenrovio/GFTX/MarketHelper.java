/*
 * Provides a static front for a single market SDK adapter. A subclass instance registers itself in
 * the constructor, and the static wrappers check the shared login and SDK-init state before
 * posting the matching imp_ call to GFTX's UI thread. CheckLogin and the getters read that state
 * back. Pay and VoiceChat only show a toast until the login state is Success. Every wrapper that
 * posts needs GFTX.Inst to be set.
 */
package com.fenrovio.GFTX;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public abstract class MarketHelper {
	public static final int k_SubState_Idle     = 0;
	public static final int k_SubState_Doing    = 1;
	public static final int k_SubState_Success  = 2;
	/**
	 * The states are compared by equality throughout this class.
	 */
	public static final int k_SubState_Fail     = 4;  //0100
	
	/**
	 * Codes 24515 through 24525 count as platform request codes. Pay, login and logout use the
	 * first three.
	 */
	public static final int PAY_REQUEST_CODE    = 24515;
	public static final int LOGIN_REQUEST_CODE   = PAY_REQUEST_CODE + 1;
	public static final int LOGOUT_REQUEST_CODE    = PAY_REQUEST_CODE + 2;
	static final int REQUEST_CODE_MIN = PAY_REQUEST_CODE;
	static final int REQUEST_CODE_MAX = REQUEST_CODE_MIN + 10;
	protected final boolean DBG_Log = true;
	protected static MarketHelper instance = null;
	protected static final String TAG = "MarketHelper";
	protected static int s_loginSta = k_SubState_Idle;
	protected static int s_sdkinitSta = k_SubState_Idle;
	protected static String s_sdkToken = "";
	protected static String s_userName = "";
	protected static String s_userID = "";
	protected static String s_roleID = "";
	protected static int    s_payRate    = 0;
	/**
	 * Every imp_ call below runs on the UI thread, not on the caller's thread.
	 */
	protected static void run(Runnable runnable) {
        GFTX.Inst.runOnUiThread(runnable);
	}
	
	/////////////////////==================== static Wrappers ======= /////
	public static void Init() {
		s_sdkinitSta = k_SubState_Idle;
		s_loginSta = k_SubState_Idle;
		final int targetPlatId;
		// Without a registered subclass, the market id falls back to kMarketId_ML (0).
		if (instance != null){ 
			targetPlatId = instance.imp_GetMarketID();
		}else {
			targetPlatId = BuildSetting.kMarketId_ML;
		}
		nativeOnInit( targetPlatId, BuildSetting.GetDbg_LVL(), "233");
	}
	public static void InitSDK() {
		// Skips the call while init is Doing or already Success, so repeated calls start the SDK
		// only once, while Idle or Fail allows a retry. Each attempt tears down the SDK before
		// initialising it again.
		if ( (instance != null) 
			&& ( (k_SubState_Doing != s_sdkinitSta) && (k_SubState_Success != s_sdkinitSta) )
		  ) {			
			s_sdkinitSta = k_SubState_Doing;
			run(new Runnable() {
				@Override
				public void run() {
					instance.imp_DeinitSDK();
					instance.imp_InitSDK();
				}
			});		
		}
	}
	public static void DeinitSDK() {
		s_sdkinitSta = k_SubState_Idle;
		if (instance != null) {
			run(new Runnable() {
				@Override
				public void run() {
					instance.imp_DeinitSDK();
				}
			});
		}
	}
	 /**
	  * bForce is an int flag, and any nonzero value passes true to imp_Login. While a login is
	  * Doing, a toast is shown; once Success, nothing happens. From Idle or Fail, the cached
	  * session fields are cleared and the state moves to Doing before the adapter is called.
	  */
	 public static void Login(final int bForce) {
		if (k_SubState_Doing == s_loginSta) {
				run(new Runnable(){
					@Override
					 public void run()	{
						 Toast.makeText(GFTX.sContext, GFTX.sContext.getString(R.string.market_platform_login_doing), Toast.LENGTH_SHORT).show();
					 }
				});
		}else if (k_SubState_Success == s_loginSta) {

		}else {
			s_loginSta = k_SubState_Doing;
			s_sdkToken = "";			
			s_userID = "";
			s_userName = "";
			// If no adapter is registered, the state stays Doing, so later calls only show the
			// toast until Logout resets it.
			if ( (instance != null) )	{
				run(new Runnable() {
					@Override
					public void run() {
						instance.imp_Login(bForce != 0);
					}
				});
			}
		}
	}
	 
	 public static int CheckLogin() {
		 return s_loginSta;
	 }
	/**
	 * Clears the state at once, before the adapter's imp_Logout runs on the UI thread, so
	 * CheckLogin reports Idle immediately.
	 */
	public static void Logout() {
		s_loginSta = k_SubState_Idle;
		s_sdkToken = "";
		s_userID = "";
		s_userName = "";
		if( instance != null ) {
			run(new Runnable() {
				@Override
				public void run() {
					instance.imp_Logout();
				}
			});
		}
	}
	public static String GetSessionId() {
		return s_sdkToken;
	}
	public static String GetUserID() {
		return s_userID;
	}
	public static String GetUserName() {
		return s_userName;
	}
	public static void EnterUserCenter() {
		if (instance != null) {
			run(new Runnable() {
				@Override
				public void run() {
					instance.imp_EnterUserCenter();
				}
			});
		}
	}
	/**
	 * Role id and rate are stored in statics and read back inside the runnable. A second Pay call
	 * made before the first runnable runs therefore replaces the values the first one sends.
	 */
	public static void Pay(String role_id,int rate)	{
		s_roleID = role_id;
		s_payRate = rate;
		if ( k_SubState_Success != s_loginSta) {
			run(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GFTX.sContext, GFTX.sContext.getString(R.string.market_pay_hint), Toast.LENGTH_SHORT).show();
				}
			});
		}else if (instance != null) {
			run(new Runnable() {
				@Override
				public void run() {
				  instance.imp_Pay(MarketHelper.s_roleID,MarketHelper.s_payRate);
				}
			});
		}
	}
	public static void VoiceChat() {
		if (k_SubState_Success != s_loginSta) {
			run(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GFTX.sContext, GFTX.sContext.getString(R.string.market_voicechat_hint), Toast.LENGTH_SHORT).show();
				}
			});			
		}else if (instance != null) {
			run(new Runnable() {
				@Override
				public void run() {
					instance.imp_VoiceChat();
				}
			});
		}
	}

	public static boolean HandleActivityResult(int requestCode, int resultCode, Intent data) {
		return instance != null ? instance.onActivityResult(requestCode, resultCode, data) : false;
	}
	public static boolean IsPlatRequestCode(int requestCode) {
		// For example, 24516 counts only when an adapter is registered, and 24526 never does.
		return (instance != null) && (requestCode >= REQUEST_CODE_MIN) && (requestCode <= REQUEST_CODE_MAX);
	}
	/////////////////////==================== Method to impl ======= ////////////////////	
	public MarketHelper(){
		// Each new construction replaces the earlier adapter, so only the last one built receives
		// the wrapper calls.
		if (instance != null) {
			Log.w(TAG, "MarketHelper already has instance! remove it" + instance.toString());
			instance = null;
		}
		instance = this;
	}
	protected abstract int imp_GetMarketID();
	protected abstract void imp_InitSDK();
	protected abstract boolean imp_GetDebugMode();
    protected abstract void imp_DeinitSDK();
	protected abstract void imp_Login(boolean bSwitchAcc);
	protected abstract void imp_Logout();
	protected abstract void imp_EnterUserCenter();/// Show user center
	protected abstract void imp_Pay(String roleId, int rate);
	protected abstract void imp_VoiceChat();
	/////////////////////==================== Jni part ======= ////////////////////	
	private static native void nativeOnInit( int targetPlat, int debugLevel, String buildTime);
	protected static native void nativePayInform( int rate, String roleName, int subState, String infomsg);
	/////====== Returning false means not need to process
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
	/**
	 * Calls instance directly, so an adapter must be registered first.
	 */
	public static boolean GetDebugMode() {
		return instance.imp_GetDebugMode();
	}
}
