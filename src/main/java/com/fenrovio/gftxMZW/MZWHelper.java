/*
 * Binds the MarketHelper hooks to the jaldara SDK: init, login, logout and pay each call the
 * MzwApiFactory singleton, and results come back through callbacks. Init and login coordinate
 * through the inherited s_sdkinitSta and s_loginSta states, so the init callback either starts a
 * login left in the Doing state or marks it failed. A successful login stores the token, the SDK
 * user and that user's id and name. imp_Pay reads the stored user, so it needs a prior successful
 * login. Pay results go to native code and are shown as a toast.
 */
package com.fenrovio.gftxMZW;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.fenrovio.GFTX.BuildSetting;
import com.fenrovio.GFTX.GFTX;
import com.fenrovio.GFTX.MarketHelper;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.sdk.login.MzwApiCallback;
import com.jaldara.sdk.login.MzwApiFactory;
import com.jaldara.sdk.pay.domain.Order;

/**
 * Market binding for the jaldara SDK.
 */
public class MZWHelper extends MarketHelper{

	@Override
	protected int imp_GetMarketID() {
		return BuildSetting.kMarketId_MZW;
	}

	@Override
	protected void imp_InitSDK() {
		// The callback treats code 1 as success and every other code as failure.
		MzwApiFactory.getInstance().init(GFTX.sContext, 1, 0, new MzwApiCallback(){
			@Override
			public void onResult(int code, Object arg1) {				
				if(1 != code)
				{		
					// SDK init failed; a pending login fails with it
					s_sdkinitSta = k_SubState_Fail;	
					if(k_SubState_Doing == s_loginSta)
						s_loginSta = k_SubState_Fail;
					
					// The dialog cannot be cancelled and its OK listener is empty, so pressing OK
					// only dismisses it; the failed state stays until imp_Login restarts the SDK.
					AlertDialog.Builder builder = new AlertDialog.Builder(GFTX.sContext);
					builder.setTitle("Error");
					String error_msg = GFTX.sContext.getString(R.string.market_platform_login_error);
					builder.setMessage(error_msg);
					builder.setCancelable(false);
					builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
					
				}
				else
				{
					// SDK ready; run a login that was waiting for init
					s_sdkinitSta = k_SubState_Success;					
					if(k_SubState_Doing == s_loginSta)
						MzwApiFactory.getInstance().doLogin(GFTX.Inst, new LoginCallback());
				}
				Log.w("MarketHelper", "imp_InitSDK onResult code = " + code +" arg1 "+ arg1);
			}						
		});
	}

	private static User s_sdkUser;
	@Override
	protected void imp_Login(boolean bForce) 
	{
		Log.w("MarketHelper","imp_Login bForce = " + bForce); 
		// There are three cases. If init has succeeded, log in now. If init is in progress, do
		// nothing, because the init callback starts the login when s_loginSta is Doing. Otherwise
		// restart the SDK.
		if(k_SubState_Success == s_sdkinitSta)
			MzwApiFactory.getInstance().doLogin(GFTX.Inst, new LoginCallback());
		else if(k_SubState_Doing != s_sdkinitSta)
		{
			// not initialised and not initialising: restart the SDK
			s_sdkinitSta = k_SubState_Doing;					
			// The state is already Doing, so calls to imp_Login made during this init wait for it
			// instead of restarting again; destroy runs first so the SDK is re-initialised from
			// scratch.
			imp_DeinitSDK();
			imp_InitSDK();
		}
	}

	@Override
	protected void imp_DeinitSDK() {
		Log.w("MarketHelper","__imp_DeinitSDK");
		MzwApiFactory.getInstance().destroy(GFTX.sContext);
	}

	@Override
	protected boolean imp_GetDebugMode() {
		return false;
	}

	@Override
	protected void imp_Logout() 
	{
		MzwApiFactory.getInstance().doLogout(GFTX.Inst);
	}

	@Override
	protected void imp_Pay(String role_id, int rate) 
	{
		Log.w("MarketHelper","pay id is "+role_id+", rate is "+rate);
		Order order=new Order();
		// s_sdkUser is assigned only in a successful LoginCallback, so this needs a completed
		// login.
		order.setAccountname(s_sdkUser.getUsername());
		// The product id is always "1" with the name from pay_product_1; role_id rides in the
		// extern field and rate is passed through unchanged.
		order.setProductid("1");
		order.setProductname(GFTX.sContext.getString(R.string.pay_product_1));
		order.setExtern(role_id);
		order.setRate(rate);		
		MzwApiFactory.getInstance().doPay(GFTX.Inst, order, new PayCallback());		
	}

	@Override
	protected void imp_EnterUserCenter() {
	}

	@Override
	protected void imp_VoiceChat() {
	}
	
	/**
	 * Holds the text for the latest toast. It is written on the callback thread; each Runnable
	 * shows the copy taken when it was posted.
	 */
	String toast;
	
	private class  PayCallback  implements MzwApiCallback{

		@Override
		public void onResult(int code, Object data) {
			if(code == 1)
		    {
				Order order=(Order)data;
				// The toast shows rate times money, for example rate 10 and money 6 give "Buy
				// Success 60".
				int count=order.getRate()*order.getMoney();
				toast = "Buy Success "+count;
				nativePayInform(code,order.getProductid(),order.getMoney(), order.getOrderid());
		    }
		    else
		    {
		    	toast = "Buy Failed";
		    	nativePayInform(code,"",0,"");
		    }
			final String shown = toast;
			run(new Runnable() {
	            public void run() {
	                Toast.makeText(GFTX.sContext, shown,Toast.LENGTH_SHORT).show();
	            }
	        }); 
		}		
	}
		

	private class LoginCallback implements MzwApiCallback
    {
        public void onResult(int code, Object data)
        {
            if (code == 1)
            {
                // On success data is the token String, and the user object is then fetched from
                // the SDK rather than from the callback.
                s_sdkToken = (String)data;                
                Log.w("MarketHelper","token received"); 
                s_sdkUser = MzwApiFactory.getInstance().getUser(GFTX.sContext);

                s_userID = String.valueOf(s_sdkUser.getUserid());
                s_userName = s_sdkUser.getUsername();
                Log.w("MarketHelper","getUserid = "+s_userID + " getUsername = " + s_userName); 
                // The state turns Success only after the user fields are filled, so those fields
                // are already set when it changes.
                s_loginSta = k_SubState_Success;
            }
            else
            {
            	// A failed login leaves any earlier token and user fields as they were.
            	s_loginSta = k_SubState_Fail;
            	Log.w("MarketHelper","LoginCallback false");
            }
        }
    }
	
}
