/*
 * A singleton that looks up a string resource by id, in the current locale, through
 * Global.context, which must be set before any call.
 */
package com.cyrinix.book.resource;

import com.cyrinix.book.util.Global;

/**
 * The app's strings, in the device's language
 */
public class International {
	private static International __instance;

	public static International Instance() {
		if ( __instance == null ) {
			__instance = new International();
		}
		return __instance;
	}

	public String getValue(int id) {
		return Global.context.getString(id);
	}
}
