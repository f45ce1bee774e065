/*
 * Groups fixed values shared across the SDK: two orientation codes, string keys for extras and
 * meta-data, one operation code, three HTTPS endpoint addresses and a version number.
 */
package com.jaldara.sdk.utils;

/**
 * 常量类
 * 
 */
public class SDKConstants {

	/**
	 * The orientation values are plain ints, 0 and 1, compared by value.
	 */
	public static final int ORIENTATION_VERTICAL = 0;
	public static final int ORIENTATION_HORIZONTAL = 1;

	public static final String EXTRA_LOGIN_URL = "loginUrl";
	public static final String EXTRA_ORDER = "ORDER";
	public static final String EXTRA_OPERATION = "OPERATION";
	public static final String EXTRA_CALLBACK = "callback";

	public static final String META_APPKEY = "MZWAPPKEY";
	public static final String META_DEBUG = "DEBUG";

	public static final int OPERATION_PAY_SUCCESS = 1;

	/**
	 * All three endpoints share one host, so a host change must touch each of them.
	 */
	public static final String PATH_LOGIN_NORMAL = "https://sdk.jaldara.com/oauth2/authorize.php";
	public static final String PATH_REG = "https://sdk.jaldara.com/oauth2/auth_reg.php";
	public static final String PATH_USER_EDIT = "https://sdk.jaldara.com/oauth2/edituser.php";
	
	public static final int VERSION = 101;
	
}
