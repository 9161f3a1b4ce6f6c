/* Stand-in for the offers SDK's log (an ad service, not rebuilt), onto android.util.Log. */
package com.velteno.liboffers.utils;

import android.util.Log;

public class OffersLog
{
	public static void publicAPI(String tag, String msg) { Log.i(tag, msg); }
	public static void d(String tag, String msg, boolean enabled) { if (enabled) Log.d(tag, msg); }
	public static void i(String tag, String msg, boolean enabled) { if (enabled) Log.i(tag, msg); }
	public static void e(String tag, String msg) { Log.e(tag, msg); }
}
