package com.velteno.termsnativeplugin;

import android.app.Activity;

/**
 * Bridge between native code and the terms library; it keeps the current activity.
 */
public class TermsNative
{
	private static Activity mActivity;

	public static void setActivity( Activity activity )
	{
		mActivity = activity;
	}
}
