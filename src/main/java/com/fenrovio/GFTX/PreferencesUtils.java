package com.fenrovio.GFTX;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * 启动器与游戏共用的设置,存在一个SharedPreferences文件里
 * */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "GFTX";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/* 未设置时返回 "" */
	public static String getStringPreferences(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static boolean putStringPreferences(Context context, String key, String value) {
		return getPreferences(context).edit().putString(key, value).commit();
	}

	/* 未设置时返回 -1 */
	public static long getLongPreferences(Context context, String key) {
		return getPreferences(context).getLong(key, -1L);
	}

	public static boolean putLongPreferences(Context context, String key, long value) {
		return getPreferences(context).edit().putLong(key, value).commit();
	}
}
