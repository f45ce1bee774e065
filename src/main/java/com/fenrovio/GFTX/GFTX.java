/*
 * Runs the native game activity. On creation it sets up the market helper, the data-file path and
 * the Cocos2d-x view and input helpers. onCreate also stores the activity in the statics Inst and
 * sContext, which the static accessors and MarketHelper rely on. The data file is the APK itself
 * when it is large, otherwise a file in the launcher's download folder. Server and version getters
 * read GFTXLauncher.updateInfo and return fixed strings while it is null. onDestroy and
 * HandleCFatalError can schedule a relaunch through AlarmManager before ending the process.
 */
package com.fenrovio.GFTX;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxBitmap;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.FileHelper;
import org.cocos2dx.lib.MessageBoxHelper;

public class GFTX extends NativeActivity {
	
	private final static String C_DEBUG_TAG = "log_xm";
	
	/**
	 * Filled lazily by getExternalStorageDirectory and then reused for the life of the process.
	 */
	public static String g_externalStorageDirectory = null;
	private static String g_APKFile = "";
	public static String c_documentDirectory = "null";
	/**
	 * Set by confirmReqEntirePack. onDestroy checks it to decide whether to schedule a relaunch
	 * before killing the process.
	 */
	public static Boolean restartMyself = false;
	
	/**
	 * Set in onCreate. HandleCFatalError and MarketHelper.run dereference it, so they must not run
	 * before onCreate.
	 */
	public static GFTX Inst = null;
	public static Context sContext = null;

    public static native void NeedReqEntirePackJNI(int state);
	public static native void InsertCustomEventJNI(int eventId);
	
	private Cocos2dxGLSurfaceView mGLSurfaceView;
	private Cocos2dxHandler mHandler;
	    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        System.out.println("enter NativeActivity onCreate()");
        
        // Resets login and SDK state and reports the market id to native code early. InitSDK comes
        // later, once Inst is set, because it posts to Inst's UI thread.
        MarketHelper.Init();
        
        // In that case native code receives state 1. confirmReqEntirePack later stores "true" for
        // this value.
        if(GFTXLauncher.reqDownloadEntirePack.equals("")){ //no entire pack request stored yet
        	NeedReqEntirePackJNI(1);
        }

        //an APK over 100M carries the data file itself
        g_APKFile = "";
    	File apkFile = new File(this.getApplicationInfo().sourceDir);
    	// The threshold is 100 × MB_2_BYTE bytes. A smaller or missing file leaves g_APKFile
    	// empty, so the download-folder path below is used instead.
    	if(apkFile.isFile() && apkFile.length() > 100 * GFTXLauncher.MB_2_BYTE){
    		g_APKFile = this.getApplicationInfo().sourceDir;
    	}
        

		Log.d(C_DEBUG_TAG, "@_@ : JAVA --> onCreate");
		
		c_documentDirectory = GFTXLauncher.DOWNLOAD_FOLDER_NAME;

		// The folder and file name are joined by plain concatenation, so any separator must come
		// from the folder constant.
		if(g_APKFile.equals(""))
			g_APKFile = c_documentDirectory + GFTXLauncher.DOWNLOAD_GAME_DATA_FILE_NAME;

	    Cocos2dxBitmap.setContext(this);
    
	    MessageBoxHelper.Inst.SetContext(this);
	    FileHelper.Inst.SetContext(this);
	    
		// Both statics must be set before InitSDK below, which posts its work through Inst.
		sContext = this;
		
        Inst = this;
        init();
        
        MarketHelper.InitSDK();
        
        System.out.println("leave NativeActivity onCreate()");
    }
    
    @Override
    protected void onDestroy() {
        Log.d(C_DEBUG_TAG, "@_@ : JAVA --> GFTX onDestroy");
        
        // Wraps the launch intent in a PendingIntent that the alarm service fires 500 ms later, so
        // the app starts again after the process is killed below.
        if (restartMyself) {//restart process
        	   Context ctx = getBaseContext();
        	   Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        	   
        	   // This request code differs from HandleCFatalError's 233456. FLAG_CANCEL_CURRENT
        	   // replaces any earlier pending intent registered under the same code.
        	   int mPendingIntentId = 123456;
        	   PendingIntent mPendingIntent = PendingIntent.getActivity(getBaseContext(), mPendingIntentId, i,  PendingIntent.FLAG_CANCEL_CURRENT);
        	   AlarmManager mgr = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        	   mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mPendingIntent);
        }
        
        // Runs on every destroy, so the process always ends here, whether or not a restart was
        // scheduled.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
//***************************************//
	public void init() 
	{
		// The handler must exist before showDialog posts to it.
		mHandler = new Cocos2dxHandler(this);
		Cocos2dxEditText edittext = new Cocos2dxEditText(this);
		// Cocos2dxGLSurfaceView
		mGLSurfaceView = onCreateView();
		mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
		mGLSurfaceView.setCocos2dxEditText(edittext);
		mGLSurfaceView.SetNativeActivity(this);
		ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The edit text is added with MATCH_PARENT in both directions.
		addContentView(edittext, framelayout_params);
		
		// Keeps the soft keyboard hidden when the window gains focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	public Cocos2dxGLSurfaceView onCreateView() {
    	return new Cocos2dxGLSurfaceView(this);
    }
        
    /**
     * Only builds a message; the handler shows the dialog on its own thread. Handler.sendMessage
     * may be called from any thread.
     */
    public void showDialog(String pTitle, String pMessage){
		Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG;
		msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
		mHandler.sendMessage(msg);
    }
		
	public static void helloFromJava(){
		System.out.println("helloFromJava");
	}
//  返回外存目录
	public static String getExternalStorageDirectory(){
		// Computed once, so later changes to the storage location are not seen. The result always
		// ends with "/".
		if( g_externalStorageDirectory == null ){
			g_externalStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/";
		}
		return g_externalStorageDirectory;
	}
	
	public static String getDocumentDirectory(){
		return c_documentDirectory;
	}
	
	/**
	 * Holds either the APK path or the download-folder data file, as chosen in onCreate. It is
	 * empty before onCreate runs.
	 */
	public static String getAPKFile(){return g_APKFile;}
	
	public static void killProcess(){
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * All three update getters read the launcher's parsed info. Before that info exists, each
	 * returns a fixed descriptive string rather than null.
	 */
	public static String getCurrentPackVersionName(){
		if(GFTXLauncher.updateInfo != null){
			return GFTXLauncher.updateInfo.CurrentPackVersionName;
		}
		else{
			return "no version name";
		}
	}
	
	public static String getLoginServerIP(){
		if(GFTXLauncher.updateInfo != null){
			return GFTXLauncher.updateInfo.LoginServerIP;
		}
		else{
			return "no Login Server IP";
		}
	}
	
	public static String getLoginServerPort(){
		if(GFTXLauncher.updateInfo != null){
			return GFTXLauncher.updateInfo.LoginServerPort;
		}
		else{
			return "no Login Server Port";
		}
	}
	
	public static int getScreenHeight(){
		return GFTXLauncher.screenHeight;
	}
	
	/**
	 * Sets the in-memory flag, marks the process for restart and persists "true" under
	 * KEY_REQ_DOWNLOAD_ENTIRE_PACK. The restart itself happens only when onDestroy runs, and
	 * sContext must already be set.
	 */
	public static void confirmReqEntirePack(){
		GFTXLauncher.reqDownloadEntirePack = "true";
		restartMyself = true;
		PreferencesUtils.putStringPreferences(sContext, "KEY_REQ_DOWNLOAD_ENTIRE_PACK", "true");
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		// Starts as true, so volume keys are reported as consumed on both down and up events. Only
		// ACTION_DOWN changes the music volume.
		boolean ret = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
    		 ret = super.dispatchKeyEvent(event);
    		
    	}  
	    else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) 
	    {  
	        AudioManager am = (AudioManager) getSystemService (Context.AUDIO_SERVICE);  
	        if (event.getAction() == KeyEvent.ACTION_DOWN)
	            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);  
	    }	   
	    else if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) 
	    {  
	        AudioManager am = (AudioManager) getSystemService (Context.AUDIO_SERVICE);  
	        if (event.getAction() == KeyEvent.ACTION_DOWN)
	            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);  
	   		    }  
	    else
	    {
			// Let the super class handle the key events we haven't handled ourselves.
			onUserInteraction();

			final Window win = getWindow();
			if (!win.superDispatchKeyEvent(event)) 
			{
				final View decor = getWindow().getDecorView();
				ret = event.dispatch(this, decor != null ? decor.getKeyDispatcherState() : null, this);
			}
	    }
		return ret;
	}
	
	public void ShowMessageBox_C(final String title, final String content, final String confirmText, final String cancelText){
		// Dialogs must be built on the UI thread. The buttons forward to MessageBoxHelper's
		// confirm or cancel callbacks, and any exception while building the dialog is only
		// printed.
		runOnUiThread(new Runnable() {  
            @Override  
            public void run() {  
               try {  
            	   
            	   new AlertDialog.Builder(GFTX.this) .setTitle(title).setMessage(content)  
		                    .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {  
		                        @Override  
		                        public void onClick(DialogInterface dialog, int which) {
		                        	MessageBoxHelper.Inst.ConfirmCallBack();
		                        }  
		                    })  
		                    .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {  
		                    	@Override  
		                        public void onClick(DialogInterface dialog, int which) {  
		                        	MessageBoxHelper.Inst.CancelCallBack();
		                        }
		                    })  
		                    .show();  
                } catch (Exception e) {  
                    System.out.println(e.getMessage());   
                }  
            }  
        });  
	}
	
	
	/*********** Error hanle **************/
	public static void HandleCFatalError(){
		// Relaunches this activity class 100 ms after the exit through the alarm service, then
		// ends the VM with status 0. Inst must already be set.
		Intent mStartActivity = new Intent(Inst, GFTX.class);
		int mPendingIntentId = 233456;
		PendingIntent mPendingIntent = PendingIntent.getActivity(Inst, mPendingIntentId, mStartActivity,
		PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) Inst.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);

		System.exit(0);
	}
	
}
