/*
 * Holds constant keys for the SDK's stored settings. Preference file names, path names and
 * device-property names are plain strings, while setting keys are paired with default values as
 * InitEntry objects. Each default is a Boolean, an Integer or null, following the literal given,
 * because InitEntry stores it as Object and the literal is autoboxed. Every interface member is
 * implicitly public static final, so a class that implements this interface can use the names
 * unqualified.
 */
package com.jaldara.lib.config;

public interface ConfigConstants {
	
	/** 运行参数的缓存命名 **/
	public static final String NAME_PREFERENCES_SETTINGS = "mzw_settings";
	/**mzw的挂载数据mzw_mount**/
	public static final String NAME_PREFERENCES_MOUNT = "mzw_mount";
	/** 挂载是否成功 **/
	public static final String PREFS_MOUNT_SUCCESS = "mount_success";
	/**绑定成功的目录**/
	public static final String NAME_PREFERENCES_MOUNT_PATH = "mzw_bind_paths";
	/**解绑成功的目录**/
	public static final String NAME_PREFERENCES_UNMOUNT_PATH = "mzw_unbind_paths";

	/** 文件下载目录 **/
	public static final String DOWNLOAD_ROOTPATH = "MzwDownloads";

	/**
	 * This is the only entry whose default is null rather than a boolean or integer, so a reader
	 * of it must handle an absent download path.
	 */
	public final static InitEntry SETTINGS_PATH_DOWNLOAD = new InitEntry(
			"downloadpath", null);

	public final static String DOWNLOAD_DATAPATH = "datas";

	/**
	 * The PATH_ keys are plain strings, not InitEntry objects, so they carry no default value.
	 */
	public static final String PATH_ROOT = "path_root";

	public static final String PATH_IMAGE = "path_image";

	public static final String PATH_XML = "path_xml";

	public static final String PATH_UPDATES = "path_updates";

	public static final String PATH_SPLASH = "path_splash";

	public static final String PATH_SERIAL = "path_serial";

	public static final String PROPERTIES_KEY = "key";

	/**
	 * PROPERTIES_LOCALE_KEY ("change_language") and PROPERTIES_LOCALE ("locale") are different
	 * keys and must not be swapped.
	 */
	public static final String PROPERTIES_LOCALE_KEY = "change_language";

	/**
	 * The constant names and stored keys differ here and below: VERSION is "mzwversion",
	 * MANUFACTURER is "brand" and SDK is "sysversion".
	 */
	public static final String PROPERTIES_VERSION = "mzwversion";

	public static final String PROPERTIES_MODEL = "model";

	public static final String PROPERTIES_MANUFACTURER = "brand";

	public static final String PROPERTIES_DEVICEID = "deviceid";

	public static final String PROPERTIES_DENSITY = "density";

	public static final String PROPERTIES_CPU_TYPE_MSM = "msm";

	public static final String PROPERTIES_CPU_TYPE_TEGRA = "tegra";

	public static final String PROPERTIES_LOCALE = "locale";

	public static final String PROPERTIES_SDK = "sysversion";

	/** CPU型号 **/
	public static final String PROPERTIES_CPU = "cpu";

	/** 是否具有重力感应器 **/
	public static final String PROPERTIES_SENSOR = "sensor";

	/** 是否具有摄像头 **/
	public static final String PROPERTIES_CAMERA = "camera";

	public static final String PROPERTIES_SOURCE = "source";

	/**
	 * The literal true is boxed to Boolean, so getValue must be cast back to Boolean before use.
	 */
	public static final InitEntry SETTINGS_AUTOINSTALL = new InitEntry(
			"auto_install", true);

	/** 是否初始化root **/
	public final static InitEntry SETTINGS_ROOTINIT = new InitEntry(
			"root_init", false);

	/** 是否安装到SDCARD **/
	public final static InitEntry SETTINGS_INSTALLINSDCARD = new InitEntry(
			"install_sdcard", false);

	/** 是否静默安装（root） **/
	public final static InitEntry SETTINGS_SILENTINSTALL = new InitEntry(
			"silent_install", false);

	/** 后台下载是否进入休眠状态 **/
	public final static InitEntry SETTINGS_DOWNLOAD_WAKELOCK = new InitEntry(
			"download_wake_lock", false);

	/** 非GPRS网络条件下下载图片 **/
	public static final InitEntry SETTINGS_GPRSNOTDOWNLOADIMAGE = new InitEntry(
			"imageload", false);

	/** 是否在WIFI状态下才能下载 **/
	public final static InitEntry SETTINGS_DOWNLOAD_ON_WIFI = new InitEntry(
			"wifidownload", true);

	/**
	 * The Integer defaults among these entries are SETTINGS_VERSION at -1 and
	 * SETTINGS_DOWNLOAD_LIMIT at 1; all other InitEntry defaults are booleans except the download
	 * path.
	 */
	public final static InitEntry SETTINGS_IMAGELOADINIT = new InitEntry(
			"imageloadinit", false);

	/** 是否自动检测版本 **/
	public final static InitEntry SETTINGS_UPDATECHECK = new InitEntry(
			"updatecheck", true);

	/** 是否校验已安装的游戏 **/
	public final static InitEntry SETTINGS_GPKVERIFY = new InitEntry(
			"verifyinstall", true);

	/** 程序当前的版本 **/
	public final static InitEntry SETTINGS_VERSION = new InitEntry("version",
			-1);

	/** 下载开始是否播放提示音 **/
	public final static InitEntry SETTINGS_DOWNLOAD_PLAYAUDIO = new InitEntry(
			"download_playaudio", true);

	/** 安装完成是否播放提示音 **/
	public final static InitEntry SETTINGS_INSTALL_PLAYAUDIO = new InitEntry(
			"install_playaudio", true);

	/**安装完成是否提示**/
	public final static InitEntry SETTINGS_INSTALL_POPMESSAGE = new InitEntry(
	"install_popmsg", true);
	
	/** 安装完后是否删除Apk **/
	public final static InitEntry SETTINGS_INSTALL_AUTODELETE = new InitEntry(
			"install_autodelete", false);

	/** 多任务下载 **/
	public final static InitEntry SETTINGS_DOWNLOAD_LIMIT = new InitEntry(
			"download_limit", 1);

	/** 挂载外部数据目录 **/
	public final static InitEntry SETTINGS_EXTERNAL_MOUNT = new InitEntry(
			"external_mount", false);

	/**
	 * Pairs a preference key with its default. The constructor assigns both fields once and no
	 * setter exists, so an entry keeps the key and the same value reference it was given,
	 * including null.
	 */
	final static public class InitEntry {
		private String key;
		private Object value;

		public String getKey() {
			return key;
		}

		/**
		 * Returns the default as Object, so the caller must cast it to match the entry:
		 * SETTINGS_DOWNLOAD_LIMIT gives Integer 1, and SETTINGS_PATH_DOWNLOAD gives null, which
		 * throws if cast and unboxed.
		 */
		public Object getValue() {
			return value;
		}

		public InitEntry(String key, Object value) {
			this.key = key;
			this.value = value;
		}
	}
}
