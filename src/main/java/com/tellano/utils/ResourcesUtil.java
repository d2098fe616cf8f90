/*
 * Resolves drawable names to resource ids at run time through the context's Resources.
 */
package com.tellano.utils;

import android.content.Context;

public final class ResourcesUtil {

	// 按名字在应用包中查找drawable，找不到返回0
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
