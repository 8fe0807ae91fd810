/*
 * Stand-in for the Cobub Razor UMS analytics SDK (com.wbtech.ums.common.UmsConstants): the debug
 * flag the app sets. The stand-in agent records nothing either way.
 */
package com.wbtech.ums.common;

public class UmsConstants {
	public static boolean DebugMode = false;

	private UmsConstants() {
	}
}
