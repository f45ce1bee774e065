/*
 * Reads an update XML stream with Android's pull parser into a new UpdataInfo. It walks the events
 * until END_DOCUMENT and copies values from known start tags into the matching fields. Unknown
 * tags are ignored, and a repeated tag overwrites the earlier value, except dynamic_lib, which
 * appends. Parse and I/O errors propagate to the caller.
 */
package com.fenrovio.GFTX;

import android.util.Xml;

import java.io.File;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UpdataInfoParser {
	/*
	 * 用pull解析器解析服务器返回的xml文件 (xml封装了版本号和下载地址)
	 * */
	public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
		XmlPullParser  parser = Xml.newPullParser(); 
		UpdataInfo info = new UpdataInfo();

		// The stream stays with the caller; nothing here closes it.
		parser.setInput(is, "utf-8");    
		int type = parser.getEventType();
		
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("pack_version_name".equals(parser.getName())) {
					info.CurrentPackVersionName = parser.nextText();
				}else if ("pack_version_code".equals(parser.getName())) {
					info.CurrentPackVersionCode = parser.nextText();
				}else if ("pack_dir_url".equals(parser.getName())) {
					info.CurrentPackDirUrl = parser.nextText();
					// A leading "./" is replaced by the launcher's download root, so "./packs/"
					// becomes DOWNLOAD_ROOT_DIR + "packs/".
					if ( info.CurrentPackDirUrl.startsWith( "./" ) ) {
						info.CurrentPackDirUrl = GFTXLauncher.DOWNLOAD_ROOT_DIR + info.CurrentPackDirUrl.substring(2);
					}
				}else if ("apk_version_name".equals(parser.getName())) {
					info.CurrentApkVersionName = parser.nextText();
				}else if ("apk_version_code".equals(parser.getName())) {
					info.CurrentApkVersionCode = parser.nextText();
				} else if("apk_url".equals(parser.getName())){
					info.CurrentApkUrl = parser.nextText();
				}else if("dynamic_lib".equals(parser.getName())){
					// Keeps only the file name, so "libs/a.so" is stored as "a.so".
					info.DLibVect.add( new File(parser.nextText()).getName() );
				}else if("description".equals(parser.getName())){
					info.Description = parser.nextText();
				}else if("LoginServer".equals(parser.getName()))
				{
					// Reads from the ip and port attributes rather than from text. A missing
					// attribute returns null, which replaces the empty default.
					info.LoginServerIP = parser.getAttributeValue(null, "ip");	
					info.LoginServerPort = parser.getAttributeValue(null, "port");
				}				
				break;
			default:
				break;
			}
			// nextText leaves the parser on the matching END_TAG, and this call moves past it.
			type = parser.next();
		}
		return info;
	}
}
