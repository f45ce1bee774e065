/*
 * Runs before the game activity and makes sure the game data pack and its native libraries are
 * present and up to date, then starts GFTX. onCreate works out the server root and the local
 * folders, restores the download state saved in preferences, and fetches a version configuration
 * on a worker thread. The parsed result arrives as msgDisposeUpdateInfo in MyHandler, which
 * chooses one path: extract a pack bundled in the assets, start a full-pack or patch download
 * through DownloadManager, merge a finished patch in native code, or extract the libraries and
 * start the game. Worker threads, the download observer and the completion receiver all report
 * back through the handler or updateView, so UI changes happen on the main thread. The static
 * paths, updateInfo and the preference keys are the state these steps share, and the preferences
 * let a download outlive a restart.
 */
package com.fenrovio.GFTX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class GFTXLauncher extends Activity {
	/**
	 * Values stored in downloadingPackType and under KEY_DOWNLOADING_PACK_TYPE; GetDownloadingId
	 * uses them to choose between the pack id and the patch id.
	 */
	public static final String Pack = "Pack";
	public static final String Patch = "Patch";
	/**
	 * Built in onCreate only when data comes from the server; worker threads post their results
	 * here, and DownloadChangeObserver passes it to its superclass, so it must exist before the
	 * observer is created.
	 */
	private MyHandler handler;
	private DownloadManager downloadManager;
	private DownloadManagerPro downloadManagerPro;
	private DownloadChangeObserver downloadObserver;
	private CompleteReceiver completeReceiver;

	/**
	 * Stays null until the version configuration has been parsed; extractSOFile and startGame fall
	 * back to a fixed list of three libraries while it is null.
	 */
	public static UpdataInfo updateInfo; 
	/**
	 * Set in onCreate to the external files directory, with a trailing '/' so file names can be
	 * appended directly.
	 */
	public static String DOWNLOAD_FOLDER_NAME = "null";
	/**
	 * Set in onCreate to the internal files directory, with a trailing '/'; libraries are
	 * extracted here and loaded from here.
	 */
	public static String SOFILE_FOLDER_NAME = "null";
	/**
	 * Reassigned in onCreate from a system property and then given a resolution subfolder.
	 */
	public static String DOWNLOAD_ROOT_DIR = "http://203.0.113.10/android_sc/";
	/**
	 * Empty means the APK is expected to carry a .lpk asset; "true" means the whole pack must be
	 * downloaded. It is persisted under KEY_REQ_DOWNLOAD_ENTIRE_PACK.
	 */
	public static String reqDownloadEntirePack = "";
	/**
	 * Filled in onCreate; screenHeight is then replaced by the build resolution setting.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	private static boolean useSOFromPack = true;
	/**
	 * When false, onCreate skips the handler, dialogs and downloads and calls startGame at once.
	 */
	private static boolean usePackFromSrv = true;
	
	public static final String CONST_DOWNLOAD_ROOT_DIR = "http://203.0.113.10/android_sc/";
	/**
	 * Fetched from DOWNLOAD_ROOT_DIR and parsed into updateInfo.
	 */
	public static final String DOWNLOAD_VER_CONF_FILE_NAME = "gftx_version_conf.xml";
	/**
	 * Name of the full data pack in the download folder; asset extraction writes it, full
	 * downloads save to it and patches are merged into it.
	 */
	public static final String DOWNLOAD_GAME_DATA_FILE_NAME = "edata_lpk.bin";
	
	private Button downloadButton;
	private ProgressBar downloadProgress;
	private TextView downloadTip;
	private ProgressBar connectProgress;
	private TextView downloadSize;
	private TextView downloadPrecent;
	/**
	 * -1 means no download is recorded; both ids are persisted under KEY_PACK_DOWNLOAD_ID and
	 * KEY_PATCH_DOWNLOAD_ID.
	 */
	private long packDownloadId = -1L;
	private long patchDownloadId = -1L;
	/**
	 * One of "", Pack or Patch; it says which of the two ids is currently being tracked.
	 */
	private String downloadingPackType = "";
	private Context context;
	/**
	 * Becomes "true" after the bundled pack has been copied out, so later launches skip the copy.
	 */
	private String packFromApkIsExtracted = "";
	/**
	 * Server version that the in-flight download targets; empty when nothing is in flight.
	 */
	private String downloadingPackVersionCode;
	private String localApkVersionCode;
	private String localApkVersionName;
	/**
	 * Version of the installed pack, taken from the asset file name or from the server's
	 * CurrentPackVersionCode after a finished download.
	 */
	private String localPackVersionCode;
	private String localPackVersionName;
	
	/**
	 * Message codes handled by MyHandler.handleMessage.
	 */
	private static final int msgUpdateView = 0;
	private static final int msgDisposeUpdateInfo = 1;
	private static final int msgStartDownloading = 2;
	private static final int msgApkDataIsExtracted = 3;
	private static final int msgPatchIsMerged = 4;
	private static final int msgResumedAgain = 5;
	
	/**
	 * Used by getAppSize; the format keeps at most two decimals, so 1.5 stays "1.5" and 2.0
	 * becomes "2".
	 */
	public static final int KB_2_BYTE = 1024;
	public static final int MB_2_BYTE = 1024 * KB_2_BYTE;
	static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");
	
	/**
	 * Has native code copy each library from the download folder into SOFILE_FOLDER_NAME, then
	 * sets mode 770 (read, write and execute for owner and group, nothing for others) on each
	 * copy. Without updateInfo it uses three fixed names, otherwise every name in DLibVect. chmod
	 * failures are only printed.
	 */
	protected void extractSOFile() {
		if(updateInfo == null) {
			extractFileJNI(SOFILE_FOLDER_NAME,  
					DOWNLOAD_FOLDER_NAME, "libfmodex.so"); 

			extractFileJNI(SOFILE_FOLDER_NAME,  
					DOWNLOAD_FOLDER_NAME, "libfmodevent.so"); 

			extractFileJNI(SOFILE_FOLDER_NAME,  
					DOWNLOAD_FOLDER_NAME, "libMMOX2D.so");
			try {	
				Runtime.getRuntime().exec("chmod 770 "+ SOFILE_FOLDER_NAME + "libfmodex.so");	
				Runtime.getRuntime().exec("chmod 770 "+ SOFILE_FOLDER_NAME + "libfmodevent.so");	
				Runtime.getRuntime().exec("chmod 770 "+ SOFILE_FOLDER_NAME + "libMMOX2D.so");	
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			int size = updateInfo.DLibVect.size();
			for(int i = 0 ; i < size ; ++i) {
				String file = updateInfo.DLibVect.get(i);
				extractFileJNI(SOFILE_FOLDER_NAME,  
						DOWNLOAD_FOLDER_NAME, file);
				try {	
					// The array form hands the path to chmod as one argument, even when the name
					// contains spaces.
					Runtime.getRuntime().exec(new String[] {"chmod", "770", SOFILE_FOLDER_NAME + file});	
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
    /**
     * Looks in the dumps/ folder under the download folder for .dmp files, creating the folder if
     * it is absent, in which case it returns false. When dumps exist it shows a dialog that cannot
     * be cancelled and returns true, so startGame does not also launch the game.
     */
    public boolean CheckCDumpFile()
    {
    	boolean crashFound = false;
    	File dumpDir = new File(DOWNLOAD_FOLDER_NAME + "dumps/");
        if(!dumpDir.isDirectory()) {
            dumpDir.mkdir();
        } else {
        	File[] dumpFiles = dumpDir.listFiles(new FilenameFilter(){
              @Override
              public boolean accept(File dir, String filename )
              {
               return(filename.endsWith( ".dmp" ));
              }}
            );
        	
        	if(dumpFiles.length != 0) {
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Error happens");
                builder.setMessage("Sorry, the Game crash just now, would you like to send us the dump file to resolve the issue?");
                builder.setCancelable(false);
                builder.setPositiveButton("Send", 
                        new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int which) {
                          }
                        }) ;
                builder.setNegativeButton("Restart Game", 
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                      Intent intentStartGFTX = new Intent(context, GFTX.class);
                      GFTXLauncher.this.startActivity(intentStartGFTX);
        			  // Dumps are deleted after the relaunch, so the same crash is not reported
        			  // again on the next start.
        			  for(File f : dumpFiles) {
        				  f.delete();
        			  }
                    }
                  }); 
                builder.show() ;
                crashFound = true;
        	}
        }
		return crashFound;
    }
	
	 static {
		 try {
		    System.loadLibrary("Launcher-jni");
		    System.err.println("Launcher-jni load ok!");
		 } catch(UnsatisfiedLinkError ule) {
		    String msg = ule.getMessage();
		    System.err.println("warning: could not load library so file!" + msg);
		 }
	 }
	 /**
	  * Called on MergePatchThread with the full pack path and the downloaded patch path; the
	  * caller treats the pack as current once it returns.
	  */
	 public native void mergePatchJNI(String oldPak, String deltaPak);
	 /**
	  * Used by extractSOFile to put one library named fileName from downloadFolderName into
	  * soFolderName.
	  */
	 public native void extractFileJNI(String soFolderName, String downloadFolderName, String fileName);
	 
	/**
	 * Points this ApplicationInfo's nativeLibraryDir at the extraction folder and loads the game
	 * libraries, then opens GFTX unless the launch has to wait or a crash dialog takes over.
	 */
	protected void startGame() {
		System.out.println("enter startGame()");
		ApplicationInfo ai = context.getApplicationInfo();
		ai.nativeLibraryDir = SOFILE_FOLDER_NAME;
        // load remaining library
	        if(!useSOFromPack) {
	            System.loadLibrary("fmodex");
	            System.out.println("fmodex load ok!");
	    	    System.loadLibrary("fmodevent");
	    	    System.out.println("fmodevent load ok!");
	    	    System.loadLibrary("MMOX2D");
	    	    System.out.println("MMOX2D load ok!");
	        } else {
	        	// The fixed list is loaded in order without a catch, so a failure here propagates
	        	// out of startGame.
	        	if(updateInfo == null) {
	                System.load(SOFILE_FOLDER_NAME + "libfmodex.so");
	        	    System.load(SOFILE_FOLDER_NAME + "libfmodevent.so");
	        	    System.load(SOFILE_FOLDER_NAME + "libMMOX2D.so");
	        	} else {
	        		int size = updateInfo.DLibVect.size();
	        		for(int i = 0 ; i < size ; ++i) {
	        			// Each DLibVect entry has its own catch, so one library failing to load is
	        			// logged and the rest are still tried.
	        			try {
	        				String lib = SOFILE_FOLDER_NAME + updateInfo.DLibVect.get(i);
	        				if(useSOFromPack)
	        					System.load(lib);
	        			} catch(UnsatisfiedLinkError ule) {
	        				String msg = ule.getMessage();
	        				System.err.println(
	        						"warning: could not load library so file!" + msg);
	        			}
	        		}
	        		
	        	}

	        }
        // isPaused is true until the first onResume and again after each onPause. If a download
        // finishes while another app is in front, the launch is deferred to onResume through
        // startWhenResumed.
        if(isPaused && usePackFromSrv) {
		  startWhenResumed = true; 
        }
        else if(!CheckCDumpFile()) {
            if(usePackFromSrv)
            	downloadTip.setVisibility(View.INVISIBLE);
            // The display size is only logged here.
            DisplayMetrics dm = new DisplayMetrics(); 
            getWindowManager().getDefaultDisplay().getMetrics(dm); 
            int width = dm.widthPixels; 
            int height = dm.heightPixels;
    		System.out.println("window width=" + width +",height="+height);
        	Intent intentStartGFTX = new Intent(context, GFTX.class);
        	startActivity(intentStartGFTX);
		}
		System.out.println("leave startGame()");
	}
	
	/**
	 * Copies the first root asset whose name contains ".lpk" to the download folder as the game
	 * data pack and records its version. For an asset named "1203.lpk" the version code becomes
	 * "1203". Returns false when no such asset exists or on any IOException. It runs on a worker
	 * thread started by DisposeForwordApk.
	 */
	protected boolean tryExtractGameDataFromAsset() {
		boolean result = false;
		System.out.println("enter tryExtractGameDataFromAsset()");
		AssetManager assets = this.getAssets();
		try {
			String lpkFile = "";
			String fileName;
			String[] list = assets.list("");
			for(int i = 0 ; i < list.length ; ++i) {
				fileName = list[i];
				// indexOf matches ".lpk" anywhere in the name, and the version is everything
				// before its first occurrence.
				int pos = fileName.indexOf(".lpk");
				if(pos>=0) {
					lpkFile = fileName;
					localPackVersionCode = fileName.substring(0, pos);
					break;
				}
			}
			
			if(lpkFile.equals(""))
			    return result;
			
			try (InputStream input = assets.open(lpkFile)) {
				File f = new File(DOWNLOAD_FOLDER_NAME + DOWNLOAD_GAME_DATA_FILE_NAME);
				// An existing pack is removed first, so the copy never mixes with older data.
				if (f.exists()) {
					f.delete();
				}
				f.createNewFile();
			  		    
				try (OutputStream output = new FileOutputStream(f)) {
					byte[] buffer = new byte[1024];
					int length;
					// Copies in 1 KB chunks until read returns -1 at the end of the stream; a
					// zero-length read would also end the loop.
					while((length=input.read(buffer)) >0){
						output.write(buffer,0,length);
					}
					output.flush();
				}
			}
	 		// Reached only after the copy completes, so an IOException leaves the stored version
	 		// untouched.
	 		PreferencesUtils.putStringPreferences(context, "KEY_LOCAL_PACK_VERSION_CODE", localPackVersionCode);
	 		result = true;
	 		System.out.println("tryExtractGameDataFromAsset() successfully");
		} catch (IOException e) {
	            e.printStackTrace();
		}
		
		return result;
	}
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
	  super.onCreate(savedInstanceState);
	  // The static root is re-read from the property, or the built-in value, on every onCreate, so
	  // recreating the activity does not append the resolution folder twice.
	  DOWNLOAD_ROOT_DIR = System.getProperty("gftx.download_root", CONST_DOWNLOAD_ROOT_DIR);
	  DisplayMetrics dm = new DisplayMetrics(); 
      this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
	  screenWidth = dm.widthPixels;
	  screenHeight = dm.heightPixels;  
	  // The measured height is replaced, so the folder depends only on
	  // BuildSetting.Res_Resolution: 720 or more selects "720/", and 600, for example, selects
	  // "480/".
	  screenHeight = BuildSetting.Res_Resolution;
      if(screenHeight >= 720)
    	  DOWNLOAD_ROOT_DIR += "720/";
      else
    	  DOWNLOAD_ROOT_DIR += "480/";
	  
      context = getApplicationContext(); 
	  // Later code calls equals on these values, so an absent key has to come back as a non-null
	  // string.
	  localPackVersionCode = PreferencesUtils.getStringPreferences(context, "KEY_LOCAL_PACK_VERSION_CODE");
	  downloadingPackVersionCode = PreferencesUtils.getStringPreferences(context, "KEY_DOWNLOADING_PACK_VERSION_CODE");
      downloadingPackType = PreferencesUtils.getStringPreferences(context, "KEY_DOWNLOADING_PACK_TYPE");
	  reqDownloadEntirePack = PreferencesUtils.getStringPreferences(context, "KEY_REQ_DOWNLOAD_ENTIRE_PACK");
	  packFromApkIsExtracted = PreferencesUtils.getStringPreferences(context, "KEY_PACK_FROM_APK_IS_EXTRACTED");
      

      // Runs only while no choice is stored. Finding no .lpk asset stores "true" for good; when an
      // asset exists the value stays empty and this scan repeats at each start.
      if(reqDownloadEntirePack.equals(""))
      {
    	  AssetManager assets = this.getAssets();
    	  try {
	   		String[] list = assets.list("");
	  		String lpkFile = "";
	  		for(int i = 0 ; i < list.length ; ++i) {
		  		String fileName = list[i];
		  		int pos = fileName.indexOf(".lpk");
		  		if(pos>=0) {
		  			lpkFile = fileName;
		  			break;
		  		}
	  		}
	  
	  		if(lpkFile.equals("")) {
	  			reqDownloadEntirePack = "true";
	  			PreferencesUtils.putStringPreferences(context, "KEY_REQ_DOWNLOAD_ENTIRE_PACK", reqDownloadEntirePack);
	  		}
	  	} catch (IOException e) {
	  		e.printStackTrace();
	  	}
      }
	  
      // Libraries go to internal storage and the pack and downloads go to external app storage;
      // both paths must be set before startGame or any handler message runs.
      File soDir = context.getFilesDir(); 
      SOFILE_FOLDER_NAME = soDir.getPath() + "/";
	  File file = context.getExternalFilesDir(null);
   	  DOWNLOAD_FOLDER_NAME = file.getPath() + "/";
	  // GFTX reads its document directory from this static field.
	  GFTX.c_documentDirectory = DOWNLOAD_FOLDER_NAME;
	  
	  
	  if(!usePackFromSrv)
	  {
		  startGame();
	  } 
	  else {
	  	 handler = new MyHandler();
	  	 downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
	  	 downloadManagerPro = new DownloadManagerPro(downloadManager);
      
		 initView();
		 
	     // The observer and receiver exist only when a full download is required. onResume,
	     // onPause and onDestroy check them for null, so asset mode registers neither.
	     if(!reqDownloadEntirePack.equals(""))
	     {
	    	 downloadObserver = new DownloadChangeObserver();        
	    	 completeReceiver = new CompleteReceiver();
	    	 registerReceiver(completeReceiver, new IntentFilter(
	                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	     }
	     
		 // Every later step is driven by the message this fetch posts.
		 GetUpdateInfoFromServer();
	  }
   }
	 
	@Override   
	protected void onStart() {   
	    System.out.println("GFTXLauncher! onStart()");
	    super.onStart();   
	}   
	
	@Override   
	protected void onRestart() {   
	    System.out.println("GFTXLauncher! onRestart()");
	    super.onRestart();   
	}   
	
    /**
     * isPaused and startWhenResumed link startGame to the lifecycle, so the game activity is
     * opened only while the launcher is in front.
     */
    boolean isPaused = true;
    boolean startWhenResumed = false;
	@Override   
	protected void onResume() {   
	    System.out.println("GFTXLauncher! onResume()");
	    super.onResume();
	    // In download mode a tracked download is checked again on return. A negative status from
	    // getStatusById opens the dialog asking the user to check the download manager.
	    if(handler!=null && downloadObserver != null)
	    {
	        long downloadId = GetDownloadingId();
		    if(downloadId > 0) {
	            int status = downloadManagerPro.getStatusById(downloadId);
	            System.out.println("downloading status = "+ status);
	        	if(status < 0)
	        		CheckDownloadMangerEnabledWhenResumed();
		    }
	    	// The observer is registered here and removed in onPause, so progress updates arrive
	    	// only while the launcher is visible; updateView refreshes the display straight away.
	    	getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true,
	    			downloadObserver);
	    	updateView();
	    }
	    // Finishes a launch that startGame deferred while the launcher was paused.
	    if(startWhenResumed) {
	    	downloadTip.setVisibility(View.INVISIBLE);
    		Intent intentStartGFTX = new Intent(context, GFTX.class);
    		startActivity(intentStartGFTX);	    	
	    }
	    // Cleared every time, so a deferred launch happens at most once.
	    startWhenResumed = false;
	    isPaused = false;
	}   
	
	@Override   
	protected void onPause() {   
	    System.out.println("GFTXLauncher! onPause()");
	    super.onPause();   
	    if(handler!=null && downloadObserver != null)
	        getContentResolver().unregisterContentObserver(downloadObserver);
	    isPaused = true;
	}   
	
	@Override   
	protected void onStop() {   
	    System.out.println("GFTXLauncher! onStop()");
	    super.onStop();   
	}   
	
	@Override  
	protected void onDestroy() {  
		System.out.println("GFTXLauncher! onDestroy()");
	    super.onDestroy();
	    // The receiver is registered only in download mode, hence the null check.
	    if(completeReceiver!=null)
  		    unregisterReceiver(completeReceiver);
	}

	/** handles download progress and launcher state messages **/
	private class MyHandler extends Handler {

	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        // msgUpdateView carries the status boxed in obj, the downloaded bytes in arg1 and the
	        // total in arg2. For arg1 5,242,880 and arg2 10,485,760 it shows "50%" and "5M/10M". A
	        // negative total means the size is not known yet, so the bar becomes indeterminate.
	        switch (msg.what) {
	        case msgUpdateView:
	        	int status = (Integer) msg.obj;
                if (isDownloading(status)) {
                	downloadTip.setText(getString(R.string.is_downloading_data));
                	downloadProgress.setVisibility(View.VISIBLE);
                	downloadProgress.setMax(0);
                	downloadProgress.setProgress(0);
                	downloadSize.setVisibility(View.VISIBLE);
                	downloadPrecent.setVisibility(View.VISIBLE);
                	if(msg.arg2 < 0)
                	{
                		downloadProgress.setIndeterminate(true);
                		downloadPrecent.setText("0%");
                		downloadSize.setText("0M/0M");
                	}
                	else
                	{
                		downloadProgress.setIndeterminate(false);
                		downloadProgress.setMax(msg.arg2);
                		downloadProgress.setProgress(msg.arg1);
                		downloadPrecent.setText(getNotiPercent(msg.arg1, msg.arg2));
                		downloadSize.setText(getAppSize(msg.arg1) + "/" + getAppSize(msg.arg2));
                	}
                } else {
                	downloadProgress.setVisibility(View.GONE);
                	downloadProgress.setMax(0);
					downloadProgress.setProgress(0);
                	downloadSize.setVisibility(View.GONE);
                	downloadPrecent.setVisibility(View.GONE);
                	// A failed status looks up the failure reason of the tracked download; with no
                	// tracked id the reason stays 0 and the dialog shows the unknown-error text.
                	if(status == DownloadManager.STATUS_FAILED) 
                	{
                    	downloadTip.setText(getString(R.string.downloading_failed));
                      	long id = GetDownloadingId();
                      	int reason = 0;
                      	if(id != -1L)
                       	  reason = downloadManagerPro.getFailedReason(id);
                      	RetryDownloadDiag(reason);
                    } else if(status == DownloadManager.STATUS_SUCCESSFUL) {
                    	downloadTip.setText(getString(R.string.downloading_succeeded));
                    } else {
                    	downloadTip.setText(getString(R.string.is_downloading_data));
                    }
                }
	            break;
	            // In asset mode the bundled pack is extracted once, and later launches start the
	            // game directly. In download mode the user confirms only when nothing is in flight
	            // and the local version differs from the server's.
	            case msgDisposeUpdateInfo:
	            	if(reqDownloadEntirePack.equals("")) {
		            	if(packFromApkIsExtracted.equals(""))
		            	{
		            		downloadTip.setText(getString(R.string.initializing_game_data));
		            		DisposeForwordApk();
		            	} else {
			            	startGame();
		            	}
		            	break;
	            	}
        	 		// When a download is already recorded, or the versions match, no dialog is
        	 		// shown and the case falls through into msgStartDownloading.
        	 		if(downloadingPackVersionCode.equals("")) {
        	 			if(!localPackVersionCode.equals(updateInfo.CurrentPackVersionCode)) {
	            			ConfirmDownloadingDiag();
	            			break;
        	 			}
        	 		}
        	 		// otherwise continue with the download check below
	            case msgStartDownloading:
	    	 		// Reloads both ids from preferences, because this case is also reached from
	    	 		// dialogs and after a restart.
	    	 		initData();
	    	 		// Matching versions mean the pack is current, so only the library extraction
	    	 		// and the launch remain.
	    	 		if(!localPackVersionCode.equals(updateInfo.CurrentPackVersionCode))
	    	 		{
	    	 			File folder = new File(DOWNLOAD_FOLDER_NAME);
	    	 			if (!folder.exists() || !folder.isDirectory()) {
	    	 				folder.mkdirs();
	    	 			}
	    	 			// A recorded download aimed at an older server version is removed from the
	    	 			// download manager and forgotten, and the block below starts a new one.
	    	 			// The stored version is overwritten once the new download is enqueued.
	    	 			if(!downloadingPackVersionCode.equals("")) {
	    	 				if(!downloadingPackVersionCode.equals(updateInfo.CurrentPackVersionCode))
	    	 				{
	    	 		    	 	if(packDownloadId != -1L)
	    	 		    	 	{
	    	 		    	 		downloadManager.remove(packDownloadId);
	    	 		    	 		packDownloadId = -1L;
	    	 		    	 	}
	    	 		    	 	if(patchDownloadId != -1L)
	    	 		    	 	{
	    	 		    	 		downloadManager.remove(patchDownloadId);
	    	 		    	 		patchDownloadId = -1L;
	    	 		    	 	}
	    	 		    	 	downloadingPackVersionCode = "";
	    	 	    	 	}
	    	 				else if(downloadingPackVersionCode.equals(updateInfo.CurrentPackVersionCode))
	    	 				{
	    	 					// A download for the current version may have finished while no
	    	 					// receiver was registered, so its completion is handled here as in
	    	 					// CompleteReceiver. The return skips the enqueue block; an
	    	 					// unfinished download is left running and only its progress is
	    	 					// shown.
	    	 					if(downloadingPackType.equals(Pack))
	    	 					{
	    	 						int packDownloadStatus = downloadManagerPro.getStatusById(packDownloadId);
	    	 						if(packDownloadStatus == DownloadManager.STATUS_SUCCESSFUL)
	    	 						{
	    	 							downloadingPackType = "";
	    	 							downloadingPackVersionCode = "";
	    	 							PreferencesUtils.putStringPreferences(context, "KEY_DOWNLOADING_PACK_TYPE", downloadingPackType);
	    	 							PreferencesUtils.putStringPreferences(context, "KEY_DOWNLOADING_PACK_VERSION_CODE", downloadingPackVersionCode);
	    	 							PreferencesUtils.putStringPreferences(context, "KEY_LOCAL_PACK_VERSION_CODE", updateInfo.CurrentPackVersionCode);
	    	 							downloadTip.setText(getString(R.string.initializing_game_data));
	    	 							extractSOFile();
	    	    					    startGame();
	    	 							return;
	    	 						}
	    	 					}
	    	 					else if(downloadingPackType.equals(Patch))
	    	 					{
	    	 						int patchDownloadStatus = downloadManagerPro.getStatusById(patchDownloadId);
	    	 						if(patchDownloadStatus == DownloadManager.STATUS_SUCCESSFUL)
	    	 						{
	    	 							downloadingPackType = "";
	    	 							downloadingPackVersionCode = "";
	    	 							PreferencesUtils.putStringPreferences(context, "KEY_DOWNLOADING_PACK_VERSION_CODE", downloadingPackVersionCode);
	    	 							PreferencesUtils.putStringPreferences(context, "KEY_DOWNLOADING_PACK_TYPE", downloadingPackType);
	    	 		 					String oldPak = DOWNLOAD_FOLDER_NAME + DOWNLOAD_GAME_DATA_FILE_NAME;
	    	 		    	 	 		String deltaPak = DOWNLOAD_FOLDER_NAME + updateInfo.GenPatchName(localPackVersionCode);
	    		    	 	    	 	downloadTip.setText(getString(R.string.initializing_game_data));
	    	 		    	 	 		MergePatch(oldPak, deltaPak);
	    	 							return;
	    	 						}
	    	 					}
	    	 				}
	    	 			}
	    	 				
	    	 			if(downloadingPackVersionCode.equals(""))
	    	 			{
	    	 		        // With no local pack the whole pack is fetched; otherwise a patch from
	    	 		        // the local version to the current one is fetched.
	    	 		        if(localPackVersionCode.equals(""))
	    	 		        {	
	    	 		        	// The old pack is deleted so the download has a free destination.
	    	 		        	File f = new File(DOWNLOAD_FOLDER_NAME + DOWNLOAD_GAME_DATA_FILE_NAME);
	    	 		        	if (f.exists()) {
	    	 		        		f.delete();
	    	 		        	}
	    	 		        	String packUrl = updateInfo.GenAbsPackUrl("");
	    	 		            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(packUrl));
	    	 		        	request.setDestinationInExternalFilesDir(context, "/", DOWNLOAD_GAME_DATA_FILE_NAME);
	    	 		        	request.setTitle(getString(R.string.download_notification_title));
	    	 		        	request.setDescription(getString(R.string.download_desc));
	    	 		        	request.setVisibleInDownloadsUi(false);
	    	 		        	request.setMimeType("application/octet-stream");
	    	 		        	// An IllegalArgumentException from enqueue is treated as the
	    	 		        	// download manager being unavailable; nothing is recorded, and the
	    	 		        	// dialog's retry resends msgStartDownloading.
	    	 		        	try {
	    	 		        	  packDownloadId = downloadManager.enqueue(request);
	    	 		        	}
	    	 		        	catch(IllegalArgumentException e) {
	    	 		        		CheckDownloadMangerEnabled();
	    	 		        		return;
	    	 		        	}
	    	 		        	// The id is persisted so tracking continues after the app
	    	 		        	// restarts.
	    	 		        	PreferencesUtils.putLongPreferences(context, "KEY_PACK_DOWNLOAD_ID", packDownloadId);
	    	 	    	 		downloadingPackType = Pack;
	    	 	    	 		PreferencesUtils.putStringPreferences(context, "KEY_DOWNLOADING_PACK_TYPE", downloadingPackType);
	    	 		        	updateView();
	    	 		        }
	    	 		        else
	    	 		        {
	    	 		        	String patchUrl = updateInfo.GenAbsPatchUrl(localPackVersionCode);
	    	 		        	String patchFileName = updateInfo.GenPatchName(localPackVersionCode);
	    	 		            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(patchUrl));
	    	 		        	request.setDestinationInExternalFilesDir(context, "/", patchFileName);
	    	 		        	request.setTitle(getString(R.string.download_notification_title));
	    	 		        	request.setDescription("GFTX desc");
	    	 		        	request.setVisibleInDownloadsUi(false);
	    	 		        	request.setMimeType("application/octet-stream");
	    	 		        	try {		        		
	    	 		        	   patchDownloadId = downloadManager.enqueue(request);
	    	 		        	}
	    	 		        	catch(IllegalArgumentException e) {
	    	 		        		CheckDownloadMangerEnabled();
	    	 		        		return;
	    	 		        	}
	    	 		        	PreferencesUtils.putLongPreferences(context, "KEY_PATCH_DOWNLOAD_ID", patchDownloadId);
	    	 	    	 		downloadingPackType = Patch;
	    	 	    	 		PreferencesUtils.putStringPreferences(context, "KEY_DOWNLOADING_PACK_TYPE", downloadingPackType);
	    	 		        	updateView();
	    	 		        }
	    	 		        // Stored only after a successful enqueue, so a failed enqueue leaves
	    	 		        // no in-flight record.
	    	 		        downloadingPackVersionCode = updateInfo.CurrentPackVersionCode;
		    	 		    PreferencesUtils.putStringPreferences(context, "KEY_DOWNLOADING_PACK_VERSION_CODE", downloadingPackVersionCode);
	    	 			}
	    	 		}
	    	 		else
	    	 		{
	    	 			extractSOFile();
	    	 			startGame();
	    	 		}
	            break;
	            // Sent by the asset-extraction thread, so the launch happens on the main thread.
	            case msgApkDataIsExtracted:
	    	    	downloadTip.setText(getString(R.string.start_game));
		            startGame();
	            break;

	            // The patch has been merged into the full pack, so the new version is stored, the
	            // patch entry is removed from the download manager with its id cleared, and the
	            // libraries are extracted again before the launch.
	            case msgPatchIsMerged:
                    connectProgress.setVisibility(View.INVISIBLE);
		    		extractSOFile();
		    		PreferencesUtils.putStringPreferences(context, "KEY_LOCAL_PACK_VERSION_CODE", updateInfo.CurrentPackVersionCode);
	    		    downloadManager.remove(patchDownloadId);
	    		    patchDownloadId = -1L;
	    		    PreferencesUtils.putLongPreferences(context, "KEY_PATCH_DOWNLOAD_ID", patchDownloadId);
	    		    startGame();
	            break;
	            // The retry button of the resume dialog runs the onResume checks again.
	            case msgResumedAgain:
	               onResume();
	            break;
	        }
	    }
	}

	/**
	 * Receives completion broadcasts for every download and acts only on the tracked pack or patch
	 * id. It reloads state and refreshes the view first, so a failed download reaches
	 * RetryDownloadDiag through msgUpdateView. Success takes the same steps as the matching branch
	 * of msgStartDownloading.
	 */
	class CompleteReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
		    System.out.println("CompleteReceiver! onReceive()");
	        // The extra defaults to -1 when the broadcast carries no id.
	        long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
	        if(completeDownloadId == packDownloadId) {
		    	System.out.println("onReceive() completeDownloadId == packDownloadId");
	 			initData();
	 			updateView();
	 			int packDownloadStatus = downloadManagerPro.getStatusById(packDownloadId);
	 			if(packDownloadStatus == DownloadManager.STATUS_SUCCESSFUL)
	 			{
	 				downloadingPackVersionCode = "";
		 		    PreferencesUtils.putStringPreferences(context, "KEY_DOWNLOADING_PACK_VERSION_CODE", downloadingPackVersionCode);
   					downloadingPackType = "";
	 		    	PreferencesUtils.putStringPreferences(context, "KEY_DOWNLOADING_PACK_TYPE", downloadingPackType);
	 				PreferencesUtils.putStringPreferences(context, "KEY_LOCAL_PACK_VERSION_CODE", updateInfo.CurrentPackVersionCode);
	 				downloadTip.setText(getString(R.string.initializing_game_data));
	 				extractSOFile();
	 				startGame();
	 			}
	        }
	        else if(completeDownloadId == patchDownloadId) {
		    	System.out.println("onReceive() completeDownloadId == patchDownloadId");
	 			initData();
	 			updateView();
	 			int patchDownloadStatus = downloadManagerPro.getStatusById(patchDownloadId);
	 			
	 			if(patchDownloadStatus == DownloadManager.STATUS_SUCCESSFUL)
	 			{
	 				downloadingPackVersionCode = "";
		 		    PreferencesUtils.putStringPreferences(context, "KEY_DOWNLOADING_PACK_VERSION_CODE", downloadingPackVersionCode);
   					downloadingPackType = "";
	 		    	PreferencesUtils.putStringPreferences(context, "KEY_DOWNLOADING_PACK_TYPE", downloadingPackType);
					String oldPak = DOWNLOAD_FOLDER_NAME + DOWNLOAD_GAME_DATA_FILE_NAME;
 	    	 	 	String deltaPak = DOWNLOAD_FOLDER_NAME + updateInfo.GenPatchName(localPackVersionCode);
 	    	 	 	downloadTip.setText(getString(R.string.initializing_game_data));
 	    	 	 	MergePatch(oldPak, deltaPak);
	 			}
	        }
	    }
	}

	/** handle the downloading database update in async ways **/
	class DownloadChangeObserver extends ContentObserver {

	    public DownloadChangeObserver() {
	        super(handler);
	    }

	    @Override
	    public void onChange(boolean selfChange) {
	    	System.out.println("DownloadChangeObserver! onChange()");
	        updateView();
	    }

	}
	
	/**
	 * Runs the native merge off the main thread, then deletes the patch file and posts
	 * msgPatchIsMerged.
	 */
	private class MergePatchThread extends Thread {
		private String oldPak;
		private String deltaPak;
		public MergePatchThread(String old, String delta) {
			oldPak = old;
			deltaPak = delta;
		}
		
		public void run() {
	    	System.out.println("enter MergePatchThread");
		  	mergePatchJNI(oldPak, deltaPak);
		  	// localPackVersionCode still holds the old version until msgPatchIsMerged, so this
		  	// rebuilds the same patch name that was downloaded.
		  	String patchFileName = DOWNLOAD_FOLDER_NAME + updateInfo.GenPatchName(localPackVersionCode);
  	    	File f = new File(patchFileName);
  	    	if(f.exists())
  	    	    f.delete();
		    handler.sendMessage(handler.obtainMessage(msgPatchIsMerged));
	    	System.out.println("leave MergePatchThread");
		}
	}
	
	/**
	 * Looks up the progress widgets used by handleMessage, so it must run before any msgUpdateView
	 * is handled.
	 */
	private void initView() {
		setContentView(R.layout.launcher_layout);
		downloadProgress = findViewById(R.id.download_progress);
		downloadTip = findViewById(R.id.download_tip);
		downloadTip.setText(getString(R.string.tip_try_connecting_svr));
		downloadSize = findViewById(R.id.download_size);
		downloadPrecent = findViewById(R.id.download_precent);
		
		connectProgress = findViewById(R.id.connect_progress);
	}

	/**
	 * Restores both download ids from preferences, makes sure the download folder exists and
	 * refreshes the progress display.
	 */
	private void initData() {
		System.out.println("enter initData()");
		packDownloadId = PreferencesUtils.getLongPreferences(context, "KEY_PACK_DOWNLOAD_ID");
		patchDownloadId = PreferencesUtils.getLongPreferences(context, "KEY_PATCH_DOWNLOAD_ID");
		  
		downloadManagerPro.getStatusById(packDownloadId);
		 
		File folder = new File(DOWNLOAD_FOLDER_NAME);
		if (!folder.exists() || !folder.isDirectory()) {
				folder.mkdirs();
		}
		updateView();
		System.out.println("leave initData()");
	}
	
	/**
	 * Extracts the bundled pack and libraries on a worker thread and marks the extraction as done
	 * before posting msgApkDataIsExtracted. If extraction fails, no message is sent.
	 */
	private void DisposeForwordApk() {
	    new Thread(new Runnable() {
	            @Override
	            public void run() {
	     	    	if(tryExtractGameDataFromAsset()) {
	     	    		extractSOFile();
	     	    		packFromApkIsExtracted = "true";
	     	  	        PreferencesUtils.putStringPreferences(context, "KEY_PACK_FROM_APK_IS_EXTRACTED", packFromApkIsExtracted);
	    		        handler.sendMessage(handler.obtainMessage(msgApkDataIsExtracted));
	     	    	}
	            }
	    }).start();
	}
	
	/**
	 * Shows the busy spinner on the calling thread before the merge thread starts.
	 */
	private void MergePatch(String oldPak, String deltaPak) {
		  connectProgress.setVisibility(View.VISIBLE);
		  downloadTip.setText(getString(R.string.initializing_game_data));
		  (new MergePatchThread(oldPak, deltaPak)).start();
	}
	
	/**
	 * Fetches and parses the version configuration on a worker thread; the spinner shows only in
	 * download mode.
	 */
	private void GetUpdateInfoFromServer() {
	    if(!reqDownloadEntirePack.equals(""))
	    {
			connectProgress.setVisibility(View.VISIBLE);
	    }
	    new Thread(new Runnable() {
	            @Override
	            public void run() {
					try   
					{    
				        System.out.println("enter GetUpdateInfoFromServer");
				        String path = DOWNLOAD_ROOT_DIR + DOWNLOAD_VER_CONF_FILE_NAME;   
						// 包装成url地址   
						URL url = new URL(path);
						URLConnection conn = url.openConnection();
						// The 10000 ms limit applies to connecting only.
						conn.setConnectTimeout(10000);
						try (InputStream is = new BufferedInputStream(conn.getInputStream())) {
							// updateInfo is assigned before the message is sent, so the handler
							// always finds it set.
							updateInfo = UpdataInfoParser.getUpdataInfo(is);   
						}
					    handler.sendMessage(handler.obtainMessage(msgDisposeUpdateInfo));
					    System.out.println("leave GetUpdateInfoFromServer");
					} catch (Exception e) {
					  Log.d("lsj", String.valueOf(e.getMessage()));
		              ConnectExceptionDiag();
					}
	            	finally {
	    			    // Runs after success or failure and hides the spinner on the UI thread.
	    			    runOnUiThread(new Runnable() {
	    	            @Override
	    	            public void run() {
	    			            if(!reqDownloadEntirePack.equals(""))
	    			            	connectProgress.setVisibility(View.INVISIBLE);
	                        }
	    			    });
	            	}
	            }
	    }).start();
	}

	/**
	 * Asks before a download starts: confirming posts msgStartDownloading, and exiting finishes
	 * the launcher.
	 */
	private void ConfirmDownloadingDiag() {
		  runOnUiThread(new Runnable() {
	          @Override
	          public void run() {
	    		AlertDialog.Builder builder = new AlertDialog.Builder(GFTXLauncher.this);
	    		builder.setTitle(getString(R.string.confirm_download_tip));
	    		builder.setMessage(getString(R.string.confirm_download_content));
	    		builder.setCancelable(false);
	    		builder.setPositiveButton(getString(R.string.start_download), 
	                    new DialogInterface.OnClickListener() {
	                      public void onClick(DialogInterface dialog, int which) {
	                          handler.sendMessage(handler.obtainMessage(msgStartDownloading));
	                      }
	                    }) ;
	            builder.setNegativeButton(getString(R.string.exit_game), 
	              new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    GFTXLauncher.this.finish();
	                }
	              }); 
	              builder.show();
		      }});
	}
	
	/**
	 * Shown when enqueue fails; retry posts msgStartDownloading again, which repeats the whole
	 * download check.
	 */
	private void CheckDownloadMangerEnabled() {
		  runOnUiThread(new Runnable() {
	          @Override
	          public void run() {
	    		AlertDialog.Builder builder = new AlertDialog.Builder(GFTXLauncher.this);
	    		builder.setTitle(getString(R.string.confirm_download_tip));
	    		builder.setMessage(getString(R.string.check_download_manager));
	    		builder.setCancelable(false);
	    		builder.setPositiveButton(getString(R.string.retry), 
	                    new DialogInterface.OnClickListener() {
	                      public void onClick(DialogInterface dialog, int which) {
	                          handler.sendMessage(handler.obtainMessage(msgStartDownloading));
	                      }
	                    }) ;
	            builder.setNegativeButton(getString(R.string.exit_game), 
	              new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    GFTXLauncher.this.finish();
	                }
	              }); 
	              builder.show();
		      }});
	}
	
	/**
	 * Shown from onResume when the tracked download's status is negative; retry posts
	 * msgResumedAgain.
	 */
	private void CheckDownloadMangerEnabledWhenResumed() {
		  runOnUiThread(new Runnable() {
	          @Override
	          public void run() {
	        	AlertDialog.Builder builder = new AlertDialog.Builder(GFTXLauncher.this);
	    		builder.setTitle(getString(R.string.confirm_download_tip));
	    		builder.setMessage(getString(R.string.check_download_manager));
	    		builder.setCancelable(false);
	    		builder.setPositiveButton(getString(R.string.retry), 
	                    new DialogInterface.OnClickListener() {
	                      public void onClick(DialogInterface dialog, int which) {
	                          handler.sendMessage(handler.obtainMessage(msgResumedAgain));
	                      }
	                    }) ;
	            builder.setNegativeButton(getString(R.string.exit_game), 
	              new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    GFTXLauncher.this.finish();
	                }
	              }); 
	              builder.show();
		      }});
	}
	/**
	 * Shown when the configuration fetch fails; retry starts the fetch again on a new thread.
	 */
	private void ConnectExceptionDiag() {
		  runOnUiThread(new Runnable() {
	          @Override
	          public void run() {
	    		AlertDialog.Builder builder = new AlertDialog.Builder(GFTXLauncher.this);
	    		builder.setTitle(getString(R.string.failed_to_connect_server));
	    		builder.setMessage(getString(R.string.please_check_connect));
	    		builder.setCancelable(false);
	    		builder.setPositiveButton(getString(R.string.retry_connect_download_server), 
	                    new DialogInterface.OnClickListener() {
	                      public void onClick(DialogInterface dialog, int which) {
	                          GetUpdateInfoFromServer();
	                      }
	                    }) ;
	            builder.setNegativeButton(getString(R.string.exit_game), 
	              new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    GFTXLauncher.this.finish();
	                }
	              }); 
	              builder.show();
		      }});
	}
		
    /**
     * Counts failure reports. Every progress update for a failed download reports again, so only
     * the first opens a dialog, and either button resets the count.
     */
    int RetryDownloadDiagCount = 0;  
    int downloadFailedReason = 0;
    private void RetryDownloadDiag(int reason) {
        RetryDownloadDiagCount++;
        if(RetryDownloadDiagCount <= 1)
        {
        	downloadFailedReason = reason;
    	    runOnUiThread(new Runnable() {
    	          @Override
    	          public void run() {
    	    		AlertDialog.Builder builder = new AlertDialog.Builder(GFTXLauncher.this);
    	    		builder.setTitle(getString(R.string.failed_to_download_data));
    	    		builder.setCancelable(false);
        	    	String failedReason = getString(R.string.unknown_error);
        	    	int integerForCase = downloadFailedReason;
  			        // Reasons from 300 to 599 are HTTP status codes. They are shown as the HTTP
  			        // error text followed by the code, for example 404, and the switch value is
  			        // set to 0 so no DownloadManager error constant matches.
  			        if(downloadFailedReason>=300 && downloadFailedReason<600) {
  			        	failedReason = getString(R.string.http_error) + downloadFailedReason;
  			        	integerForCase = 0;
  			        }
  			        switch(integerForCase) {
  			        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
  			        	failedReason = getString(R.string.extern_storage_device_not_found);
  			        	break;
  			        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
  			        	failedReason = getString(R.string.dest_file_exists);
  			        	break;
  			        case DownloadManager.ERROR_HTTP_DATA_ERROR:
  			        	failedReason = getString(R.string.http_data_error);
  			        	break;
  			        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
  			        	failedReason = getString(R.string.insufficient_space);
  			        	break;
  			        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
  			        	failedReason = getString(R.string.http_error);
  			        	break;
  			        }
        	    	builder.setMessage(failedReason);
    	    		builder.setPositiveButton(getString(R.string.retry_download_data), 
    	                    new DialogInterface.OnClickListener() {
    	                      public void onClick(DialogInterface dialog, int which) {
    	                    	// Removes both downloads and clears every stored version and id.
    	                    	// The refetch then finds no local pack and, after confirmation,
    	                    	// fetches the full pack instead of a patch.
    	                    	downloadManager.remove(packDownloadId, patchDownloadId);
    	                    	packDownloadId = -1L;
    	                    	patchDownloadId = -1L;
    	                    	localPackVersionName = "";
    	                    	localPackVersionCode = "";
    					        downloadingPackVersionCode = "";
    					        localApkVersionName = "";
    					        localApkVersionCode = "";
    	                        downloadingPackType = "";
    	                        PreferencesUtils.putLongPreferences(context, "KEY_PACK_DOWNLOAD_ID", packDownloadId);
    	                        PreferencesUtils.putLongPreferences(context, "KEY_PATCH_DOWNLOAD_ID", patchDownloadId);
    	                        PreferencesUtils.putStringPreferences(context, "KEY_LOCAL_PACK_VERSION_NAME", localPackVersionName);
    	                        PreferencesUtils.putStringPreferences(context, "KEY_LOCAL_PACK_VERSION_CODE", localPackVersionCode);
    	                        PreferencesUtils.putStringPreferences(context, "KEY_DOWNLOADING_PACK_VERSION_CODE", downloadingPackVersionCode);
    	                        PreferencesUtils.putStringPreferences(context, "KEY_DOWNLOADING_PACK_TYPE", downloadingPackType);
    	                        GetUpdateInfoFromServer();
    	                        RetryDownloadDiagCount = 0;
    	                      }
    	                    });
    	            builder.setNegativeButton(getString(R.string.exit_game), 
    	              new DialogInterface.OnClickListener() {
    	                public void onClick(DialogInterface dialog, int which) {
    	                    dialog.dismiss();
    	                    GFTXLauncher.this.finish();
    	                    RetryDownloadDiagCount = 0;
    	                }
    	              }); 
    	              builder.show();
    		      }});
        }
	}
	/**
	 * 出现安装界面，手动安装
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static boolean install(Context context, String fileName) {
	    // Opens the system installer for an APK when fileName names a non-empty regular file, and
	    // returns whether the intent was sent. FLAG_ACTIVITY_NEW_TASK is needed because the
	    // context need not be an activity.
	    boolean result = false;
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    File file = new File(fileName);
	    if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
	        intent.setDataAndType(Uri.parse("file://" + fileName),
	                "application/vnd.android.package-archive"); 
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(intent); 
	        result = true;
	    }
	    return result;
	}
	
	public long GetDownloadingId() {
		// Returns the id matching downloadingPackType, or -1 when no type is set.
		long downloadId = -1L;
		if(!downloadingPackType.equals(""))
		{
			if(downloadingPackType.equals(Pack))   		    	 	 			
				downloadId = packDownloadId;
			else if(downloadingPackType.equals(Patch))
				downloadId = patchDownloadId;
		}
		return downloadId;
	}
    /** 
     * 
     * update the view 
     */  
    public void updateView() {
    	// Posts the tracked download's bytes and status as msgUpdateView: index 0 goes to arg1,
    	// index 1 to arg2 and index 2 to obj. Nothing is sent when no download is tracked.
    	long downloadId = GetDownloadingId();
		if(downloadId != -1L)
		{
	        int[] bytesAndStatus = downloadManagerPro
	                .getBytesAndStatus(downloadId);
	        handler.sendMessage(handler.obtainMessage(msgUpdateView,
	                bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
		}
    }
    
	/**
	 * Formats a byte count with the largest unit that fits: 500 gives "500B", 1536 gives "1.5K",
	 * 5,242,880 gives "5M". Zero or a negative count gives "0M".
	 */
	public static CharSequence getAppSize(long size) {
	    if (size <= 0) {
	        return "0M";
	    }
	    if (size >= MB_2_BYTE) {
	        return new StringBuilder(16)
	                .append(DOUBLE_DECIMAL_FORMAT.format((double) size
	                        / MB_2_BYTE)).append("M");
	    } else if (size >= KB_2_BYTE) {
	        return new StringBuilder(16)
	                .append(DOUBLE_DECIMAL_FORMAT.format((double) size
	                        / KB_2_BYTE)).append("K");
	    } else {
	        return String.valueOf(size).concat("B");
	    }
	}
	
	/**
	 * Whole percent, rounded down: 1,000 of 3,000 gives "33%". Progress past max is capped at
	 * "100%", and a non-positive progress or max gives "0%".
	 */
	public static String getNotiPercent(long progress, long max){  
	    int result = 0;
	    if(progress > 0 && max > 0){
	      if(progress > max){
	        result = 100;
	      }  
	      else {
	        double rate = (double)progress/max;
	        rate*=100;
	        result =(int)rate;  
	      }  
	    } 
	    return new StringBuilder(16).append(result).append("%").toString();
	}
	  
	/**
	 * Pending, running and paused count as in progress; successful, failed and any other value do
	 * not.
	 */
	public static boolean isDownloading(int downloadManagerStatus) {
	  return downloadManagerStatus == DownloadManager.STATUS_RUNNING
	      || downloadManagerStatus == DownloadManager.STATUS_PAUSED
	      || downloadManagerStatus == DownloadManager.STATUS_PENDING;
	}
}
