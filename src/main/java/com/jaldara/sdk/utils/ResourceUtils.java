/*
 * Looks up Android resource IDs by name at run time, by reflecting on the generated R class of the
 * context's package. Each typed getter passes a fixed type string to getResource, which loads the
 * nested class, reads the named static int field and returns -1 on any failure.
 */
package com.jaldara.sdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtils {

	/**
	 * 获取drawable的ID
	 */
	public static int getDrawableID(Context context, String name) {
		return getResource(context, "drawable", name);
	}

	/**
	 * 获取字符串ID
	 */
	public static int getStringID(Context context, String name) {
		return getResource(context, "string", name);
	}

	/**
	 * 获取尺寸ID
	 */
	public static int getDimenID(Context context, String name) {
		return getResource(context, "dimen", name);
	}

	/**
	 * 获取颜色ID
	 */
	public static int getColorID(Context context, String name) {
		return getResource(context, "color", name);
	}

	/**
	 * 获取ID
	 */
	public static int getID(Context context, String name) {
		return getResource(context, "id", name);
	}

	/**
	 * 获取风格ID
	 */
	public static int getStyleID(Context context, String name) {
		return getResource(context, "style", name);
	}

	/**
	 * 获取布局ID
	 */
	public static int getLayoutID(Context context, String name) {
		return getResource(context, "layout", name);
	}

	/**
	 * 获取资源ID 反射调用具体包名的R文件，失败时返回-1
	 */
	public static int getResource(Context context, String type, String name) {
		try {
			String packageName = context.getPackageName();
			// Nested classes load by their binary name with '$', so package "a.b" and type
			// "layout" give "a.b.R$layout".
			String RClassName = packageName + ".R$" + type;
			Class<?> RClass = Class.forName(RClassName);
			Field field = RClass.getField(name);
			// The receiver is null because R fields are static.
			return field.getInt(null);
		} catch (Throwable e) {
			e.printStackTrace();
			// A missing class or field and any other error all end here, so callers must check for
			// -1.
			return -1;
		}
	}
}
