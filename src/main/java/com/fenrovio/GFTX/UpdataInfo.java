/*
 * Holds one parsed update description: pack and APK versions, download locations, dynamic library
 * names and the login server address. From a local pack version code it derives the local file
 * names and download URLs for the full pack and for a patch.
 */
package com.fenrovio.GFTX;

import java.io.File;
import java.util.Vector;

/*
 * 更新信息,由一个pack和一个patch组成
 * */
public class UpdataInfo {
	
	public static final String DestPackName = "edata_lpk.bin";
	
	public String CurrentPackVersionName = ""; // pack的显示版本
	public String CurrentPackVersionCode = ""; // pack的version code
	public String CurrentPackDirUrl = ""; // pack所在目录的url
	public String CurrentApkVersionName = "";
	public String CurrentApkVersionCode = "";
	public String CurrentApkUrl = "";
	public String Description = "";
	/*新增的自动更新的动态库名列表*/
	public Vector<String> DLibVect = new Vector<String>();
	
	//server ip and port
	public String LoginServerIP = "";
	public String LoginServerPort = "";
	
	/**
	 * Ignores its argument, so the local full-pack name is always edata_lpk.bin.
	 */
	public String GenPackName( String localPackVersionCode )
	{
		return DestPackName;
	}
	
	public String GenPatchName(String localPackVersionCode)
	{
		assert !this.CurrentPackVersionCode.isEmpty();
		assert !localPackVersionCode.isEmpty();
		
		
		// For local code 3 and current code 5, this gives d_3_5_dpk.bin. getName keeps only the
		// part after the last separator.
		return new File("d_"+localPackVersionCode+"_"+this.CurrentPackVersionCode+"_dpk.bin").getName();
	}
	
	
	public String GenAbsPackUrl(String localPackVersionCode)
	{
		assert !this.CurrentPackDirUrl.isEmpty();
		
		// The argument is unused. With directory URL U and current code 5, the result is U +
		// "5.lpk", appended without adding a separator.
		final String absPackName = this.CurrentPackVersionCode  + ".lpk";
		
		return this.CurrentPackDirUrl + absPackName;
	}
	
	public String GenAbsPatchUrl(String localPackVersionCode)
	{
		assert !this.CurrentPackDirUrl.isEmpty();
		
		// With local code 3 and current code 5, the result is U + "d_3_5.dpk".
		final String absPackName = "d_"+localPackVersionCode
		    +"_"+this.CurrentPackVersionCode +".dpk";
		
		return this.CurrentPackDirUrl + absPackName;
	}
}
